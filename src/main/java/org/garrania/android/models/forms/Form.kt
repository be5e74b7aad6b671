/*
 * Describes a form with its sections and carries it between Android components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order: title, action, section count, then
 * each section, the edit flag, and the message.
 */
package org.garrania.android.models.forms

import android.os.Parcel
import android.os.Parcelable

data class Form(
        var title: String,
        var action: String? = null,
        var sections: List<Section> = listOf(),
        var isEdit: Boolean = true,
        var actionMessage: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(action)
        // Sections are written as a count followed by each section's own parcel data
        writeInt(sections.size)
        sections.forEach { it.writeToParcel(dest, flags) }
        // isEdit is stored as 1 or 0, and the reader treats any nonzero value as true.
        writeInt((if (isEdit) 1 else 0))
        writeString(actionMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Form> = object : Parcelable.Creator<Form> {
            override fun createFromParcel(source: Parcel): Form = Form(
                    source.readString()!!,
                    source.readString(),
                    ArrayList<Section>().apply {
                        // Reads the count written first, then that many sections in their written
                        // order.
                        repeat(source.readInt()) { add(Section.CREATOR.createFromParcel(source)) }
                    },
                    source.readInt() != 0,
                    source.readString()
            )
            override fun newArray(size: Int): Array<Form?> = arrayOfNulls(size)
        }
    }
}
