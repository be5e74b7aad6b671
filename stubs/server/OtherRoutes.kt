// Stand-in for the app's REST servers (tests and the start command only): the website base
// (contact-us page) and the affiliation base (the user's agency affiliations).
package org.garrania.stubs.server

import com.google.gson.JsonArray

fun Router.otherRoutes(server: StubServer) {
    val state = server.state

    // The contact-us page, in the website's wrapper (Success, Status, Description, Data).
    get("website", "api/contact-us") { ok(state.reference.obj("contactUsPage")) }
    get("website", "api/contact-us/page") { ok(state.reference.obj("contactUsPage")) }

    get("affiliation", "users/{userId}/affiliations") { r -> ok(server.caller(r)?.arr("affiliations") ?: JsonArray()) }
}
