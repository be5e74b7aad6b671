/*
 * Carries an attestation's ids, approval state and text, and implements Parcelable so instances
 * can be passed between Android components; the fields are written and read back in one fixed
 * order.
 */
package org.garrania.android.models.provider.application.attestation

import android.os.Parcel
import android.os.Parcelable

data class Attestation (
    var applicationId: Int = 0,
    var approvedDate: String = "",
    var attestationId: Int = 0,
    var id: Int = 0,
    var isApproved: Boolean = false,
    var verbiage: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel is read back by position, so this order must match the constructor arguments in
        // createFromParcel exactly.
        parcel.writeInt(applicationId)
        parcel.writeString(approvedDate)
        parcel.writeInt(attestationId)
        parcel.writeInt(id)
        // The flag is stored as an int, 1 for true and 0 for false, and any non-zero int is read
        // back as true.
        parcel.writeInt(if (isApproved) 1 else 0)
        parcel.writeString(verbiage)
    }

    class Creator : Parcelable.Creator<Attestation> {
        override fun createFromParcel(parcel: Parcel): Attestation {
            return Attestation(
                parcel.readInt(),
                parcel.readString() as String,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString() as String,
            )
        }

        override fun newArray(size: Int): Array<Attestation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attestation> = Creator()
    }
}
