package org.garrania.android.directories.profileapi

/** No-op completion callback for the volunteer statuses request. */
val VolunteerStatusesComplete: () -> Unit = {}
