/*
 * Flattens a Credentials record into five display strings and makes them Parcelable so they can be
 * passed in an Intent or Bundle. writeToParcel and Creator.createFromParcel must use the same
 * order: emsId, level, name, regNumber, date. Only regNumber is read back as nullable; the other
 * four reads expect non-null strings.
 */
package org.garrania.android.models.publicmodels.credentials

import android.os.Parcel
import android.os.Parcelable

data class CredentialViewModel(var mEmsId: String = "",
                               var mLevel: String = "",
                               var mName: String = "",
                               var mRegNumber: String? = "",
                               var mDate: String = ""
): Parcelable {

    /**
     * A null level name becomes an empty string, and the name is taken in its last-name-first
     * form.
     */
    constructor(credentials: Credentials) : this(credentials.emsId, credentials.level.name.value ?: "", credentials.name.lastNameFirst, credentials.regNumber, credentials.expirationDate)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mEmsId)
        parcel.writeString(mLevel)
        parcel.writeString(mName)
        parcel.writeString(mRegNumber)
        parcel.writeString(mDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CredentialViewModel> {
        override fun createFromParcel(parcel: Parcel): CredentialViewModel {
            return CredentialViewModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CredentialViewModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CredentialViewModel> = Creator()
    }
}
