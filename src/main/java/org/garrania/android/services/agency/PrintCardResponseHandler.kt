/*
 * Pulls the fileContents field out of a JSON body and passes it on. A missing field yields an
 * empty string.
 */
package org.garrania.android.services.agency

import org.json.JSONObject

internal class PrintCardResponseHandler(private val onComplete: (String) -> Unit) : (String) -> Unit {
    override fun invoke(body: String) {
        val fileContents = JSONObject(body).optString("fileContents")
        onComplete(fileContents)
    }
}
