/*
 * Describes a message dialog (texts, style, purpose, icon, optional text entry and callbacks) and
 * posts itself through EventBuses when constructed. A Byte of bit flags is decoded into three
 * booleans at construction. The Int constructor turns string resource ids into text and then
 * delegates to the primary constructor.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class DialogConfig constructor (    val title: String,
                                     val message: String,
                                     val confirmText: String = "",
                                     val cancelText: String? = "",
                                     val style: CustomMessageDialogFragment.DialogStyle,
                                     val purpose: CustomMessageDialogFragment.DialogPurpose = CustomMessageDialogFragment.DialogPurpose.WARNING,
                                     flags: Byte = 0x00000000,
                                     val iconRes: Int = 0,
                                     val iconColor: Int = 0,
                                     val textEntryPlaceholder: String = "",
                                     val callback: ((password: String) -> Unit)? = null,
                                     val onCancel: (() -> Unit)? = null,
                                     val tag: String? = null)
{
    // Bits 1 and 2 only take effect when bit 0 is set
    val isCancelable: Boolean = flags.toInt() and 0x00000001 == 0x00000001
    /**
     * Example: flags 0x07 gives all three true; 0x06 gives all three false because bit 0 is clear;
     * 0x05 gives cancelable and text entry but not dismiss on tap.
     */
    val isDismissOnTap: Boolean = isCancelable && flags.toInt() and 0x00000002 == 0x00000002
    val isTextEntry: Boolean = isCancelable && flags.toInt() and 0x00000004 == 0x00000004

    /**
     * Each text argument is looked up with getString, so each must be a valid string resource id.
     * Unset texts default to R.string.empty, so cancelText is never null on this path.
     */
    constructor(title: Int,
                message: Int,
                confirmString: Int = R.string.empty,
                cancelString: Int = R.string.empty,
                style: CustomMessageDialogFragment.DialogStyle,
                purpose: CustomMessageDialogFragment.DialogPurpose = CustomMessageDialogFragment.DialogPurpose.WARNING,
                flags: Byte = 0x00000000,
                iconRes: Int = 0,
                iconColor: Int = 0,
                textEntryPlaceholder: Int = R.string.empty,
                callback: ((password: String) -> Unit)? = null,
                onCancel: (() -> Unit)? = null,
                tag: String? = null)
            : this(ApplicationInstance.instance!!.getString(title),
                    ApplicationInstance.instance!!.getString(message),
                    ApplicationInstance.instance!!.getString(confirmString),
                    ApplicationInstance.instance!!.getString(cancelString),
                    style, purpose, flags, iconRes, iconColor,
                    ApplicationInstance.instance!!.getString(textEntryPlaceholder),
                    callback, onCancel, tag)

    /**
     * Declared after the flag properties, so they are computed before the object is posted. Moving
     * this block above them would post all three as false.
     */
    init
    {
        EventBuses.post(this)
    }
}
