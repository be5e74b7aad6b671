/*
 * Has the same three fields as StateModel, and convert copies them across in order.
 */
package org.garrania.android.models.profile.provider.contact

data class StateResponseModel(
    var id: Int,
    var code: String,
    var name: String
) {
    fun convert(): StateModel = StateModel(id, code, name)
}
