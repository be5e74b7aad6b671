// Stand-in for the app's REST servers (tests and the start command only): the in-memory state of
// the stand-in server, seeded from the JSON files in stubs/server/data.
package org.garrania.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * Everything the server answers from. Each data file is read once at start; the handlers read
 * and change these trees, so what a POST, PUT, PATCH or DELETE changes, the next GET shows.
 *
 * - config.json: the app configuration (maintenance, feature toggles, access rights).
 * - reference.json: reference lists and directories, one entry per list.
 * - store.json: store departments, shipping countries and the general notifications.
 * - recertification.json: the workforce survey, the criminal-history questions and the survey link.
 * - agencies.json: the agency directory (states, agencies with their officers and phones).
 * - users.json: `defaults` (fields every user has unless the user gives its own) and `users`
 *   (a user may name another as its `base`, whose fields it has unless it gives its own).
 */
class StubState(dataDir: File) {
    val config: JsonObject = read(dataDir, "config.json")
    val reference: JsonObject = read(dataDir, "reference.json")
    val store: JsonObject = read(dataDir, "store.json")
    val recertification: JsonObject = read(dataDir, "recertification.json")
    /** agencies.json: the affiliation server's states and agencies, with their officers and phones. */
    val agencies: JsonObject = read(dataDir, "agencies.json")
    val users: MutableList<JsonObject>
    private val defaults: JsonObject

    init {
        val seed = read(dataDir, "users.json")
        defaults = seed.getAsJsonObject("defaults") ?: JsonObject()
        val seeded = seed.getAsJsonArray("users").map { it.asJsonObject }
        users = seeded.map { u ->
            // A user that names another as its "base" starts as a copy of that one.
            val base = seeded.firstOrNull { it.str("username") == u.str("base") } ?: JsonObject()
            withDefaults(merge(base.deepCopy(), u))
        }.toMutableList()
    }

    /** The defaults with [fields] over them; the profile belongs to the user's own id. */
    private fun withDefaults(fields: JsonObject): JsonObject {
        val user = merge(defaults.deepCopy(), fields)
        user.getAsJsonObject("profile")?.addProperty("userId", user.int("userId"))
        return user
    }

    /** Adds a user (a created login): the defaults with [fields] over them. */
    @Synchronized
    fun addUser(fields: JsonObject): JsonObject = withDefaults(fields).also { users.add(it) }

    @Synchronized
    fun userById(id: Int): JsonObject? = users.firstOrNull { it.int("userId") == id }

    @Synchronized
    fun userByKenticoId(id: Int): JsonObject? = users.firstOrNull { it.int("kenticoUserId") == id }

    /** Usernames are matched without regard to case, passwords exactly. */
    @Synchronized
    fun userByName(username: String): JsonObject? =
        users.firstOrNull { it.str("username").equals(username.trim(), ignoreCase = true) }

    /** Sets the maintenance flag (and message) the app configuration call answers. */
    @Synchronized
    fun setMaintenance(blocked: Boolean, message: String? = null) {
        val m = config.getAsJsonObject("maintenance")
        m.addProperty("blocked", blocked)
        if (message != null) m.addProperty("message", message)
    }

    /** Sets one of the four feature toggles, e.g. `isContactUsAvailable`. */
    @Synchronized
    fun setFeatureToggle(name: String, value: Boolean) {
        config.getAsJsonObject("featureToggles").addProperty(name, value)
    }

    companion object {
        fun read(dir: File, name: String): JsonObject =
            File(dir, name).reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }

        /** Copies [over] into [into]: objects are merged field by field, anything else replaced. */
        fun merge(into: JsonObject, over: JsonObject): JsonObject {
            for ((key, value) in over.entrySet()) {
                val old = into.get(key)
                if (old is JsonObject && value is JsonObject) merge(old, value)
                else into.add(key, value.deepCopy())
            }
            return into
        }
    }
}

fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
fun JsonObject.int(name: String): Int = get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0
fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }
fun JsonObject.arr(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }
fun JsonObject.elem(name: String): JsonElement = get(name) ?: com.google.gson.JsonNull.INSTANCE
