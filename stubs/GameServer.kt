/*
 * A plain in-memory stand-in for the game server: NOT the real server, and no copy of it. It lets the app's
 * ApiClient and RummyWebSocketClient run in tests and on a developer machine, serving on one loopback port:
 *   - every REST path ApiClient calls (/api/...), JSON in and out, refusals as non-2xx {"message": ...};
 *   - the shop event stream GET /api/shop/stream (Server-Sent Events, `event: shop_update`);
 *   - the room WebSocket GET /ws?roomId=&userId= (RFC 6455 text frames {"type": ..., "data": {...}}).
 * All state lives in memory and is gone on stop(); there are no sessions or tokens beyond the userId sent.
 * What a real back office would do is done through the stand-in-only calls below (approveRegistration,
 * approveDeposit, addShopPlan, rigNextDeal).
 */
package stubs

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import kotlin.concurrent.fixedRateTimer
import kotlin.concurrent.thread
import org.json.JSONObject

class GameServer(port: Int = 0) {
    private val socket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val port: Int = socket.localPort

    private val lock = Any()
    private val sseStreams = mutableListOf<OutputStream>()
    private val webSockets = mutableListOf<WsClient>()
    private val accounts = Accounts(::shopEvent)
    private val rooms = Rooms(accounts, ::roomEvent)
    private var heartbeat: java.util.Timer? = null

    private class WsClient(val out: OutputStream, var roomId: Long)

    fun start() {
        thread(isDaemon = true, name = "stub-accept") {
            while (!socket.isClosed) {
                val s = try { socket.accept() } catch (_: IOException) { break }
                thread(isDaemon = true) { s.use { runCatching { serve(it) } } }
            }
        }
        // A comment line now and then keeps the event stream inside the client's 35 s read timeout.
        heartbeat = fixedRateTimer("stub-sse", daemon = true, period = 15_000) { synchronized(lock) { writeSse(": ping\n\n") } }
    }

    fun stop() {
        heartbeat?.cancel()
        socket.close()
        synchronized(lock) {
            sseStreams.forEach { runCatching { it.close() } }
            webSockets.forEach { runCatching { it.out.close() } }
        }
    }

    // ── Stand-in-only admin calls ──

    /** How many shop event streams are open (a test waits for its screen's stream before changing plans). */
    val shopSubscribers: Int get() = synchronized(lock) { sseStreams.size }

    /** How many WebSockets listen to [roomId] (a test waits for its screen's socket before changing the room). */
    fun roomSubscribers(roomId: Long): Int = synchronized(lock) { webSockets.count { it.roomId == roomId } }

    fun approveRegistration(phone: String) = locked { accounts.approveUser(phone) }
    fun approveDeposit(id: Long) = locked { accounts.approveDeposit(id) }

    /** Adds a shop plan (itemType COINS, GEMS or COMBO) and sends `event: shop_update` {"type":"plans"}. */
    fun addShopPlan(itemName: String, itemType: String, coinsAdded: Long, gemsAdded: Long, amountInr: Long): Long =
        locked { accounts.addPlan(itemName, itemType.uppercase(), coinsAdded, gemsAdded, amountInr) }

    /** The next match dealt in this user's room gives them nine pure sequences (a declarable hand). */
    fun rigNextDeal(userId: Long) = locked { rooms.rigNextDeal(userId) }

    private fun <T> locked(block: () -> T): T = synchronized(lock, block)

    // ── One socket for REST, the event stream and the WebSocket ──

    private fun serve(s: Socket) {
        val input = BufferedInputStream(s.getInputStream())
        val out = s.getOutputStream()
        val lines = readHead(input)?.split("\r\n") ?: return
        val (method, target) = lines[0].split(" ")
        val headers = lines.drop(1).filter { ':' in it }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val path = target.substringBefore('?')
        val query = target.substringAfter('?', "").split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        when (path) {
            "/ws" -> webSocket(input, out, headers["sec-websocket-key"] ?: return, query["roomId"]?.toLongOrNull() ?: 0L)
            "/api/shop/stream" -> {
                synchronized(lock) {
                    sseStreams += out
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n".toByteArray())
                    out.flush()
                }
                try { while (input.read() >= 0) { /* held open until the client goes */ } } catch (_: IOException) {}
                synchronized(lock) { sseStreams -= out }
            }
            else -> {
                val text = String(input.readNBytes(headers["content-length"]?.toIntOrNull() ?: 0), Charsets.UTF_8)
                val (code, json) = try {
                    200 to locked { route(method, path, query, if (text.isBlank()) JSONObject() else JSONObject(text)) }
                } catch (e: Fail) {
                    e.code to JSONObject().put("message", e.message)
                } catch (e: Exception) {
                    400 to JSONObject().put("message", "Bad request: ${e.message}")
                }
                val bytes = json.toString().toByteArray(Charsets.UTF_8)
                out.write(("HTTP/1.1 $code ${if (code == 200) "OK" else "Error"}\r\nContent-Type: application/json; charset=utf-8\r\n" +
                    "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
                out.write(bytes)
                out.flush()
            }
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun readHead(input: InputStream): String? {
        val sb = StringBuilder()
        while (!sb.endsWith("\r\n\r\n")) sb.append(input.read().takeIf { it >= 0 }?.toChar() ?: return null)
        return sb.removeSuffix("\r\n\r\n").toString()
    }

    private fun route(method: String, path: String, q: Map<String, String>, b: JSONObject): JSONObject {
        val key = "$method " + path.replace(Regex("/\\d+"), "/{id}")
        val id = Regex("/(\\d+)").find(path)?.groupValues?.get(1)?.toLong() ?: 0L
        return accounts.route(key, q, b) ?: rooms.route(key, id, q, b) ?: throw Fail(404, "No such path: $method $path")
    }

    // ── Server-Sent Events ──

    private fun shopEvent(type: String) = writeSse("event: shop_update\ndata: ${JSONObject().put("type", type)}\n\n")

    private fun writeSse(text: String) {
        for (o in sseStreams.toList()) {
            try { o.write(text.toByteArray()); o.flush() } catch (_: IOException) { sseStreams -= o }
        }
    }

    // ── WebSocket (RFC 6455): handshake, unmasked text frames out, masked frames in ──

    private fun webSocket(input: InputStream, out: OutputStream, key: String, roomId: Long) {
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        val client = WsClient(out, roomId)
        synchronized(lock) {
            webSockets += client
            out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
            out.flush()
        }
        try {
            val data = DataInputStream(input)
            while (true) {
                val op = data.readUnsignedByte() and 0x0F
                val b1 = data.readUnsignedByte()
                val len = when (b1 and 0x7F) { 126 -> data.readUnsignedShort().toLong(); 127 -> data.readLong(); else -> (b1 and 0x7F).toLong() }
                val mask = if (b1 and 0x80 != 0) data.readNBytes(4) else ByteArray(4)
                val payload = data.readNBytes(len.toInt())
                for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
                when (op) {
                    0x8 -> break
                    0x9 -> synchronized(lock) { sendFrame(client, 0xA, payload) }
                    0x1 -> runCatching { JSONObject(String(payload, Charsets.UTF_8)) }.getOrNull()
                        ?.takeIf { it.optString("type") == "SUBSCRIBE_ROOM" }?.let { client.roomId = it.optLong("roomId", client.roomId) }
                }
            }
        } catch (_: IOException) {
        } finally {
            synchronized(lock) { webSockets -= client }
        }
    }

    private fun roomEvent(roomId: Long, type: String, data: JSONObject) {
        val bytes = JSONObject().put("type", type).put("data", data).toString().toByteArray(Charsets.UTF_8)
        webSockets.filter { it.roomId == roomId }.forEach { sendFrame(it, 0x1, bytes) }
    }

    private fun sendFrame(c: WsClient, opcode: Int, payload: ByteArray) {
        val n = payload.size
        val header = when {
            n < 126 -> byteArrayOf((0x80 or opcode).toByte(), n.toByte())
            n <= 0xFFFF -> byteArrayOf((0x80 or opcode).toByte(), 126, (n shr 8).toByte(), n.toByte())
            else -> byteArrayOf((0x80 or opcode).toByte(), 127, 0, 0, 0, 0, (n shr 24).toByte(), (n shr 16).toByte(), (n shr 8).toByte(), n.toByte())
        }
        try { c.out.write(header + payload); c.out.flush() } catch (_: IOException) { webSockets -= c }
    }
}
