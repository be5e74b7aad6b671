/*
 * Drives a RecyclerView that shows a shopping cart: a header with the total unit count and an
 * empty-cart button, one row per CartItem, and a footer button that leads back home. Row positions
 * are shifted by one for the header. The view type from getItemViewType picks the layout that
 * onCreateViewHolder inflates. Taps on row controls call into the ICart.Presenter. New cart
 * contents arrive only through setData, which rebinds every row.
 */
package org.garrania.android.recyclerview.ecommerce.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.store.CartItem
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.store.ICart

class CartAdapter(val presenter: ICart.Presenter, itemSource: List<CartItem>) : RecyclerView.Adapter<CartAdapter.ViewHolder>() {
    /**
     * Held in a private var so setData can swap in a new list; the constructor value is only the
     * starting content.
     */
    private var itemSource: List<CartItem> = itemSource

    // One header row and one footer row surround the cart items.
    override fun getItemCount(): Int = itemSource.size + 2

    /**
     * Type 0 is the header, -1 the footer and 1 an item. With 3 items, position 0 is the header, 1
     * to 3 are items and 4 is the footer. With an empty list, position 1 equals size + 1, so the
     * footer follows the header directly.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            itemSource.size + 1 -> -1
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val view : View = when (viewType) {
            0 -> inflater.inflate(R.layout.header_cart, parent, false)
            -1 -> inflater.inflate(R.layout.footer_link, parent, false)
            else -> inflater.inflate(R.layout.list_cell_cart, parent, false)
        }

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            if (position == 0) {
                // The header counts units, not rows: quantities 2 and 3 give "5 Items".
                val totalCount = itemSource.fold(0) { acc, cartItem -> acc + cartItem.quantity }
                val s = "$totalCount Items"
                findViewById<TextView>(R.id.itemsInCartLabel).text = s

                findViewById<Button>(R.id.emptyCartButton).setOnClickListener {
                    presenter.emptyCart()
                }

                // This leaves only the with block, so the item binding below is skipped for the
                // header and footer rows.
                return@with
            } else if (position == itemSource.size + 1) {
                findViewById<AppCompatButton>(R.id.footerLinkButton).text = "Continue Shopping"
                findViewById<AppCompatButton>(R.id.footerLinkButton).setOnClickListener {
                    presenter.goHome()
                }
                return@with
            }

            // Subtracting one skips the header, so position 1 reads index 0.
            val item = itemSource[position - 1]
            if (item.image != null) {
                findViewById<ImageView>(R.id.productImage).setImageBitmap(item.image!!)
            }  else {
                // Without an image the row shows the logo drawable, converted to a bitmap so both
                // branches use setImageBitmap.
                val drawable = resources.getDrawable(R.drawable.logo, null)
                val bmp = UtilFunctions.drawableToBitmap(drawable)
                findViewById<ImageView>(R.id.productImage).setImageBitmap(bmp)
            }

            // The quantity is changed on the CartItem held in itemSource before the presenter gets
            // the new value by cartItemId. When the limit check fails, the tap does nothing.
            findViewById<Button>(R.id.stepperAdd).setOnClickListener {
                if (item.canIncreaseQuantity()) {
                    item.quantity += 1
                    presenter.updateItem(item.cartItemId, item.quantity)
                }
            }

            findViewById<Button>(R.id.stepperSubtract).setOnClickListener {
                if (item.canDecreaseQuantity()) {
                    item.quantity -= 1
                    presenter.updateItem(item.cartItemId, item.quantity)
                }
            }

            findViewById<Button>(R.id.removeItemInCartButton).setOnClickListener {
                presenter.removeItem(item.cartItemId)
            }

            findViewById<TextView>(R.id.productName).text = item.productName
            findViewById<TextView>(R.id.productPrice).text = item.priceWithoutDiscount().toMoney()
            findViewById<TextView>(R.id.productQuantity).text = item.quantity.toString()
        }
    }

    fun setData(updatedItemSource: List<CartItem>) {
        itemSource = updatedItemSource
        notifyDataSetChanged()
    }
}
