/*
 * Shows an editable form for one shipping address, sends the entered values to a presenter for
 * validation, and saves the address through ShippingAddressService. getInstance puts the address
 * and a ResultReceiver into the arguments, and onViewCreated reads them back to build the
 * presenter, the form and its adapter. save checks the form and hands its JSON to the presenter,
 * which answers through validationComplete. That method either saves at once or shows an alert or
 * a list of suggested matches, whose callback saves through confirmAddress. The loading screen is
 * a back-stack entry, so every dismissal is a pop, and the order of pops and adds matters.
 */
package org.garrania.android.uifragments.ecommerce.customer

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.presenters.ecommerce.customer.ShippingAddressPresenter
import org.garrania.android.recyclerview.common.FormAdapter
import org.garrania.android.services.ecommerce.ShippingAddressService
import org.garrania.android.uiactivities.BackgroundActivity
import org.garrania.android.uifragments.account.ValidateAddressAlertFragment
import org.garrania.android.uifragments.account.ValidateAddressFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.common.IForm
import org.garrania.android.views.ecommerce.customer.IShippingAddress

class ShippingAddress: Fragment(), IShippingAddress.View, IForm.View {

    companion object {
        private const val UpdateReceiverTag = "UPDATE_RECEIVER_TAG"
        private const val ShippingAddressTag = "SHIPPING_ADDRESS_SELECTED"

        /**
         * The fragment must be created here, because onViewCreated and save read both values back
         * with !! and throw if either argument is missing.
         */
        fun getInstance(shippingAddress: ValidatedAddress, updateReceiver: ResultReceiver): ShippingAddress {
            val address = ShippingAddress()
            val bundle = Bundle()
            bundle.putParcelable(ShippingAddressTag, shippingAddress)
            bundle.putParcelable(UpdateReceiverTag, updateReceiver)
            address.arguments = bundle
            return address
        }

        const val Tag = "SHIPPING_ADDRESS"
    }

    private lateinit var presenter: ShippingAddressPresenter
    /**
     * After each successful create or update, this is sent result code 0 with null data, so
     * whoever built the fragment can refresh.
     */
    private lateinit var receiver: ResultReceiver
    private lateinit var adapter: FormAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_kentico_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = ShippingAddressPresenter(this)

        receiver = requireArguments().getParcelable(UpdateReceiverTag)!!
        val shippingAddress: ValidatedAddress = requireArguments().getParcelable(ShippingAddressTag)!!
        // The presenter builds the form from the starting address, and that form gives the toolbar
        // its title and action text and feeds the adapter.
        val form = presenter.shippingAddressForm(shippingAddress)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = form.title
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            UtilFunctions.hideKeyboard(requireView())
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = form.submitText
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener { save() }

        adapter = FormAdapter(form, this)
        requireView().findViewById<RecyclerView>(R.id.formRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ShippingAddress.adapter
        }
    }

    fun save() {
        requireActivity().currentFocus?.clearFocus()
        if (adapter.validForm()) {
            val json = adapter.generateJson()
            // The original address is read again from the arguments rather than kept in a field,
            // and the presenter gets it together with the new form JSON.
            val shippingAddress: ValidatedAddress = requireArguments().getParcelable(ShippingAddressTag)!!
            presenter.validateShippingAddress(json, shippingAddress)

            (activity as? BackgroundActivity)?.logFirebaseEvent("shipping_address_saved")
        }
    }

    /**
     * Each fragment is added over primary_container and pushed onto the back stack under its own
     * tag, so a back press or pop removes it. commitAllowingStateLoss lets the commit go through
     * even after the activity's state has been saved.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(
            fragmentManager = parentFragmentManager,
            container = R.id.primary_container,
            title = message
        )
    }

    /**
     * This pops whatever entry is on top, so it only removes the loading screen when that screen
     * is the top entry.
     */
    override fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * A validated address is saved at once. An unvalidated one with no matches gets a confirm
     * alert, and one with matches gets a chooser that lists them.
     */
    override fun validationComplete(submitted: ValidatedAddress, matches: ArrayList<ValidatedAddress>) {
        clearSelection()
        if (submitted.isValidated) {
            // A null or empty authNetAddressId marks a new address to create, and any other value
            // means an update. On success, popBackStackImmediate("SHIPPING_ADDRESSES", 0) pops
            // every entry above that named entry and leaves the named entry itself on top.
            if (submitted.authNetAddressId.isNullOrEmpty()) {
                ShippingAddressService.createAddress(
                    address = submitted,
                    successHandler = {
                        receiver.send(0, null)
                        dismissLoadingScreen()
                        parentFragmentManager.popBackStackImmediate("SHIPPING_ADDRESSES", 0)
                    },
                    errorHandler = {
                        dismissLoadingScreen()
                        AlertUtil.present(requireContext(), getString(R.string.error), it)
                    }
                )
            } else {
                ShippingAddressService.updateAddress(
                    address = submitted,
                    successHandler = {
                        receiver.send(0, null)
                        dismissLoadingScreen()
                        parentFragmentManager.popBackStackImmediate("SHIPPING_ADDRESSES", 0)
                    },
                    errorHandler = {
                        dismissLoadingScreen()
                        AlertUtil.present(requireContext(), getString(R.string.error), it)
                    }
                )
            }
        } else if (matches.isEmpty()) {
            // The loading screen is popped before the new fragment is added, because popping after
            // the add would remove the alert instead.
            dismissLoadingScreen()
            addFragment(ValidateAddressAlertFragment(submitted, "SHIPPING_ADDRESSES") {
                confirmAddress(it)
            }, "VALIDATE_ADDRESS_ALERT_FRAGMENT")
        } else {
            dismissLoadingScreen()
            addFragment(ValidateAddressFragment("SHIPPING_ADDRESSES", submitted, matches) {
                confirmAddress(it)
            }, "MAILING_ADDRESS_VALIDATE_FRAGMENT")
        }
    }

    /**
     * A new loading screen is pushed first. The success path does not pop it directly: the pop
     * back to the SHIPPING_ADDRESSES entry removes it along with any other fragments added above
     * that entry. On failure it is popped before the error alert is shown.
     */
    private fun confirmAddress(address: ValidatedAddress) {
        presentLoadingScreen("Saving Shipping Address...")
        if (address.authNetAddressId.isNullOrEmpty()) {
            ShippingAddressService.createAddress(
                address = address,
                successHandler = {
                    receiver.send(0, null)
                    parentFragmentManager.popBackStackImmediate("SHIPPING_ADDRESSES", 0)
                },
                errorHandler = {
                    dismissLoadingScreen()
                    AlertUtil.present(requireContext(), getString(R.string.error), it)
                }
            )
        } else {
            ShippingAddressService.updateAddress(
                address = address,
                successHandler = {
                    receiver.send(0, null)
                    parentFragmentManager.popBackStackImmediate("SHIPPING_ADDRESSES", 0)
                },
                errorHandler = {
                    dismissLoadingScreen()
                    AlertUtil.present(requireContext(), getString(R.string.error), it)
                }
            )
        }
    }

    /**
     * This assumes the loading screen is on top, the same as every other caller of
     * dismissLoadingScreen.
     */
    override fun saveError(message: String) {
        dismissLoadingScreen()
        AlertUtil.present(requireContext(), message = message)
    }

    /**
     * Selection screens opened by the form go onto the same container and back stack as the other
     * fragments.
     */
    override fun addSelectionFragment(fragment: Fragment, fragmentTag: String) {
        addFragment(fragment, fragmentTag)
    }

    override fun clearSelection() {
        requireActivity().currentFocus?.clearFocus()
    }

    override fun attachFile() {
        TODO("Not yet implemented")
    }

}
