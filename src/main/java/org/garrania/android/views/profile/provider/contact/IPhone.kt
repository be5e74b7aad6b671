/*
 * Presenter contract whose save declares separate callbacks for validation success, save success
 * and an error message.
 */
package org.garrania.android.views.profile.provider.contact

interface IPhone {
    interface Presenter {
        fun save(onValidationSuccess: () -> Unit, onSuccess: () -> Unit, onError: (String) -> Unit)
    }
}
