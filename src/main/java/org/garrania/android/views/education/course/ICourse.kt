/*
 * Declares a View contract with forward and backward steps, plus a Presenter contract that
 * declares no members.
 */
package org.garrania.android.views.education.course

interface ICourse {
    interface View {
        fun next()
        fun previous()
    }

    interface Presenter {
    }
}
