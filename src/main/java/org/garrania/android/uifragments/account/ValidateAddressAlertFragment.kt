/*
 * Shows one chosen address, with a title that says whether it was validated, and lets the user
 * cancel or confirm it. The address and confirm callback come in through the constructor and are
 * kept in fields. onViewCreated fills in the address text and wires both buttons, and onStart sets
 * the title each time the fragment starts. Cancel pops the parent manager's back stack at once,
 * while confirm hands the held address to the callback and leaves any closing to the caller.
 */
package org.garrania.android.uifragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.views.ecommerce.customer.IAddressAlert

class ValidateAddressAlertFragment(
    selectedAddress: ValidatedAddress,
    parentTag: String,
    onConfirm: (address: ValidatedAddress) -> Unit
): BaseFragment(), IAddressAlert.View {

    companion object {
        const val Tag = "VALIDATE_ADDRESS_ALERT_FRAGMENT"
    }

    /**
     * Constructor values are kept in fields so the click listeners and onStart can read them after
     * construction; _address is both the one shown and the one passed on confirm.
     */
    private var _address = selectedAddress
    private var _onConfirm = onConfirm
    private var _parentTag = parentTag

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_address_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.requireView().findViewById<TextView>(R.id.addressAlertMessageTextView).text = _address.fullAddress()

        this.requireView().findViewById<Button>(R.id.addressAlertCancelButton).setOnClickListener {
            // Pops the parent manager's top back-stack entry synchronously, so the screen beneath
            // is back before the click handler returns.
            parentFragmentManager.popBackStackImmediate()
        }

        this.requireView().findViewById<Button>(R.id.addressAlertConfirmButton).setOnClickListener {
            // The fragment does not remove itself here; whatever follows a confirm is up to the
            // callback.
            _onConfirm(_address)
        }

    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the title follows isValidated of the held address each time the
        // fragment becomes visible.
        if(_address.isValidated) {
            this.requireView().findViewById<TextView>(R.id.addressAlertTitleTextView).text = getString(R.string.valid_address_title)
            this.requireView().findViewById<FrameLayout>(R.id.map_view).visibility = View.GONE
        } else {
            this.requireView().findViewById<TextView>(R.id.addressAlertTitleTextView).text = getString(R.string.invalid_address_title)
            this.requireView().findViewById<FrameLayout>(R.id.map_view).visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
