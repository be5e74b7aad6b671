/*
 * Carries an application-order link with createdOn as text, and maps it to ApplicationOrderModel.
 */
package org.garrania.android.models.recertification

import org.garrania.android.utility.extensionfunctions.toIsoDate

data class ApplicationOrderResponse(
    var applicationId: Int, var orderID: Int, var createdBy: Double, var createdOn: String
) {
    /**
     * Parses createdOn with toIsoDate, and orderID fills the model's orderId.
     */
    fun convert(): ApplicationOrderModel = ApplicationOrderModel(
        applicationId, orderID, createdBy, createdOn.toIsoDate()
    )
}
