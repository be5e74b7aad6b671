/*
 * Holds a page title, optional information text and a list of sections. It writes them to a parcel
 * as title, information, a section count, then each section inline. createFromParcel reads the
 * same sequence and rebuilds each section through DocumentSection's creator, so both methods must
 * change together.
 */
package org.garrania.android.models.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentPage(
    val title: String,
    val information: String? = null,
    val sections: ArrayList<DocumentSection> = ArrayList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(information)
        // The count tells the reader how many nested sections follow; a count of 2 means two
        // DocumentSection reads come next, and 0 gives an empty list.
        parcel.writeInt(sections.size)
        for (section in sections) {
            section.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentPage> {
        override fun createFromParcel(parcel: Parcel): DocumentPage {
            val title: String = parcel.readString()!!
            // May come back null, matching the nullable field written above.
            val information: String? = parcel.readString()
            val count = parcel.readInt()
            val sections = ArrayList<DocumentSection>(count)
            for (i in 0 until count) {
                sections.add(DocumentSection.CREATOR.createFromParcel(parcel))
            }
            return DocumentPage(title, information, sections)
        }

        override fun newArray(size: Int): Array<DocumentPage?> {
            return arrayOfNulls(size)
        }
    }
}
