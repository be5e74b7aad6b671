/*
 * A private function object that does nothing when invoked.
 */
package org.garrania.android.directories.educationapi

private object CourseDirectoryLoadComplete: () -> Unit {
    override fun invoke() {}
}
