/*
 * Holds one roster member as received from the server and as handed between Android components.
 * Gson fills the fields by name, and a hand-written Parcelable implementation writes and reads
 * them in a fixed order. The helper methods turn raw ids, flags and date strings into display text
 * or enum values. They use the CertificationLevel, ApplicationStatus, RegLevel and
 * VerificationStatus lookups and the date-string extension functions. None of them changes state,
 * so their results follow whatever the mutable fields hold at the time.
 */
package org.garrania.android.models.mdto.newgroup

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date

import org.garrania.android.enumerations.skillsverification.VerificationStatus
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.enumerations.user.details.CertificationLevel
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.responsemodels.ResponseWrappers.IntWrapper
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.utility.extensionfunctions.toIsoDate
import kotlinx.parcelize.parcelableCreator

data class RosterMember(var agencyId : String = "", var agencyName : String = "",
                        var applicationUserRoleId : String? = "", var certificationLevelOrRoleName : String = "",
                        var certificationLevelType : Int = -1, var certificationLevelTypeDescription : String? = "",
                        var contactInfo : ContactInformation? = null, var emsId : String = "",
                        var expirationDate : String? = "", var firstName : String = "",
                        @SerializedName("pendingInactiveToActiveRequest") var inactiveToActiveRequest : InactiveToActiveRequest = InactiveToActiveRequest(), var isInactive : Boolean = false,
                        var memberStatusLabel : String = "", var memberStatus : String = "",
                        var middleName : String = "", var lastName : String = "",
                        var email : String = "", var recertStartDate : String? = "",
                        var registryNumber : String = "", var roleId : Int = -1,
                        var skillVerifications : List<SkillVerification> = arrayListOf<SkillVerification>(), var standardizedExpirationDate : String? = "",
                        var standardizedRecertStartDate : String? = "",
                        var standardizedRollingRecertDates : String? = "", var status : SkillVerification? = null,
                        var submittedApplication : Boolean = false, var toSignOff : String? = "",
                        var userId : IntWrapper = IntWrapper(), var userProfileId : String = "", var applicationStatusId : Int = ApplicationStatus.NotSet.id,
                        var extensionDate : String? = ""): Parcelable {
    // Functions

    fun email(): String = email.trim()

    // Picks the date that governs the member's deadline. A non-empty extensionDate wins, otherwise
    // expirationDate is parsed, and a null expirationDate gives null.
    fun dueDate(): Date? {
        // The mutable property is copied into a local so that the compiler can smart-cast it to
        // non-null in the else branch.
        val ext = this.extensionDate
        return when {
            ext.isNullOrEmpty() -> { this.expirationDate?.let { this.expirationDate?.toIsoDate() } }
            else -> ext.toIsoDate()
        }
    }

    // Enumeration Properties
    fun applicationStatus() = ApplicationStatus.fromId(this.applicationStatusId)

    // Converts the raw certificationLevelType id into a CertificationLevel value. The later level
    // checks all go through this lookup.
    fun certificationLevelType() = CertificationLevel.fromId(this.certificationLevelType)

    // True only for the Denied, UnderAudit and FailedAudit statuses. Each comparison repeats the
    // applicationStatus() lookup.
    fun lockedApplication() = applicationStatus() == ApplicationStatus.Denied || applicationStatus() == ApplicationStatus.UnderAudit || applicationStatus() == ApplicationStatus.FailedAudit

    // Computed Properties
    val fullName
        get() = if(this.middleName.isBlank()) "${firstName.capitalize()} ${lastName.capitalize()}" else "${firstName.capitalize()} ${middleName.capitalize().first()}. ${lastName.capitalize()}"

    // Only null counts as missing here. An empty expirationDate or recertStartDate, which is the
    // default, still takes the two-date branch.
    val recertCycle: String
        get() {
            // Local copies let the null checks below smart-cast the mutable properties.
            val exp = this.expirationDate
            val rec = this.recertStartDate
            return if (exp != null && rec != null) {
                // A non-empty extensionDate is shown in place of the
                // expiration date. With both dates present the result is "<recert start> -
                // <expiration or extension>". Otherwise it is whichever date exists, or "".
                val expDate = if (!this.extensionDate.isNullOrEmpty()) {
                    // The isNullOrEmpty check on the line above ensures that extensionDate is
                    // non-null here.
                    this.extensionDate!!.fromWindowsToString()
                } else {
                    exp.fromWindowsToString()
                }
                "${rec.fromWindowsToString()} - $expDate"
            } else {
                (exp?.fromWindowsToString()) ?: rec?.fromWindowsToString() ?: ""
            }
        }

    // Builds the standardized date text. With a blank expiration it returns the rolling dates, or
    // "N/A" if those are blank too. Otherwise it appends the expiration as an extension. For
    // example, rolling "A" with expiration "B" gives "A Extension: B", and null rolling dates give
    // " Extension: B".
    fun standardizedDates(): String {
        return if (this.standardizedExpirationDate.isNullOrBlank()) {
            if (!this.standardizedRollingRecertDates.isNullOrBlank()) {
                this.standardizedRollingRecertDates!!
            } else {
                "N/A"
            }
        } else {
            "${this.standardizedRollingRecertDates.orEmpty()} Extension: ${this.standardizedExpirationDate!!}"
        }
    }

    // Returns only the skill verifications whose activeStatus() is DENIED. An empty list gives an
    // empty result.
    fun denials() = this.skillVerifications.filter { it.activeStatus() == VerificationStatus.DENIED }

    // Active members show certificationLevelOrRoleName unchanged. Inactive members get a fixed
    // label for each known level, or else the description with " (Inactive)". A null description
    // appears as "null (Inactive)" because of string templating.
    fun normalizedProviderLevelName() = if (!this.isInactive) { this.certificationLevelOrRoleName } else {
            when (certificationLevelType()) {
                CertificationLevel.FirstResponder -> "NREMT-FR (Inactive)"
                CertificationLevel.I85 -> "EMT-I/85 (Inactive)"
                CertificationLevel.I99 -> "EMT-I/99 (Inactive)"
                CertificationLevel.NRP -> "NRP (Inactive)"
                CertificationLevel.Paramedic -> "NREMT-P (Inactive)"
                CertificationLevel.EMT -> "NREMT-B (Inactive)"
                else -> "${this.certificationLevelTypeDescription} (Inactive)"
            }
        }

    // True for I85, I99, NRP, Paramedic and NRAEMT, and false for every other level, including an
    // unrecognised id.
    val isAdvancedLevel
        get() = when (certificationLevelType()) {
            CertificationLevel.I85 -> true
            CertificationLevel.I99 -> true
            CertificationLevel.NRP -> true
            CertificationLevel.Paramedic -> true
            CertificationLevel.NRAEMT -> true
            else -> false
        }

    // Looks up a RegLevel by matching the certificationLevelOrRoleName text, not by any numeric
    // id.
    fun certLevelId() = RegLevel.fromDescription(this.certificationLevelOrRoleName)

    // Zero tells the Parcelable framework that the parcel holds no special objects such as file
    // descriptors.
    override fun describeContents() = 0

    // Maps roleId 1, 3 and 4 to names. Any other id, including the default -1, gives "BadRole".
    fun roleName() = when (this.roleId) {
        1 -> "EMT"
        3 -> "TrainingOfficer"
        4 -> "MedicalDirector"
        else -> "BadRole"
    }

    // The write order must match the read order in Creator.createFromParcel field for field. A
    // mismatch shifts every later read onto the wrong data. Booleans are written as 1 or 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(this@RosterMember.agencyId)
        writeString(this@RosterMember.agencyName)
        writeString(this@RosterMember.applicationUserRoleId)
        writeString(this@RosterMember.certificationLevelOrRoleName)
        writeInt(this@RosterMember.certificationLevelType)
        writeString(this@RosterMember.certificationLevelTypeDescription)
        // Nullable nested objects get a 0 or 1 marker first, so the reader knows whether a body
        // follows.
        if (this@RosterMember.contactInfo == null) writeInt(0) else {
            writeInt(1)
            this@RosterMember.contactInfo!!.writeToParcel(this, flags)
        }
        writeString(this@RosterMember.emsId)
        writeString(this@RosterMember.expirationDate)
        writeString(this@RosterMember.firstName)
        // No marker is written here because this field is non-nullable and always has a body in
        // the parcel.
        this@RosterMember.inactiveToActiveRequest.writeToParcel(this, flags)
        writeInt(if (this@RosterMember.isInactive) 1 else 0)
        writeString(this@RosterMember.memberStatusLabel)
        writeString(this@RosterMember.memberStatus)
        writeString(this@RosterMember.middleName)
        writeString(this@RosterMember.lastName)
        writeString(this@RosterMember.email)
        writeString(this@RosterMember.recertStartDate)
        writeString(this@RosterMember.registryNumber)
        writeInt(this@RosterMember.roleId)
        // The list size goes first so the reader knows how many SkillVerification bodies to read.
        writeInt(this@RosterMember.skillVerifications.size)
        this@RosterMember.skillVerifications.forEach { item -> item.writeToParcel(this, flags) }
        writeString(this@RosterMember.standardizedExpirationDate)
        writeString(this@RosterMember.standardizedRecertStartDate)
        writeString(this@RosterMember.standardizedRollingRecertDates)
        if (this@RosterMember.status == null) writeInt(0) else {
            writeInt(1)
            this@RosterMember.status!!.writeToParcel(this, flags)
        }
        writeInt(if (this@RosterMember.submittedApplication) 1 else 0)
        writeString(this@RosterMember.toSignOff)
        this@RosterMember.userId.writeToParcel(this, flags)
        writeString(this@RosterMember.userProfileId)
        writeInt(this@RosterMember.applicationStatusId)
        writeString(this@RosterMember.extensionDate)
    }

    // Rebuilds a RosterMember by reading the parcel in exactly the order writeToParcel wrote it.
    class Creator(): Parcelable.Creator<RosterMember> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // For skillVerifications, a stored count of 0 makes 1..0 an empty range, so no items
            // are read. A count of 3 maps over 1..3 and reads three bodies in a row. A 0 marker
            // before contactInfo or status yields null without reading a body.
            RosterMember(
                    agencyId = readString(),
                    agencyName = readString(),
                    applicationUserRoleId = readString(),
                    certificationLevelOrRoleName = readString(),
                    certificationLevelType = readInt(),
                    certificationLevelTypeDescription = readString(),
                    contactInfo = if (readInt() == 0) null else ContactInformation.CREATOR.createFromParcel(this),
                    emsId = readString(),
                    expirationDate = readString(),
                    firstName = readString(),
                    inactiveToActiveRequest = InactiveToActiveRequest.CREATOR.createFromParcel(this),
                    isInactive = readInt() != 0,
                    memberStatusLabel = readString(),
                    memberStatus = readString(),
                    middleName = readString(),
                    lastName = readString(),
                    email = readString(),
                    recertStartDate = readString(),
                    registryNumber = readString(),
                    roleId = readInt(),
                    skillVerifications = (1..readInt()).toList<Int>().map { parcelableCreator<SkillVerification>().createFromParcel(this) },
                    standardizedExpirationDate = readString(),
                    standardizedRecertStartDate = readString(),
                    standardizedRollingRecertDates = readString(),
                    status = if (readInt() == 0) null else parcelableCreator<SkillVerification>().createFromParcel(this),
                    submittedApplication = readInt() != 0,
                    toSignOff = readString(),
                    userId = IntWrapper.CREATOR.createFromParcel(this),
                    userProfileId = readString(),
                    applicationStatusId = readInt(),
                    extensionDate = readString()
            )
        }

        /**
         * The framework uses this to allocate typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<RosterMember>(size)
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
