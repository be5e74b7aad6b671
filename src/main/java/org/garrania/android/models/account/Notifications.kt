package org.garrania.android.models.account

import org.garrania.android.models.common.Notification
import org.garrania.android.models.publicmodels.Notice

/**
 * Both fields have empty defaults, so an instance can be built before any data arrives.
 */
data class Notifications(var notice: Notice? = null, var notifications: ArrayList<Notification> = arrayListOf())
