/*
 * Carries one form section (title, serialized name, inputs, section type) across Android Parcels.
 * writeToParcel and createFromParcel must handle the fields in the same order, and each input is
 * handed to Input's own parcel code.
 */
package org.garrania.android.models.forms

import android.os.Parcel
import android.os.Parcelable

import org.garrania.android.enumerations.forms.SectionTypeEnum

data class Section(
    var title: String? = null,
    var serializedName: String? = null,
    var inputs: List<Input> = listOf(),
    var type: SectionTypeEnum
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(serializedName)
        // The size goes first so createFromParcel knows how many inputs to read back; an empty
        // list writes just 0.
        parcel.writeInt(inputs.size)
        inputs.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            val title = parcel.readString()
            val serializedName = parcel.readString()

            val inputCount = parcel.readInt()
            val inputs = mutableListOf<Input>()
            (0 until inputCount).forEach {
                inputs.add(Input.CREATOR.createFromParcel(parcel))
            }

            // The type travels as its constant name, and valueOf throws if SectionTypeEnum has no
            // constant with that name.
            val type = SectionTypeEnum.valueOf(parcel.readString()!!)

            return Section(title, serializedName, inputs, type)
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }
}
