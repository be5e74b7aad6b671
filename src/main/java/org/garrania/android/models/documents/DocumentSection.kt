/*
 * Groups DocumentContent items under an optional title and writes them to a parcel as title, item
 * count, then each item's two strings. The reading side mirrors this order, and the whole layout
 * nests inside DocumentPage's parcel with no separators.
 */
package org.garrania.android.models.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentSection(val title: String? = null, val documents: ArrayList<DocumentContent> = ArrayList()) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Written before the items so createFromParcel can presize the list and stop after exactly
        // that many reads.
        parcel.writeInt(documents.size)
        for (document in documents)
            document.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentSection> {
        override fun createFromParcel(parcel: Parcel): DocumentSection {
            val title: String? = parcel.readString()
            val count = parcel.readInt()
            val documents = ArrayList<DocumentContent>(count)
            for (i in 0 until count) {
                documents.add(DocumentContent.CREATOR.createFromParcel(parcel))
            }
            return DocumentSection(title, documents)
        }

        override fun newArray(size: Int): Array<DocumentSection?> {
            return arrayOfNulls(size)
        }
    }
}
