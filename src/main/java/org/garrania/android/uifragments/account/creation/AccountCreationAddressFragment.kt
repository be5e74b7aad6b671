/*
 * Binds the address form's text fields and its country and state spinners to presenter.address,
 * then saves through the presenter on continue. The country list is read once and used both for
 * the spinner's names and to look up the picked country by position, so the two stay in step.
 * Picking a country rebuilds the state choices. The state spinner reads its states from the
 * country stored on the address, so that country has to be set first.
 */
package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter
import org.garrania.android.services.profile.provider.MailingAddressService

/**
 * Mailing address step, the last one: street, city, postal code, country and state go into the
 * presenter's address. Once the address is saved the account is finished and the wizard closes.
 */
class AccountCreationAddressFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.MAILING_ADDRESS)) : AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        bindText(R.id.account_creation_street_edittext) { presenter.address.streetAddress = it }
        // An empty second street line is stored as null rather than as an empty string.
        bindText(R.id.account_creation_street2_edittext) { presenter.address.streetAddress2 = it.ifEmpty { null } }
        bindText(R.id.account_creation_city_edittext) { presenter.address.city = it }
        bindText(R.id.account_creation_postal_code_edittext) { presenter.address.postalCode = it }

        val countries = MailingAddressService.countries
        val stateSpinner = requireView().findViewById<Spinner>(R.id.account_creation_state_spinner)
        requireView().findViewById<Spinner>(R.id.account_creation_country_spinner).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, countries.map { it.name })
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val country = countries[position]
                    presenter.address.country = country
                    // State falls back to the country's first state, or to null when it has none,
                    // so a state from the previously picked country is not carried over.
                    presenter.address.state = country.states.firstOrNull()
                    // For example, a country with an empty states list gets state null and a
                    // hidden state spinner, while a country with states gets them listed in a new
                    // adapter.
                    stateSpinner.visibility = if (country.states.isEmpty()) View.GONE else View.VISIBLE
                    stateSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, country.states.map { it.name })
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the states of the country held on the address, which is the
                // same list the country listener used to build this spinner's adapter.
                presenter.address.state = presenter.address.country.states[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        onContinue("Saving Address", "Enter your street, city, postal code and country") { onSuccess, onError ->
            presenter.saveAddress({
                // The flag is set before onSuccess so anything onSuccess triggers already sees the
                // account marked finished.
                presenter.finishAccount = true
                onSuccess()
            }, onError)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
