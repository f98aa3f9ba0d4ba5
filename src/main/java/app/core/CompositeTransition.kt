package app.core

import m.e0.b0
import m.e0.c
import m.e0.d
import m.e0.e_2

// Transition set made of three child transitions
class CompositeTransition : b0()
{
    init
    {
        O(0)
        K(c())
        K(e_2())
        K(d())
    }
}
