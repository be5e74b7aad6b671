package org.garrania.android.utility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.OpenableColumns
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.garrania.android.NREMT
import org.garrania.android.R

/**
 * Small helpers shared by the screens, adapters, presenters and models: colours, fonts, the
 * keyboard, toasts, files picked by the user, printing and the rating prompt.
 */
object UtilFunctions {

    // <-- PROPERTIES -->

    /**
     * The WebView of the print job under way; kept so it lives until its page has loaded.
     */
    private var printWebView: WebView? = null

    private fun context(): Context = NREMT.applicationContext

    // <-- RESOURCES -->

    /**
     * The colour resource [colorRes] as a colour state list (for text colours and tints).
     */
    fun getColor(colorRes: Int): ColorStateList = ContextCompat.getColorStateList(context(), colorRes)!!

    /**
     * The colour resource [colorRes] as a colour value.
     */
    fun getColorCompat(colorRes: Int): Int = ContextCompat.getColor(context(), colorRes)

    /**
     * The font resource [fontRes] (ex: R.font.helvetica_bold).
     */
    fun getFont(fontRes: Int): Typeface? = ResourcesCompat.getFont(context(), fontRes)

    /**
     * Draws the drawable on a bitmap of its own size (1 by 1 pixel when it has none).
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // <-- VIEWS -->

    /**
     * Hides the soft keyboard from the window of [view].
     */
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Gives [view] the focus and shows the soft keyboard for it.
     */
    fun showKeyboard(view: View) {
        view.requestFocus()
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Shows the message in a short toast.
     */
    fun toast(message: String) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides each visible view and shows each hidden one.
     */
    fun swapViewsVisibility(views: Array<View>) {
        views.forEach { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
    }

    // <-- TEXT AND DATES -->

    /**
     * The plain text of an HTML fragment (ex: a product description).
     */
    fun getTextFromHTML(html: String?): String =
        HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    /**
     * Joins the lines of a list into one text, one a line.
     */
    fun stringListToString(list: List<String>): String = list.joinToString("\n")

    /**
     * Today, moved by [months] months (back when negative).
     */
    fun getDateInXMonths(months: Int): Calendar = Calendar.getInstance().apply { add(Calendar.MONTH, months) }

    /**
     * The current time in UTC, in the ISO form the servers take (ex: 2031-03-10T18:55:00.000Z).
     */
    fun getUTCTime(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())

    // <-- FILES -->

    /**
     * The file the user picked, when its MIME type is one of the string array [mimeTypesRes].
     * @return the address of the file, or null when none was picked or its type is not allowed.
     */
    fun uriFromIntent(data: Intent, context: Context, mimeTypesRes: Int): Uri? {
        val uri = data.data ?: return null
        val type = context.contentResolver.getType(uri) ?: return null
        return if (context.resources.getStringArray(mimeTypesRes).contains(type)) uri else null
    }

    /**
     * The content of the file at [uri] in Base64 text ("" when it can't be read).
     */
    fun uriToBase64(uri: Uri): String {
        val bytes = context().contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return ""
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * The display name of the file at [uri] (ex: "report.pdf"), or the last part of its path.
     */
    fun getFileName(uri: Uri): String {
        context().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && !cursor.isNull(index)) return cursor.getString(index)
            }
        }
        return uri.lastPathSegment ?: ""
    }

    /**
     * Draws each page of the PDF file on a bitmap of the page's size, on white.
     */
    fun pdfToBitmaps(file: File): ArrayList<Bitmap> {
        val bitmaps = ArrayList<Bitmap>()
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                for (index in 0 until renderer.pageCount) {
                    renderer.openPage(index).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        bitmaps.add(bitmap)
                    }
                }
            }
        }
        return bitmaps
    }

    // <-- PRINTING -->

    /**
     * Lays out the HTML page in a WebView and, once it has loaded, hands it to the Android print
     * service as one print job.
     */
    fun printHtmlString(activity: Activity, html: String) {
        val webView = WebView(activity)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                val jobName = activity.getString(R.string.app_name) + " Document"
                val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
                printManager.print(jobName, view.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
                printWebView = null
            }
        }
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
        printWebView = webView
    }

    // <-- RATING -->

    /**
     * Asks the user to rate the app, until they either rate it or decline. Rating opens the app's
     * page in the store (its web page when no store app is installed); "Not Now" asks again next
     * time.
     */
    fun promptRate(context: Context) {
        if (!SharedPrefsHelper.getPromptRate()) return
        AlertDialog.Builder(context)
            .setTitle("Rate " + context.getString(R.string.app_name))
            .setMessage("If you enjoy using the app, would you take a moment to rate it?")
            .setPositiveButton("Rate") { _, _ ->
                SharedPrefsHelper.setPromptRate(false)
                val name = context.packageName
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$name")))
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$name")))
                }
            }
            .setNeutralButton("Not Now") { _, _ -> }
            .setNegativeButton("No, Thanks") { _, _ -> SharedPrefsHelper.setPromptRate(false) }
            .show()
    }
}
