/*
 * Callback for chip selection and deselection, reported by chip index.
 */
package app.core.chips

interface ChipListener {
    fun chipSelected(index: Int)

    fun chipDeselected(index: Int)
}
