package org.garrania.android.models.mdto.to

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.NoSuchElementException
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.education.recertification.RecertificationModel
import org.garrania.android.utility.extensionfunctions.toIsoDate

/**
 * [org.garrania.android.models.mdto.to.Attendee] model class that defines a user's demographic data
 * and their recent recertification data.
 * @property [firstName] The demographic first name of an attendee.
 * @property [lastName] The demographic last name of an attendee.
 * @property [userId] The user id of the user that the [Attendee] data represents.
 */
data class Attendee(
    var userId: Int = 0,
    var firstName: String = "",
    var lastName: String = "",
    var levelName: String = "",
    var recertModelLabel: String = "",
    var isEventLocked: Boolean = false,
    var level: RegLevel = RegLevel.EMR,
    var expirationDate: String? = null,
    var registryNumber: String? = null,
    var emsId: String? = null,
    var recertStartDate: String? = null,
    var affiliatedAgencies: MutableList<String> = mutableListOf(),
    var dueDate: Date? = null
) : Parcelable {
    val affiliationLabel: String
        get() {
            // Zero agencies show "None", one shows that agency's name, and two or more collapse to
            // "Multiple".
            return when (affiliatedAgencies.size) {
                0 -> "None"
                1 -> affiliatedAgencies[0]
                else -> "Multiple"
            }
        }

    /**
     * Proper naming convention of the entity's name combination.
     */
    val fullname: String
        get() = "$lastName, $firstName "

    /**
     * "Firstname Lastname"
     */
    val name: String
        get() = "$firstName $lastName"

    /**
     * The model's Recertification Model based on the expiration date.
     */
    val model: RecertificationModel
        get() {
            // Models are checked in directory order and the first whose effective date is on or
            // before the attendee's date wins, so the directory's ordering decides which model
            // applies.
            for (model in EducationDirectory.recertificationModels) {
                // Falls back to the current date when there is no parsable expiration date.
                val date = expirationDate?.toIsoDate() ?: Date()
                if (date >= model.effectiveDate)
                    return model
            }

            // Reached when the directory is empty or every model takes effect after the date used.
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }

    /**
     * Default [override] describeContents method implementation.
     * @return [0] Since no special objects are present.
     */
    override fun describeContents() = 0

    /**
     * The toParcel method writes the object parameters into a Parcel.
     * @param parcel The object that the class parameters are written into.
     * @param flags Additional flags about how the object should be written.
     */
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = with(parcel) {
        // Fields are written in a fixed order that createFromParcel reads back positionally;
        // adding, removing or reordering here must be mirrored there.
        parcel.writeInt(this@Attendee.userId)
        parcel.writeString(this@Attendee.firstName)
        parcel.writeString(this@Attendee.lastName)
        parcel.writeString(this@Attendee.levelName)
        parcel.writeString(this@Attendee.recertModelLabel)
        // The flag travels as an int, 1 or 0; the reader treats any non-zero value as true.
        parcel.writeInt(if (this@Attendee.isEventLocked) 1 else 0)
        // The level travels by enum name; RegLevel.valueOf throws if the name no longer matches a
        // constant.
        parcel.writeString(this@Attendee.level.name)
        parcel.writeString(this@Attendee.expirationDate)
        parcel.writeString(this@Attendee.registryNumber)
        parcel.writeString(this@Attendee.emsId)
        parcel.writeString(this@Attendee.recertStartDate)
        parcel.writeStringList(this@Attendee.affiliatedAgencies)
        // The date may be null; it is restored with a cast to Date?.
        parcel.writeSerializable(this@Attendee.dueDate)
    }

    /**
     * [companion] object holding the statically accessed members of the class.
     * @property [CREATOR] used to create the object from a Parcel.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android requires to rebuild
         * Parcelables.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Attendee> = object : Parcelable.Creator<Attendee> {
            override fun createFromParcel(parcel: Parcel): Attendee {
                val attendee = Attendee(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    RegLevel.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList()!!,
                    parcel.readSerializable() as Date?
                )

                return attendee
            }

            override fun newArray(size: Int): Array<Attendee?> {
                return arrayOfNulls(size)
            }
        }
    }
}
