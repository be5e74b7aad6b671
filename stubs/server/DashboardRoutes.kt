// Stand-in for the app's REST servers (tests and the start command only): the lists each role's
// dashboard loads when it opens (programs, exams, applications, orders, agency
// requests). Each is the caller's list in users.json, empty when the user has none.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun Router.dashboardRoutes(server: StubServer) {
    /** The caller's value [name], or [empty] when it has none. */
    fun field(r: Request, name: String, empty: () -> JsonElement = { JsonArray() }): Reply {
        val value = server.caller(r)?.get(name)
        return ok(if (value == null || value.isJsonNull) empty() else value)
    }

    // Program director, state officer and exam coordinator (their documents: DocumentRoutes).
    get("mobile", "program-directors/{userId}/programs/approved") { field(it, "programs") }
    get("mobile", "program-directors/{userId}/programs/requests") { field(it, "programRequests") }
    get("mobile", "exam-coordinators/{userId}/exams/scheduled") { field(it, "scheduledExams") }
    // Exam requests by status: users.json keeps them under "examRequests", keyed by the status.
    get("mobile", "exam-coordinators/{userId}/exams/requests") { r ->
        val byStatus = server.caller(r)?.get("examRequests")?.takeIf { it.isJsonObject }?.asJsonObject
        ok(byStatus?.get(r.query["status"] ?: "")?.takeIf { it.isJsonArray } ?: JsonArray())
    }

    // Candidate: applications, orders and a payment incident (an orderId of 0 means none).
    get("mobile", "initialentry/applications/{userId}") { r ->
        field(r, "applications") {
            JsonObject().apply {
                add("currentApplications", JsonArray())
                add("unsubmittedApplications", JsonArray())
                add("resultApplications", JsonArray())
            }
        }
    }
    get("registry", "users/{userId}/notifications/payment-incident") { r ->
        field(r, "paymentIncident") { json("""{"title":"","messages":[],"orderId":0,"applicationTypeId":0,"productGuid":""}""") }
    }
    get("registry", "users/{kenticoUserId}/orders") { r ->
        val user = server.state.userByKenticoId(r.param("kenticoUserId").toIntOrNull() ?: -1) ?: server.caller(r)
        ok(user?.get("orders")?.takeIf { it.isJsonArray } ?: JsonArray())
    }

    // Training officer and medical director: agency requests and rosters.
    get("mobile", "{role}/{userId}/agencies/inactive-to-actives") { field(it, "inactiveToActiveRequests") }
    get("mobile", "{role}/{userId}/agencies/medical-director-denials") { field(it, "medicalDirectorDenials") }
    get("mobile", "users/{userId}/roles/{roleId}/agencies/verifications") { field(it, "skillVerificationRequests") }
    get("mobile", "{role}/{userId}/agencies/{agencyId}/members") { r ->
        val rosters = server.caller(r)?.get("rosters")?.takeIf { it.isJsonObject }?.asJsonObject
        ok(rosters?.get(r.param("agencyId"))?.takeIf { it.isJsonArray } ?: JsonArray())
    }
}
