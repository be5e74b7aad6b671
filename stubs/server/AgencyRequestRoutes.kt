// Stand-in for the app's REST servers (tests and the start command only): the requests a training
// officer or medical director answers for their agencies (affiliation requests, inactive-to-active
// requests, skill verifications, medical-director denials) and what each answer changes. The
// requests are seeded on the officer in users.json; each answer is recorded in the officer's
// "decisions". An answer naming a request the server doesn't hold gets a 404 and changes nothing.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.LocalDate

fun Router.agencyRequestRoutes(server: StubServer) {
    val users = server.state.users

    fun record(officer: JsonObject, kind: String, agencyId: String, id: String, decision: String) =
        officer.arr("decisions").add(gson.toJsonTree(mapOf("kind" to kind, "agencyId" to agencyId, "id" to id, "decision" to decision)))

    fun missing(what: String, ids: Collection<String>) = problem(404, "No $what ${ids.joinToString()}.", "Not Found")

    fun roster(officer: JsonObject, agencyId: String): List<JsonObject> =
        officer.getAsJsonObject("rosters")?.getAsJsonArray(agencyId)?.map { it.asJsonObject } ?: emptyList()

    fun userId(member: JsonObject) = member.obj("userId").int("value")

    /**
     * Answers the caller's requests in [listName] of the body's AgencyId: each id under a body field of
     * [decisions] (field to decision) names the entry whose [key] it is; [apply] then carries the decision out.
     */
    fun answer(
        r: Request, listName: String, decisions: Map<String, String>,
        key: (JsonObject, JsonObject) -> String?, apply: (JsonObject, JsonObject, String) -> Unit
    ): Reply {
        val officer = server.caller(r) ?: return problem(401, "Sign in first.", "Unauthorized")
        val body = r.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val agencyId = body.str("AgencyId")
        val entries = officer.arr(listName).map { it.asJsonObject }.filter { it.str("agencyId") == agencyId }
        val answers = decisions.flatMap { (field, decision) ->
            (body.getAsJsonArray(field) ?: JsonArray()).map { id -> id.asString to decision }
        }
        val found = answers.map { (id, decision) -> Triple(id, entries.firstOrNull { key(officer, it) == id }, decision) }
        if (answers.isEmpty() || found.any { it.second == null }) return missing("request of agency $agencyId for", answers.map { it.first })
        found.forEach { (id, entry, decision) ->
            apply(officer, entry!!, decision)
            record(officer, listName, agencyId, id, decision)
        }
        return ok(emptyMap<String, Any>())
    }

    // Affiliation requests: held by the officers of each agency, asked for by agency ids.
    fun affiliationRequests() = users.flatMap { u -> (u.getAsJsonArray("affiliationRequests") ?: JsonArray()).map { u to it.asJsonObject } }

    post("affiliation", "affiliation-requests/pending") { r ->
        val agencies = r.json().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
        ok(affiliationRequests().map { it.second }.filter { it.obj("agency").str("id") in agencies })
    }

    /** Approving adds the requester to the agency's roster; either way the request is answered. */
    fun answerAffiliations(r: Request, agencyId: String?, decision: String): Reply {
        val wanted = r.json().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
        val found = affiliationRequests().filter { (_, request) ->
            request.str("pendingId") in wanted && (agencyId == null || request.obj("agency").str("id") == agencyId)
        }
        if (wanted.isEmpty() || found.size != wanted.toSet().size) return missing("pending affiliation request", wanted)
        found.forEach { (officer, request) ->
            val agency = request.obj("agency")
            officer.arr("affiliationRequests").remove(request)
            if (decision == "approved") officer.obj("rosters").arr(agency.str("id")).add(gson.toJsonTree(mapOf(
                "agencyId" to agency.str("id"), "agencyName" to agency.str("name"),
                "firstName" to request.str("firstName"), "lastName" to request.str("lastName"),
                "userId" to mapOf("value" to request.int("userId")), "userProfileId" to "p-${request.int("userId")}",
                "roleId" to request.obj("role").int("id"), "certificationLevelOrRoleName" to request.obj("role").str("name")
            )))
            record(officer, "affiliationRequests", agency.str("id"), request.str("pendingId"), decision)
        }
        return ok(emptyMap<String, Any>())
    }
    post("affiliation", "agencies/{agencyId}/affiliation-requests/approve") { answerAffiliations(it, it.param("agencyId"), "approved") }
    post("affiliation", "affiliation-requests/deny") { answerAffiliations(it, null, "denied") }

    post("mobile", "{role}/{userId}/agencies/inactive-to-actives") { r ->
        answer(r, "inactiveToActiveRequests", mapOf("ApprovedIds" to "approved", "DeniedIds" to "denied"),
            { _, m -> m.obj("pendingInactiveToActiveRequest").str("requestId") }) { officer, m, _ ->
            officer.arr("inactiveToActiveRequests").remove(m)
        }
    }

    // Skill verifications are named by the member's profile id on the agency's roster; the answer is
    // the caller's sign-off (a hold clears it).
    post("mobile", "{role}/{userId}/agencies/skill-verifications") { r ->
        val director = r.param("role") == "medical-directors"
        answer(r, "skillVerificationRequests", mapOf("ApprovedIds" to "approved", "DeniedIds" to "denied", "UpdatedIds" to "hold"),
            { officer, v -> roster(officer, v.str("agencyId")).firstOrNull { userId(it) == v.int("userId") }?.str("userProfileId") }
        ) { officer, v, decision ->
            val status = mapOf("approved" to 1, "denied" to 2)[decision] ?: 0
            v.addProperty("status", status)
            v.add(if (director) "medicalDirectorSignOff" else "trainingOfficerSignOff", if (status == 0) JsonNull.INSTANCE else gson.toJsonTree(mapOf(
                "agency" to v.str("agencyName"),
                "signee" to "${officer.obj("profile").obj("name").str("firstName")} ${officer.obj("profile").obj("name").str("lastName")}",
                "signeeUserId" to officer.int("userId"), "signDate" to "${LocalDate.now()}T00:00:00",
                "status" to if (status == 1) "APPROVED" else "DENIED",
                "permission" to if (director) "MEDICAL_DIRECTOR" else "TRAINING_OFFICER"
            )))
        }
    }

    post("mobile", "{role}/{userId}/agencies/medical-director-denials") { r ->
        answer(r, "medicalDirectorDenials", mapOf("SendBacks" to "sent back", "NoActions" to "no action"),
            { _, m -> m.str("userProfileId") }) { officer, m, _ -> officer.arr("medicalDirectorDenials").remove(m) }
    }

    // A training officer's skill denial also denies the member's latest application.
    put("recertification", "training-officer/{memberId}/{agencyId}/deny-latest-app") { r ->
        val officer = server.caller(r) ?: return@put problem(401, "Sign in first.", "Unauthorized")
        val agencyId = r.param("agencyId")
        val member = roster(officer, agencyId).firstOrNull { userId(it).toString() == r.param("memberId") }
            ?: return@put missing("member of agency $agencyId with the id", listOf(r.param("memberId")))
        member.addProperty("applicationStatusId", 4)
        officer.arr("skillVerificationRequests").map { it.asJsonObject }
            .filter { it.str("agencyId") == agencyId && it.int("userId") == userId(member) }
            .forEach { it.addProperty("applicationStatus", 4) }
        record(officer, "applications", agencyId, r.param("memberId"), "denied")
        ok(emptyMap<String, Any>())
    }

    // Removing a user's affiliation in the named role with an agency drops them, in that role, from its
    // rosters and its denials, and from a seed user's own affiliations; the user's other roles there stay.
    delete("affiliation", "users/{userId}/affiliations/{agencyId}/roles/{roleName}") { r ->
        val id = r.param("userId").toIntOrNull() ?: -1
        val agencyId = r.param("agencyId")
        val roles = roleIds[r.param("roleName").lowercase()].orEmpty()
        var removed = false
        users.forEach { u ->
            val lists = listOfNotNull(u.getAsJsonObject("rosters")?.getAsJsonArray(agencyId), u.getAsJsonArray("medicalDirectorDenials"))
            lists.forEach { list ->
                list.map { it.asJsonObject }.filter { userId(it) == id && it.str("agencyId") == agencyId && it.int("roleId") in roles }
                    .forEach { removed = list.remove(it) || removed }
            }
            if (u.int("userId") == id) u.arr("affiliations").map { it.asJsonObject }
                .filter { it.obj("agency").str("id") == agencyId && it.obj("role").int("id") in roles }
                .forEach { removed = u.arr("affiliations").remove(it) || removed }
        }
        if (removed) server.caller(r)?.let { record(it, "affiliations", agencyId, "$id", "removed") }
        if (removed) ok(emptyMap<String, Any>()) else missing("${r.param("roleName")} affiliation with agency $agencyId of the user", listOf("$id"))
    }
}
