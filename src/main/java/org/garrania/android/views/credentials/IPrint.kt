/*
 * Credential card printing contract: the presenter flips sides, saves, emails or wallets the card
 * image, and the view receives a Bitmap, an email Intent, an error or stop-loading signals.
 */
package org.garrania.android.views.credentials

import android.content.Intent
import android.graphics.Bitmap

import java.io.File

interface IPrint {
    interface View {
        fun load()
        fun presentBitmap(bitmap: Bitmap)
        fun onEmailReady(intent: Intent)
        fun onError(error: String)
        fun stopLoading()
    }
    interface Presenter {
        fun flipCard()
        fun isCertificate(): Boolean
        fun isProvisional(): Boolean
        fun getFirstSide()
        fun getCardBack()
        fun email()
        /**
         * The File result is nullable, so callers must handle null, and overWrite is false when it
         * is left out.
         */
        fun saveImage(overWrite: Boolean = false): File?
        fun addToWallet()
        fun hasAlreadySaved(): Boolean
        fun doesImageExist(): Boolean
    }
}
