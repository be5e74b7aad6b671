package org.garrania.android.resources

/**
 * Default for fetchCountries when the caller needs no completion signal.
 */
internal val CountriesNoOp = { }
