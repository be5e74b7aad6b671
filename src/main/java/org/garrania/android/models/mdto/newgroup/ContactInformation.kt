/*
 * Holds a user's address, phone and email fields, turns them into display strings and Phone or
 * Email objects, and moves between Android components as a Parcelable. The parcel is read back by
 * position, so writeToParcel and CREATOR.createFromParcel must keep the same order: userId as an
 * Int first, then the twelve strings in constructor order.
 */
package org.garrania.android.models.mdto.newgroup

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.user.account.EmailType
import org.garrania.android.enumerations.user.account.PhoneType
import org.garrania.android.models.affiliation.Email
import org.garrania.android.models.affiliation.Phone

data class ContactInformation(
        var userId: Int, var userProfileId: String,
        var userName: String, var address1: String,
        var address2: String, var city: String,
        var state: String, var country: String,
        var zipCode: String, var homePhone: String = "",
        var mobilePhone: String = "", var otherPhone: String = "",
        var emailAddress: String? = "") : Parcelable {

    /**
     * Builds a fresh list on every call and adds only non-empty numbers, in the order Home,
     * Mobile, Other. For example, if only mobilePhone is set, the list has one Mobile entry.
     */
    fun phones(): ArrayList<Phone> = arrayListOf<Phone>().also { phones ->
        addToList(homePhone, PhoneType.Home, phones)
        addToList(mobilePhone, PhoneType.Mobile, phones)
        addToList(otherPhone, PhoneType.Other, phones)
    }

    /**
     * A whitespace-only address2 counts as absent, so only address1 is returned. Otherwise both
     * lines are trimmed and joined with a newline.
     */
    fun streetInfo(): String = if (address2.isNotBlank()) {
        "${address1.trim()}\n${address2.trim()}"
    } else {
        "${address1.trim()}"
    }

    /**
     * Returns null for a null or empty emailAddress. Any other value, even one that is only
     * whitespace, becomes a Personal Email.
     */
    fun email(): Email? = emailAddress?.run { if (isNotEmpty()) Email(this, EmailType.Personal) else null }

    /**
     * Example: city " boston", state "ma", zipCode "02101 " gives "Boston, MA 02101".
     */
    fun cityStateZip(): String = "${city.trim().capitalize()}, ${state.trim().toUpperCase()} ${zipCode.trim()}"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(userId)
        writeString(userProfileId)
        writeString(userName)
        writeString(address1)
        writeString(address2)
        writeString(city)
        writeString(state)
        writeString(country)
        writeString(zipCode)
        writeString(homePhone)
        writeString(mobilePhone)
        writeString(otherPhone)
        writeString(emailAddress)
        // Makes the run block end in Unit, so the expression body matches the override's return
        // type.
        Unit
    }

    /**
     * Returns the result of add, or false for an empty number. phones() ignores this value.
     */
    private fun addToList(number: String, type: PhoneType, list: MutableList<Phone>) = if (number.isNotEmpty()) {
        list.add(Phone(phoneType = type, number = number))
    } else {
        false
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ContactInformation> = object : Parcelable.Creator<ContactInformation> {

            override fun createFromParcel(parcel: Parcel): ContactInformation {
                // Reads the Int and then the twelve strings in the same order writeToParcel wrote
                // them.
                return ContactInformation(
                        parcel.readInt(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<ContactInformation?> = kotlin.arrayOfNulls(size)
        }
    }
}
