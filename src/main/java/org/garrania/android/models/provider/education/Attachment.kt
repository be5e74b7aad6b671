/*
 * Passes a file attachment's id and five nullable strings through a Parcel, writing and reading
 * them in the same fixed order.
 */
package org.garrania.android.models.provider.education

import android.os.Parcel
import android.os.Parcelable

data class Attachment(
    var id: Int = 0,
    var fileName: String? = "",
    var fileKey: String? = "",
    var fileSize: String? = "",
    var url: String? = "",
    var attachmentURL: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeString(fileName)
            writeString(fileKey)
            writeString(fileSize)
            writeString(url)
            writeString(attachmentURL)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        /**
         * Every string property is nullable, so a null that was written comes back as null here
         * instead of throwing as in the survey models.
         */
        override fun createFromParcel(parcel: Parcel): Attachment = Attachment(
            id = parcel.readInt(),
            fileName = parcel.readString(),
            fileKey = parcel.readString(),
            fileSize = parcel.readString(),
            url = parcel.readString(),
            attachmentURL = parcel.readString()
        )

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
