// Stand-in for the app's own backend, which can't be had here, written from the app's calls:
// push registrations, the chat socket and the office's replies.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URI
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class BackendStub(apiBaseUrl: String, wsBaseUrl: String) {
    val registrations = CopyOnWriteArrayList<JSONObject>()
    private val messages = mutableMapOf<String, MutableList<JSONObject>>()
    private var lastId = 0L
    private val started = CountDownLatch(1)
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", URI(apiBaseUrl).port), 0)
    private val socket = object : WebSocketServer(InetSocketAddress("127.0.0.1", URI(wsBaseUrl).port)) {
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = synchronized(this@BackendStub) {
            val session = handshake.resourceDescriptor.substringAfterLast('/')
            conn.setAttachment(session)
            val history = JSONArray(messages[session].orEmpty())
            conn.send(JSONObject().put("type", "history").put("messages", history).toString())
        }

        override fun onMessage(conn: WebSocket, text: String) {
            store(conn.getAttachment(), "client", JSONObject(text).getString("text"), null)
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}

        override fun onError(conn: WebSocket?, ex: Exception) {}

        override fun onStart() = started.countDown()
    }

    init {
        http.createContext("/api/push/register") { exchange ->
            registrations += body(exchange)
        }
        http.createContext("/api/chat/") { exchange ->
            val reply = body(exchange)
            val session = exchange.requestURI.path.split('/')[3]
            store(session, "office", reply.getString("text"), reply.opt("sender_label") as? String)
        }
    }

    private fun body(exchange: HttpExchange): JSONObject {
        val json = JSONObject(exchange.requestBody.reader().readText())
        exchange.sendResponseHeaders(204, -1)
        exchange.close()
        return json
    }

    // Stores the message under the next id and sends it to the session's sockets.
    @Synchronized
    fun store(session: String, sender: String, text: String, label: String?) {
        val message = JSONObject().put("id", ++lastId).put("sender", sender).put("text", text)
            .put("created_at", Instant.now().toString()).put("sender_label", label)
        messages.getOrPut(session) { mutableListOf() } += message
        val event = JSONObject().put("type", "message").put("message", message).toString()
        socket.connections.filter { it.getAttachment<String>() == session }.forEach { it.send(event) }
    }

    fun start() {
        http.start()
        socket.isReuseAddr = true
        socket.start()
        started.await(5, TimeUnit.SECONDS)
    }

    fun stop() {
        http.stop(0)
        socket.stop()
    }
}
