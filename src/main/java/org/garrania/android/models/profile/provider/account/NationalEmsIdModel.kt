/*
 * Holds one emsId value as a single mutable string.
 */
package org.garrania.android.models.profile.provider.account

data class NationalEmsIdModel(var emsId: String)
