/*
 * Shows a screen for entering a coupon code and lists the discounts already applied, passing all
 * work to a DiscountPresenter that answers through the IDiscount.View methods. The presenter is
 * created in onViewCreated, and after the first layout with a non-zero size the fragment asks it
 * for the applied discounts. The loading screen is pushed onto the parent's back stack, so each
 * dismiss pops the newest entry. Each call to discountsLoaded sends result code 0 with no data to
 * the ResultReceiver given to getInstance.
 */
package org.garrania.android.uifragments.ecommerce.store

import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.ecommerce.customer.DiscountPresenter
import org.garrania.android.recyclerview.ecommerce.customer.DiscountAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.ecommerce.customer.IDiscount

class Discount : Fragment(), IDiscount.View {
    companion object {
        const val Tag = "DISCOUNT"
        const val receiverTag = "RECEIVER"

        /**
         * The receiver is kept in the arguments bundle rather than a field, so discountsLoaded can
         * read it back from requireArguments under receiverTag.
         */
        fun getInstance(receiver: ResultReceiver): Discount {
            return Discount().also { fragment ->
                fragment.arguments = Bundle().apply {
                    putParcelable(receiverTag, receiver)
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------
    // region Members
    //-------------------------------------------------------------------------------------------
    lateinit var presenter: DiscountPresenter
    private lateinit var mAdapter: DiscountAdapter
    // endregion

    //-------------------------------------------------------------------------------------------
    // region Overrides
    //-------------------------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is only assigned here, so any presenter call before the view exists would
        // hit an uninitialised lateinit property.
        presenter = DiscountPresenter(this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
                getString(R.string.gift_card_voucher_coupon_code)

        // The keyboard is hidden before the back stack is popped, while this fragment's view is
        // still available to hideKeyboard.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            val parentFragmentManager = this.parentFragmentManager
            UtilFunctions.hideKeyboard(requireView())
            parentFragmentManager.popBackStackImmediate()
        }

        // The adapter starts with an empty list and gets this fragment, which lets rows call back
        // into removeCouponCode.
        mAdapter = DiscountAdapter(ArrayList(), this)
        requireView().findViewById<RecyclerView>(R.id.discountRecyclerView).apply {
            val context = this.context
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        requireView().findViewById<AppCompatButton>(R.id.discountApplyButton).setOnClickListener {
            // The field's text is read when the button is clicked, and an empty field is passed on
            // as an empty string.
            presenter.applyDiscount(requireView().findViewById<EditText>(R.id.discountCouponCodeEditText).text.toString())
        }

        // Load the applied discounts once the view has been measured
        requireView().run {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener inside the size check makes the load one-shot: layouts
                    // before the view has a size are skipped, and later layout passes do not load
                    // again.
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        presenter.appliedDiscounts()
                    }
                }
            })
        }
    }
    // endregion

    //-------------------------------------------------------------------------------------------
    // region Interface
    //-------------------------------------------------------------------------------------------
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        val parentFragmentManager = this.parentFragmentManager
        // The tag serves as both the fragment tag and the back stack entry name.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        parentFragmentManager.beginTransaction()
                .add(R.id.primary_container, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        val parentFragmentManager = this.parentFragmentManager
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    /**
     * This pops whatever entry is newest on the parent back stack and relies on that being the
     * loading fragment from presentLoadingScreen.
     */
    override fun dismissLoadingScreen() {
        val parentFragmentManager = this.parentFragmentManager
        parentFragmentManager.popBackStackImmediate()
    }

    override fun removeCouponCode(discount: org.garrania.android.models.ecommerce.store.Discount) {
        // Only the coupon code is passed on, so the presenter identifies the discount to remove by
        // its code alone.
        presenter.removeDiscount(discount.couponCode)
    }

    override fun presentErrorScreen(message: String) {
        // The loading screen is closed before the alert so the message is not shown over it.
        dismissLoadingScreen()
        requireContext().let { context ->
            AlertUtil.present(context, message = message)
        }
    }

    override fun discountsLoaded(discounts: ArrayList<org.garrania.android.models.ecommerce.store.Discount>) {
        dismissLoadingScreen()

        // The whole list is replaced, so notifyDataSetChanged is needed to redraw every row.
        mAdapter.itemSource = discounts
        mAdapter.notifyDataSetChanged()


        (requireArguments().getParcelable<Parcelable>(receiverTag)!! as ResultReceiver).send(0, null)
    }
    // endregion
}
