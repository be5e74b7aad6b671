package org.garrania.android.resources

/**
 * Default for loadContactUsPage when the caller needs no completion signal.
 */
internal val ContactUsPageNoOp = {}
