package org.garrania.android.resources

/**
 * Default for fetchContactUsPage when the caller needs no completion signal.
 */
internal val ContactUsPageNoOp = {}
