/*
 * Lists a submitted address with its validated alternatives and opens a confirmation alert for
 * whichever one the user selects. The parent tag, the addresses and the confirm callback come from
 * the constructor and are held in fields. onViewCreated sets the title, builds the adapter with
 * this fragment as its view and attaches it to a vertical list. selectAddress is the
 * IValidateAddress.View hook that stacks the alert on top, passing it the same tag and callback.
 */
package org.garrania.android.uifragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.recyclerview.ecommerce.customer.ValidateAddressAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.views.ecommerce.customer.IValidateAddress

class ValidateAddressFragment(
    parentTag: String,
    submittedAddress: ValidatedAddress,
    validatedAddresses: List<ValidatedAddress>,
    onConfirm: ((address: ValidatedAddress) -> Unit)
): BaseFragment(), IValidateAddress.View {

    companion object {
        const val Tag = "MAILING_ADDRESS_VALIDATE_FRAGMENT"
    }

    private val _parentTag = parentTag
    private val _onConfirm = onConfirm
    private val _submittedAddress = submittedAddress
    private val _validateAddresses = validatedAddresses

    /**
     * Assigned only in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ValidateAddressAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_validate_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation(getString(R.string.validate_address))

        mAdapter = ValidateAddressAdapter(_submittedAddress, _validateAddresses, this)
        requireView().findViewById<RecyclerView>(R.id.validateAddressRecyclerView).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }
    }

    override fun selectAddress(address: ValidatedAddress) {
        // Each call builds a new alert. The confirm callback passes through unchanged, so a
        // confirm in the alert reaches the code that created this fragment.
        addFragment(ValidateAddressAlertFragment(address, _parentTag, _onConfirm), ValidateAddressAlertFragment.Tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
