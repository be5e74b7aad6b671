/*
 * Shows one Order passed in through the fragment arguments. `getInstance` bundles the order as a
 * Parcelable, and `onViewCreated` unwraps it, builds both adapters and posts a main-thread
 * callback. When the order has items, that callback shows a loading screen and waits for every
 * item's image callback before `setupUI` fills the text fields and lists and shows or hides each
 * optional section. The navigation bar's action opens a popup whose "Print" choice prints the
 * order's receipt HTML. As `IOrderDetail.View`, the fragment also handles the adapter's request to
 * open redeem information for an item.
 */
package org.garrania.android.uifragments.ecommerce.order

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.presenters.ecommerce.order.OrderDetailPresenter
import org.garrania.android.recyclerview.ecommerce.order.OrderDetailAdapter
import org.garrania.android.recyclerview.ecommerce.order.OrderDetailDiscountAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.order.IOrderDetail

class OrderDetail : Fragment(), IOrderDetail.View {

    /**
     * Set only in `onViewCreated` from the arguments; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var order: Order

    // presenter
    private lateinit var presenter: OrderDetailPresenter

    // adapters
    private lateinit var mAdapter : OrderDetailAdapter
    /**
     * Built from `order.otherPaymentMethods` but attached to its RecyclerView only when that list
     * is non-empty.
     */
    private lateinit var mDiscountAdapter: OrderDetailDiscountAdapter

    companion object {
        /**
         * Bundle key under which `getInstance` stores the order and `onViewCreated` reads it back.
         */
        private const val ORDER = "ORDER"
        const val Tag = "ORDER_DETAIL"

        /**
         * Use this instead of the constructor: the order travels in the arguments Bundle, which
         * the fragment manager restores when it recreates the fragment.
         */
        fun getInstance(order: Order): OrderDetail {
            val fragment = OrderDetail()
            val args = Bundle()
            args.putParcelable(ORDER, order)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_order_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // unwrap order
        order = requireArguments().getParcelable(ORDER)!!

        // setup presenter
        presenter = OrderDetailPresenter()

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            getString(R.string.order_details)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.more)

        // listener for back button
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            // Pops this fragment's back-stack entry synchronously, returning to the previous
            // screen.
            parentFragmentManager.popBackStackImmediate()
        }

        // listener for print
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            // The popup lists the `print_options` strings, and the chosen string is passed
            // unchanged to `onMenuClick`.
            UIUtils.showPopupMenu(
                parentFragmentManager,
                R.id.primary_container,
                resources.getStringArray(R.array.print_options)
                ) { menuItem ->
                    onMenuClick(menuItem)

            }
        }

        // setup adapter
        mAdapter = OrderDetailAdapter(this, order.items)
        // Both adapters are created here, before the posted callback, so `setupUI` can attach them
        // whichever path calls it.
        mDiscountAdapter = OrderDetailDiscountAdapter(order.otherPaymentMethods)

        // run on the next pass of the main looper
        // make sure that all the images are loaded
        Handler().postDelayed({
            // With no items there are no image callbacks to count, so the UI is built at once and
            // no loading screen is shown.
            if (order.items.isEmpty()) {
                // no images to wait for
                setupUI()
                return@postDelayed
            }
            // The loading fragment goes into `primary_container` and stays until the last image
            // callback dismisses it.
            presentLoadingScreen("Loading...")
            // Each `getImage` callback adds one, and `setupUI` runs when the count equals the item
            // count. For example, with 3 items the third callback dismisses the loading screen and
            // builds the UI, so each item's callback must fire exactly once for this to happen.
            var imagesGathered = 0
            order.items.forEach { item ->
                item.getImage {
                    imagesGathered += 1
                    if (imagesGathered == order.items.size) {
                        dismissLoadingScreen()

                        // setup all the pieces of the UI
                        setupUI()
                    }
                }
            }
        }, 0)

    }

    /**
     * Needs the view to exist, because every lookup uses `requireView()`, which throws once the
     * view is destroyed.
     */
    private fun setupUI() {
        requireView().findViewById<TextView>(R.id.orderDetailOrderDate).let {
            it.text = "Order Date: ${order.datePlacedLong()}"
        }

        requireView().findViewById<TextView>(R.id.orderDetailOrderNumber).let {
            it.text = "Order Number: ${order.id}"
        }

        requireView().findViewById<RecyclerView>(R.id.orderDetailOrderItemsRecyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }

        requireView().findViewById<TextView>(R.id.orderDetailShippingCost).let {
            // Shipping and tax text come ready-formatted from the order; only the total is
            // formatted here, through `toMoney`.
            it.text = order.shippingCost()
        }

        requireView().findViewById<TextView>(R.id.orderDetailTaxCost).let {
            it.text = order.taxCost()
        }

        requireView().findViewById<TextView>(R.id.orderDetailTotalCost).let {
            it.text = order.total.toMoney()
        }

        // setup discount items if any
        if (order.otherPaymentMethods.size > 0) {
            requireView().findViewById<TextView>(R.id.orderDetailDiscount).let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<RecyclerView>(R.id.orderDetailDiscountRecyclerView).let {
                it.visibility = View.VISIBLE
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = mDiscountAdapter
            }
        } else {
            requireView().findViewById<TextView>(R.id.orderDetailDiscount).let {
                it.visibility = View.GONE
            }

            requireView().findViewById<RecyclerView>(R.id.orderDetailDiscountRecyclerView).let {
                it.visibility = View.GONE
            }
        }

        // note: payment method can be null
        if (order.paymentMethod != null && order.paymentMethod!!.paymentOptionName != "") {
            // Reached only when the payment method is non-null and its option name is not the
            // empty string. The name field then shows the billing address's full address, and the
            // description shows the method's `paymentId()`.
            requireView().findViewById<TextView>(R.id.orderDetailPaymentName).let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.orderDetailPaymentDescription).let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.orderDetailPaymentName).let {
                it.text = order.billingAddress.fullAddress()
            }
            requireView().findViewById<TextView>(R.id.orderDetailPaymentDescription).let {
                it.text = order.paymentMethod!!.paymentId()
            }
        } else {
            // With no usable payment method, both payment fields are hidden rather than left with
            // layout defaults.
            requireView().findViewById<TextView>(R.id.orderDetailPaymentName).let {
                it.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.orderDetailPaymentDescription).let {
                it.visibility = View.GONE
            }
        }

        // note: shipping address can be null
        if (order.shippingAddress != null && order.shippingAddress!!.orderId > 0) {
            // The shipping header, name and address appear only when a shipping address exists and
            // its `orderId` is greater than zero.
            requireView().findViewById<TextView>(R.id.orderDetailShippingHeader).let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.orderDetailShippingName).let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.orderDetailShippingAddress).let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.orderDetailShippingName).let {
                it.text = order.shippingAddress!!.personalName
            }

            requireView().findViewById<TextView>(R.id.orderDetailShippingAddress).let {
                it.text = order.shippingAddress!!.fullAddress()
            }
        } else {
            // In every other case all three shipping views are hidden.
            requireView().findViewById<TextView>(R.id.orderDetailShippingHeader).let {
                it.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.orderDetailShippingName).let {
                it.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.orderDetailShippingAddress).let {
                it.visibility = View.GONE
            }
        }

        // setup track card view
        requireView().findViewById<CardView>(R.id.orderDetailTrackCardView).let {
            // The tracking card is hidden when the tracking number is empty; the number's text is
            // still set on the next lines either way.
            it.visibility = if (order.trackingNumber.isEmpty()) View.GONE else View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.orderDetailTrackingNumberTextView).let {
            it.text = order.trackingNumber
        }
    }

    /**
     * triggered when an option has been picked from the menu opened by the navigation bar of this fragment
     */
    private fun onMenuClick(menuItem: String) {
        // Matches on the displayed menu string, so only an item reading exactly "Print" does
        // anything and other choices are ignored.
        when (menuItem) {
            "Print" -> {
                UtilFunctions.printHtmlString(requireActivity(), order.receipt)
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    // VIEW
    ////////////////////////////////////////////////////////////////////////////

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // The fragment is added on top of this one in `primary_container` and put on the back
        // stack, so Back removes it. `commitAllowingStateLoss` lets the transaction run even after
        // state has been saved.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        // Opens the loading fragment through the parent fragment manager, in the same container as
        // this fragment.
        Loading.showLoadingFragment(
            parentFragmentManager,
            R.id.primary_container,
            message
        )
    }

    override fun presentErrorAlert(message: String) {
        AlertUtil.present(requireContext(), getString(R.string.error), message)
    }

    override fun dismissLoadingScreen() {
        // Pops the parent manager's top back-stack entry immediately. It removes the loading
        // screen only if that screen is the most recent entry.
        parentFragmentManager.popBackStackImmediate()
    }

    ////////////////////////////////////////////////////////////////////////////
    // handling adapter interactions
    ////////////////////////////////////////////////////////////////////////////

    override fun viewRedeemInformation(item: OrderItem) {
        // Called from `OrderDetailAdapter` through this view, and opens the item's redeem
        // information above this fragment.
        addFragment(
            RedeemInformation.getInstance(item), "REDEEM_INFORMATION"
        )
    }
}
