/*
 * Shows a document as a vertical run of images. The constructor turns the given file into a list
 * of bitmaps once, and each row inflates a simple image cell and displays the bitmap at its
 * position.
 */
package org.garrania.android.recyclerview.common

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.ArrayList
import org.garrania.android.R
import org.garrania.android.utility.UtilFunctions

class PDFAdapter (file: File): RecyclerView.Adapter<PDFAdapter.ViewHolder> () {
    /**
     * Filled eagerly, on whatever thread constructs the adapter. The item count and binding read
     * only this list and never touch the file again.
     */
    val bitmaps: ArrayList<Bitmap> = UtilFunctions.pdfToBitmaps(file)

    override fun getItemCount(): Int {
        return bitmaps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh = ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_simple_image, parent, false))
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.imageView).setImageBitmap(bitmaps[position])
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
