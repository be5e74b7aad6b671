package org.garrania.android.views.profile.provider.personal

import java.util.Date

/**
 * Interface to handle the workflow of the Birthdate details of Personally Identifying Information
 */
interface IBirthdate {
    interface Presenter {
        /**
         * Both callbacks default to no-ops, so callers may omit either outcome.
         */
        fun save(birthdate: Date, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {})
    }
}
