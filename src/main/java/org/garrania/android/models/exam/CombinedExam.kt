/*
 * Carries an exam's display fields and dashboard status across an Android Parcel; writeToParcel
 * and Creator.createFromParcel must keep the same field order, because a Parcel is read back in
 * sequence.
 */
package org.garrania.android.models.exam

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import org.garrania.android.models.dashboard.DashboardStatusEnum

data class CombinedExam(
    var id: Int,
    var title: String,
    var location: String,
    var level: String,
    var date: Date,
    var dateFormatted: String,
    var time: String,
    var status: DashboardStatusEnum
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(location)
        parcel.writeString(level)
        // Date is written as a Serializable and cast back on read.
        parcel.writeSerializable(date)
        parcel.writeString(dateFormatted)
        parcel.writeString(time)
        // Stored by enum name; valueOf throws if the name matches no constant.
        parcel.writeString(status.name)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<CombinedExam> {
        override fun createFromParcel(parcel: Parcel): CombinedExam {
            return CombinedExam(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readString()!!,
                parcel.readString()!!,
                DashboardStatusEnum.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CombinedExam?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CombinedExam> = Creator()
    }
}
