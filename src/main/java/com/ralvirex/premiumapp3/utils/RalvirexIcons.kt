/*
 * Supplies the Iconics library with an icon font. The Icon enum pairs each icon name with its
 * glyph code in R.font.ralvirex_icons, and the object builds its name-to-character map from that
 * enum. getIcon, iconCount and icons all read the enum or that map, so adding an enum constant is
 * enough to expose another glyph.
 */
package com.ralvirex.premiumapp3.utils

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object RalvirexIcons : ITypeface {

    /**
     * Icon.valueOf needs the exact constant name with its prefix, for example "aci_cash". An
     * unknown key throws IllegalArgumentException rather than returning null.
     */
    override fun getIcon(key: String): IIcon {
        return Icon.valueOf(key)
    }

    /**
     * Built once on first read. toMap keeps enum declaration order, so aci_left_arrow sits right
     * after aci_right_arrow even though its code comes later.
     */
    override val characters: Map<String, Char> by lazy {
        Icon.values().map { it.name to it.character }.toMap()
    }

    /**
     * Matches the prefix that every Icon constant name carries.
     */
    override val mappingPrefix: String = "aci"

    override val fontRes: Int = R.font.ralvirex_icons

    override val fontName: String = "Ralvirex Icons"

    override val version: String = "1.0"

    override val iconCount: Int
        get() = characters.size

    /**
     * Builds a fresh list from the map's keys on every read, in declaration order.
     */
    override val icons: List<String>
        get() = characters.keys.toList()

    override val author: String = "Ralvirex"

    override val url: String = ""

    override val description: String = "Icons of the Ralvirex passenger app"

    override val license: String = ""

    override val licenseUrl: String = ""

    /**
     * Each constant's name is its lookup key, and its character is the glyph drawn from the font.
     */
    enum class Icon(override val character: Char) : IIcon {

        aci_calendar_tick('\ue900'),
        aci_cash('\ue901'),
        aci_chat('\ue902'),
        aci_close('\ue903'),
        aci_credit_card('\ue904'),
        aci_current_location('\ue905'),
        aci_envelope('\ue906'),
        aci_evening('\ue907'),
        aci_favourite('\ue908'),
        aci_favourite_outline('\ue909'),
        aci_home('\ue90a'),
        aci_luggage('\ue90b'),
        aci_map_pin('\ue90c'),
        aci_map_pin_via('\ue90d'),
        aci_morning('\ue90e'),
        aci_move('\ue90f'),
        aci_passengers('\ue910'),
        aci_pencil('\ue911'),
        aci_phone('\ue912'),
        aci_plane('\ue913'),
        aci_plus('\ue914'),
        aci_poi('\ue915'),
        aci_promo('\ue916'),
        aci_right_arrow('\ue917'),
        aci_left_arrow('\ue926'),
        aci_search('\ue918'),
        aci_set_on_map('\ue919'),
        aci_small_right_arrow('\ue91a'),
        aci_tag('\ue91b'),
        aci_tick('\ue91c'),
        aci_time('\ue91d'),
        aci_vehicle('\ue91e'),
        aci_visa('\ue91f'),
        aci_work('\ue920'),
        aci_afternoon('\ue921'),
        aci_airport('\ue922'),
        aci_bigger_vehicle('\ue923'),
        aci_burger_menu('\ue924'),
        aci_calendar('\ue925'),
        aci_recents('\ue927'),
        aci_asap('\ue928'),
        aci_share('\ue929'),
        aci_driver('\ue92a'),
        aci_office('\ue92b'),
        aci_cancel('\ue92c'),
        aci_your_rides('\ue92d'),
        aci_wallet('\ue92e'),
        aci_steering_wheel('\ue92f'),
        aci_star_outline('\ue930'),
        aci_star('\ue932'),
        aci_trash('\ue933'),
        aci_mastercard('\ue934'),
        aci_amex('\ue935'),
        aci_globe('\ue936'),
        aci_basket('\ue937'),
        aci_add_note('\ue938'),
        aci_triangle('\ue93a'),
        aci_maestro('\ue940'),
        aci_gift('\ue941'),
        aci_date('\ue942'),
        aci_question_circle('\ue943'),
        ;

        /**
         * Lazy, so the reference back to the object is read on first access rather than while the
         * constants are being created.
         */
        override val typeface: ITypeface by lazy { RalvirexIcons }
    }
}
