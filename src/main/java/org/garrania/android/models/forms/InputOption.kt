/*
 * Carries one selectable choice of a form input and lets Android pass it between components as a
 * Parcelable, writing and reading its four fields in a fixed order.
 */
package org.garrania.android.models.forms

import android.os.Parcel
import android.os.Parcelable

data class InputOption(
    var label: String,
    var other: Boolean,
    var value: String? = null,
    var selected: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeInt(if (other) 1 else 0)
        parcel.writeString(value)
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<InputOption> {
        override fun createFromParcel(parcel: Parcel): InputOption {
            // Reads fields in the order writeToParcel wrote them, with booleans stored as ints;
            // the non-null assertion on label throws if the parcel holds no string there.
            return InputOption(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<InputOption?> {
            return arrayOfNulls(size)
        }
    }
}
