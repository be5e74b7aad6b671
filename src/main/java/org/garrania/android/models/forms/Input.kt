/*
 * Models one form field: its definition plus the user's current entry. It can be passed between
 * Android components as a Parcel. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, with enums stored as their names and lists as a count followed by
 * each item. errorMessage and isValid both work from userText: type chooses the message wording
 * and validation chooses the check.
 */
package org.garrania.android.models.forms

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import org.garrania.android.enumerations.forms.InputType
import org.garrania.android.enumerations.forms.InputValidationType
import org.garrania.android.utility.extensionfunctions.isValidEmail
import org.garrania.android.utility.extensionfunctions.isValidPhoneNumber

data class Input(var id: String,
                 var type: InputType,
                 var label: String,
                 var required: Boolean,
                 var options: List<InputOption> = emptyList(),
                 var userText: String,
                 var isUserInteractionEnabled: Boolean,
                 var secureEntry: Boolean,
                 var jsonLinks: List<InputJson> = emptyList(),
                 var validation: InputValidationType,
                 var description : String? = null,
                 var isHidden : Boolean) : Parcelable {

    /**
     * A change to field order here must be mirrored in writeToParcel, or every later read is
     * misaligned; a stored enum name the enum doesn't know makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        InputType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readInt() != 0,
        with(mutableListOf<InputOption>()) {
            // Reads the count written first, then that many options; a count of 0 gives an empty
            // list.
            repeat(parcel.readInt()) { add(InputOption.CREATOR.createFromParcel(parcel)) }
            this
        },
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        with(mutableListOf<InputJson>()) {
            repeat(parcel.readInt()) { add(InputJson.createFromParcel(parcel)) }
            this
        },
        InputValidationType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type.name)
        parcel.writeString(label)
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(options.size).also { options.forEach { it.writeToParcel(parcel, flags) } }
        parcel.writeString(userText)
        parcel.writeInt(if (isUserInteractionEnabled) 1 else 0)
        parcel.writeInt(if (secureEntry) 1 else 0)
        parcel.writeInt(jsonLinks.size).also { jsonLinks.forEach { it.writeToParcel(parcel, flags) } }
        parcel.writeString(validation.name)
        parcel.writeString(description)
        parcel.writeInt(if (isHidden) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * For a CALENDAR input labelled "Start Date" this returns "Select a start date". For other
     * types, blank text such as " " gives "Enter your ..." and anything else gives "Invalid ...".
     * Lowercasing uses the device's default locale.
     */
    fun errorMessage(): String {
        return when (type) {
            InputType.CALENDAR, InputType.TOGGLE -> "Select a ${label.lowercase(Locale.getDefault())}"
            else -> {
                when (userText.isBlank()) {
                    true -> "Enter your ${label.lowercase(Locale.getDefault())}"
                    false -> "Invalid ${label.lowercase(Locale.getDefault())}"
                }
            }
        }
    }

    /**
     * Only phone and email validation inspect userText; every other type returns true, and
     * required is not consulted here.
     */
    fun isValid(): Boolean {
        return when (validation) {
            InputValidationType.PHONE_NUMBER -> userText.isValidPhoneNumber()
            InputValidationType.EMAIL_ADDRESS -> userText.isValidEmail()
            else -> true
        }
    }

    companion object CREATOR : Parcelable.Creator<Input> {
        override fun createFromParcel(parcel: Parcel) = Input(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Input>(size)
    }
}
