/*
 * Supplies a RecyclerView with rows inflated from the order-detail cell layout, keeping the
 * Product it is given as a public property.
 */
package org.garrania.android.recyclerview.ecommerce.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.store.Product

class ProductAdapter(
        val product: Product
): RecyclerView.Adapter<ProductAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_order_detail, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding sets nothing, so each row shows its layout as inflated.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with (holder.itemView) {
        }
    }

    /**
     * The count is the constant 6 and does not depend on product.
     */
    override fun getItemCount(): Int {
        return 6
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
