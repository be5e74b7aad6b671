package org.garrania.android.abstract_

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList

/**
 * Swiping a row of [recyclerView] to the left uncovers the buttons that
 * [instantiateUnderlayButton] gives for it, drawn under the row side by side; the row stays open
 * until one of them is tapped or another row is touched. A tap on a button calls its listener with
 * the position of the row.
 *
 * Use: subclass it, then attach it with `ItemTouchHelper(helper).attachToRecyclerView(recyclerView)`.
 */
@SuppressLint("ClickableViewAccessibility")
abstract class SwipeHelper(context: Context, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    // <-- PROPERTIES -->

    private val buttonWidth = BUTTON_WIDTH_DP * context.resources.displayMetrics.density

    /** The buttons of the row that is open, if any. */
    private var buttons: MutableList<UnderlayButton> = mutableListOf()

    /** The position of the row that is open, or -1. */
    private var swipedPosition = -1

    private var swipeThreshold = 0.5f

    /** The buttons of each row being swiped, made once a swipe. */
    private val buttonsBuffer = HashMap<Int, MutableList<UnderlayButton>>()

    /** The rows to draw closed again. */
    private val recoverQueue = LinkedList<Int>()

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (buttons.any { it.onClick(e.x, e.y) }) {
                recoverQueue.add(swipedPosition)
                swipedPosition = -1
                recoverSwipedItem()
            }
            return true
        }
    })

    private val onTouchListener = View.OnTouchListener { _, event ->
        if (swipedPosition < 0) return@OnTouchListener false
        val swipedItem = recyclerView.findViewHolderForAdapterPosition(swipedPosition)?.itemView
            ?: return@OnTouchListener false
        val rect = Rect(swipedItem.left, swipedItem.top, swipedItem.right, swipedItem.bottom)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_MOVE) {
            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                gestureDetector.onTouchEvent(event)
            } else {
                // A touch elsewhere closes the open row.
                recoverQueue.add(swipedPosition)
                swipedPosition = -1
                recoverSwipedItem()
            }
        }
        false
    }

    init {
        recyclerView.setOnTouchListener(onTouchListener)
    }

    // <-- ABSTRACT -->

    /**
     * Adds to [underlayButtons] the buttons of the row of [viewHolder], from right to left.
     */
    abstract fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>)

    // <-- ITEMTOUCHHELPER.CALLBACK -->

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        if (swipedPosition != position) recoverQueue.add(swipedPosition)
        swipedPosition = position
        buttons = buttonsBuffer[position] ?: mutableListOf()
        buttonsBuffer.clear()
        swipeThreshold = 0.5f * buttons.size * buttonWidth
        recoverSwipedItem()
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = 0.1f * defaultValue

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = 5.0f * defaultValue

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val position = viewHolder.bindingAdapterPosition
        var translationX = dX
        val itemView = viewHolder.itemView
        if (position < 0) {
            swipedPosition = position
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            val rowButtons = buttonsBuffer.getOrPut(position) {
                mutableListOf<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) }
            }
            // The row opens no further than the width of its buttons.
            translationX = dX * rowButtons.size * buttonWidth / itemView.width
            drawButtons(c, itemView, rowButtons, position, translationX)
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    // <-- DRAWING -->

    private fun drawButtons(c: Canvas, itemView: View, rowButtons: List<UnderlayButton>, position: Int, dX: Float) {
        var right = itemView.right.toFloat()
        val width = -dX / rowButtons.size
        rowButtons.forEach { button ->
            val left = right - width
            button.onDraw(c, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()), position)
            right = left
        }
    }

    /**
     * Draws the rows in the queue closed again.
     */
    @Synchronized
    private fun recoverSwipedItem() {
        while (recoverQueue.isNotEmpty()) {
            val position = recoverQueue.poll() ?: break
            if (position > -1) recyclerView.adapter?.notifyItemChanged(position)
        }
    }

    // <-- BUTTONS -->

    /**
     * A button under a row: its [text] in white on [color] (a colour value).
     */
    class UnderlayButton(
        private val text: String,
        private val color: Int,
        private val clickListener: UnderlayButtonClickListener
    ) {
        private var position = -1
        private var clickRegion: RectF? = null

        /**
         * Calls the listener when (x, y) lies on the button.
         * @return true when the button was tapped.
         */
        fun onClick(x: Float, y: Float): Boolean {
            if (clickRegion?.contains(x, y) == true) {
                clickListener.onClick(position)
                return true
            }
            return false
        }

        /**
         * Draws the button in [rect] for the row at [position].
         */
        fun onDraw(c: Canvas, rect: RectF, position: Int) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            c.drawRect(rect, paint)

            paint.color = Color.WHITE
            paint.textSize = rect.height() / 4
            paint.textAlign = Paint.Align.CENTER
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            c.drawText(text, rect.centerX(), rect.centerY() + bounds.height() / 2f, paint)

            clickRegion = rect
            this.position = position
        }
    }

    /**
     * Told when an underlay button is tapped.
     */
    interface UnderlayButtonClickListener {
        /**
         * @param pos the position of the row whose button was tapped.
         */
        fun onClick(pos: Int)
    }

    companion object {
        private const val BUTTON_WIDTH_DP = 80
    }
}
