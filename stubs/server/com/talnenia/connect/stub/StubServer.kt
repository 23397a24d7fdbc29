// Backend stand-in: a small replacement for the app's own server, which cannot be had here.
// JDK HttpServer + Gson on a loopback port, in-memory state seeded from seed.json beside this file,
// serving the UserService endpoints and computing every answer from that state and the request.
package com.talnenia.connect.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val authorization: String?,
    val body: JsonElement?,
    val params: Map<String, String>
) {
    fun bodyObj(): JsonObject = body?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fun str(name: String): String? = params[name] ?: query[name] ?: bodyObj().get(name)?.takeIf { !it.isJsonNull }?.asString
}

class Response(val code: Int, val body: Any?, val type: String = "application/json")

fun ok(body: Any?) = Response(200, body)
/** A file's bytes as they are, typed by its name's extension or else by its first bytes. */
fun bytes(data: ByteArray, name: String) = Response(200, data, URLConnection.guessContentTypeFromName(name)
    ?: URLConnection.guessContentTypeFromStream(data.inputStream()) ?: "application/octet-stream")
fun fail(code: Int, message: String) = Response(code, mapOf("message" to message))

class StubServer(port: Int = 0, seed: File = File("stubs/server/seed.json")) {
    private class Route(val method: String, val parts: List<String>, val auth: Boolean, val handler: (Request) -> Response)

    val gson = Gson()
    val state: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject
    /** Every request that reached a route, in order. */
    val calls = CopyOnWriteArrayList<Request>()
    private val routes = mutableListOf<Route>()
    private val images = File(seed.absoluteFile.parentFile, "images")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private var nextId = 1000

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        notificationActionRoutes(this)
        // The seed's placeholder images (images/ beside seed.json), which its paths "images/..." name.
        route("GET", "images/{name}", auth = false) { req ->
            val file = File(images, req.params["name"]!!)
            if (file.parentFile == images && file.isFile) bytes(file.readBytes(), file.name) else fail(404, "No such image")
        }
        selfonboardingRoutes(this)
        profileRoutes(this)
        feedashboardRoutes(this)
        notificationRoutes(this)
        parentRoutes(this)
        pendingrequestRoutes(this)
        batchRoutes(this)
        contentRoutes(this)
        feedbackRoutes(this)
        quizRoutes(this)
        server.createContext("/") { handle(it) }
    }

    /** Registers a handler; {name} in the pattern matches one path segment. */
    fun route(method: String, pattern: String, auth: Boolean = true, handler: (Request) -> Response) {
        routes += Route(method, pattern.trim('/').split('/'), auth, handler)
    }

    /** The area's part of the state, as seed.json gives it. */
    fun area(name: String): JsonObject = state.getAsJsonObject(name)

    /** A copy of [e] in which each seed path "images/..." is completed with this stand-in's address. */
    fun linked(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, linked(v)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(linked(it)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("images/") -> JsonPrimitive(url + e.asString)
        else -> e
    }

    fun newId(prefix: String): String = synchronized(this) { "$prefix${nextId++}" }

    fun start(): StubServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val response = try {
            dispatch(ex)
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        val bytes = response.body as? ByteArray ?: gson.toJson(response.body).toByteArray()
        ex.responseHeaders.add("Content-Type", response.type)
        ex.sendResponseHeaders(response.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange): Response {
        val parts = ex.requestURI.path.trim('/').split('/')
        val query = ex.requestURI.rawQuery?.split('&')?.filter { it.contains('=') }?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        } ?: emptyMap()
        for (route in routes) {
            if (route.method != ex.requestMethod || route.parts.size != parts.size) continue
            val params = HashMap<String, String>()
            val matches = route.parts.indices.all { i ->
                val p = route.parts[i]
                if (p.startsWith("{")) {
                    params[p.trim('{', '}')] = URLDecoder.decode(parts[i], "UTF-8"); true
                } else p == parts[i]
            }
            if (!matches) continue
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) null else JsonParser.parseString(text)
            val request = Request(ex.requestMethod, ex.requestURI.path, query, ex.requestHeaders.getFirst("Authorization"), body, params)
            calls += request
            if (route.auth && !isAuthorized(request.authorization)) return fail(401, "Unauthorized")
            return synchronized(this) { route.handler(request) }
        }
        return fail(404, "No such endpoint")
    }

    private fun isAuthorized(header: String?): Boolean =
        header != null && state.getAsJsonArray("tokens").any { "Bearer ${it.asString}" == header }
}

/** The actions a notification offers: calling one marks it done. */
fun notificationActionRoutes(s: StubServer) {
    s.route("GET", "notification/action/{id}") { req ->
        val action = s.area("notificationActions").getAsJsonObject(req.params["id"])
            ?: return@route fail(404, "No such action")
        action.addProperty("done", true)
        ok(mapOf("message" to action.get("message").asString))
    }
}

fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }

fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/server/seed.json")).start()
    println("Backend stand-in listening on ${server.url}")
}
