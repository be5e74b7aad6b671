/*
 * Starts ten ProfileDirectory loaders in a fixed sequence from one suspend function, wrapping the
 * caller's onComplete in a fresh lambda for each loader instead of passing the same function
 * reference.
 */
package org.garrania.android.directories.profileapi

// Loads each directory in turn, handing every request the shared completion callback.
internal suspend fun ProfileDirectoryLoadTasks(onComplete: () -> Unit) {
	ProfileDirectory.emsServices { onComplete() }
	ProfileDirectory.genders { onComplete() }
	ProfileDirectory.ethnicities { onComplete() }
	ProfileDirectory.highestEducation { onComplete() }
	ProfileDirectory.primaryEmployers { onComplete() }
	ProfileDirectory.races { onComplete() }
	ProfileDirectory.serviceStatuses { onComplete() }
	ProfileDirectory.volunteerInitiatives { onComplete() }
	ProfileDirectory.volunteerStatuses { onComplete() }
	ProfileDirectory.primaryResponsibilities { onComplete() }
}
