package org.garrania.android.presenters.ecommerce.customer

import org.garrania.android.enumerations.forms.InputJsonLink
import org.garrania.android.enumerations.forms.InputType
import org.garrania.android.enumerations.forms.InputValidationType
import org.garrania.android.enumerations.forms.InputValueType
import org.garrania.android.enumerations.forms.SectionTypeEnum
import org.garrania.android.models.UserSession
import org.garrania.android.models.forms.Form
import org.garrania.android.models.forms.Input
import org.garrania.android.models.forms.InputJson
import org.garrania.android.models.forms.Section
import org.garrania.android.services.ecommerce.CustomerService
import org.garrania.android.views.ecommerce.customer.IProfile

/**
 * Presenter of the store customer's profile: the e-mail address the store uses.
 */
class ProfilePresenter(var view: IProfile.View) : IProfile.Presenter {

    /**
     * One section with the customer's e-mail address, prefilled from the session. Its JSON link
     * names the key that updateProfile sends.
     */
    override fun profileForm(): Form = Form(
        title = "Profile",
        action = "Save",
        sections = listOf(
            Section(
                inputs = listOf(
                    Input(
                        id = "emailAddress",
                        type = InputType.TEXT_INPUT,
                        label = "Email Address",
                        required = true,
                        userText = UserSession.customer.emailAddress,
                        isUserInteractionEnabled = true,
                        secureEntry = false,
                        jsonLinks = listOf(InputJson("emailAddress", InputJsonLink.USER_INPUT_TEXT, InputValueType.STRING)),
                        validation = InputValidationType.EMAIL_ADDRESS,
                        isHidden = false
                    )
                ),
                type = SectionTypeEnum.STANDARD
            )
        )
    )

    /**
     * Sends the submitted fields; on success the session customer takes the new e-mail address.
     */
    override fun updateProfile(json: Map<String?, Any>) {
        view.presentLoadingScreen("Saving...")

        // Entries without a key are left out.
        val props = json.filterKeys { it != null }.mapKeys { it.key!! }

        CustomerService.updateProfile(props, {
            (props["emailAddress"] as? String)?.let { UserSession.customer.emailAddress = it }
            view.dismissLoadingScreen()
            view.updateAdapter()
        }, {
            view.saveError(it)
        })
    }
}
