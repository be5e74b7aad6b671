/*
 * Describes one form field that Gson fills from the JSON keys in its annotations, holds the text
 * the user typed, and checks that text against the field's input type. type() turns the stored
 * integer into a KenticoFormInputType, and both isValid() and errorMessage() branch on that
 * result. writeToParcel and Creator.createFromParcel must handle the same fields in the same
 * order.
 */
package org.garrania.android.model.kentico

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.Locale

import org.garrania.android.enumerations.kentico.KenticoFormInputType
import org.garrania.android.utility.extensionfunctions.isValidAccountNumber
import org.garrania.android.utility.extensionfunctions.isValidCVV
import org.garrania.android.utility.extensionfunctions.isValidCreditCard
import org.garrania.android.utility.extensionfunctions.isValidCreditCardExpiration
import org.garrania.android.utility.extensionfunctions.isValidEmail
import org.garrania.android.utility.extensionfunctions.isValidPhoneNumber
import org.garrania.android.utility.extensionfunctions.isValidRoutingNumber

/**
 * The raw type id stays private, so callers reach it only through type(). userText, attachment and
 * serializedName default to empty strings, not null.
 */
data class KenticoInput(
    @SerializedName("Type")
    private var type: Int,
    @SerializedName("Label")
    var label: String,
    @SerializedName("DisplayOrder")
    var displayOrder: Int = 0,
    @SerializedName("Placeholder")
    var placeholder: String? = null,
    @SerializedName("DefaultValue")
    var defaultValue: String? = null,
    @SerializedName("Required")
    var required: Boolean = true,
    @SerializedName("Options")
    var options: ArrayList<String> = ArrayList(),
    @SerializedName("UserText")
    var userText: String = "",
    @SerializedName("Attachment")
    var attachment: String = "",
    @SerializedName("SerializedName")
    var serializedName: String = "",
    @SerializedName("Editable")
    var editable: Boolean = true
) : Parcelable {

    /**
     * The form the shipping-address presenter builds: inputType for type, fieldName for label,
     * value for userText and field for serializedName.
     */
    constructor(inputType: Int, fieldName: String, value: String?, field: String, required: Boolean = true,
                options: ArrayList<String> = ArrayList()) :
            this(type = inputType, label = fieldName, required = required, options = options, userText = value ?: "",
                serializedName = field)

    /**
     * Writes the eleven fields in constructor order. Creator reads them back by position, so
     * adding or moving a field here needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(label)
        parcel.writeInt(displayOrder)
        // placeholder and defaultValue may be null; writeString accepts null, and Creator reads
        // them back without a non-null assertion.
        parcel.writeString(placeholder)
        parcel.writeString(defaultValue)
        // Booleans travel as 1 or 0 and are restored by comparing the int with 0.
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeStringList(options)
        parcel.writeString(userText)
        parcel.writeString(attachment)
        parcel.writeString(serializedName)
        parcel.writeInt(if (editable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun type(): KenticoFormInputType {
        return KenticoFormInputType.fromId(type)
    }

    /**
     * Picks the wording from the type and userText only, without calling isValid(). A DropDownList
     * labelled "State" gives "Select a state". A text field labelled "Email" gives "Enter your
     * email" when blank and "Invalid email" otherwise.
     */
    fun errorMessage(): String {
        return when (type()) {
            KenticoFormInputType.DropDownList, KenticoFormInputType.FileUploader -> "Select a ${label.lowercase(Locale.getDefault())}"
            else -> {
                if (userText.isBlank()) {
                    "Enter your ${label.lowercase(Locale.getDefault())}"
                } else {
                    "Invalid ${label.lowercase(Locale.getDefault())}"
                }
            }
        }
    }

    /**
     * Only the seven listed types run a format check on userText. Every other type returns true,
     * and this method never consults required or whether the text is blank.
     */
    fun isValid() : Boolean {
        return when(type()) {
            KenticoFormInputType.PhoneNumber -> userText.isValidPhoneNumber()
            KenticoFormInputType.EmailAddress -> userText.isValidEmail()
            KenticoFormInputType.CreditCard -> userText.isValidCreditCard()
            KenticoFormInputType.CreditCardExpiration -> userText.isValidCreditCardExpiration()
            KenticoFormInputType.AccountNumber -> userText.isValidAccountNumber()
            KenticoFormInputType.RoutingNumber -> userText.isValidRoutingNumber()
            KenticoFormInputType.CVV -> userText.isValidCVV()
            else -> true
        }
    }

    class Creator : Parcelable.Creator<KenticoInput> {
        override fun createFromParcel(parcel: Parcel): KenticoInput {
            // Passes arguments to the primary constructor by position, in writeToParcel's order;
            // each !! throws if that value comes back null.
            return KenticoInput(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<KenticoInput?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KenticoInput> = Creator()
    }
}
