package org.garrania.android.models.common

import android.os.Parcel
import android.os.Parcelable

data class ActionButton (
        var title: String,
        var isLink: Boolean = false,
        var onClick: () -> Unit
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order (title, isLink, onClick) must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // isLink is written as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isLink) 1 else 0)
        // The click handler is parcelled as a serialized lambda; one that cannot be serialized is
        // written as null and read back as a no-op.
        parcel.writeSerializable(serializableOrNull(onClick))
    }

    companion object CREATOR: Parcelable.Creator<ActionButton> {
        override fun createFromParcel(parcel: Parcel): ActionButton {
            val title = parcel.readString()!!
            val isLink = parcel.readInt() != 0
            // The cast mirrors writeToParcel, which stores onClick as a Serializable, or null.
            val action = (parcel.readSerializable() as? () -> Unit) ?: {}
            return ActionButton(title, isLink, action)
        }

        override fun newArray(size: Int): Array<ActionButton?> {
            return arrayOfNulls(size)
        }
    }
}
