/*
 * Stand-in for the telemed back end, which can't be had here: one small HTTP server on this machine
 * that answers the calls of TelemedApi and TelemedBusinessApi, each worked out from the request, a
 * JSON data file (stubs/backend.json) and its own state. It also stands in for the SMS and voice
 * provider (it prints the login code that it "sends") and for the doctor's side, which no call of
 * the SDK makes: take, call and release, as methods and as console commands (see main).
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID

class TelemedBackendStandIn(dataFile: File, port: Int = 0, private val retrySeconds: Int = 5) {
    private class CodeRequest(val phone: String, val code: String)

    private class Turn(val token: String) {
        var firstAhead: Int? = null
        var doctor: JsonElement? = null
        var session: Map<String, String>? = null
    }

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val turns = data["turns"].asJsonArray.associate { it.asString to Turn(it.asString) }
    private val waiting = turns.values.toMutableList()
    private val codeRequests = mutableMapOf<String, CodeRequest>()
    private val random = SecureRandom()
    private var doctorsTaken = 0
    private var lastTaken: Turn? = null
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val body = JsonParser.parseReader(InputStreamReader(exchange.requestBody)).asJsonObject
            val answer = synchronized(this) { answer(exchange.requestURI.path, body) }
            val bytes = Gson().toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun answer(path: String, body: JsonObject): Any? {
        val login = body["verify_login"]?.asJsonObject
        val turnParams = body["turn"]?.asJsonObject
        val turn = turnParams?.let { turns[(it["token"] ?: it["doctorTurn"].asJsonObject["token"]).asString] }
        return when (path) {
            "/Login/RequestCode" -> requestCode(login!!)
            "/Login/ValidateCode" -> validateCode(login!!)
            "/Business/Fields" -> data["fields"]
            "/Business/Tips" -> mapOf("values" to data["tips"])
            "/Turn/CheckTurn" -> mapOf("statusCode" to 0, "responseEntity" to checkTurn(turn))
            "/Turn/DoctorInfo" -> mapOf("responseEntity" to mapOf("userInfo" to (turn?.doctor ?: mapOf("name" to "", "lastName" to ""))))
            "/Turn/TokboxSession" ->
                if (turn?.doctor == null) mapOf("statusCode" to 1019, "message" to "The turn is not taken")
                else mapOf("statusCode" to 0, "responseEntity" to (turn.session ?: mapOf("idSession" to "", "token" to "")))
            "/Turn/Abandon" -> {
                val left = turn?.doctor != null || waiting.remove(turn)
                turn?.doctor = null
                mapOf("statusCode" to if (left) 0 else 1, "message" to "Turn ${turn?.token} left the queue")
            }
            else -> null
        }
    }

    private fun requestCode(login: JsonObject): Map<String, String> {
        val phone = login["phone_number"].asString
        val id = UUID.randomUUID().toString()
        val code = "%06d".format(random.nextInt(1_000_000))
        codeRequests[id] = CodeRequest(phone, code)
        println("${if (login["method"].asString == "TTS") "Voice call" else "SMS"} to $phone: login code $code")
        return mapOf("request_code_id" to id)
    }

    private fun validateCode(login: JsonObject): Map<String, Any?> {
        val request = login["request_code_id"]?.asString?.let(codeRequests::get)
        if (request == null || request.phone != login["phone_number"].asString || request.code != login["verification_code"].asString) {
            return mapOf("status" to 1, "error_text" to "The code is not valid for this phone")
        }
        return mapOf("status" to 0, "businessUserInfo" to data["users"].asJsonObject[request.phone])
    }

    /**
     * A turn that is not in the queue, nor taken, was abandoned or never existed.
     */
    private fun checkTurn(turn: Turn?): Map<String, Any> {
        if (turn?.doctor != null) {
            return mapOf("TakenByMedicalSpecialist" to true, "ElapsedPercentual" to 100, "SuggestedSecondsToRetry" to retrySeconds)
        }
        if (turn == null || turn !in waiting) return mapOf("TurnStatusCode" to "Abandoned")
        val ahead = waiting.indexOf(turn)
        val firstAhead = turn.firstAhead ?: ahead.also { turn.firstAhead = it }
        return mapOf(
            "QtyPatientsBefore" to ahead,
            "ElapsedPercentual" to (firstAhead - ahead) * 100 / (firstAhead + 1),
            "TakenByMedicalSpecialist" to false,
            "SuggestedSecondsToRetry" to retrySeconds
        )
    }

    /**
     * The code that the stand-in "sent" for a request id.
     */
    @Synchronized
    fun sentCode(requestCodeId: String) = codeRequests[requestCodeId]?.code

    /**
     * The next doctor of the data file takes the first waiting turn; answers its token, or null
     * when no turn waits.
     */
    @Synchronized
    fun take(): String? {
        val turn = waiting.removeFirstOrNull() ?: return null
        val doctors = data["doctors"].asJsonArray
        turn.doctor = doctors[doctorsTaken++ % doctors.size()]
        lastTaken = turn
        return turn.token
    }

    /**
     * The doctor of the turn taken last opens the video session; false when that turn is gone.
     */
    @Synchronized
    fun call(): Boolean {
        val turn = lastTaken?.takeIf { it.doctor != null } ?: return false
        turn.session = mapOf("idSession" to UUID.randomUUID().toString(), "token" to UUID.randomUUID().toString())
        return true
    }

    /**
     * The turn taken last goes back to the head of the queue.
     */
    @Synchronized
    fun release(): Boolean {
        val turn = lastTaken?.takeIf { it.doctor != null } ?: return false
        turn.doctor = null
        turn.session = null
        waiting.add(0, turn)
        return true
    }

    fun stop() = server.stop(0)
}

/**
 * Arguments: port, data file, seconds between turn checks. Reads the doctor's commands from the
 * console: take, call, release, quit.
 */
fun main(args: Array<String>) {
    val standIn = TelemedBackendStandIn(File(args.getOrElse(1) { "stubs/backend.json" }), args.getOrElse(0) { "8089" }.toInt(), args.getOrElse(2) { "5" }.toInt())
    println("Telemed back end stand-in at ${standIn.url}; commands: take, call, release, quit")
    for (command in generateSequence(::readLine)) {
        when (command.trim()) {
            "take" -> println(standIn.take()?.let { "taken: $it" } ?: "no turn waits")
            "call" -> println(if (standIn.call()) "the doctor calls" else "no turn is taken")
            "release" -> println(if (standIn.release()) "released to the head of the queue" else "no turn is taken")
            "quit" -> break
        }
    }
    standIn.stop()
}
