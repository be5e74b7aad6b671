/*
 * Binds a list of DrawerItem entries to cells inflated from one shared template, where each item's
 * type decides which of the template's sections is shown (add button, store card, content card, or
 * none) and how the root is sized. Sizes come from the screen size in dp divided by fixed ratios,
 * clamped to a range, then converted to px. onCreateViewHolder saves the add button's inflated
 * background in its tag so that onBindViewHolder can put it back for ADD items after a recycled
 * view had it replaced for RECERT_AUDIT. Because views are recycled, every branch of the bind sets
 * the visibility of all four sections, and the root background is reset before branching.
 */
package org.garrania.android.recyclerview.dashboard

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.utility.UtilFunctions

/**
 * 	Adapts drawer items from the Dashboard.
 *
 * @property[itemSource] List of items to display
 * @property[backdrop] If used in the Store screen backdrop, use alternate background color scheme.
 *
 */
class DrawerItemAdapter(
		val itemSource: List<DrawerItem>,
		var backdrop : Boolean = false
) : RecyclerView.Adapter<DrawerItemAdapter.ViewHolder>(){

	/**
	 * Caches no child views, so every bind looks up each view by id on itemView.
	 */
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	/**
	 * Divides the screen width in dp for content and EMPTY cells; smaller values give wider cells.
	 */
	private val widthRatio = 1.78
	/**
	 * Divides the screen height in dp for the height of every cell type.
	 */
	private val heightRatio = 6.2
	/**
	 * Divides the screen width in dp for STORE and STORE_SAME_COLOR cells, giving narrower cells
	 * than widthRatio.
	 */
	private val storeWidthRatio = 3.6

	/**
	 * Truncates height/6.2 to whole dp before clamping to 136..236 and converting to px. For
	 * example, an 800dp screen gives 129, raised to 136; a 1600dp screen gives 258, lowered to
	 * 236.
	 */
	private fun cellHeight(): Int{
		var calculatedHeight = (ScreenUtil.screenHeightDP() / heightRatio).toInt()
		val MAX_HEIGHT = 236
		val MIN_HEIGHT = 136
		if (calculatedHeight > MAX_HEIGHT) calculatedHeight = MAX_HEIGHT
		if (calculatedHeight < MIN_HEIGHT) calculatedHeight = MIN_HEIGHT
		return ScreenUtil.dpToPx(calculatedHeight)
	}

	/**
	 * Picks ratio and bounds by the store flag: store cells clamp to 136..156dp, others to
	 * 220..320dp. For example, a 360dp-wide screen gives 100 for store (raised to 136) and 202
	 * otherwise (raised to 220); a 600dp screen gives 337 for non-store, lowered to 320.
	 */
	private fun cellWidth(store: Boolean = false): Int {
		val MAX_WIDTH = if (store) 156 else 320
		val MIN_WIDTH = if (store) 136 else 220
		val ratio: Double = if (store) storeWidthRatio else widthRatio
		var calculatedWidth = (ScreenUtil.screenWidthDP() / ratio ).toInt()

		if (calculatedWidth > MAX_WIDTH) calculatedWidth = MAX_WIDTH
		if (calculatedWidth < MIN_WIDTH) calculatedWidth = MIN_WIDTH
		return ScreenUtil.dpToPx(calculatedWidth)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.template_drawer_item, parent, false)
		// Runs once per inflated view, before any bind changes the background, so the tag keeps
		// the layout's own drawable for the ADD branch to restore later.
		view.findViewById<ConstraintLayout>(R.id.drawerAddButton).tag =
				view.findViewById<ConstraintLayout>(R.id.drawerAddButton).background
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// position is within 0 until getItemCount, so it indexes itemSource directly.
		val item = itemSource[position]
		// Resets the root color on every bind so a recycled view does not keep the Gray4 or Gray5
		// set for a STORE item; only the STORE branch overrides it.
		holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).setBackgroundColor(
				ContextCompat.getColor(holder.itemView.context, R.color.registryGray3))
		when (item.type) {
			DrawerItemType.ADD -> {
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).visibility = View.VISIBLE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).visibility = View.GONE
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).visibility = View.GONE

				// The add button's width is the screen width minus 260dp, clamped to 96..128. For
				// example, 360dp gives 100 and stays; 411dp gives 151, lowered to 128; 320dp gives
				// 60, raised to 96.
				val MAX_WIDTH = 128
				val MIN_WIDTH = 96
				var calculatedWidth = ScreenUtil.screenWidthDP()
				calculatedWidth -= 260
				if (calculatedWidth > MAX_WIDTH) calculatedWidth = MAX_WIDTH
				else if (calculatedWidth < MIN_WIDTH) calculatedWidth = MIN_WIDTH

				// Replaces the root's layout params with plain width and height in px, so any
				// margins set on the template root are not kept.
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).layoutParams = ViewGroup.LayoutParams(
						ScreenUtil.dpToPx(calculatedWidth),
						cellHeight())
				// Restores the drawable saved in onCreateViewHolder. If the tag is not a Drawable,
				// the cast yields null and the background is cleared.
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).background =
						holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).tag as? Drawable
				holder.itemView.findViewById<TextView>(R.id.drawerAddButtonTitle).text = item.label
				holder.itemView.findViewById<TextView>(R.id.drawerAddButtonTitle).textSize = 17f
				holder.itemView.findViewById<ImageView>(R.id.drawerAddButtonImageView).setImageResource(
						R.drawable.ic_baseline_add_to_photos_24)
				holder.itemView.findViewById<ImageView>(R.id.drawerAddButtonImageView).setColorFilter(
						UtilFunctions.getColorCompat(R.color.registryPrimary6))
				holder.itemView.findViewById<TextView>(R.id.drawerAddButtonTitle)
						.setTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
				// The listener is set on every bind, replacing the one from any earlier item bound
				// to this view.
				holder.itemView.findViewById<Button>(R.id.drawerAddCourseButton).setOnClickListener {
					item.action.invoke()
				}
			}
			// Uses the same add-button section and sizing as ADD but with its own background, icon
			// and caution colors.
			DrawerItemType.RECERT_AUDIT -> {
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).visibility = View.VISIBLE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).visibility = View.GONE
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).visibility = View.GONE
				val MAX_WIDTH = 128
				val MIN_WIDTH = 96
				var calculatedWidth = ScreenUtil.screenWidthDP()
				calculatedWidth -= 260
				if (calculatedWidth > MAX_WIDTH) calculatedWidth = MAX_WIDTH
				else if (calculatedWidth < MIN_WIDTH) calculatedWidth = MIN_WIDTH

				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).layoutParams = ViewGroup.LayoutParams(
						ScreenUtil.dpToPx(calculatedWidth),
						cellHeight())
				// Overwrites the background that ADD restores from the tag, which is why that tag
				// exists.
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).background =
						ResourcesCompat.getDrawable(holder.itemView.resources, R.drawable.shape_audit_step, null)
				holder.itemView.findViewById<TextView>(R.id.drawerAddButtonTitle).text =item.label
				holder.itemView.findViewById<TextView>(R.id.drawerAddButtonTitle).textSize = 17f
				holder.itemView.findViewById<ImageView>(R.id.drawerAddButtonImageView).setImageResource(
						R.drawable.manage_search)
				holder.itemView.findViewById<TextView>(R.id.drawerAddButtonTitle)
						.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.registryCaution6))
				holder.itemView.findViewById<ImageView>(R.id.drawerAddButtonImageView).setColorFilter(
						ContextCompat.getColor(holder.itemView.context, R.color.registryCaution6))
				holder.itemView.findViewById<Button>(R.id.drawerAddCourseButton).setOnClickListener {
					item.action.invoke()
				}
			}
			// Shows the store card and its caption. The backdrop flag chooses Gray5 for the root,
			// otherwise Gray4.
			DrawerItemType.STORE -> {
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).visibility = View.VISIBLE
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).visibility = View.GONE
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).visibility = View.VISIBLE
				if (backdrop){
					holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).setBackgroundColor(
							ContextCompat.getColor(holder.itemView.context, R.color.registryGray5))
				}else{
					if (!backdrop)
					holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).setBackgroundColor(
							ContextCompat.getColor(holder.itemView.context, R.color.registryGray4))
				}
				// Store cells take the narrow width bounds from cellWidth(true) but share the
				// common height.
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).layoutParams = ViewGroup.LayoutParams(
						cellWidth(true),
						cellHeight())
				holder.itemView.findViewById<AppCompatImageView>(R.id.drawerItemStoreImage).setImageBitmap(item.image)
				// The out-of-stock label is visible only when item.outOfStock is true and is
				// hidden on every other bind, so a recycled view does not keep it.
				holder.itemView.findViewById<TextView>(R.id.drawerItemOutOfStockLabel).visibility = if (!item.outOfStock) View.GONE else View.VISIBLE
				// Clicks go to the whole store card, not to a separate button.
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).setOnClickListener {
					item.action.invoke()
				}
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).text = "${item.label}\n"
			}
			// Same as STORE except the root stays Gray3 whatever backdrop is.
			DrawerItemType.STORE_SAME_COLOR -> {
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).visibility = View.VISIBLE
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).visibility = View.GONE
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).visibility = View.VISIBLE

					holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).setBackgroundColor(
							ContextCompat.getColor(holder.itemView.context, R.color.registryGray3))

				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).layoutParams = ViewGroup.LayoutParams(
						cellWidth(true),
						cellHeight())
				holder.itemView.findViewById<AppCompatImageView>(R.id.drawerItemStoreImage).setImageBitmap(item.image)
				holder.itemView.findViewById<TextView>(R.id.drawerItemOutOfStockLabel).visibility = if (!item.outOfStock) View.GONE else View.VISIBLE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).setOnClickListener {
					item.action.invoke()
				}
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).text = "${item.label}\n"
			}
			// Hides every section but still takes the content-cell size, so the item leaves a
			// blank slot of normal width in the list.
			DrawerItemType.EMPTY -> {
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).visibility = View.GONE
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).visibility = View.GONE
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).layoutParams = ViewGroup.LayoutParams(
						cellWidth(),
						cellHeight())
			}
			else -> {
				// Covers every type not named above and shows the content card with title, image,
				// top and bottom labels, and a status chip.
				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerAddButton).visibility = View.GONE
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).visibility = View.VISIBLE
				holder.itemView.findViewById<CardView>(R.id.drawerItemStore).visibility = View.GONE
				holder.itemView.findViewById<TextView>(R.id.drawerItemStoreTextView).visibility = View.GONE

				holder.itemView.findViewById<ConstraintLayout>(R.id.drawerItem).layoutParams = ViewGroup.LayoutParams(
						cellWidth(),
						cellHeight())
				holder.itemView.findViewById<TextView>(R.id.drawerItemTitleLabel).text = item.label
				// The icon check below runs after this one. A non-null icon replaces the bitmap; a
				// null icon leaves the bitmap set here, and hides the image view only without one.
				if (item.image != null) {
					// The bitmap branch sets visibility both ways, so a recycled view's image view
					// is reset before the icon check.
					holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).visibility = View.VISIBLE
					holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).setImageBitmap(item.image!!)
				} else {
					holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).visibility = View.GONE
				}
				if (item.icon != null) {
					holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).visibility = View.VISIBLE
					holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).setImageResource(item.icon!!)
				} else if (item.image == null) {
					holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).visibility = View.GONE
				}
				// An empty or missing statusLabel makes the top label INVISIBLE, keeping its
				// space, while the bottom label below collapses with GONE.
				if (item.statusLabel == null || item.statusLabel?.isEmpty()!!){
					holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.INVISIBLE
				}else{
					holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).visibility =View.VISIBLE
					holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).text = item.statusLabel!!
				}
				// Unlike the top label, the bottom label is not changed by the status handling
				// that follows.
				if (item.subLabel == null || item.subLabel?.isEmpty()!!) {
					holder.itemView.findViewById<TextView>(R.id.drawerItemBottomLabel).visibility = View.GONE
				}else {
					holder.itemView.findViewById<TextView>(R.id.drawerItemBottomLabel).visibility = View.VISIBLE
					holder.itemView.findViewById<TextView>(R.id.drawerItemBottomLabel).text = item.subLabel
				}
				// Clears any tint from an earlier bind, since only PENDING and WARNING set one
				// below.
				holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).clearColorFilter()
				// Runs after the statusLabel check, so PENDING, COMPLETE, SCHEDULED and DECLINED
				// always show the top label and replace its text with their own string and chip
				// style. WARNING only tints the image, and other statuses keep what the
				// statusLabel check set.
				when(item.status) {
					DashboardStatusEnum.PENDING -> {
						// PENDING both tints the image gray and shows the info chip.
						holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.registryGray5))
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.VISIBLE
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).text = holder.itemView.context.getString(R.string.pending)
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).setTextAppearance(R.style.chip_info)
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).background = holder.itemView.resources.getDrawable(R.drawable.shape_chip_info, null)
					}
					DashboardStatusEnum.COMPLETE-> {
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.VISIBLE
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).text = holder.itemView.context.getString(R.string.complete)
						// COMPLETE and SCHEDULED share the success chip style and shape, differing
						// only in text.
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).setTextAppearance(R.style.chip_success)
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).background = holder.itemView.resources.getDrawable(R.drawable.shape_chip_success, null)
					}
					DashboardStatusEnum.SCHEDULED-> {
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.VISIBLE
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).text = holder.itemView.context.getString(R.string.scheduled)
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).setTextAppearance(R.style.chip_success)
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).background = holder.itemView.resources.getDrawable(R.drawable.shape_chip_success, null)
					}
					DashboardStatusEnum.DECLINED-> {
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.VISIBLE
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).text = holder.itemView.context.getString(R.string.declined)
						// DECLINED uses the warning chip style, while WARNING itself shows no
						// chip.
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).setTextAppearance(R.style.chip_warning)
						holder.itemView.findViewById<TextView>(R.id.drawerItemTopLabel).background = holder.itemView.resources.getDrawable(R.drawable.shape_chip_warning, null)
					}
					DashboardStatusEnum.WARNING-> {
						holder.itemView.findViewById<ImageView>(R.id.drawerItemImage).setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.registryWarning6))
					}
					else->{}
				}

				// Clicks go to the whole content card and run the current item's action.
				holder.itemView.findViewById<CardView>(R.id.drawerItemCell).setOnClickListener {
					item.action.invoke()
				}
			}
		}
	}

	/**
	 * Reads the list size on each call; the list is a read-only List, so changing its contents is
	 * up to whoever supplies it.
	 */
	override fun getItemCount() = itemSource.size
}
