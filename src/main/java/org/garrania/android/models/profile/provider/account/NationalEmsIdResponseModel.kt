/*
 * Wraps an emsId, and convert() copies it unchanged into a NationalEmsIdModel.
 */
package org.garrania.android.models.profile.provider.account

data class NationalEmsIdResponseModel(var emsId: String) {
    fun convert(): NationalEmsIdModel {
        return NationalEmsIdModel(emsId)
    }
}
