package org.garrania.android.models.screens

/**
 * A screen view model.
 */
data class Screen(
    var title: String,                          // The screen title.
    var links: List<WebLink> = listOf(),        // The list of links on the view.
    var forms: List<FormLink> = listOf()        // The list of forms on the view.
) {
    /**
     * Returns the first form link in the forms array.
     */
    fun formLink(): FormLink {
        // Throws NoSuchElementException when forms is empty, so callers need at least one form.
        return forms.first()
    }
}
