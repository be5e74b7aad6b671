package org.garrania.android.directories.profileapi

import org.garrania.android.api.rest.retrofit.RequestBuilders

/** Required Query Parameters: none */
fun serviceStatusesRequest(onComplete: () -> Unit) = RequestBuilders.ProfileApi.GET.serviceStatuses()
    .enqueue(ServiceStatusesCallback(onComplete))
