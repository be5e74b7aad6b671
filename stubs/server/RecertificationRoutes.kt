// Stand-in for the app's REST servers (tests and the start command only): the recertification
// base (the latest application, its status, the audit status, MODS progress).
package org.garrania.stubs.server

import com.google.gson.JsonObject

fun Router.recertificationRoutes(server: StubServer) {
    // application/get-latest-education and application/get-latest-mod-app, asked with regNum and
    // expirationDate: the user's current application, or 404 when there is none.
    get("recertification", "application/get-latest-{suffix}") { r ->
        val app = server.caller(r)?.get("recertApplication")
        if (app == null || app.isJsonNull) problem(404, "Not Found", "Not Found") else ok(app)
    }

    get("recertification", "user/get-latest-app-status") { r ->
        val user = server.caller(r)
        val app = user?.get("recertApplication")?.takeIf { it.isJsonObject }?.asJsonObject
        ok(user?.get("latestAppStatus")?.takeIf { !it.isJsonNull } ?: JsonObject().apply {
            addProperty("applicationId", app?.int("id") ?: 0)
            addProperty("applicationStatusLabel", "")
            addProperty("statusDefinition", "")
            addProperty("applicationStatus", 0)
        })
    }

    get("recertification", "users/{userId}/audits/status") { r ->
        val user = server.caller(r)
        ok(user?.get("auditStatus")?.takeIf { !it.isJsonNull } ?: json("""{"isUnderAudit":false,"applicationId":0}"""))
    }

    get("recertification", "application/get-mods-completion-percentage") { r ->
        ok(server.caller(r)?.get("progressPercentage") ?: json("0"))
    }
}
