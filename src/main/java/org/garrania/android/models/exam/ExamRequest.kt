/*
 * Models one exam request that Gson can fill from JSON, with several fields taking other JSON keys
 * through SerializedName. It turns its strings into display text and into an Android Parcel. The
 * display getters fall back to N/A for blank fields. writeToParcel and CREATOR.createFromParcel
 * must keep the same fourteen-field order so that a round trip restores every value.
 */
package org.garrania.android.models.exam

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExamRequest (
    @SerializedName("examId")
    var id: String = "-1",
    var date: String = "",
    var time: String = "",
    var level: String = "",
    var type: String = "",
    @SerializedName("examHost")
    var host: String = "",
    @SerializedName("examRequester")
    var requester: String = "",
    var nremtRep: String = "",
    var physicianMedicalDirector: String = "",
    @SerializedName("examSiteCoordinator")
    var siteCoordinator: String = "",
    var reservationCoordinator: String = "",
    var location: String = "",
    var siteName: String = "",
    var scheduleType: String = "",
) : Parcelable {

    /**
     * With date D and location L, the title reads "D · L", joined by a middle dot; a blank or
     * whitespace-only date leaves just L.
     */
    fun title(): String
        = if (date.isNotBlank()) "$date \u00b7 $location" else location


    /**
     * Gives the date with an Exam Date prefix, the location and the level on separate lines, and
     * drops the date line when the date is blank. The raw level property is used here, so a blank
     * level yields an empty last line rather than N/A.
     */
    fun details(): String
        = if (date.isNotBlank()) "Exam Date: $date\n${location}\n${level}" else "$location\n${level}"

    /**
     * These functions share names with the properties but are separate members. Each returns N/A
     * when its field is blank or only whitespace.
     */
    fun host(): String = if (host.isBlank()) "N/A" else host
    fun requester(): String = if (requester.isBlank()) "N/A" else requester
    fun schedule(): String = if (scheduleType.isBlank()) "N/A" else scheduleType
    fun nremtRep(): String = if (nremtRep.isBlank()) "N/A" else nremtRep
    fun medicalDirector(): String = if (physicianMedicalDirector.isBlank()) "N/A" else physicianMedicalDirector
    fun siteCoordinator(): String = if (siteCoordinator.isBlank()) "N/A" else siteCoordinator
    fun reservationCoordinator(): String = if (reservationCoordinator.isBlank()) "N/A" else reservationCoordinator
    fun level(): String = if(level.isBlank()) "N/A" else level

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(date)
        parcel.writeString(time)
        parcel.writeString(level)
        parcel.writeString(type)
        parcel.writeString(host)
        parcel.writeString(requester)
        parcel.writeString(nremtRep)
        parcel.writeString(physicianMedicalDirector)
        parcel.writeString(siteCoordinator)
        parcel.writeString(reservationCoordinator)
        parcel.writeString(location)
        parcel.writeString(siteName)
        parcel.writeString(scheduleType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExamRequest> {
        /**
         * Arguments are read in constructor parameter order, which matches the write order in
         * writeToParcel. A null string in the parcel makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel): ExamRequest {
            return ExamRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ExamRequest?> {
            return arrayOfNulls(size)
        }
    }
}
