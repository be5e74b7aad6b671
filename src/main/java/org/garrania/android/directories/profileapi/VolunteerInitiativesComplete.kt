package org.garrania.android.directories.profileapi

/** No-op completion callback for the volunteer initiatives request. */
val VolunteerInitiativesComplete: () -> Unit = {}
