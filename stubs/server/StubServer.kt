// Stand-in for the app's REST servers (tests and the start command only): one small HTTP server
// on 127.0.0.1 that answers, under one path prefix per base of the app's ConnectionStrings, the
// calls the app makes. See stubs/README.md.
package org.garrania.stubs.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stand-in server. `StubServer(0).start()` binds 127.0.0.1 on a free port and returns it;
 * the app's bases are then `http://127.0.0.1:<port>/<prefix>/` (mobile/, website/, education/,
 * education-v2/, affiliation/, recertification/, identity/, message-center/, registry/,
 * authorize-net/, authnet/, profile/, security/, scoring/). [stop] ends it.
 *
 * @param port the port to bind; 0 takes a free one
 * @param dataDir the seed data, by default stubs/server/data under the working directory (the
 * project dir), or the system property `stubs.data`
 */
class StubServer(
    private val port: Int = 0,
    val dataDir: File = File(System.getProperty("stubs.data") ?: "stubs/server/data")
) {
    /** The in-memory state, seeded from [dataDir]; tests may read and change it. */
    val state = StubState(dataDir)

    /**
     * The billing stand-in: while false (always, unless a test sets it) every card payment is
     * declined and stays unpaid.
     */
    @Volatile
    var paymentsPaid: Boolean = false

    /**
     * Every request it has received, as "METHOD /base/path", oldest first; tests read it. Tests search it while
     * late requests still arrive, so each read walks a snapshot.
     */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    private val router = Router()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        router.rosterRoutes(this)
        router.identityRoutes(this)
        router.mobileRoutes(this)
        router.profileRoutes(this)
        router.educationRoutes(this)
        router.registryRoutes(this)
        router.recertificationRoutes(this)
        router.otherRoutes(this)
        router.dashboardRoutes(this)
        router.billingRoutes(this)
        router.contactRoutes(this)
        router.accountRoutes(this)
        router.applicationRoutes(this)
        router.providerEducationRoutes(this)
        router.agencyRequestRoutes(this)
        router.personalProfileRoutes(this)
        router.affiliationRoutes(this)
        router.professionalRoutes(this)
        router.agencyCourseRoutes(this)
        router.documentRoutes(this)
        router.candidateRoutes(this)
        router.storeRoutes(this)
        router.storeAccountRoutes(this)
    }

    /** Starts the server and returns the port it listens on. */
    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.executor = executor
        http.start()
        server = http
        return http.address.port
    }

    /** The port it listens on (-1 before [start]). */
    fun port(): Int = server?.address?.port ?: -1

    /** The server setting the app's ConnectionStrings takes: `http://127.0.0.1:<port>/`. */
    fun url(): String = "http://127.0.0.1:${port()}/"

    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    /** The seed user the request's bearer token names, else the one of the `{userId}` in its path. */
    fun caller(request: Request): JsonObject? {
        val claims = Jwt.claims(request.bearer())
        val id = claims?.get("id")?.asInt
        if (id != null) state.userById(id)?.let { return it }
        return request.params["userId"]?.toIntOrNull()?.let { state.userById(it) }
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val raw = exchange.requestBody.readBytes()
            val segments = exchange.requestURI.path.trimStart('/')
            val slash = segments.indexOf('/')
            val request = Request(
                method = exchange.requestMethod.uppercase(),
                base = if (slash < 0) segments else segments.substring(0, slash),
                path = if (slash < 0) "" else segments.substring(slash + 1).trimEnd('/'),
                query = parseQuery(exchange.requestURI.rawQuery),
                headers = exchange.requestHeaders,
                body = raw.toString(Charsets.UTF_8),
                raw = raw
            )
            requests.add("${request.method} /${request.base}/${request.path}")
            synchronized(state) { router.dispatch(request) }
                ?: problem(404, "No stand-in for ${request.method} /${request.base}/${request.path}", "Not Found")
        } catch (e: Exception) {
            problem(500, e.toString(), "Internal Server Error")
        }
        val bytes = reply.bytes
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        // The app's HTTP clients outlive each test's server on the same port: a connection kept alive to a stopped
        // server would leave the next request waiting out its 30 s read timeout, so every reply closes its own.
        exchange.responseHeaders.add("Connection", "close")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    companion object {
        /** Starts a server from the command line: `StubServerKt [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.firstOrNull()?.toIntOrNull() ?: 0)
            server.start()
            println("Stand-in server on ${server.url()}")
            Thread.currentThread().join()
        }
    }
}
