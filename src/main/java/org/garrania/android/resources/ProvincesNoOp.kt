/*
 * Empty default for loadProvinces when the caller needs no completion signal.
 */
package org.garrania.android.resources

internal val ProvincesNoOp = {}
