package org.garrania.android.views.provider.education

/**
 * Interface to handle the workflow of the View Attachments Fragment
 */
interface IViewAttachment {
    interface View {
        /**
         * The URL arrives through this callback rather than a return value.
         */
        fun onUrlRetrieved(url: String)
        fun onError(err: String)
        fun cancelLoad()
    }

    interface Presenter {

    }
}
