/*
 * Links an application to an order, keeping the creation time as a Date.
 */
package org.garrania.android.models.recertification

import java.util.Date

data class ApplicationOrderModel(
    var applicationId: Int, var orderId: Int, var createdBy: Double, var createdOn: Date
)
