/*
 * Groups small data classes that each wrap one value, with defaults of zero, empty string or
 * false.
 */
package org.garrania.android.models.responsemodels

import android.os.Parcel
import android.os.Parcelable

object ResponseWrappers {

    data class DoubleWrapper(val value: Double = 0.0)
    data class StringWrapper(val value: String? = "")
    data class StringBoolWrapper(val value: String? = "", val hasValue: Boolean = false)
    data class IntWrapper(val value: Int = 0): Parcelable {
        /**
         * Reads back the single Int that writeToParcel wrote; both sides must keep the same field
         * order if fields are added.
         */
        constructor(parcel: Parcel) : this(parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(value)
        }

        override fun describeContents(): Int {
            // Returns 0 because the parcel holds only an Int and no file descriptors.
            return 0
        }

        companion object CREATOR : Parcelable.Creator<IntWrapper> {
            override fun createFromParcel(parcel: Parcel): IntWrapper {
                return IntWrapper(parcel)
            }

            override fun newArray(size: Int): Array<IntWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }

}
