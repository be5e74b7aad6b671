/*
 * Turns a saved address into an editable form, and turns the submitted form back into an address
 * for validation. shippingAddressForm builds the fields in display order and picks the state or
 * province label and the ZIP or postal label from the resolved country. validateShippingAddress
 * reads the same field keys back, replaces state and country with their store codes, and sends the
 * address to the address service. The view then receives the service's submitted address and its
 * suggested matches, or the error.
 */
package org.garrania.android.presenters.ecommerce.customer

import com.google.gson.Gson
import org.garrania.android.enumerations.kentico.KenticoFormInputType
import org.garrania.android.model.kentico.KenticoForm
import org.garrania.android.model.kentico.KenticoInput
import org.garrania.android.model.kentico.KenticoSection
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.ecommerce.ShippingAddressService
import org.garrania.android.utility.extensionfunctions.isUSA
import org.garrania.android.views.ecommerce.customer.IShippingAddress

class ShippingAddressPresenter(var view: IShippingAddress.View): IShippingAddress.Presenter {

    override fun shippingAddressForm(shippingAddress: ValidatedAddress): KenticoForm {

        val fields = arrayListOf(
            KenticoInput(inputType = 1, fieldName = "First Name", value = shippingAddress.firstName, field = "firstName"),
            KenticoInput(inputType = 1, fieldName = "Last Name", value = shippingAddress.lastName, field = "lastName"),
            KenticoInput(inputType = 1, fieldName = "Street", value = shippingAddress.streetAddress, field = "streetAddress"),
            KenticoInput(inputType = 1, fieldName = "City", value = shippingAddress.city, field = "city")
        )

        // When the address's country is not found, this falls back to the USA entry, so the
        // address is edited as a US one.
        var country = StoreResource.findCountry(shippingAddress.country) ?: StoreResource.findCountry("USA")

        if (country!!.code.isUSA()) {
            fields.add(KenticoInput(inputType = KenticoFormInputType.State.id, fieldName = "State", value = shippingAddress.state, field = "state"))
        } else if (shippingAddress.country == "CAN") {
            fields.add(KenticoInput(inputType = KenticoFormInputType.State.id, fieldName = "Province", value = shippingAddress.state, field = "state"))
        }

        // The field's value is the country's display text, and its options list every shipping
        // country by text. On submit, the chosen value is passed back through findCountry.
        fields.add(KenticoInput(inputType = KenticoFormInputType.Country.id,
            fieldName = "Country",
            field = "country",
            value = country!!.text,
            options = ArrayList(StoreResource.shippingCountries.map { it.text })
        ))

        if (country!!.code.isUSA()) {
            fields.add(KenticoInput(inputType = KenticoFormInputType.ZIP.id, fieldName = "ZIP", value = shippingAddress.zipCode, field = "zipCode"))
        } else {
            fields.add(KenticoInput(inputType = KenticoFormInputType.ZIP.id, fieldName = "Postal Code", value = shippingAddress.zipCode, field = "zipCode"))
        }

        StoreResource.getStates(country!!.code)

        // An address without an id starts with an empty phone field; otherwise its stored phone
        // number is shown.
        if (shippingAddress.authNetAddressId == null) {
            fields.add(KenticoInput(inputType = 1, fieldName = "Phone Number", required = false, value = "", field = "phoneNumber"))
        } else {
            fields.add(KenticoInput(inputType = 1, fieldName = "Phone Number", required = false, value = shippingAddress.phoneNumber!!, field = "phoneNumber"))
        }

        return KenticoForm("Shipping Address", "Save", arrayListOf(KenticoSection("", fields)))

    }

    override fun validateShippingAddress(json: Map<String, Any>, shippingAddress: ValidatedAddress) {

        view.presentLoadingScreen("Validating Address...")

        // The keys match the form's field names, so Gson can map them onto the ValidatedAddress
        // properties.
        val props = mutableMapOf<String,Any?>()

        props["firstName"] = json["firstName"]
        props["lastName"] = json["lastName"]
        props["city"] = json["city"]
        props["streetAddress"] = json["streetAddress"]
        props["zipCode"] = json["zipCode"]

        // State
        val stateCode = json["state"] as? String
        // A blank or unresolved state leaves the key out, and so does a blank or unresolved
        // country below. Only values that resolve are stored, and they are stored as their codes.
        if (!stateCode.isNullOrEmpty()) {

            StoreResource.findState(stateCode)?.let { state ->
                props["state"]  = state.code
            }

        }

        // Country
        val countryCode = json["country"] as? String
        if (!countryCode.isNullOrEmpty()) {

            StoreResource.findCountry(countryCode)?.let { country ->
                props["country"]  = country.code
            }

        }

        // An empty id is stored as null, so an empty id and a missing id reach the service the
        // same way.
        if (!shippingAddress.authNetAddressId.isNullOrEmpty()) {

            props["authNetAddressId"] = shippingAddress.authNetAddressId

        } else {
            props["authNetAddressId"] = null
        }

        props["phoneNumber"] = json["phoneNumber"]
        // Every submission starts as not validated, whatever the stored address held.
        props["isValidated"] = false

        //Place the json properties into a ValidatedAddress object
        val submitted = Gson().fromJson<ValidatedAddress>(Gson().toJson(props), ValidatedAddress::class.java)

        // The service's result and each suggested match take the submitted names, phone and id,
        // so the user's names and the saved-address id come through validation unchanged.
        ShippingAddressService.validateAddress(submitted,
            onComplete = {
                (it.matches + it.submitted).forEach { address ->
                    address.firstName = submitted.firstName
                    address.lastName = submitted.lastName
                    address.phoneNumber = submitted.phoneNumber
                    address.authNetAddressId = submitted.authNetAddressId
                }
                view.validationComplete(it.submitted, it.matches)
            },
            onError = {
                view.saveError(it)
            }
        )

    }

}
