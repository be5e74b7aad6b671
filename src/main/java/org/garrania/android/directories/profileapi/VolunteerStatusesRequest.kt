/*
 * Enqueues the volunteer statuses fetch; onComplete runs after storing results or on failure.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.api.rest.retrofit.RequestBuilders

fun volunteerStatusesRequest(onComplete: () -> Unit) = RequestBuilders.ProfileApi.GET.volunteerStatuses()
    .enqueue(VolunteerStatusesCallback(onComplete))
