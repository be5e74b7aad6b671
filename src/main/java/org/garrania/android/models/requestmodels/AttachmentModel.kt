/*
 * Carries one attachment as content type, file name and file data.
 */
package org.garrania.android.models.requestmodels

data class AttachmentModel(val ContentType: String, val FileName: String, val FileData: String)
