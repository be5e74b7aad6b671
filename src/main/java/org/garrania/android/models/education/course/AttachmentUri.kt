/*
 * Wraps a single attachment URI string in a mutable data class.
 */
package org.garrania.android.models.education.course

data class AttachmentUri(var uri: String) {}
