/*
 * Holds a titled URL and writes it to a parcel as two strings, title then url; createFromParcel
 * reads them back in that same order.
 */
package org.garrania.android.models.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentContent(val title: String, val url: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentContent> {
        override fun createFromParcel(parcel: Parcel): DocumentContent {
            // Both reads are forced non-null because writeToParcel only ever writes these two
            // non-nullable fields.
            return DocumentContent(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DocumentContent?> {
            return arrayOfNulls(size)
        }
    }
}
