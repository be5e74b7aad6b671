/*
 * Shows one store product passed in through the fragment arguments, and lets the user pick a
 * quantity and add it to the shopping cart. onViewCreated reads the product, creates the
 * ProductPresenter, wires the navigation bar, and fills the views through refreshCart and
 * setupProduct. It then sizes the filler view and scroll padding once layout is measured. Adding
 * to the cart goes to the presenter, which answers through the IProduct.View callbacks: the
 * loading screen, errors and addedToCart. Each screen change is a transaction on the parent
 * fragment manager in primary_container, so back-stack pops close the loading screen.
 */
package org.garrania.android.uifragments.ecommerce.store

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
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
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.pages.SwipePageAdapter
import org.garrania.android.presenters.ecommerce.store.ProductPresenter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.store.IProduct

class Product : Fragment(), IProduct.View {
  companion object {
    const val Tag = "PRODUCT"

    private const val PRODUCT = "CurrentProduct"

    /**
     * Build the fragment only through this method; onViewCreated forces the PRODUCT argument with
     * !! and throws if it is absent.
     */
    fun getInstance(product: org.garrania.android.models.ecommerce.store.Product): Product {
      val fragment = Product()
      val arguments = Bundle()
      arguments.putParcelable(PRODUCT, product)
      fragment.arguments = arguments

      return fragment
    }
  }

  /**
   * Set in onViewCreated; setupProduct's add-to-cart listener uses it, so it must be set before
   * that button can be tapped.
   */
  private lateinit var presenter: ProductPresenter

  private lateinit var product: org.garrania.android.models.ecommerce.store.Product

  private lateinit var swipeAdapter: SwipePageAdapter

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_product, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    presentLoadingScreen("Gathering Product...")

    // The parcelable is read as a plain Parcelable and cast on the next line, so a different
    // Parcelable type under this key fails with ClassCastException.
    val product = requireArguments().getParcelable<Parcelable>(PRODUCT)!!

    this.product = product as org.garrania.android.models.ecommerce.store.Product
    presenter = ProductPresenter(this)

    requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
        getString(R.string.store)
    requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
      parentFragmentManager.popBackStackImmediate()
    }
    requireView()
        .findViewById<AppCompatTextView>(R.id.navigationBarAction)
        .setOnClickListener { addFragment(Cart.getInstance(), "CART") }

    // Both calls use requireView(), so they only work from onViewCreated onward, never from
    // onCreateView.
    refreshCart()
    setupProduct()

    // popBackStack is asynchronous, so this pop runs after setup returns. It is paired with the
    // loading screen presented at the start of this method.
    parentFragmentManager.popBackStack()

    // Once the layout has been measured, sizes the filler view and the scroller padding
    // on the next pass of the main looper
    requireView().viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            // Layout passes can report zero sizes before the view is measured. Waiting for nonzero
            // sizes and then removing the listener makes the sizing below run exactly once.
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
              view.viewTreeObserver.removeOnGlobalLayoutListener(this)

              Handler().postDelayed(
                  object : Runnable {
                    override fun run() {
                      val productLongDescContainerY =
                          requireView()
                              .findViewById<TextView>(R.id.productLongDescLabel)
                              .y.toInt()
                      // The filler only grows when the long description starts above the bottom of
                      // topLayout. For example, height 900 and y 600 give a filler of
                      // 300.
                      if (productLongDescContainerY < view.findViewById<RelativeLayout>(R.id.topLayout).height) {
                        val heightAdjust = view.findViewById<View>(R.id.fillerView).layoutParams
                        heightAdjust.height = (view.findViewById<RelativeLayout>(R.id.topLayout).height - productLongDescContainerY)
                        view.findViewById<View>(R.id.fillerView).layoutParams = heightAdjust
                      }

                      // Top padding is the image layout height less 8dp, so the scrolled content
                      // starts just over the bottom of the image. For example, if 8dp is 24px, a
                      // 600px image layout gives 576px.
                      view.findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0, requireView()
                          .findViewById<LinearLayout>(R.id.productImageLayout).height - ScreenUtil.dpToPx(8), 0,0)
                    }
                  },
                  0)
            }
          }
        })
  }

  /**
   * Fills the {CART_ITEM_COUNT} placeholder in the cart_items string with the session cart's
   * total, e.g. 3 items yields the string with "3" in its place.
   */
  fun refreshCart() {
    requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text =
        getString(R.string.cart_items)
            .replace("{CART_ITEM_COUNT}", UserSession.shoppingCart.totalItems().toString())
  }

  /**
   * Copies product fields into the views and wires the quantity stepper, the add-to-cart button
   * and the image pager.
   */
  fun setupProduct() {
    requireView().findViewById<TextView>(R.id.productNameLabel).text = product.name
    requireView().findViewById<TextView>(R.id.productPriceLabel).text = product.price.toMoney()
    requireView().findViewById<TextView>(R.id.productShortDescLabel).text =
        UtilFunctions.getTextFromHTML(product.shortDescription)
    // The maximum-order notice is shown only for products that track inventory; its text is set
    // either way.
    requireView().findViewById<TextView>(R.id.productMaximumLabel).visibility =
        if (product.tracksInventory) {
          View.VISIBLE
        } else {
          View.GONE
        }
    requireView().findViewById<TextView>(R.id.productMaximumLabel).text =
        "You may order a maximum of " + product.getMaximumItemsInOrder() + " of this item."
    requireView().findViewById<TextView>(R.id.productLongDescLabel).text =
        UtilFunctions.getTextFromHTML(product.fullDescription)
    // The quantity TextView is the only place the chosen quantity is kept. It starts at the
    // product's minimum, and both steppers and add-to-cart parse it back with toInt.
    requireView().findViewById<TextView>(R.id.productQuantity).text =
        product.minItemsInOrder.toString()
    requireView().findViewById<TextView>(R.id.textImageButtonLabel).text =
        this.getString(R.string.add_to_cart)
    requireView().findViewById<TextView>(R.id.productOutOfStockLabel).visibility =
        if (product.outOfStock()) {
          View.VISIBLE
        } else {
          View.GONE
        }

    requireView().findViewById<Button>(R.id.stepperAdd).setOnClickListener {
      val quantity = requireView().findViewById<TextView>(R.id.productQuantity).text.toString().toInt()
      // The product decides whether the count may grow; if not, the tap does nothing.
      if (product.canIncreaseQuantity(quantity)) {
        val newQuantity = quantity + 1
        requireView().findViewById<TextView>(R.id.productQuantity).text = newQuantity.toString()
      }
    }

    requireView().findViewById<Button>(R.id.stepperSubtract).setOnClickListener {
      val quantity = requireView().findViewById<TextView>(R.id.productQuantity).text.toString().toInt()
      if (product.canDecreaseQuantity(quantity)) {
        val newQuantity = quantity - 1
        requireView().findViewById<TextView>(R.id.productQuantity).text = newQuantity.toString()
      }
    }

    requireView().findViewById<View>(R.id.addToCartButton).setOnClickListener {
      // Sends the SKU and the quantity now shown; the presenter reports back through addedToCart
      // or removeLoadingScreen.
      presenter.addToCart(
          product.SKU, requireView().findViewById<TextView>(R.id.productQuantity).text.toString().toInt())
    }

    // Initiate swipe adapter
    swipeAdapter = SwipePageAdapter(requireContext(), product.images())
    requireView().findViewById<ViewPager2>(R.id.productViewPager).adapter = swipeAdapter

    // Attach pager to tab layout
    TabLayoutMediator(
            requireView().findViewById(R.id.productTabLayout),
            requireView().findViewById<ViewPager2>(R.id.productViewPager)) { _, _ -> }
        .attach()

    // hide tabs when only one image appears
    if (product.images().size == 1) {
      // Only a count of exactly one hides the tabs, so the pager's single-page indicator is not
      // shown. The view is INVISIBLE rather than GONE, so its space is kept.
      requireView().findViewById<TabLayout>(R.id.productTabLayout).visibility = View.INVISIBLE
    }
  }

  /**
   * Adds on top of primary_container rather than replacing, so this fragment stays beneath.
   * commitAllowingStateLoss lets the commit go through even after state is saved.
   */
  override fun addFragment(fragment: Fragment, tag: String) {
    parentFragmentManager
        .beginTransaction()
        .add(R.id.primary_container, fragment, tag)
        .addToBackStack(tag)
        .commitAllowingStateLoss()
  }

  override fun presentLoadingScreen(message: String) {
    Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
  }

  override fun removeLoadingScreen(error: String) {
    // Immediate pop closes the loading screen before the alert shows the presenter's error.
    parentFragmentManager.popBackStackImmediate()
    AlertUtil.present(requireContext(), message = error)
  }

  /**
   * Pops the loading screen synchronously before adding the cart, so the pop cannot remove the
   * cart instead. The cast fails if the host activity is not MainActivity.
   */
  override fun addedToCart() {
    // Removes the loading screen
    parentFragmentManager.popBackStackImmediate()

    // Shows the cart
    addFragment(Cart.getInstance(), "CART")

    // Refreshes the cart button of the main activity
    (requireActivity() as MainActivity).refreshCart()
  }
}
