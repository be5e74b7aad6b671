package org.garrania.android.directories.profileapi

// No-op completion callback.
internal object ProfileDirectoryLoadCompleteLambda {
	operator fun invoke() {
	}
}
