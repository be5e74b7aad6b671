/*
 * Holds a credential image as a download file name plus string file contents.
 */
package org.garrania.android.models.provider.user.registrations

import android.graphics.Bitmap
import org.garrania.android.utility.extensionfunctions.toBitmap

data class CredentialImage (

    var fileDownloadName: String,

    var fileContents: String

    )
{
    /**
     * The result may be null, because toBitmap returns a nullable Bitmap.
     */
    fun image() : Bitmap?
    {
        return fileContents.toBitmap()
    }

}
