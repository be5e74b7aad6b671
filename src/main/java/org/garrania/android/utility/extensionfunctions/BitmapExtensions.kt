package org.garrania.android.utility.extensionfunctions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.print.PrintHelper
import java.io.ByteArrayOutputStream
import java.io.File
import org.garrania.android.NREMT

/**
 * Bitmaps and files to and from the Base64 text the servers send and take, printing and sharing.
 */

// <-- PROPERTIES -->

/**
 * The authority of the app's FileProvider, as declared in AndroidManifest.xml.
 */
const val FILE_PROVIDER_AUTHORITY = "org.garrania.android.fileprovider"

// <-- BASE64 -->

/**
 * Decodes Base64 text (ex: a credential card image) into a bitmap.
 * @throws IllegalArgumentException when the text is not Base64 of an image.
 */
fun String.toBitmap(): Bitmap {
    val bytes = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        ?: throw IllegalArgumentException("The text is not an image")
}

/**
 * Encodes the bitmap as a JPEG in Base64 text.
 */
fun Bitmap.toByte64(): String {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}

/**
 * Decodes Base64 text into its bytes.
 */
fun String.to64BaseByteArray(): ByteArray = Base64.decode(this, Base64.DEFAULT)

// <-- PRINTING AND SHARING -->

/**
 * Sends the bitmap to the Android print service, fitted to the page.
 */
fun Context.printBitmap(bitmap: Bitmap) {
    PrintHelper(this).apply { scaleMode = PrintHelper.SCALE_MODE_FIT }.printBitmap("Print", bitmap)
}

/**
 * A content:// address of the file, through the app's FileProvider, that other apps (ex: the
 * e-mail app) may read. The file must lie under a path in res/xml/file_paths.xml.
 */
fun getFileProvidedUri(file: File): Uri =
    FileProvider.getUriForFile(NREMT.applicationContext, FILE_PROVIDER_AUTHORITY, file)
