/*
 * Completion callback: decrements ProfileDirectory._loadTasks, then passes onComplete to
 * ProfileDirectory.loadComplete.
 */
package org.garrania.android.directories.profileapi

private class LoadTaskComplete2(private val onComplete: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        ProfileDirectory._loadTasks--
        ProfileDirectory.loadComplete(onComplete)
    }
}
