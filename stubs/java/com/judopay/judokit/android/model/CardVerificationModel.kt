// Stand-in for the Judopay SDK (judokit-android, no registry serves it): what the 3-D Secure page needs from a receipt.
package com.judopay.judokit.android.model

import android.os.Parcel
import android.os.Parcelable

class CardVerificationModel(
    val receiptId: String,
    val acsUrl: String,
    val md: String,
    val paReq: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(receiptId)
        dest.writeString(acsUrl)
        dest.writeString(md)
        dest.writeString(paReq)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CardVerificationModel> {
        override fun createFromParcel(source: Parcel) = CardVerificationModel(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: ""
        )

        override fun newArray(size: Int): Array<CardVerificationModel?> = arrayOfNulls(size)
    }
}
