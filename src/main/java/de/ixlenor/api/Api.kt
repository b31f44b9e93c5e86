/*
 * Builds a GET URL from the shared base address, an endpoint path and a query that always starts
 * with the app id, then turns each 200 answer into a Gson JsonObject. Every public request goes
 * through getOrNull, which maps a 404 to null. get turns that null into an error, while
 * requestQuestions passes it on as an empty answer. Each call opens and closes its own connection,
 * so calls share no state but baseUrl.
 */
package de.ixlenor.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the backend server: plain HTTP GETs whose answers are JSON objects. Every call names
 * the app by its id. The server's address is the system property "holztraining.api" (default: a
 * server on this machine).
 */
class Api(private val appId: Int) {

    companion object {
        /**
         * Read again on every request, so setting it sends all later calls elsewhere. It must end
         * with a slash, because the path is appended to it directly.
         */
        var baseUrl: String = System.getProperty("holztraining.api", "http://localhost:8733/api/")
    }

    /** {"Themen": [...]}: the topics with their categories. */
    @Throws(IOException::class)
    fun requestTopics(): JsonObject = get("topics")

    /** {"Pakete": [...]}: the question packages. */
    @Throws(IOException::class)
    fun requestPackages(): JsonObject = get("packages")

    /**
     * The questions of one package that changed after lastRequest (all of them when it is
     * empty), with the point in time the answer covers, to send as lastRequest next time. Null
     * when the server has nothing for this package.
     */
    @Throws(IOException::class)
    fun requestQuestions(packageName: String, lastRequest: String): Pair<JsonObject, String>? {
        val json = getOrNull("questions", "package" to packageName, "since" to lastRequest) ?: return null
        // An answer without a primitive "Stand" gives null, just as a 404 does.
        val covered = json.get("Stand")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        return Pair(json, covered)
    }

    @Throws(IOException::class)
    fun requestCommand(cmd: String): JsonObject = get("command", "cmd" to cmd)

    private fun get(path: String, vararg params: Pair<String, String>): JsonObject =
        getOrNull(path, *params) ?: throw IOException("$path: not found")

    /** Null for a 404; IOException for any other failure. */
    private fun getOrNull(path: String, vararg params: Pair<String, String>): JsonObject? {
        // Only values are encoded, not keys. For app id 3, package "P A" and an empty since, the
        // query is app=3&package=P+A&since=.
        val query = (listOf("app" to appId.toString()) + params)
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val connection = URL("$baseUrl$path?$query").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            val code = connection.responseCode
            if (code == HttpURLConnection.HTTP_NOT_FOUND) return null
            if (code != HttpURLConnection.HTTP_OK) throw IOException("$path: HTTP $code")
            val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            return try {
                JsonParser.parseString(body).asJsonObject
            } catch (e: RuntimeException) {
                throw IOException("$path: no JSON object", e)
            }
        } finally {
            // This also runs on the 404 return and on every exception.
            connection.disconnect()
        }
    }
}
