/*
 * Models one member's skill verification record and lets it travel through Android Parcels.
 * writeToParcel writes the fields in a fixed order, with a 0/1 int flag before each optional
 * sign-off. Creator.createFromParcel reads them back in that same order and uses
 * SkillVerificationSignOff's own parcel format for each sign-off that is present. Status codes are
 * kept as raw integers and are turned into enumerations on demand by originalStatus and
 * applicationStatus.
 */
package org.garrania.android.models.agency.skills

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.agency.skills.SkillVerificationStatusEnum
import org.garrania.android.enumerations.user.application.ApplicationStatus

/**
 *  Class: SkillVerificationMember
 *
 *  Brief: Skill verification member class model
 *
 */
data class SkillVerificationMember(
        var userId: Int, var name: String, var level: String, var applicationStatus: Int,
        var emsId: String, var regNumber: String, var agencyId: String, var agencyName: String,
        var trainingOfficerSignOff: SkillVerificationSignOff?,
        var medicalDirectorSignOff: SkillVerificationSignOff?,
        var cannotApproveReason: String?, var cannotDenyReason: String?, var status: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillVerificationMember> = Creator()
    }

    class Creator : Parcelable.Creator<SkillVerificationMember> {
        override fun createFromParcel(parcel: Parcel): SkillVerificationMember {
            val member: SkillVerificationMember

            // The arguments must be read in exactly the order writeToParcel writes them. The
            // required strings use !!, so a null there throws. A flag of 0 gives a null sign-off,
            // and any other value reads a nested sign-off from the following bytes.
            member = SkillVerificationMember(
                    parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                    parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!,
                    if (parcel.readInt() == 0) null else SkillVerificationSignOff.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SkillVerificationSignOff.CREATOR.createFromParcel(parcel),
                    parcel.readString(), parcel.readString(), parcel.readInt())

            return member
        }
        override fun newArray(size: Int): Array<SkillVerificationMember?> {
            return arrayOfNulls(size)
        }
    }

    // function to get the original status as a skill verification enumeration
    fun originalStatus(): SkillVerificationStatusEnum {
        // The enumeration is rebuilt with fromId on every call, while the status field itself
        // keeps the raw code.
        return SkillVerificationStatusEnum.fromId(this.status)
    }

    // function to get the application status as a enumeration value
    fun applicationStatus(): ApplicationStatus {
        // The raw applicationStatus code is mapped the same way on each call.
        return ApplicationStatus.fromId(this.applicationStatus)
    }

    /**
     * Returns 0 because the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.userId)                                               // userId
        out.writeString(this.name)                                              // name
        out.writeString(this.level)                                             // level
        out.writeInt(this.applicationStatus)                                    // application status

        out.writeString(this.emsId)                                             // EMS ID
        out.writeString(this.regNumber)                                         // registry number
        out.writeString(this.agencyId)                                          // agency ID
        out.writeString(this.agencyName)                                        // agency name

        // The flag tells the reader whether nested sign-off bytes follow. Writing nothing at all
        // for null would shift every later read by one value.
        if (this.trainingOfficerSignOff == null) {                              // training officer sign off
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            this.trainingOfficerSignOff?.writeToParcel(out, flags)
        }

        if (this.medicalDirectorSignOff == null) {                              // medical director sign off
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            this.medicalDirectorSignOff?.writeToParcel(out, flags)
        }

        // These reasons may be null, which writeString stores and readString returns as null, so
        // they need no presence flag.
        out.writeString(this.cannotApproveReason)                               // cannot approve reason
        out.writeString(this.cannotDenyReason)                                  // cannot deny reason
        out.writeInt(this.status)                                               // status
    }
}
