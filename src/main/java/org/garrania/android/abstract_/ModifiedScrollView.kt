package org.garrania.android.abstract_

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * The scroller of the dashboards. It lies over the profile header, and its content is pushed down
 * by a top padding as tall as the header (`scroller_layout`), so the drawer sections scroll up over
 * the header. A touch that begins on that empty padding is not taken by the scroller: it goes on to
 * the header beneath it, so the header's buttons still work.
 */
class ModifiedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val content = if (childCount > 0) getChildAt(0) else null
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && content != null &&
            ev.y + scrollY < content.top + content.paddingTop) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }
}
