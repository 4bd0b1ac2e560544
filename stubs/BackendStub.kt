// Stand-in for the app's own backend, which can't be had here: it keeps the push registrations
// (POST /api/push/register), written from the app's calls alone.
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class BackendStub(apiBaseUrl: String, wsBaseUrl: String) {
    val registrations = CopyOnWriteArrayList<JSONObject>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", URI(apiBaseUrl).port), 0)

    init {
        http.createContext("/api/push/register") { exchange ->
            registrations += JSONObject(exchange.requestBody.reader().readText())
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
    }

    fun start() = http.start()

    fun stop() = http.stop(0)
}
