// Stand-in for the app's REST servers (tests and the start command only): the education and
// education-v2 bases (course directories, recertification models, education user, courses,
// progress).
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Router.educationRoutes(server: StubServer) {
    val state = server.state

    get("education", "ref/country") { ok(server.list("twoDigitCountries")) }

    val directories = mapOf(
        "directories/course/types" to "courseTypes",
        "directories/course/names/standardized" to "standardizedCourseNames",
        "directories/course/names/refresher" to "refresherCourseNames",
        "directories/course/names/programs" to "programCourseNames",
        "directories/course/approvers" to "courseApprovers",
        "directories/course/countries" to "courseCountries",
        "directories/course/states" to "courseStates",
        "directories/course/state-offices" to "courseStateOffices",
        "directories/recertification/models" to "recertificationModels"
    )
    for ((path, list) in directories) get("education", path) { ok(server.list(list)) }
    get("education", "directories/course/requirements/input") { ok(state.reference.obj("courseInputRequirements")) }
    get("education", "directories/course/states/{stateCode}/cities") { r ->
        ok(state.reference.obj("courseCities").getAsJsonArray(r.param("stateCode")) ?: JsonArray())
    }

    // The education repository user: 404 for a user the repository doesn't know yet.
    get("education", "user/{userId}") { r ->
        val educationUser = server.caller(r)?.get("educationUser")
        if (educationUser == null || educationUser.isJsonNull) problem(404, "Not Found", "Not Found") else ok(educationUser)
    }
    // Updates (PUT) or creates (POST) the repository user with the recertification model sent.
    val saveEducationUser = { r: Request ->
        val user = state.userById(r.param("userId").toIntOrNull() ?: -1)
        val change = r.json().takeIf { it.isJsonObject }?.asJsonObject
        if (user == null) problem(404, "Not Found", "Not Found")
        else {
            val educationUser = user.get("educationUser")?.takeIf { it.isJsonObject }?.asJsonObject
                ?: JsonObject().also { user.add("educationUser", it) }
            if (change != null && change.has("recertModelId")) educationUser.addProperty("activeModelId", change.int("recertModelId"))
            ok(mapOf("success" to true))
        }
    }
    put("education", "user/update-nremt-web/{userId}", saveEducationUser)
    post("education", "user/create-nremt-web/{userId}", saveEducationUser)

    // The user's courses (events): education without a license, education-v2 with it.
    get("education", "event") { r -> ok(server.caller(r)?.arr("courses") ?: JsonArray()) }
    get("education-v2", "event") { r -> ok(server.caller(r)?.arr("courses") ?: JsonArray()) }

    get("education", "assignment/progress-by-component") { r -> ok(server.caller(r)?.arr("componentProgress") ?: JsonArray()) }
    get("education-v2", "assignment/{licenseNumber}/progress") { r ->
        val user = server.caller(r)
        ok(JsonObject().apply { add("progressPercentage", user?.get("progressPercentage") ?: json("0")) })
    }
}
