/*
 * Converts between pixels and density-independent pixels using the app's display density, reports
 * screen size in dp from the system's display metrics, and classifies tablets by physical
 * diagonal.
 */
package org.garrania.android.utility

import android.content.ContextWrapper
import android.content.res.Resources
import kotlin.math.roundToInt
import kotlin.math.sqrt
import org.garrania.android.NREMT

object ScreenUtil {
    private fun getContext(): ContextWrapper {
        return NREMT.applicationContext
    }

    fun pxToDp(px: Int): Int = (px / getContext().resources.displayMetrics.density).roundToInt()

    /**
     * Uses density, like pxToDp, so font scale does not apply. With density 2.0,
     * dpToPx(10) is 20 and pxToDp(20) is 10.
     */
    fun dpToPx(dp: Int): Int = (dp * getContext().resources.displayMetrics.density).roundToInt()

    fun screenWidthDP(): Int = pxToDp(Resources.getSystem().displayMetrics.widthPixels)

    fun screenHeightDP(): Int = pxToDp(Resources.getSystem().displayMetrics.heightPixels)

    fun isTablet(): Boolean {
        val dm = getContext().resources.displayMetrics
        // Pixels divided by dots per inch give inches. For example, 1080 by 1920 at 420 dpi is
        // about 2.57 by 4.57 inches, a 5.2-inch diagonal, so it is not a tablet.
        val height = dm.heightPixels / dm.ydpi
        val width = dm.widthPixels / dm.xdpi
        val diagonal = sqrt((width * width + height * height).toDouble())
        return diagonal >= 7.0
    }
}
