/*
 * Counts pending work with enter and leave. The callback given to notify runs under the lock
 * whenever the count is zero or below after a leave or notify call.
 */
package org.garrania.android.utility

class DispatchGroup {
    private var runnable: () -> Unit = {}
    private var count = 0

    @Synchronized
    @JvmName("enter")
    fun enter() {
        count += 1
    }

    @Synchronized
    @JvmName("leave")
    fun leave() {
        count -= 1
        notifyGroup()
    }

    @Synchronized
    @JvmName("notify")
    fun notify(r: () -> Unit) {
        runnable = r
        notifyGroup()
    }

    private fun notifyGroup() {
        if (count <= 0) runnable()
    }
}
