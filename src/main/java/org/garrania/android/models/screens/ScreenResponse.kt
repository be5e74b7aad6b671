package org.garrania.android.models.screens

/**
 * A screen response view model.
 */
data class ScreenResponse(
    var title: String,                                                  // The screen title.
    var links: ArrayList<WebLinkResponse> = arrayListOf(),              // The list of links on the view.
    var forms: ArrayList<FormLinkResponse> = arrayListOf()              // The list of forms on the view.
) {

    /**
     * Converts the ViewModel to a Kentico screen object.
     */
    fun convert(): Screen {
        // Each link and form response is converted in its original order; empty lists stay empty,
        // giving a Screen without links or forms.
        return Screen(
            title = title,
            links = links.map { it.convert() }.toList(),
            forms = forms.map { it.convert() }.toList()
        )
    }
}
