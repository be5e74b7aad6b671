// Stand-in for the app's REST servers (tests and the start command only): the router of the
// stand-in server, which finds the handler of a request by its method, base prefix and path.
package org.garrania.stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.net.URLDecoder

/** One Gson for every answer; nulls are written so the app's models see each field. */
val gson: Gson = GsonBuilder().serializeNulls().create()

/**
 * A request as the handlers see it: [base] is the first path segment (the base's prefix, e.g.
 * "mobile"), [path] the rest (the Retrofit path), [params] the `{name}` segments it matched.
 */
class Request(
    val method: String,
    val base: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Headers,
    val body: String,
    /** The body's bytes as sent (a multipart upload's file). */
    val raw: ByteArray = body.toByteArray(Charsets.UTF_8)
) {
    var params: Map<String, String> = emptyMap()

    fun param(name: String): String = params[name] ?: ""

    /** The body as JSON; an empty or unreadable body gives JsonNull. */
    fun json(): JsonElement = try {
        if (body.isBlank()) JsonNull.INSTANCE else JsonParser.parseString(body)
    } catch (e: Exception) {
        JsonNull.INSTANCE
    }

    /** The bearer token of the Authorization header, without the scheme. */
    fun bearer(): String? = headers.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()

    /** The form fields of an url-encoded body (the token calls). */
    fun form(): Map<String, String> = parseQuery(body)
}

/** An answer: status, body and content type; [bytes] when it is a file. */
class Reply(
    val status: Int,
    val body: String,
    val contentType: String = "application/json; charset=utf-8",
    val bytes: ByteArray = body.toByteArray(Charsets.UTF_8)
)

fun ok(value: Any?): Reply = Reply(200, gson.toJson(value))

fun text(status: Int, value: String): Reply = Reply(status, value, "text/plain; charset=utf-8")

/** A refusal in the problem-detail shape the app's ExceptionService reads. */
fun problem(status: Int, detail: String, title: String = "Bad Request"): Reply = Reply(
    status,
    gson.toJson(mapOf("type" to "about:blank", "title" to title, "status" to status, "traceId" to "stub", "detail" to detail))
)

fun parseQuery(raw: String?): Map<String, String> {
    if (raw.isNullOrEmpty()) return emptyMap()
    return raw.split("&").filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
        else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }
}

/**
 * Routes by method, base and a path pattern whose `{name}` parts match one path segment (or the
 * rest of a segment, as in `application/get-latest-{suffix}`).
 */
class Router {
    private class Route(val method: String, val base: String, val pattern: Regex, val names: List<String>, val handler: (Request) -> Reply)

    private val routes = mutableListOf<Route>()

    fun add(method: String, base: String, pattern: String, handler: (Request) -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex(pattern.split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) })
        routes.add(Route(method, base, regex, names, handler))
    }

    fun get(base: String, pattern: String, handler: (Request) -> Reply) = add("GET", base, pattern, handler)
    fun post(base: String, pattern: String, handler: (Request) -> Reply) = add("POST", base, pattern, handler)
    fun put(base: String, pattern: String, handler: (Request) -> Reply) = add("PUT", base, pattern, handler)
    fun patch(base: String, pattern: String, handler: (Request) -> Reply) = add("PATCH", base, pattern, handler)
    fun delete(base: String, pattern: String, handler: (Request) -> Reply) = add("DELETE", base, pattern, handler)

    /** The answer of the first matching route, or null when none matches. */
    fun dispatch(request: Request): Reply? {
        for (route in routes) {
            if (route.method != request.method || route.base != request.base) continue
            val match = route.pattern.matchEntire(request.path) ?: continue
            request.params = route.names.zip(match.groupValues.drop(1)).toMap()
            return route.handler(request)
        }
        return null
    }
}
