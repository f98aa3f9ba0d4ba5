/*
 * Holds four integer edges and posts itself through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class IntBounds(val left: Int, val top: Int, val right: Int, val bottom: Int)
{
    /**
     * Returns false for null; otherwise returns true only when all four edges match, for example
     * (0,0,10,10) against (0,0,10,11) gives false.
     */
    fun matches(r: IntBounds?): Boolean
    {
        return (r != null &&
                left == r.left &&
                right == r.right &&
                top == r.top &&
                bottom == r.bottom)
    }

    init
    {
        EventBuses.post(this)
    }
}
