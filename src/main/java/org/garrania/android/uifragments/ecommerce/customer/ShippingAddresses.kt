/*
 * Shows the customer's saved shipping addresses in a list and lets the user add, edit, delete or,
 * when a caller asked for one, pick an address. The presenter supplies the list items, and this
 * fragment is handed to the adapter as its view. Picking an address that is not yet validated goes
 * through the presenter and comes back in validationComplete. That step either saves the address
 * and reports the choice, or pushes a validation screen whose confirmation leads to
 * confirmAddress. A loading screen is a back-stack entry, so dismissing it means popping the top
 * of the parent manager's stack.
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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.abstract_.SwipeHelper
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.presenters.ecommerce.customer.ShippingAddressesPresenter
import org.garrania.android.recyclerview.ecommerce.customer.ShippingAddressAdapter
import org.garrania.android.services.ecommerce.ShippingAddressService
import org.garrania.android.uifragments.account.ValidateAddressAlertFragment
import org.garrania.android.uifragments.account.ValidateAddressFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.ecommerce.customer.IShippingAddresses

class ShippingAddresses : Fragment(), IShippingAddresses.View {

    lateinit var presenter: ShippingAddressesPresenter
    private lateinit var mAdapter: ShippingAddressAdapter
    /**
     * Passed to each ShippingAddress editor; any result from it reloads the list. Because its
     * handler is null, onReceiveResult runs on whichever thread calls send.
     */
    val receiver: ResultReceiver = object : ResultReceiver(null) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            updateAdapter()
        }
    }
    private lateinit var selectedShippingAddress: ValidatedAddress
    /**
     * Ignores its own code and data, and forwards selectedShippingAddress to the caller's receiver
     * under SelectedAddressTag with code 0. It does nothing in list-only mode.
     * selectedShippingAddress must be set before send, or the lateinit access throws.
     */
    private val selectionReceiver = object : ResultReceiver(null) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            this@ShippingAddresses.requireArguments().getParcelable<ResultReceiver>(SelectionTag)
                ?.let {
                    val bundle = Bundle()
                    bundle.putParcelable(SelectedAddressTag, this@ShippingAddresses.selectedShippingAddress)
                    it.send(0, bundle)
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_shipping_addresses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ShippingAddressesPresenter(this@ShippingAddresses)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).run {
            text = getString(R.string.shipping_addresses)
        }
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).run {
            setOnClickListener {
                parentFragmentManager.popBackStackImmediate()
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).run {
            text = getString(R.string.add)
            setOnClickListener {
                // A blank ValidatedAddress opens the editor for a new address.
                addFragment(ShippingAddress.getInstance(ValidatedAddress(), receiver), "SHIPPING_ADDRESS")
            }
        }
        // Selection mode is on only when getInstance was given a receiver. The adapter receives
        // this flag.
        val hasSelectionReceiver = requireArguments().getParcelable<ResultReceiver>(SelectionTag) != null
        val itemSource = presenter.shippingAddressItemSource()
        mAdapter = ShippingAddressAdapter(itemSource, this@ShippingAddresses, hasSelectionReceiver)
        with(requireView().findViewById<RecyclerView>(R.id.shippingAddressesRecyclerView)) {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        setupSwipe()
    }

    /**
     * Swipe-to-delete goes straight to the presenter with no confirmation, unlike
     * deleteShippingAddress, which asks first.
     */
    private fun setupSwipe() {
        val swipe = object : SwipeHelper(
            requireContext(), requireView().findViewById(R.id.shippingAddressesRecyclerView)
        ) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>
            ) {
                underlayButtons.add(UnderlayButton("Delete",
                    UtilFunctions.getColorCompat(R.color.nremt_red),
                    object : UnderlayButtonClickListener {
                        override fun onClick(pos: Int) {
                            val shippingAddress = mAdapter.getShippingAddress(pos)
                            presenter.deleteShippingAddress(shippingAddress)
                        }
                    })
                )
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipe)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.shippingAddressesRecyclerView))
    }

    /**
     * Replaces the adapter's source with a fresh one from the presenter instead of changing the
     * old one.
     */
    override fun updateAdapter() {
        mAdapter.itemSource = presenter.shippingAddressItemSource()
        mAdapter.updateItemSource()
    }

    override fun editShippingAddress(shippingAddress: ValidatedAddress) {
        selectedShippingAddress = shippingAddress
        addFragment(ShippingAddress.getInstance(shippingAddress, receiver), "SHIPPING_ADDRESS")
    }

    /**
     * An address that is already validated is reported at once. Otherwise the presenter validates
     * it, and the outcome arrives in validationComplete, which reads the selectedShippingAddress
     * stored here.
     */
    override fun useShippingAddress(shippingAddress: ValidatedAddress) {
        selectedShippingAddress = shippingAddress
        if (shippingAddress.isValidated) {
            selectionReceiver.send(0, null)
        } else {
            presenter.validateShippingAddress(shippingAddress)
        }
    }

    override fun deleteShippingAddress(shippingAddress: ValidatedAddress) {
        AlertUtil.present(requireContext(),
            "Delete Shipping Address",
            getString(R.string.confirm_delete_shipping_address),
            positiveTitle = getString(R.string.delete),
            positiveAction = {
                presenter.deleteShippingAddress(shippingAddress)
            },
            negativeTitle = getString(R.string.cancel)
        )
    }

    /**
     * The tag serves as both the fragment tag and the back-stack name, which
     * popBackStackImmediate(Tag, 0) in confirmAddress relies on. commitAllowingStateLoss still
     * commits after the state has been saved.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    /**
     * Pops whatever entry is on top, so it should only be called while the loading screen is the
     * top entry.
     */
    override fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    override fun presentError(message: String) {
        dismissLoadingScreen()
        AlertUtil.present(requireContext(), message = message)
    }

    /**
     * There are three outcomes. A validated submission is saved and then reported to the caller.
     * An unvalidated one with no matches opens an alert to confirm it as entered. An unvalidated
     * one with matches opens a chooser. Both screens return through confirmAddress.
     */
    override fun validationComplete(submitted: ValidatedAddress, matches: ArrayList<ValidatedAddress>) {
        if (submitted.isValidated) {
            // On success the loading screen is dismissed and then the selection is sent.
            ShippingAddressService.updateAddress(submitted, {
                dismissLoadingScreen()
                selectionReceiver.send(0, null)
            }, {
                dismissLoadingScreen()
                AlertUtil.present(requireContext(),
                    getString(R.string.error),
                    it)
            })
        } else {
            if (matches.isEmpty()) {
                dismissLoadingScreen()
                val fragment = ValidateAddressAlertFragment(submitted, Tag) {
                    confirmAddress(it)
                }
                addFragment(fragment, Tag)
            } else {
                dismissLoadingScreen()
                val fragment = ValidateAddressFragment(Tag, submitted, matches) {
                    confirmAddress(it)
                }
                addFragment(fragment, "MAILING_ADDRESS_VALIDATE_FRAGMENT")
            }
        }
    }

    /**
     * An address with no stored authNetAddressId, null or "", is created, and any other address is
     * updated. On success the list is refreshed through receiver and the stack pops back to the
     * latest entry named Tag, keeping that entry, which also removes the loading screen. On
     * failure only the loading screen is popped and an error is shown.
     */
    private fun confirmAddress(address: ValidatedAddress) {
        presentLoadingScreen("Saving Shipping Address...")
        if (address.authNetAddressId.isNullOrEmpty()) {
            ShippingAddressService.createAddress(address, {
                receiver.send(0, null)
                parentFragmentManager.popBackStackImmediate(Tag, 0)
            }, {
                dismissLoadingScreen()
                AlertUtil.present(requireContext(),
                    getString(R.string.error),
                    it)
            })
        } else {
            ShippingAddressService.updateAddress(address, {
                receiver.send(0, null)
                parentFragmentManager.popBackStackImmediate(Tag, 0)
            }, {
                dismissLoadingScreen()
                AlertUtil.present(requireContext(),
                    getString(R.string.error),
                    it)
            })
        }
    }

    companion object {

        /**
         * The key is always written, even with a null receiver, so requireArguments never fails
         * for instances built here. A null receiver gives list-only mode.
         */
        fun getInstance(
            selectReceiver: ResultReceiver? = null
        ): ShippingAddresses {
            return ShippingAddresses().apply {
                arguments = Bundle().apply {
                    putParcelable(SelectionTag, selectReceiver)
                }
            }
        }

        /**
         * The key under which callers read the chosen address from the bundle they receive.
         */
        const val SelectedAddressTag = "SHIPPING_ADDRESS_SELECTED"
        private const val SelectionTag = "SELECT"
        const val Tag = "SHIPPING_ADDRESSES"
    }
}
