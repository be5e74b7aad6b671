// Stand-in for the app's REST servers (tests and the start command only): the affiliation base's
// agency directory (states, agencies, their officers and phones) and the user's affiliation
// requests and removals, answered from data/agencies.json and the seed users' affiliations.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * Role ids of the affiliations, by the role name (in lower case) an add request sends or a removal's
 * path names: the current role's ("Training-Officer") or a roster member's ("TrainingOfficer").
 */
internal val roleIds = mapOf(
    "emt" to listOf(1, 8), "training officer" to listOf(3), "training-officer" to listOf(3), "trainingofficer" to listOf(3),
    "medical director" to listOf(4), "medical-director" to listOf(4), "medicaldirector" to listOf(4)
)
private val roleNames = mapOf(1 to "EMS Provider", 3 to "Training Officer", 4 to "Medical Director")

fun Router.affiliationRoutes(server: StubServer) {
    val directory = server.state.agencies
    fun agency(id: String): JsonObject? = directory.arr("agencies").map { it.asJsonObject }.firstOrNull { it.str("id") == id }
    /** The agency as the affiliation models carry it, without its staff and phones. */
    fun plain(agency: JsonObject) = agency.deepCopy().apply { remove("officers"); remove("phones") }
    fun affiliations(user: JsonObject) = user.arr("affiliations")
    fun holds(user: JsonObject, agencyId: String, roles: List<Int>) = affiliations(user).map { it.asJsonObject }
        .firstOrNull { it.obj("agency").str("id") == agencyId && it.obj("role").int("id") in roles }

    get("affiliation", "states") { ok(directory.arr("states")) }

    // The agencies of a state (by name or code), less those the user already holds in that role.
    get("affiliation", "agencies") { r ->
        val state = r.query["state"].orEmpty()
        if (state.isBlank()) return@get problem(400, "A state is required.")
        val user = server.state.userById(r.query["usr_id"]?.toIntOrNull() ?: 0) ?: server.caller(r)
        val roles = roleIds[r.query["role"].orEmpty().lowercase()].orEmpty()
        val code = directory.arr("states").map { it.asJsonObject }
            .firstOrNull { it.str("name").equals(state, true) || it.str("code").equals(state, true) }?.str("code")
        ok(directory.arr("agencies").map { it.asJsonObject }
            .filter { it.str("state") == code && (user == null || holds(user, it.str("id"), roles) == null) }
            .map { plain(it) })
    }

    // Its staff of the role asked ("training officer", "medical director"), with the seed users who hold it there.
    get("affiliation", "agencies/{agency}/officers") { r ->
        val agency = agency(r.param("agency")) ?: return@get problem(404, "No agency ${r.param("agency")}.", "Not Found")
        val role = r.query["role"].orEmpty()
        val officers = agency.arr("officers").map { it.asJsonObject }.filter { it.obj("Role").str("name").equals(role, true) }.toMutableList()
        for (user in server.state.users) {
            val held = affiliations(user).map { it.asJsonObject }.firstOrNull {
                it.obj("agency").str("id") == agency.str("id") && it.get("isRequest")?.asBoolean != true && it.obj("role").str("name").equals(role, true)
            } ?: continue
            val name = user.obj("profile").getAsJsonObject("name")
            officers.add(JsonObject().apply {
                addProperty("firstName", name?.str("firstName")); addProperty("lastName", name?.str("lastName"))
                add("Role", held.obj("role")); addProperty("userId", user.int("userId"))
            })
        }
        ok(officers)
    }

    get("affiliation", "agencies/{agency}/phones") { r ->
        agency(r.param("agency"))?.let { ok(it.arr("phones")) } ?: problem(404, "No agency ${r.param("agency")}.", "Not Found")
    }

    // A request to join an agency: stored pending. A medical director's goes to md-request with the licence.
    fun request(r: Request, md: Boolean): Reply {
        val user = server.caller(r) ?: return problem(401, "Sign in first.", "Unauthorized")
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: return problem(400, "The request has no body.")
        val agency = agency(body.str("agency")) ?: return problem(404, "No agency ${body.str("agency")}.", "Not Found")
        val roleId = roleIds[body.str("role").lowercase()]?.first() ?: return problem(400, "No role to affiliate as.")
        if (md && roleId != 4) return problem(400, "Only a medical director's request goes to md-request.")
        if (roleId == 4 && (!md || body.str("licenseNumber").isBlank() || body.str("licenseState").isBlank()))
            return problem(400, "A medical licence number and licence state are required.")
        if (holds(user, agency.str("id"), listOf(roleId)) != null) return problem(400, "You are already affiliated with ${agency.str("name")}.")
        val today = "${LocalDate.now()}T00:00:00"
        affiliations(user).add(JsonObject().apply {
            addProperty("approvedOn", ""); addProperty("requestedOn", today); addProperty("isRequest", true)
            add("user", JsonObject().apply { addProperty("id", user.int("userId")) })
            add("agency", plain(agency).apply { addProperty("requestedOn", today) })
            add("role", JsonObject().apply { addProperty("id", roleId); addProperty("name", roleNames[roleId]); addProperty("requestedOn", today) })
            if (md) { addProperty("licenseNumber", body.str("licenseNumber")); addProperty("licenseState", body.str("licenseState")) }
        })
        return ok(mapOf("agency" to agency.str("id"), "role" to roleNames[roleId]))
    }
    post("affiliation", "users/{userId}/affiliations") { r -> request(r, false) }
    post("affiliation", "users/{userId}/affiliations/md-request") { r -> request(r, true) }
}
