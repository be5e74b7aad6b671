/*
 * Enqueues the volunteer initiatives fetch; onComplete runs after storing results or on failure.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.api.rest.retrofit.RequestBuilders

fun volunteerInitiativesRequest(onComplete: () -> Unit) = RequestBuilders.ProfileApi.GET.volunteerInitiatives()
    .enqueue(VolunteerInitiativesCallback(onComplete))
