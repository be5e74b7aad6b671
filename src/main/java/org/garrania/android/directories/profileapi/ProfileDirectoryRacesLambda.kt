package org.garrania.android.directories.profileapi

// No-op completion callback.
internal object ProfileDirectoryRacesLambda {
	/**
	 * Calling this object does nothing; it returns Unit immediately.
	 */
	operator fun invoke() {
	}
}
