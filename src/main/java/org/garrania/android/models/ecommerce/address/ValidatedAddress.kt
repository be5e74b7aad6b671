/*
 * Holds an address with coordinates and a validation flag, formats it for display, and makes it
 * Parcelable. writeToParcel and createFromParcel must keep the same field order and types, or
 * values shift on read.
 */
package org.garrania.android.models.ecommerce.address

import android.os.Parcel
import android.os.Parcelable

import org.garrania.android.resources.StoreResource
import org.garrania.android.utility.extensionfunctions.isUSA

data class ValidatedAddress(
	var authNetAddressId: String? = null,
	var firstName: String = "",
	var lastName: String = "",
	var phoneNumber: String? = null,
	var streetAddress: String = "",
	var streetAddress2: String? = null,
	var city: String = "",
	var state: String = "",
	var zipCode: String = "",
	var country: String = "",
	var isValidated: Boolean = false,
	var latitude: Double = 0.0,
	var longitude: Double = 0.0
) : Parcelable {
	
	fun name() = "$firstName $lastName"
	
	/**
	 * Two characters are taken as a code; any other value is looked up by name, and a name with no
	 * match makes the non-null assertion throw.
	 */
	fun stateCode(): String {
		return if (state.length == 2) state else StoreResource.findState(state)!!.code
	}
	
	fun cityStateZip(): String {
		// An empty state is dropped, so city "Lyon", zip "69001" and country "France" give "Lyon,
		// 69001 France".
		return if (state.isEmpty()) "${city}, $zipCode $country" else "${city}, $state $zipCode $country"
	}
	
	/**
	 * Builds one line per part and joins them with newlines; a null or empty second street line is
	 * skipped. Only non-US addresses end with the country, through cityStateZip.
	 */
	fun fullAddress(): String {
		val addressArray: ArrayList<String> = ArrayList()
		
		val usa = this.country.isUSA()
		if (usa) {
			addressArray.add(streetAddress)
			if (streetAddress2.isNullOrEmpty().not()) {
				addressArray.add(streetAddress2!!)
			}
			addressArray.add("${city}, ${state} ${zipCode}")
			addressArray.joinToString("\n")
		} else {
			addressArray.add(streetAddress)
			if (streetAddress2.isNullOrEmpty().not()) {
				addressArray.add(streetAddress2!!)
			}
			addressArray.add("${cityStateZip()}")
		}
		
		return addressArray.joinToString("\n")
	}
	
	override fun describeContents() = 0
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		with(parcel) {
			writeString(authNetAddressId)
			writeString(firstName)
			writeString(lastName)
			writeString(phoneNumber)
			writeString(streetAddress)
			writeString(streetAddress2)
			writeString(city)
			writeString(state)
			writeString(zipCode)
			writeString(country)
			// Stored as 1 or 0; createFromParcel reads any nonzero value as true.
			writeInt(if (isValidated) 1 else 0)
			writeDouble(latitude)
			writeDouble(longitude)
		}
	}
	
	companion object {
		/**
		 * Makes CREATOR a static Java field, which is where Android looks up a Parcelable's
		 * creator.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<ValidatedAddress> = Creator()
	}
	
	class Creator : Parcelable.Creator<ValidatedAddress> {
		// Reads the fields in the same order writeToParcel writes them
		override fun createFromParcel(parcel: Parcel) =
			ValidatedAddress(
				parcel.readString(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt() != 0,
				parcel.readDouble(),
				parcel.readDouble()
			)
		
		override fun newArray(size: Int) = arrayOfNulls<ValidatedAddress>(size)
	}
}
