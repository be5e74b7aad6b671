/*
 * Shows the confirmation screen for a placed order, which it reads from the fragment arguments
 * that getInstance writes. onViewCreated builds a presenter from that order, fills the header
 * labels through setupBackdrop and binds a list whose rows come from the presenter. After the
 * first measured layout, it sizes a filler view and pads the scroller so the scroller's content
 * starts under the order details. The view-interface methods let the presenter add fragments and
 * show or dismiss a loading screen on the parent manager's primary container.
 */
package org.garrania.android.uifragments.ecommerce.order

import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.presenters.ecommerce.order.OrderConfirmationPresenter
import org.garrania.android.recyclerview.ecommerce.order.OrderConfirmationAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.ecommerce.order.IOrderConfirmation

class OrderConfirmation : Fragment(), IOrderConfirmation.View {
    private lateinit var mAdapter: OrderConfirmationAdapter

    private lateinit var presenter: OrderConfirmationPresenter
    private lateinit var placedOrder: org.garrania.android.models.ecommerce.order.OrderConfirmation

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment was not built through getInstance: the !! fails when the ORDER
        // entry is missing, and the cast fails when the entry holds another Parcelable type.
        placedOrder =
            requireArguments().getParcelable<Parcelable>(ORDER)!! as org.garrania.android.models.ecommerce.order.OrderConfirmation
        // Must run before setupBackdrop and drawerItemSource, because both read from presenter.
        presenter = OrderConfirmationPresenter(this, placedOrder)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle)
            .text = getString(R.string.order_confirmation)

        // INVISIBLE hides the back button but keeps its space in the layout, unlike GONE.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .visibility = View.INVISIBLE

        setupBackdrop()

        val data = presenter.drawerItemSource()
        mAdapter = OrderConfirmationAdapter(data)

        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.orderConfirmationRecyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        // Once the view has been measured, size the filler view and offset the scroller below the order details
        val contentView = requireView()
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (contentView.measuredWidth > 0 && contentView.measuredHeight > 0) {
                    // Removing the listener first makes the sizing run only once; the layoutParams
                    // and padding changes below cause new layout passes that would otherwise call
                    // it again.
                    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The zero delay posts the work to the end of the current thread's message
                    // queue, so the heights are read after the ongoing layout pass finishes.
                    Handler().postDelayed({
                        // Screen height in pixels minus the scroller's measured height; the result
                        // is positive when the scroller is shorter than the screen.
                        val weightVal =
                            Resources.getSystem().displayMetrics.heightPixels - contentView.findViewById<LinearLayout>(
                                R.id.scroller_layout
                            ).height
                        contentView.findViewById<View>(R.id.fillerView).let {
                            val param = it.layoutParams
                            // The difference is negative when the scroller is taller than the
                            // screen, so it is clamped to at least dpToPx(80). Example:
                            // 1920 screen height minus a 1700 scroller gives 220, so 220
                            // is used.
                            param.height = kotlin.math.max(weightVal, ScreenUtil.dpToPx(80))
                            it.layoutParams = param
                        }

                        // The top padding equals the order detail height less dpToPx(8); with a
                        // 400 px detail layout and dpToPx(8) returning 24, the padding is 376, so
                        // the scroller's content starts 24 px short of the detail layout's height.
                        contentView.findViewById<LinearLayout>(R.id.scroller_layout)
                            .setPadding(
                                0,
                                contentView.findViewById<LinearLayout>(R.id.orderDetailLayout)
                                    .height - ScreenUtil.dpToPx(8),
                                0,
                                0
                            )
                    }, 0)
                }
            }
        })
    }

    fun setupBackdrop() {
        requireView().findViewById<TextView>(R.id.confirmationTitleLabel)
            .let { viewLabel ->
                viewLabel.text = presenter.title()
            }

        requireView().findViewById<TextView>(R.id.confirmationMessageLabel)
            .let { viewLabel ->
                viewLabel.text = presenter.message()
            }

        requireView().findViewById<TextView>(R.id.confirmationSignatureLabel)
            .let { viewLabel ->
                viewLabel.text = presenter.signature()
            }
        requireView().findViewById<TextView>(R.id.confirmationOrderNumberLabel)
            .let { viewLabel ->
                viewLabel.text = presenter.orderNumber()
            }
    }

    /**
     * commitAllowingStateLoss does not throw if state is already saved, but the transaction can
     * then be lost on restore; the tag names both the fragment and its back stack entry.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingFragment(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    /**
     * Synchronously pops whatever entry is on top of the parent back stack, so it removes the
     * loading screen only when that screen is the top entry.
     */
    override fun dismissLoadingFragment() {
        parentFragmentManager.popBackStackImmediate()
    }

    companion object {
        const val Tag = "ORDER_CONFIRMATION"
        /**
         * Bundle key shared by getInstance and onViewCreated; both must use it for the order to be
         * found.
         */
        private const val ORDER = "CurrentOrder"

        /**
         * Passing the order through arguments keeps it available when the system recreates the
         * fragment, since arguments are saved with the fragment state.
         */
        fun getInstance(
            orderConfirmation: org.garrania.android.models.ecommerce.order.OrderConfirmation
        ): OrderConfirmation {
            val orderConfirmationFragment = OrderConfirmation()

            val args = Bundle()
            args.putParcelable(ORDER, orderConfirmation)
            orderConfirmationFragment.arguments = args

            return orderConfirmationFragment
        }
    }
}
