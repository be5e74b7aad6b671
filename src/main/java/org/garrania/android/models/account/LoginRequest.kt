/*
 * Holds the credentials and client details sent to log in; platform defaults to 4, and the version
 * and agent come from DeviceService.
 */
package org.garrania.android.models.account

import org.garrania.android.services.DeviceService

data class LoginRequest(var username: String, var password: String, val platform: Int = 4, val version: String = DeviceService.appVersionName(), val userAgent: String = DeviceService.agent())
