/*
 * Builds a user-tracking request from the session user id and DeviceService's app version, agent
 * string and IP address.
 */
package org.garrania.android.models.requestmodels

import org.garrania.android.models.UserSession
import org.garrania.android.services.DeviceService

/**
 * Defaults are evaluated on each construction, so they reflect the session and device at that
 * moment; platform stays 4 unless a caller passes another value.
 */
data class TrackUserRequestModel(val userId: Int = UserSession.identifiers.userId,
                                 val platform: Int = 4,
                                 val version: String = DeviceService.appVersionName(),
                                 val userAgent: String = DeviceService.agent(),
                                 val ipAddress: String = DeviceService.getIPAddress())
