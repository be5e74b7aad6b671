/*
 * Describes how an input's value maps to a named JSON field, with its link and value type, and
 * carries that as a Parcel of three strings. Enums are written by name and read back with valueOf,
 * so read and write order must match.
 */
package org.garrania.android.models.forms

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.forms.InputJsonLink
import org.garrania.android.enumerations.forms.InputValueType

data class InputJson(var serializedName: String, var link: InputJsonLink, var value: InputValueType): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        InputJsonLink.valueOf(parcel.readString()!!),
        InputValueType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serializedName)
        parcel.writeString(link.name)
        parcel.writeString(value.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InputJson> {
        override fun createFromParcel(parcel: Parcel) = InputJson(parcel)
        override fun newArray(size: Int) = arrayOfNulls<InputJson>(size)
    }
}
