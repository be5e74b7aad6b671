/*
 * Holds the hosted profile settings sent to request a profile page.
 */
package org.garrania.android.models.authorizenet.requests

import org.garrania.android.models.authorizenet.common.HostedProfileSetting

data class GetHostedProfilePageRequest(
        var settings: ArrayList<HostedProfileSetting>
)
