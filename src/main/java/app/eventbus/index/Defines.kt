/*
 * Alias that lets R.string resources be referred to as Defines.
 */
package app.eventbus.index

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

typealias Defines = R.string
