package org.garrania.android.views.provider.education

import org.garrania.android.models.publicmodels.Notice

/**
 * Interface to handle the workflow between all Education Components in the Education Component
 */
interface IComponentDetails {
    interface View {
        fun load()
        fun hideNotice()
        fun showNotice(notice: Notice)
    }

    interface Presenter {
        /**
         * loadNotice returns nothing; the view exposes showNotice and hideNotice.
         */
        fun loadNotice()
    }
}
