// Stand-in for the app's REST servers (tests and the start command only): the profile base
// (profile directories, validation requirements, the user's profile).
package org.garrania.stubs.server

fun Router.profileRoutes(server: StubServer) {
    val directories = mapOf(
        "directories/profile/ems" to "emsServices",
        "directories/profile/genders" to "genders",
        "directories/profile/ethnicities" to "ethnicities",
        "directories/profile/education" to "highestEducation",
        "directories/profile/employers" to "primaryEmployers",
        "directories/profile/races" to "races",
        "directories/profile/services" to "serviceStatuses",
        "directories/profile/volunteer/initiatives" to "volunteerInitiatives",
        "directories/profile/volunteer/statuses" to "volunteerStatuses",
        "directories/profile/responsibilities" to "primaryResponsibilities",
        "directories/profile/address/countries" to "addressCountries"
    )
    for ((path, list) in directories) get("profile", path) { ok(server.list(list)) }

    get("profile", "directories/requirements/data") { ok(server.state.reference.obj("profileRequirements")) }

    get("profile", "users/{userId}/profile") { r ->
        val user = server.caller(r)
        if (user == null) problem(401, "Unauthorized", "Unauthorized") else ok(user.obj("profile"))
    }
}
