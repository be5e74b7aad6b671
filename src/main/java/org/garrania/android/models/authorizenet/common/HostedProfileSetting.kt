package org.garrania.android.models.authorizenet.common

/**
 * One name and value pair of the hosted profile page settings, e.g.
 * ("hostedProfilePageBorderVisible", "false").
 */
data class HostedProfileSetting(
        var settingName: String,
        var settingValue: String
)
