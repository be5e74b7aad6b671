/*
 * Holds one exam level's name, fee strings and retest flag, and offers a Yes/No label for that
 * flag. It flattens these to an Android Parcel and rebuilds them from one in a fixed field order.
 */
package org.garrania.android.models.exam

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExamLevel (
    @SerializedName("levelName")
    var name: String = "",
    var fee: String = "$0.00",
    var includesRetest: Boolean = false,
    var retestSkillFee: String = "$0.00"
) : Parcelable {

    fun includesRetest(): String = if (includesRetest) "Yes" else "No"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(fee)
        parcel.writeInt(if(includesRetest) 1 else 0)
        parcel.writeString(retestSkillFee)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExamLevel> {
        /**
         * Reads in the same order writeToParcel writes: name, fee, the retest flag as 1 or 0, then
         * the retest fee. Any nonzero int counts as true, and a null string makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel): ExamLevel = ExamLevel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!
        )
        override fun newArray(size: Int): Array<ExamLevel?> = arrayOfNulls(size)
    }
}
