/*
 * Shows a department's products in a RecyclerView as one header row followed by rows that each
 * hold two products, with a filter panel in the header. Filter buttons in the header flip boolean
 * flags held by the adapter. Each change calls filter(), which rebuilds itemSource from
 * department.products using the selected price ranges and level tags, then calls
 * notifyDataSetChanged so the row count, header and product rows are rebound. Product rows turn
 * their position into two indexes into itemSource, and tapping a product asks the IDepartment.View
 * to add a ProductFragment for it.
 */
package org.garrania.android.recyclerview.ecommerce.store

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import org.garrania.android.R
import org.garrania.android.models.ecommerce.store.Department
import org.garrania.android.models.ecommerce.store.Product
import org.garrania.android.resources.StoreResource
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.store.IDepartment
import org.garrania.android.uifragments.ecommerce.store.Product as ProductFragment

/**
 * An adapter class for department lists.
 *
 * @property department The model associated with the recycler view.
 */
class DepartmentAdapter(val view: IDepartment.View, val department: Department) : RecyclerView.Adapter<DepartmentAdapter.ViewHolder>() {

    /**
     * Fallback bitmap for products that have no image; it is built from R.drawable.logo on the
     * first bind and then reused by every row.
     */
    private var defaultImage: Bitmap? = null
    /**
     * Level filter flags, each toggled by its header button. Any set flag makes levelFiltered
     * true, and a product is kept if its tags contain any selected level.
     */
    private var aemtFilter = false
    private var emrFilter = false
    private var emtFilter = false
    private var paramedicFilter = false
    /**
     * Price range flags, toggled by the range buttons. Any set flag makes priceFiltered true, and
     * a product is kept if its price falls in any selected range.
     */
    private var rangeFourFilter = false
    private var rangeOneFilter = false
    private var rangeThreeFilter = false
    private var rangeTwoFilter = false
    /**
     * Products the rows are drawn from. It starts as department.products in their given order and
     * is replaced by a sorted copy each time filter() runs.
     */
    private var itemSource = department.products
    /**
     * Whether the filter options panel is collapsed. It starts collapsed and is flipped by the
     * header's filter button.
     */
    private var hideFilter = true

    /**
     * Rounding half the count up leaves room for a last row that holds a single product: 5
     * products give 2.5, which rounds to 3 rows, plus the header makes 4. An empty list still
     * gives 1, so the header always shows.
     */
    override fun getItemCount(): Int {
        val itemsCount = itemSource.count().toDouble()
        // One header row plus one row per pair of products
        return (itemsCount / 2.0).roundToInt() + 1
    }

    /**
     * Inflates the header layout for view type 0 and the two-product cell for any other type,
     * matching getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            if (viewType == 0) {
                inflater.inflate(R.layout.header_department, parent, false)
            } else {
                inflater.inflate(R.layout.list_cell_department, parent, false)
            }
        return ViewHolder(view)
    }

    /**
     * Binds the header at position 0 and a product pair at any other position. Views are found
     * with findViewById on each bind because ViewHolder keeps no references.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Combined with position below, this makes the first product index 2 * position - 2, so
        // row 1 shows products 0 and 1 and row 2 shows products 2 and 3.
        val productPosition = position - 2
        val holderView = holder.itemView
        // Built lazily here because loading the drawable needs a View's resources.
        if (defaultImage == null) {
            val drawable = holderView.resources.getDrawable(R.drawable.logo, null)
            defaultImage = UtilFunctions.drawableToBitmap(drawable)
        }
        when {
            position == 0 -> {
                val departmentNameLabel =
                    holderView.findViewById<TextView>(R.id.departmentNameLabel)
                departmentNameLabel.text = department.displayName

                val filterOptionsView =
                    holderView.findViewById<LinearLayout>(R.id.departmentFilterOptionsLinearLayout)
                // Panel visibility is reapplied from hideFilter on every rebind, so the open or
                // closed state survives notifyDataSetChanged.
                filterOptionsView.visibility =
                    if (hideFilter)
                        View.GONE
                    else
                        View.VISIBLE

                val productCount = holderView.findViewById<TextView>(R.id.departmentFilterProductCount)
                // Counts itemSource, so after filter() runs the label shows the filtered count.
                productCount.text = "${itemSource.count()} PRODUCTS"

                // Icon rule: chevron_up while the panel is open, chevron_down when it is closed
                // with no filter set, and the filter icon when it is closed while any price or
                // level filter is set.
                when {
                    !hideFilter -> holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                        .setImageDrawable(holderView.resources.getDrawable(R.drawable.chevron_up, null))
                    !priceFiltered && !levelFiltered -> holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                        .setImageDrawable(holderView.resources.getDrawable(R.drawable.chevron_down, null))
                    else -> holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                        .setImageDrawable(holderView.resources.getDrawable(R.drawable.filter, null))
                }

                // The filter controls are hidden for a department whose display name differs from
                // that of StoreResource.allDepartment.
                if (!filterableDepartment) {
                    holderView.findViewById<Button>(R.id.departmentFilterButton)
                        .visibility = View.GONE
                    holderView.findViewById<TextView>(R.id.departmentFilterButtonText)
                        .visibility = View.GONE
                    holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                        .visibility = View.GONE
                }

                // Opening or closing the panel updates this header's views in place without
                // notifying the adapter, so the product rows are not rebound.
                holderView.findViewById<Button>(R.id.departmentFilterButton).setOnClickListener {
                    hideFilter = !hideFilter

                    holderView.findViewById<LinearLayout>(R.id.departmentFilterOptionsLinearLayout).visibility =
                        if (hideFilter)
                            View.GONE
                        else
                            View.VISIBLE

                    // Same icon rule as in the bind above, reapplied because hideFilter has just
                    // changed.
                    when {
                        !hideFilter -> holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                            .setImageDrawable(holderView.resources.getDrawable(R.drawable.chevron_up, null))
                        !priceFiltered && !levelFiltered -> holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                            .setImageDrawable(holderView.resources.getDrawable(R.drawable.chevron_down, null))
                        else -> holderView.findViewById<AppCompatImageView>(R.id.departmentFilterImage)
                            .setImageDrawable(holderView.resources.getDrawable(R.drawable.filter, null))
                    }
                }

                // Each filter button flips its flag and then restyles itself. Both enableFilter
                // and disableFilter re-run filter(), so the list updates on every tap.
                holderView.findViewById<Button>(R.id.departmentEMRFilterButton).setOnClickListener {
                    emrFilter = !emrFilter
                    val button = holderView.findViewById<Button>(R.id.departmentEMRFilterButton)
                    if (emrFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                holderView.findViewById<Button>(R.id.departmentEMTFilterButton).setOnClickListener {
                    emtFilter = !emtFilter
                    val button = holderView.findViewById<Button>(R.id.departmentEMTFilterButton)
                    if (emtFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                holderView.findViewById<Button>(R.id.departmentAEMTFilterButton).setOnClickListener {
                    aemtFilter = !aemtFilter
                    val button = holderView.findViewById<Button>(R.id.departmentAEMTFilterButton)
                    if (aemtFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                holderView.findViewById<Button>(R.id.departmentParamedicFilterButton).setOnClickListener {
                    paramedicFilter = !paramedicFilter
                    val button = holderView.findViewById<Button>(R.id.departmentParamedicFilterButton)
                    if (paramedicFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                // The range buttons work the same way, but their flags feed filterPrice rather
                // than filterLevel.
                holderView.findViewById<Button>(R.id.departmentRangeOneFilterButton).setOnClickListener {
                    rangeOneFilter = !rangeOneFilter
                    val button = holderView.findViewById<Button>(R.id.departmentRangeOneFilterButton)
                    if (rangeOneFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                holderView.findViewById<Button>(R.id.departmentRangeTwoFilterButton).setOnClickListener {
                    rangeTwoFilter = !rangeTwoFilter
                    val button = holderView.findViewById<Button>(R.id.departmentRangeTwoFilterButton)
                    if (rangeTwoFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                holderView.findViewById<Button>(R.id.departmentRangeThreeFilterButton).setOnClickListener {
                    rangeThreeFilter = !rangeThreeFilter
                    val button = holderView.findViewById<Button>(R.id.departmentRangeThreeFilterButton)
                    if (rangeThreeFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                holderView.findViewById<Button>(R.id.departmentRangeFourFilterButton).setOnClickListener {
                    rangeFourFilter = !rangeFourFilter
                    val button = holderView.findViewById<Button>(R.id.departmentRangeFourFilterButton)
                    if (rangeFourFilter)
                        enableFilter(button)
                    else
                        disableFilter(button)
                }

                // Every flag is cleared first, so the single filter() run at the end sees no
                // active filter and restores all of department.products.
                holderView.findViewById<Button>(R.id.departmentClearFilterButton).setOnClickListener {
                    emrFilter = false
                    emtFilter = false
                    aemtFilter = false
                    paramedicFilter = false
                    rangeOneFilter = false
                    rangeTwoFilter = false
                    rangeThreeFilter = false
                    rangeFourFilter = false
                    // Only the last reset re-runs the filter
                    disableFilter(holderView.findViewById(R.id.departmentEMRFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentEMTFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentAEMTFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentParamedicFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentRangeOneFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentRangeTwoFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentRangeThreeFilterButton), false)
                    disableFilter(holderView.findViewById(R.id.departmentRangeFourFilterButton))
                }
            }
            else -> {
                // productPosition + position equals 2 * position - 2; for example, position 3
                // reads index 4.
                val product = itemSource[productPosition + position]
                // Tapping a product card asks the hosting IDepartment.View to push a
                // ProductFragment for that product.
                holderView.findViewById<ConstraintLayout>(R.id.firstProductLayout).setOnClickListener {
                    view.addFragment(ProductFragment.getInstance(product))
                }
                holderView.findViewById<TextView>(R.id.departmentFirstProductTitle).text = product.name
                holderView.findViewById<TextView>(R.id.departmentFirstProductPrice).text = product.price.toMoney()
                // The out-of-stock label shows only when product.outOfStock() returns true.
                holderView.findViewById<TextView>(R.id.departmentFirstProductOutOfStockLabel).visibility = if (product.outOfStock()) View.VISIBLE else View.GONE
                // A product without an image falls back to defaultImage.
                holderView.findViewById<ImageView>(R.id.departmentFirstProductImage).setImageBitmap(product.image ?: defaultImage)
                // The second card's index is 2 * position - 1. With 5 products, row 3 gives index
                // 5, which is not below 5, so that card is hidden and only product 4 shows.
                if (position + position - 1 < itemSource.count()) {
                    holderView.findViewById<CardView>(R.id.departmentSecondProduct).visibility = View.VISIBLE
                    val secondProduct = itemSource[position + position - 1]
                    holderView.findViewById<ConstraintLayout>(R.id.secondProductLayout).setOnClickListener {
                        view.addFragment(ProductFragment.getInstance(secondProduct))
                    }
                    holderView.findViewById<TextView>(R.id.departmentSecondProductTitle).text = secondProduct.name
                    holderView.findViewById<TextView>(R.id.departmentSecondProductPrice).text = secondProduct.price.toMoney()
                    holderView.findViewById<TextView>(R.id.departmentSecondProductOutOfStockLabel).visibility = if (secondProduct.outOfStock()) View.VISIBLE else View.GONE
                    holderView.findViewById<ImageView>(R.id.departmentSecondProductImage).setImageBitmap(secondProduct.image ?: defaultImage)
                } else
                    holderView.findViewById<CardView>(R.id.departmentSecondProduct).visibility = View.GONE
            }
        }
    }

    /**
     * Plain holder; all child views are looked up in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Only position 0 is the header (type 0); every other row is a product pair (type 1).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    /**
     * Rebuilds itemSource from department.products using the current flags. With both kinds of
     * filter set, a product is kept only if its SKU appears in both the price and level results,
     * and it is added once. With one kind set, that kind's results are deduplicated by SKU. With
     * none set, all department products are used.
     */
    private fun filter() {
        var filtered = mutableListOf<Product>()
        when {
            // Example: ranges 0–10 and 10–20 plus emr are selected. A product priced 10.0 and
            // tagged emr appears twice in the price results but is added once, because the
            // filtered.any check skips SKUs already kept.
            priceFiltered && levelFiltered -> {
                val priceFilteredResults = filterPrice()
                val levelFilteredResults = filterLevel()
                priceFilteredResults.forEach { product ->
                    if (!filtered.any { it.SKU == product.SKU }) {
                        if (levelFilteredResults.any { it.SKU == product.SKU })
                            filtered.add(product)
                    }
                }
            }
            // Deduplication is needed because one product can match more than one selected range
            // or tag.
            priceFiltered -> filtered = filterPrice().distinctBy { it.SKU }.toMutableList()
            levelFiltered -> filtered = filterLevel().distinctBy { it.SKU }.toMutableList()
            else -> filtered = department.products
        }

        // Sorts by departmentName and then by nodeOrder to break ties. sortedWith returns a new
        // list, so after the first run itemSource no longer refers to the department's own list.
        itemSource = filtered.sortedWith(compareBy(Product::departmentName, Product::nodeOrder)).toMutableList()

        // A full refresh is used because the row count, the header's count text and every pair can
        // change.
        notifyDataSetChanged()
    }

    /**
     * Collects products whose filterTags() contain each selected level tag. A product carrying two
     * selected tags is added twice, and filter() removes the duplicate by SKU.
     */
    private fun filterLevel(): MutableList<Product> {
        var results = mutableListOf<Product>()
        if (emrFilter) results.addAll(department.products.filter { it.filterTags().contains("emr") })
        if (emtFilter) results.addAll(department.products.filter { it.filterTags().contains("emt") })
        if (aemtFilter) results.addAll(department.products.filter { it.filterTags().contains("aemt") })
        if (paramedicFilter) results.addAll(department.products.filter { it.filterTags().contains("paramedic") })
        return results
    }

    /**
     * Ranges are inclusive at both ends, so a price of exactly 10.0, 20.0 or 50.0 matches two
     * adjacent ranges. Range four has no upper bound, and a negative price matches no range.
     */
    private fun filterPrice(): MutableList<Product> {
        var results = mutableListOf<Product>()
        if (rangeOneFilter) results.addAll(department.products.filter { 0.0 <= it.price && it.price <= 10.0 })
        if (rangeTwoFilter) results.addAll(department.products.filter { 10.0 <= it.price && it.price <= 20.0 })
        if (rangeThreeFilter) results.addAll(department.products.filter { 20.0 <= it.price && it.price <= 50.0 })
        if (rangeFourFilter) results.addAll(department.products.filter { it.price >= 50.0 })
        return results
    }

    /**
     * Applies the selected style and re-runs filter().
     */
    private fun enableFilter(button: Button) {
        button.setBackgroundResource(R.drawable.shape_filter_button_enabled)
        button.setTextColor(UtilFunctions.getColor(R.color.registryPrimary8))
        filter()
    }

    /**
     * Applies the unselected style. Passing filter = false skips the re-filter, so a caller can
     * reset several buttons and filter only once.
     */
    private fun disableFilter(button: Button, filter: Boolean = true) {
        button.setBackgroundResource(R.drawable.shape_filter_button_disabled)
        button.setTextColor(UtilFunctions.getColor(R.color.registryPrimaryLabel))
        if (filter)
            filter()
    }

    /**
     * True when at least one level tag is selected.
     */
    private val levelFiltered: Boolean
        get() = emrFilter || emtFilter || aemtFilter || paramedicFilter

    /**
     * True when at least one price range is selected.
     */
    private val priceFiltered: Boolean
        get() = rangeOneFilter || rangeTwoFilter || rangeThreeFilter || rangeFourFilter

    /**
     * Decides whether the header shows its filter controls. Departments are compared by display
     * name, not by identity.
     */
    private val filterableDepartment: Boolean
        get() = department.displayName == StoreResource.allDepartment.displayName

}
