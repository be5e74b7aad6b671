/*
 * Carries a program's name, code, status and change date as four strings that Android can pass
 * between components by writing them to a Parcel and reading them back in the same order.
 */
package org.garrania.android.models.program

import android.os.Parcel
import android.os.Parcelable

data class ProgramRequest(
    var name: String = "",
    var code: String = "",
    var status: String = "",
    var dateChanged: String = "") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(code)
        out.writeString(status)
        out.writeString(dateChanged)
    }

    class Creator : Parcelable.Creator<ProgramRequest> {
        override fun createFromParcel(parcel: Parcel) : ProgramRequest {
            // Reads the strings in the order writeToParcel wrote them; a null read throws at the
            // !! assertion.
            return ProgramRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<ProgramRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Android looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramRequest> = Creator()
    }

}
