/*
 * Pairs the submitted address with the validated addresses it matches.
 */
package org.garrania.android.models.responsemodels

import org.garrania.android.models.ecommerce.address.ValidatedAddress

data class ValidateAddressResponse (var submitted: ValidatedAddress, var matches: ArrayList<ValidatedAddress>)
