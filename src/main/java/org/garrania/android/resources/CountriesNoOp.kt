package org.garrania.android.resources

/**
 * Default for loadCountries when the caller needs no completion signal.
 */
internal val CountriesNoOp = { }
