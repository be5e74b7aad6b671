/*
 * Shows a list of bitmaps as swipeable pages in a RecyclerView, one image per item. Each page
 * inflates the swipe_image layout, and binding puts the bitmap at that position into its
 * sliderImageView.
 */
package org.garrania.android.pages

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R

class SwipePageAdapter(
    private val context: Context,
    private val images: ArrayList<Bitmap>
) : RecyclerView.Adapter<SwipePageAdapter.PageHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return PageHolder(LayoutInflater.from(context).inflate(R.layout.swipe_image, parent, false))
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // PageHolder caches no views, so the ImageView is looked up again on every bind.
        holder.itemView.findViewById<ImageView>(R.id.sliderImageView).setImageBitmap(images[position])
    }

    override fun getItemCount(): Int {
        return images.size
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)
}
