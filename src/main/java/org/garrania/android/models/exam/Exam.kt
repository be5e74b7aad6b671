/*
 * Holds one exam site's details as a parcelable record, with display helpers that turn blank or
 * boolean fields into readable text and build a short multi-line summary. writeToParcel writes
 * each field in a fixed order, and the nested ExamLevel and Address objects write themselves
 * through their own writeToParcel. The nested Creator reads the fields back in exactly that order,
 * so any change to the order or types on one side must be made on the other too. Android looks up
 * the CREATOR companion field when it rebuilds instances from a Parcel.
 */
package org.garrania.android.models.exam

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.models.ecommerce.address.Address

data class Exam(var id: Int = -1,
                 var siteState: String = "",
                 var siteCode: String = "",
                 var siteLevel: String = "",
                 var host: String = "",
                 var nremtRepresentative: String = "",
                 var levels: ArrayList<ExamLevel> = ArrayList(),
                 var address: Address = Address(),
                 var date: String = "",
                 var reservationListSubmissionDeadline: String = "",
                 var shipDate: String = "",
                 var schedule: String = "",
                 var siteCoordinator: String = "",
                 var reservationCoordinator: String = "",
                 var doctor: String = "",
                 var sizeLimit: String = "",
                 var lunchProvided: Boolean = false,
                 var websiteUrl: String = "",
                 var notes: String = "") : Parcelable {

    /**
     * These display getters return "N/A" when the backing property is blank, and blank includes
     * strings that hold only whitespace.
     */
    fun host() : String { return if (host.isBlank()) "N/A" else host }
    fun nremtRep() : String { return if (nremtRepresentative.isBlank()) "N/A" else nremtRepresentative }
    fun medicalDirector() : String { return if (doctor.isBlank()) "N/A" else doctor }
    fun siteCoordinator() : String { return if (siteCoordinator.isBlank()) "N/A" else siteCoordinator }
    fun reservationCoordinator() : String { return if (reservationCoordinator.isBlank()) "N/A" else reservationCoordinator }
    fun lunch(): String { return if (lunchProvided) "Provided" else "Not Provided" }
    fun website(): String { return if (websiteUrl.isBlank()) "N/A" else websiteUrl }
    /**
     * Joins level names in alphabetical order; the counter is checked against levels.size, so no
     * separator follows the last name. For example, levels B and A give "A, B", and an empty list
     * gives "".
     */
    fun level(): String {
        var levelList = ""
        var i= 1
        for (level in levels.sortedBy { it.name }){
            levelList += level.name
            if (i < levels.size) levelList += ", "
            i++
        }
        return levelList
    }
    fun details(): String {
        // The date line appears only when a date is set; with a blank date the result starts at
        // the city, e.g. "City, ST\nA, B".
        var details = if (date.isNotBlank()) "Exam Date: $date\n" else ""
        details += address.city + ", " + address.stateCode + "\n" + level()
        return details
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(siteState)
        parcel.writeString(siteCode)
        parcel.writeString(siteLevel)
        parcel.writeString(host)
        parcel.writeString(nremtRepresentative)
        // The count goes ahead of the levels so that createFromParcel knows how many ExamLevel
        // records to read.
        parcel.writeInt(levels.size)
        levels.forEach { level -> level.writeToParcel(parcel, flags) }
        address.writeToParcel(parcel, flags)
        parcel.writeString(date)
        parcel.writeString(reservationListSubmissionDeadline)
        parcel.writeString(shipDate)
        parcel.writeString(schedule)
        parcel.writeString(siteCoordinator)
        parcel.writeString(reservationCoordinator)
        parcel.writeString(doctor)
        parcel.writeString(sizeLimit)
        // The boolean is stored as 1 or 0, and any nonzero int reads back as true.
        parcel.writeInt(if (lunchProvided) 1 else 0)
        parcel.writeString(websiteUrl)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int { return 0 }

    class Creator : Parcelable.Creator<Exam> {
        override fun createFromParcel(parcel: Parcel) : Exam {
            // Arguments are evaluated left to right, which matches the write order. Each `!!`
            // throws NullPointerException if a string reads back as null. The level count is read
            // once, when the range is built.
            return Exam(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<ExamLevel>().apply { for (i in 0 until parcel.readInt()) add(ExamLevel.CREATOR.createFromParcel(parcel)) },
                Address.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<Exam?> { return arrayOfNulls(size) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Exam> = Creator()
    }
}
