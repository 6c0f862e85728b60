/*
 * Keeps one WebSocket connection to the server's /ws endpoint for a room and user, reconnecting
 * after a pause until closed. connect starts a daemon thread that runs runLoop. runLoop opens a
 * plain or TLS socket, performs the upgrade handshake, then reads frames and posts text events and
 * connection status to the main thread. Sending goes through the synchronized sendFrame, which
 * writes masked frames to the output stream that the reader thread publishes in a volatile field.
 * close sets the closed flag first, and every posted callback checks it before delivering.
 */
package io.marriage.game.engine

import android.os.Handler
import android.os.Looper
import android.util.Base64

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

import org.json.JSONObject

/**
 * Minimal WebSocket (RFC 6455) client built on a raw [java.net.Socket]. Only what we need
 * for the rummy live-update feed:
 *   * `http(s)://host:port/ws?roomId=&userId=` handshake
 *   * Client + server text frames, ping/pong, close
 *   * Auto-reconnect every 2 seconds until [close] is invoked
 */
class RummyWebSocketClient(
    private val baseHttpUrl: String,
    private val roomId: Long,
    private val userId: Long,
        private val onEvent: (type: String, data: JSONObject) -> Unit,
        private val onStatusChanged: (connected: Boolean) -> Unit = {},
) : Closeable {

    // Callbacks are posted through this handler, so onEvent and onStatusChanged run on the main
    // thread rather than the reader thread.
    private val mainHandler = Handler(Looper.getMainLooper())
    // Set only by close and never cleared; the read loop, each posted callback and connect all
    // check it.
    private val closed = AtomicBoolean(false)
    private val rng = SecureRandom()

    // Written by the reader thread and cleared by close from another thread, hence volatile; it is
    // null between connections.
    @Volatile private var socket: Socket? = null
    // While this is null, sendFrame returns without writing, so frames sent while disconnected are
    // dropped rather than queued.
    @Volatile private var output: OutputStream? = null

    private var readerThread: Thread? = null

    // Does nothing once closed; each call starts a new thread running its own loop.
    fun connect() {
        if (closed.get()) return
        val thread = Thread {
            runLoop()
        }.apply { isDaemon = true }
        thread.start()
        readerThread = thread
    }

    // If no connection is open, the subscribe message is silently dropped.
    fun sendSubscribe(targetRoomId: Long) {
        val message = JSONObject().apply {
            put("type", "SUBSCRIBE_ROOM")
            put("roomId", targetRoomId)
            put("userId", userId)
        }
        sendTextFrame(message.toString())
    }

    // Each pass opens one connection and reads until an error, a server close frame or close().
    // Exceptions are swallowed, status false is posted, the socket is discarded, and the loop
    // sleeps 2 seconds before retrying; an interrupt during the sleep ends the thread.
    private fun runLoop() {
        while (!closed.get()) {
            try {
                val uri = URI(baseHttpUrl)
                val isTls = uri.scheme.equals("https", ignoreCase = true)
                val host = uri.host ?: "10.0.2.2"
                // For an https URL with no port this gives 443 and a Host header without a port;
                // an http URL with port 8080 gives 8080 and a Host header ending in :8080.
                val port = when {
                    uri.port > 0 -> uri.port
                    isTls -> 443
                    else -> 80
                }
                val hostHeader = if (uri.port > 0) "$host:${uri.port}" else host
                val rawSock = Socket().apply {
                    connect(InetSocketAddress(host, port), 5_000)
                }
                val sock = if (isTls) {
                    val factory = SSLSocketFactory.getDefault() as SSLSocketFactory
                    // The TLS layer wraps the already connected socket; autoClose true means
                    // closing ssl also closes rawSock.
                    val ssl = factory.createSocket(rawSock, host, port, true) as SSLSocket
                    ssl.soTimeout = 45_000
                    val params = ssl.sslParameters
                    params.serverNames = listOf(SNIHostName(host))
                    ssl.sslParameters = params
                    ssl.startHandshake()
                    // The TLS handshake does not itself match the certificate to the host name, so
                    // the default HTTPS verifier checks the session, and a mismatch aborts this
                    // attempt.
                    val verifier = HttpsURLConnection.getDefaultHostnameVerifier()
                    if (!verifier.verify(host, ssl.session)) {
                        ssl.close()
                        throw javax.net.ssl.SSLPeerUnverifiedException("Hostname verification failed for $host")
                    }
                    ssl
                } else rawSock
                // A read blocks at most 45 seconds, so a server that stays silent that long causes
                // a timeout, which the loop treats as a drop and reconnects.
                sock.soTimeout = 45_000
                socket = sock
                val out = sock.getOutputStream()
                output = out

                // --- handshake
                val keyBytes = ByteArray(16).also { rng.nextBytes(it) }
                // Sixteen random bytes, base64 encoded without line breaks, form the handshake
                // key.
                val wsKey = Base64.encodeToString(keyBytes, Base64.NO_WRAP)
                val req = buildString {
                    append("GET /ws?roomId=$roomId&userId=$userId HTTP/1.1\r\n")
                    append("Host: $hostHeader\r\n")
                    append("Upgrade: websocket\r\n")
                    append("Connection: Upgrade\r\n")
                    append("Sec-WebSocket-Key: $wsKey\r\n")
                    append("Sec-WebSocket-Version: 13\r\n\r\n")
                }
                out.write(req.toByteArray(Charsets.US_ASCII))
                out.flush()

                val input = BufferedInputStream(sock.getInputStream())
                // Only the response headers up to the blank line are consumed, so the buffered
                // stream is left at the first frame byte. Any response containing 101 counts as
                // success.
                val statusHeader = readHeadersUntilBlank(input)
                if (!statusHeader.contains("101")) {
                    throw IllegalStateException("WS handshake failed: $statusHeader")
                }
                mainHandler.post { if (!closed.get()) onStatusChanged(true) }

                // --- read frames
                while (!closed.get() && !sock.isClosed) {
                    val frame = readFrame(input)
                    when (frame.first) {
                        0x1 -> { // text
                            val txt = String(frame.second, Charsets.UTF_8)
                            // Text that is not a JSON object is skipped; a missing type becomes an
                            // empty string and missing data an empty object.
                            val json = runCatching { JSONObject(txt) }.getOrNull() ?: continue
                            val evtType = json.optString("type", "")
                            val data = json.optJSONObject("data") ?: JSONObject()
                            mainHandler.post { if (!closed.get()) onEvent(evtType, data) }
                        }
                        0x9 -> { // ping
                            sendControlFrame(0xA, frame.second)
                        }
                        // Replies with an empty close frame and leaves the read loop, so the
                        // client reconnects after the pause unless closed.
                        0x8 -> { // close
                            sendControlFrame(0x8, ByteArray(0))
                            break
                        }
                        0x0, 0xA -> { /* continuation / pong */ }
                    }
                }
            } catch (_: Throwable) {
                // fall through to reconnect after 2s
            }
            mainHandler.post { if (!closed.get()) onStatusChanged(false) }
            try { socket?.close() } catch (_: Throwable) {}
            socket = null
            output = null
            if (!closed.get()) {
                try { Thread.sleep(2_000) } catch (_: InterruptedException) { return }
            }
        }
    }

    // Reads one byte at a time so nothing past the header block is consumed. tail is an Int, so
    // shifting keeps only the last four bytes, and it equals 0x0D0A0D0A exactly after CR LF CR LF.
    // On EOF it returns whatever was read.
    private fun readHeadersUntilBlank(input: InputStream): String {
        val sb = StringBuilder()
        // last four bytes read; the headers end at CRLF CRLF
        var tail = 0
        do {
            val b = input.read()
            if (b < 0) break
            sb.append(b.toChar())
            tail = (tail shl 8) or (b and 0xFF)
        } while (tail != 0x0D0A0D0A)
        return sb.toString()
    }

    // Loops because read may return fewer bytes than asked; EOF throws, which ends the current
    // connection attempt.
    private fun readExact(input: InputStream, n: Int): ByteArray {
        val buf = ByteArray(n)
        var off = 0
        while (off < n) {
            val r = input.read(buf, off, n - off)
            if (r < 0) throw IllegalStateException("WS stream EOF")
            off += r
        }
        return buf
    }

    // Returns the opcode and the unmasked payload; the FIN bit is not read. A length of 126 means
    // a 16-bit big-endian length follows, and 127 means a 64-bit one, so bytes 0x7E 0x01 0x2C give
    // 300.
    private fun readFrame(input: InputStream): Pair<Int, ByteArray> {
        val header = readExact(input, 2)
        val opcode = header[0].toInt() and 0x0F
        val masked = (header[1].toInt() and 0x80) != 0
        var len = (header[1].toInt() and 0x7F).toLong()
        if (len == 126L) {
            val ext = readExact(input, 2)
            len = ((ext[0].toInt() and 0xFF) shl 8 or (ext[1].toInt() and 0xFF)).toLong()
        } else if (len == 127L) {
            val ext = readExact(input, 8)
            len = 0
            for (i in 0 until 8) len = (len shl 8) or (ext[i].toLong() and 0xFF)
        }
        val mask = if (masked) readExact(input, 4) else ByteArray(0)
        val payload = readExact(input, len.toInt().coerceAtMost(2 * 1024 * 1024))
        if (masked) {
            for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
        }
        return opcode to payload
    }

    // Can be called from any thread; the lock serializes it with the reader thread's ping and
    // close replies.
    @Synchronized
    fun sendTextFrame(text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        sendFrame(0x1, bytes)
    }

    @Synchronized
    private fun sendControlFrame(opcode: Int, payload: ByteArray) = sendFrame(opcode, payload)

    // Every frame is masked. The first byte holds FIN and the opcode, and the length byte carries
    // mask bit 0x80. A 300-byte payload gets 0xFE, 0x01, 0x2C, then four random mask bytes, then
    // each payload byte XORed with mask[i % 4]. Write errors are swallowed.
    @Synchronized
    private fun sendFrame(opcode: Int, payload: ByteArray) {
        val out = output ?: return
        val len = payload.size
        val header = ArrayList<Byte>()
        header.add(((opcode and 0x0F) or 0x80).toByte())
        if (len < 126) header.add((0x80 or len).toByte())
        else if (len <= 0xFFFF) {
            header.add((0x80 or 126).toByte())
            header.add(((len shr 8) and 0xFF).toByte())
            header.add((len and 0xFF).toByte())
        } else {
            header.add((0x80 or 127).toByte())
            for (i in 7 downTo 0) header.add(((len.toLong() shr (i * 8)) and 0xFF).toByte())
        }
        val mask = ByteArray(4).also { rng.nextBytes(it) }
        header.addAll(mask.toList())
        val maskedPayload = ByteArray(len) { i -> (payload[i].toInt() xor mask[i % 4].toInt()).toByte() }
        try {
            out.write(header.toByteArray())
            out.write(maskedPayload)
            out.flush()
        } catch (_: Throwable) {}
    }

    // Sets closed first so the loop and callbacks stop. It then sends a close frame if connected
    // and closes the socket, which makes the reader thread's blocked read fail so its loop exits.
    override fun close() {
        closed.set(true)
        try { sendControlFrame(0x8, ByteArray(0)) } catch (_: Throwable) {}
        try { socket?.close() } catch (_: Throwable) {}
        socket = null
        output = null
    }
}
