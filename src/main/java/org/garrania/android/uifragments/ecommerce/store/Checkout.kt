/*
 * Checkout screen that shows the cart totals and lets the user pick a payment method, a shipping
 * address, a discount and a profile email, then places the order through CheckoutPresenter. Each
 * picker is pushed as a fragment on top of this one through addFragment and reports back through
 * one of three ResultReceiver objects, which update the selected fields or the summary. The
 * presenter is created in onViewCreated and is read by every label, by summary() and by the
 * receivers, so none of them may run before that point. The presenter reports back through the
 * ICheckout.View methods for loading, errors, cart reloads and the final confirmation. summary()
 * keeps two flags between calls so it can shift the scroller's top padding when the discount or
 * card rows appear or disappear.
 */
package org.garrania.android.uifragments.ecommerce.store

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.enumerations.store.PaymentMethodType
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.models.ecommerce.order.OrderConfirmation
import org.garrania.android.presenters.ecommerce.store.CheckoutPresenter
import org.garrania.android.services.logging.FirebaseService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.ecommerce.customer.PaymentMethods
import org.garrania.android.uifragments.ecommerce.customer.Profile
import org.garrania.android.uifragments.ecommerce.customer.ShippingAddresses
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.ecommerce.store.ICheckout

class Checkout: Fragment(),
                ICheckout.View{
    companion object {
        const val Tag = "CHECKOUT"
        fun getInstance() = Checkout()
    }

    /**
     * Passed to presenter.placeOrder as is; null means nothing is chosen or the cart does not need
     * one.
     */
    private var selectedPaymentMethod: PaymentMethod? = null
    private var selectedShippingAddress: ValidatedAddress? = null
    /**
     * Records whether the card row was visible at the previous summary() call, so the next call
     * can tell whether its visibility changed.
     */
    private var cardSpaceAdded = false
    /**
     * Same as cardSpaceAdded, but for the discounts row.
     */
    private var discountSpaceAdded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_checkout, container, false)
    }

    /**
     * Shared by the payment methods and shipping addresses screens. Result code 1 is read as a
     * payment method bundle and any other code as a shipping address. resultData is dereferenced
     * with !!, so both screens must send a bundle. The pushed screen is then popped.
     */
    val receiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            if (resultCode == 1) {
                setupPaymentMethod(resultData!!.getParcelable<PaymentMethod>("PAYMENT_METHOD_SELECTED"))
            } else {
                setupShippingAddress(resultData!!.getParcelable<ValidatedAddress>("SHIPPING_ADDRESS_SELECTED"))
            }
            parentFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Ignores the result data, reloads the email from the presenter and pops the profile screen.
     */
    val profileReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            updateCustomerEmail()
            parentFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Unlike the other two receivers, this one does not pop the back stack. It only recomputes
     * totals and padding.
     */
    val discountReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            summary()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.checkout)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            UtilFunctions.hideKeyboard(requireView())
            parentFragmentManager.popBackStackImmediate()
        }

        // The presenter must be set before the label and setup calls below, because they read from
        // it.
        presenter = CheckoutPresenter(this)

        requireView().findViewById<CardView>(R.id.checkoutPaymentMethodCardView).setOnClickListener {
            val fragment = PaymentMethods.getInstance(receiver)
            addFragment(fragment, "PAYMENT_METHODS")
        }

        requireView().findViewById<CardView>(R.id.checkoutShippingAddressCardView).setOnClickListener {
            val fragment = ShippingAddresses.getInstance(receiver)
            addFragment(fragment, "SHIPPING_ADDRESSES")
        }

        requireView().findViewById<CardView>(R.id.checkoutDiscountCardView).setOnClickListener {
            val fragment = Discount.getInstance(discountReceiver)
            addFragment(fragment, "DISCOUNT")
        }

        requireView().findViewById<TextView>(R.id.itemAmountLabel).apply {
            text = presenter.itemTotal()
        }

        requireView().findViewById<TextView>(R.id.shippingCostLabel).apply {
            text = presenter.shippingCost()
        }

        requireView().findViewById<TextView>(R.id.taxCostLabel).apply {
            text = presenter.taxCost()
        }

        // The payment check runs before the shipping check, so only the first missing item is
        // reported. When the cart needs neither, placeOrder may get null for both.
        requireView().findViewById<Button>(R.id.completeCheckoutButton).setOnClickListener {
            if (selectedPaymentMethod == null && UserSession.shoppingCart.needsPaymentMethod()) {
                AlertUtil.present(requireContext(), R.string.payment_method, R.string.payment_method_error)
            } else if (selectedShippingAddress == null && UserSession.shoppingCart.needsShippingAddress) {
                AlertUtil.present(requireContext(), R.string.shipping_address, R.string.shipping_address_error)
            } else {
                presenter.placeOrder(selectedPaymentMethod, selectedShippingAddress)
            }
        }
        // The default is the first payment method whose billing address is validated. With none,
        // setupPaymentMethod(null) shows the "required" text.
        val defaultPaymentMethod = UserSession.customer.paymentMethods.find { it.billTo.isValidated }
        setupPaymentMethod(defaultPaymentMethod)
        val defaultShippingAddress = UserSession.customer.shippingAddresses.find { it.isValidated }
        setupShippingAddress(defaultShippingAddress)

        requireView().findViewById<Button>(R.id.checkoutProfileButton).setOnClickListener {
            val fragment = Profile.getInstance(profileReceiver)
            addFragment(fragment, "PROFILE")
        }
        updateCustomerEmail()

        // Waits until the root view has a nonzero size. The listener then removes itself, so this
        // block runs once per view.
        requireView().viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (requireView().measuredWidth > 0 && requireView().measuredHeight > 0) {
                    requireView().viewTreeObserver.removeOnGlobalLayoutListener(this)
                    summary()

                    val bottomLayout = requireView().findViewById<LinearLayout>(R.id.scroller_layout)
                    val drawerBackground = requireView().findViewById<LinearLayout>(R.id.drawerBackgroundContainer)
                    val backgroundHeight = drawerBackground.y.toInt()

                    // Grows the footer so the drawer reaches the bottom of topLayout. For example,
                    // a topLayout height of 600 px and a background y of 450 px give a footer
                    // height of 150 px.
                    if (backgroundHeight < requireView().findViewById<RelativeLayout>(R.id.topLayout).height) {
                        val drawerFooterView = requireView().findViewById<View>(R.id.drawerFooterView)
                        val layoutParams = drawerFooterView.layoutParams
                        layoutParams.height = requireView().findViewById<RelativeLayout>(R.id.topLayout).height - backgroundHeight
                        drawerFooterView.layoutParams = layoutParams
                    }

                    // A zero delay still defers the padding to a later turn of the message loop,
                    // after summary's visibility changes and the footer resize have been laid out,
                    // so checkoutBackground's height is current.
                    Handler().postDelayed({
                        bottomLayout.setPadding(0, requireView().findViewById<LinearLayout>(R.id.checkoutBackground).height - ScreenUtil.dpToPx(8), 0, 0)
                    },0)
                }
            }
        })
    }    

    /**
     * Rereads the cart totals and shows or hides the discount and card rows. The discounts row is
     * hidden only when totalDiscounts() is exactly 0.0.
     */
    fun summary() {
        if (UserSession.shoppingCart.totalDiscounts() == 0.0) {
            requireView().findViewById<LinearLayout>(R.id.discountsLayout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.discountsLayout).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.discountAmountLabel).apply {
            text = presenter.totalDiscounts()
        }

        requireView().findViewById<TextView>(R.id.totalCostLabel).apply {
            text = presenter.totalCost()
        }

        // The SKU is uppercased before the compare, so a lowercase guid in the cart still matches
        // the fixed value.
        val certificationAdded = UserSession.shoppingCart.items.any { it.skuGuid.uppercase() == "C88EA6E2-2732-4CBC-A2C0-C43E468B1E84" }

        if (certificationAdded) {
            requireView().findViewById<LinearLayout>(R.id.cardLayout).visibility = View.VISIBLE
            // Shows the rolling recert end date, or the fallback text when there is no current
            // registration.
            requireView().findViewById<TextView>(R.id.cardExpirationLabel).text = UserSession.certification.currentRegistration?.rollingRecertEnd() ?: "Not Currently Certified"
        } else {
            requireView().findViewById<LinearLayout>(R.id.cardLayout).visibility = View.GONE
        }
        
        // Check if the visibility of one of these was changed
        var paddingOffset = 0
        // The padding uses checkoutBackground's height from the last layout, which does not yet
        // include the visibility changes above, so the change is added by hand. For example, if
        // the discount row just appeared (+32dp) and the card row just vanished (-48dp), the
        // offset is -16dp.
        if (discountSpaceAdded && UserSession.shoppingCart.totalDiscounts() == 0.0) {
            paddingOffset += -ScreenUtil.dpToPx(32)
        }
        if (!discountSpaceAdded && UserSession.shoppingCart.totalDiscounts() != 0.0) {
            paddingOffset += ScreenUtil.dpToPx(32)
        }
        if (cardSpaceAdded && !certificationAdded) {
            paddingOffset += -ScreenUtil.dpToPx(48)
        }
        if (!cardSpaceAdded && certificationAdded) {
            paddingOffset += ScreenUtil.dpToPx(48)
        }
        // Top padding = background height + offset - 8dp. With a 400 px height and an offset of 0,
        // padding is 400 minus 8dp in pixels.
        requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0, (requireView().findViewById<LinearLayout>(R.id.checkoutBackground).height + paddingOffset) - ScreenUtil.dpToPx(8), 0, 0)
        // The flags are updated only after the padding, so the next call compares against what
        // this call displayed.
        discountSpaceAdded = UserSession.shoppingCart.totalDiscounts() != 0.0
        cardSpaceAdded = certificationAdded
    }

    /**
     * When the cart needs no payment method, the card is hidden and the selection is cleared
     * whatever was passed in. Otherwise the name shows the account number or the card number by
     * type. Other types keep the previous name text but still show the billing address.
     */
    private fun setupPaymentMethod(paymentMethod: PaymentMethod?) {
        selectedPaymentMethod = paymentMethod
        if (UserSession.shoppingCart.needsPaymentMethod()) {
            requireView().findViewById<CardView>(R.id.checkoutPaymentMethodCardView).visibility = View.VISIBLE
            if (paymentMethod != null) {
                when (paymentMethod.type()) {
                    PaymentMethodType.BankAccount -> {
                        requireView().findViewById<TextView>(R.id.checkoutPaymentMethodNameTextView).text = paymentMethod.accountNumber.toString()
                    }
                    PaymentMethodType.CreditCard -> {
                        requireView().findViewById<TextView>(R.id.checkoutPaymentMethodNameTextView).text = paymentMethod.creditCardNumber.toString()
                    }
                    else -> {}
                }
                requireView().findViewById<TextView>(R.id.checkoutPaymentMethodDetailsTextView).text = paymentMethod.billTo.fullAddress().toString()
                requireView().findViewById<TextView>(R.id.checkoutPaymentMethodDetailsTextView).visibility = View.VISIBLE
            }
            else {
                requireView().findViewById<TextView>(R.id.checkoutPaymentMethodNameTextView).text = "Payment Method Required"
                requireView().findViewById<TextView>(R.id.checkoutPaymentMethodDetailsTextView).visibility = View.GONE
                selectedPaymentMethod = null
            }
        }
        else {
            selectedPaymentMethod = null
            requireView().findViewById<CardView>(R.id.checkoutPaymentMethodCardView).visibility = View.GONE
        }
    }

    /**
     * Same pattern as setupPaymentMethod, based on the cart's needsShippingAddress. The card shows
     * the address name and full address, or the "required" prompt when null.
     */
    private fun setupShippingAddress(shippingAddress: ValidatedAddress?) {
        selectedShippingAddress = shippingAddress
        if (UserSession.shoppingCart.needsShippingAddress) {
            requireView().findViewById<CardView>(R.id.checkoutShippingAddressCardView).visibility = View.VISIBLE
            if (shippingAddress != null) {
                requireView().findViewById<TextView>(R.id.checkoutShippingAddressNameTextView).text = shippingAddress.name().toString()
                requireView().findViewById<TextView>(R.id.checkoutShippingAddressDetailsTextView).text = shippingAddress.fullAddress().toString()
                requireView().findViewById<TextView>(R.id.checkoutShippingAddressDetailsTextView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.checkoutShippingAddressNameTextView).text = "Shipping Address Required"
                requireView().findViewById<TextView>(R.id.checkoutShippingAddressDetailsTextView).visibility = View.GONE
                selectedShippingAddress = null
            }
        } else {
            selectedShippingAddress = null
            requireView().findViewById<CardView>(R.id.checkoutShippingAddressCardView).visibility = View.GONE
        }
    }

    // ICheckout.View
    
    override fun presentLoadingScreen(message: String) {
        // The loading screen is a fragment in primary_container. dismissLoadingScreen pops the
        // back stack, so it expects the loading fragment to be the top entry.
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun presentErrorAlert(message: String) {
        AlertUtil.present(requireContext(), getString(R.string.error), message)
    }

    /**
     * Pops whatever is on top of the back stack, not just the loading fragment.
     */
    override fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * Logs the analytics event before pushing the confirmation screen. The fragment class is fully
     * qualified because the imported OrderConfirmation is the model type.
     */
    override fun orderPlaced(orderConfirmation: OrderConfirmation) {
        FirebaseService.event("order_placed")
        addFragment(org.garrania.android.uifragments.ecommerce.order.OrderConfirmation.getInstance(orderConfirmation),"ORDER_CONFIRMATION")
    }

    /**
     * Called after the presenter reloads the cart. It redoes the summary and the default
     * selections, which discards earlier picks, then refreshes the cost labels. The loading screen
     * is dismissed before any cart notification is shown.
     */
    override fun cartLoaded() {
        summary()
        val defaultPaymentMethod = UserSession.customer.paymentMethods.find { it.billTo.isValidated }
        setupPaymentMethod(defaultPaymentMethod)
        val defaultShippingAddress = UserSession.customer.shippingAddresses.find { it.isValidated }
        setupShippingAddress(defaultShippingAddress)

        requireView().findViewById<TextView>(R.id.itemAmountLabel).apply {
            text = presenter.itemTotal()
        }

        requireView().findViewById<TextView>(R.id.shippingCostLabel).apply {
            text = presenter.shippingCost()
        }

        requireView().findViewById<TextView>(R.id.taxCostLabel).apply {
            text = presenter.taxCost()
        }

        dismissLoadingScreen()
        if (UserSession.shoppingCart.notification != null) {
            // The cast throws if the host activity is not MainActivity.
            val mainActivity = requireActivity() as MainActivity
            mainActivity.presentNotification(UserSession.shoppingCart.notification!!)
        }
    }

    override fun updateCustomerEmail() {
        requireView().findViewById<TextView>(R.id.checkoutProfileEmailTextView).text = presenter.customerProfileEmail()
    }

    /**
     * Uses add rather than replace, so this screen stays underneath with its state. The tag is
     * both the fragment tag and the back stack name. commitAllowingStateLoss does not throw when
     * the state is already saved.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }
    
    /**
     * Assigned in onViewCreated. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CheckoutPresenter
}
