/*
 * Holds one sign-off on a skill verification: the agency, the signer and their user ID, the sign
 * date, the status and the permission. It makes that sign-off Parcelable. Enumerations are written
 * by constant name and restored with valueOf. This is the nested format SkillVerificationMember
 * writes after its presence flag.
 */
package org.garrania.android.models.agency.skills

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.agency.skills.SkillVerificationStatusEnum
import org.garrania.android.enumerations.user.access.Permission

/**
 *  Class: SkillVerificationSignOff
 *
 *  Brief: Skill Verification sign off model
 *
 */
data class SkillVerificationSignOff(var agency: String, var signee: String, var signeeUserId: Int,
                                    var signDate: String, var status: SkillVerificationStatusEnum,
                                    var permission: Permission) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillVerificationSignOff> = Creator()
    }

    class Creator : Parcelable.Creator<SkillVerificationSignOff> {
        override fun createFromParcel(parcel: Parcel): SkillVerificationSignOff {
            val signOff: SkillVerificationSignOff

            // Reads in write order. valueOf throws IllegalArgumentException for a name that has no
            // matching constant, and !! throws if a string is null.
            signOff = SkillVerificationSignOff(parcel.readString()!!, parcel.readString()!!,
                    parcel.readInt(), parcel.readString()!!,
                    SkillVerificationStatusEnum.valueOf(parcel.readString()!!),
                    Permission.valueOf(parcel.readString()!!))

            return signOff
        }
        override fun newArray(size: Int): Array<SkillVerificationSignOff?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes no presence flag of its own, because the enclosing writer adds one before calling
     * this.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.agency)                                            // agency
        out.writeString(this.signee)                                            // signee
        out.writeInt(this.signeeUserId)                                         // signee user ID
        out.writeString(this.signDate)                                          // sign date
        // Storing the name rather than the ordinal means reordering constants keeps old values
        // readable, but renaming a constant breaks the read.
        out.writeString(this.status.name)                                       // status
        out.writeString(this.permission.name)                                   // permission
    }
}
