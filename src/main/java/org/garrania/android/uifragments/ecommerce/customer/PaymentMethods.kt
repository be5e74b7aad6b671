/*
 * Shows the customer's stored payment methods in a list and lets the user add, edit or delete
 * them, and optionally pick one for a caller. onViewCreated builds the presenter first and then
 * fills PaymentMethodAdapter from its item source, so presenter and mAdapter are usable only after
 * the view exists. Adding or editing asks AuthorizeNetService for a hosted page URL behind a
 * loading screen, then pushes AuthorizeNetHostedFragment with receiver, whose result reloads the
 * list through updateAdapter. When getInstance is given a ResultReceiver, a chosen method goes
 * back to it through selectionReceiver under SelectedPaymentTag.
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
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.presenters.ecommerce.customer.PaymentMethodsPresenter
import org.garrania.android.recyclerview.ecommerce.customer.PaymentMethodAdapter
import org.garrania.android.services.authorizenet.AuthorizeNetService
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.ecommerce.customer.IPaymentMethods

class PaymentMethods : androidx.fragment.app.Fragment(), IPaymentMethods.View {
    companion object {
        const val Tag = "PAYMENT_METHODS"

        private const val SelectionTag = "SELECT"

        const val SelectedPaymentTag = "PAYMENT_METHOD_SELECTED"

        /**
         * The receiver may be null and is stored under SelectionTag anyway; a null entry later
         * turns the adapter's selection flag off and makes selectionReceiver forward nothing.
         */
        fun getInstance(selectReceiver: ResultReceiver? = null) : PaymentMethods {
            val fragment = PaymentMethods()
            val arguments = Bundle()
            arguments.putParcelable(SelectionTag, selectReceiver)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Both lateinit fields are assigned in onViewCreated; updateAdapter or a swipe action that
     * runs before that throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: PaymentMethodsPresenter
    lateinit var mAdapter: PaymentMethodAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = PaymentMethodsPresenter(this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.payment_methods)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.add)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            // The loading screen stays up until the hosted page URL arrives. The callback removes
            // it before pushing the hosted fragment, and passes no profile id, unlike
            // editPaymentMethod.
            presentLoadingScreen("Connecting To Authorize.NET...")
            AuthorizeNetService.getHostedProfilePage({ url ->
                dismissLoadingScreen()
                addFragment(AuthorizeNetHostedFragment.getInstance(receiver, url, null), "AUTHORIZE_NET_HOSTED")
            })
        }

        // Selection mode is decided once, here: the adapter's flag is true only when getInstance
        // received a non-null receiver.
        val selectionReceiver = requireArguments().getParcelable<ResultReceiver>(SelectionTag)
        val itemSource = presenter.paymentMethodItemSource()

        mAdapter = PaymentMethodAdapter(itemSource, this, selectionReceiver != null)
        requireView().findViewById<RecyclerView>(R.id.paymentMethodsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }

        setupSwipe()
    }

    /**
     * Remembers the RecyclerView that already has an ItemTouchHelper, so repeated setupSwipe calls
     * attach only one helper per view instance.
     */
    private var swipeRecyclerView: RecyclerView? = null

    private fun setupSwipe() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.paymentMethodsRecyclerView)
        // Identity comparison: updateAdapter calls this after every reload, and attaching again
        // would stack helpers on the same list. A recreated view yields a new RecyclerView, which
        // gets its own helper.
        if (recyclerView === swipeRecyclerView) return
        swipeRecyclerView = recyclerView
        val swipeHelper = object : SwipeHelper(requireContext(), requireView().findViewById(R.id.paymentMethodsRecyclerView)) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                underlayButtons.add(
                    UnderlayButton(
                        text = "Delete",
                        color = UtilFunctions.getColorCompat(R.color.registryWarning6),
                        clickListener = object : UnderlayButtonClickListener {
                            // Swipe deletion goes straight to the presenter by adapter position,
                            // without the confirmation dialog that deletePaymentMethod below
                            // shows.
                            override fun onClick(pos: Int) {
                                val toDelete = mAdapter.getPaymentMethod(pos)
                                presenter.deletePaymentMethod(toDelete)
                            }
                        }
                    )
                )
            }
        }

        val itemtouch = ItemTouchHelper(swipeHelper)
        itemtouch.attachToRecyclerView(requireView().findViewById(R.id.paymentMethodsRecyclerView))
    }

    // Refreshes the list once the hosted Authorize.NET page reports back.
    val receiver = object : ResultReceiver(null) {
        // The result code and data are ignored; any result triggers a full reload.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            updateAdapter()
        }
    }
    /**
     * Set by usePaymentMethod immediately before selectionReceiver.send; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedPaymentMethod : PaymentMethod

    // Hands the chosen payment method to the receiver passed in the arguments.
    private val selectionReceiver = object : ResultReceiver(null) {
        // Built with a null Handler, so send runs this method directly on the calling thread,
        // after selectedPaymentMethod has been set. The receiver from the arguments gets code 1
        // and the method under SelectedPaymentTag, which requires PaymentMethod to be Parcelable.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            val receiver = requireArguments().getParcelable<ResultReceiver>(SelectionTag)
            if(receiver != null) {
                val res = Bundle()
                res.putParcelable(SelectedPaymentTag,  selectedPaymentMethod)
                receiver.send(1, res)
            }
        }
    }

    /**
     * Pops the loading screen first, because errors can arrive while it is showing.
     */
    override fun presentError(message: String) {
        dismissLoadingScreen()
        AlertUtil.present(context = requireContext(), message = message)
    }

    /**
     * Rebuilds the list by replacing the adapter's whole item source and signalling a full data
     * change. It then reruns setupSwipe, whose guard does nothing for the same RecyclerView.
     */
    override fun updateAdapter() {
        mAdapter.itemSource = presenter.paymentMethodItemSource()
        mAdapter.notifyDataSetChanged()
        setupSwipe()
    }

    override fun editPaymentMethod(paymentMethod: PaymentMethod) {
        presentLoadingScreen("Connecting To Authorize.NET...")
        AuthorizeNetService.getHostedProfilePage({ url ->
            dismissLoadingScreen()
            // Same flow as the add button, except the hosted page gets the profile id of the
            // method being edited.
            addFragment(AuthorizeNetHostedFragment.getInstance(receiver, url, paymentMethod.customerPaymentProfileId),
                "AUTHORIZE_NET_HOSTED"
            )
        })
    }

    override fun usePaymentMethod(paymentMethod: PaymentMethod) {
        selectedPaymentMethod = paymentMethod
        // Passing a null bundle works because selectionReceiver ignores resultData and builds its
        // own bundle.
        selectionReceiver.send(1, null)
    }

    override fun deletePaymentMethod(paymentMethod: PaymentMethod) {
        // Deletion happens only through the dialog's positive action; cancel does nothing.
        AlertUtil.present(
            context = requireContext(),
            title = "Delete Payment Method",
            message = getString(R.string.confirm_delete_payment_method),
            positiveTitle = getString(R.string.delete),
            positiveAction = { presenter.deletePaymentMethod(paymentMethod) },
            negativeTitle = getString(R.string.cancel)
        )
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // add rather than replace keeps this list underneath. commitAllowingStateLoss lets the
        // transaction run even after state has been saved, in which case it is not kept on
        // restore.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(
            fragmentManager = parentFragmentManager,
            container = R.id.primary_container,
            title = message)
    }

    /**
     * Dismissal pops whatever entry is on top of the back stack, right away. It must follow a
     * shown loading screen, or it removes something else, such as this fragment.
     */
    override fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }
}
