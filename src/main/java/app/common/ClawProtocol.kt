package app.common

import common.UserManager

/**
 * Wire format between the app and the claw-machine server (ServerConfig). Every message is one
 * line of UTF-8 text that ends in '\n'.
 *
 * Client to server: HEARTBEAT, START <machineNo> <deviceNo>, STOP, UP, DOWN, LEFT, RIGHT, GRAB, CMD <n>.
 * Server to client, each reply in its own TCP segment because NettyService compares whole arrays:
 * the heartbeat echoed back, QUEUE <n> (n > 0 players ahead, 0 your turn, -2 left the queue),
 * START OK (your turn), MOVED UP|DOWN|LEFT|RIGHT, GRAB OK, and DOLL when the grab caught a doll.
 * A miss sends nothing after GRAB OK.
 */
object ClawProtocol {

    private const val QUEUE = "QUEUE "

    // Text of the last command built, shown by info() in log lines.
    @Volatile
    private var lastCommand = ""

    private fun bytes(text: String): ByteArray = "$text\n".toByteArray(Charsets.UTF_8)

    private fun command(text: String): ByteArray {
        lastCommand = text
        return bytes(text)
    }

    fun heartbeat(): ByteArray = command("HEARTBEAT")

    /**
     * Joins the queue of the machine as the player with the signed-in user's device number (from
     * the personal centre); the server answers QUEUE n or START OK.
     */
    fun buildStart(machineNo: String): ByteArray = command("START $machineNo ${UserManager.deviceNo ?: ""}")

    /** Leaves the queue; the server answers QUEUE -2. */
    fun buildStop(): ByteArray = command("STOP")

    /** Drops the claw (the grab) and ends the round. */
    fun buildGrab(): ByteArray = command("GRAB")

    fun joinQueue(machineNo: String): ByteArray = buildStart(machineNo)

    fun leaveQueue(): ByteArray = buildStop()

    fun grab(): ByteArray = buildGrab()

    fun upCommand(): ByteArray = command("UP")

    fun downCommand(): ByteArray = command("DOWN")

    fun leftCommand(): ByteArray = command("LEFT")

    fun rightCommand(): ByteArray = command("RIGHT")

    /** A numbered command; the server does not answer it. */
    fun sendCommand(code: Int): ByteArray = command("CMD $code")

    fun info(): String = lastCommand

    fun moveTopResponse(): ByteArray = bytes("MOVED UP")

    fun moveBottomResponse(): ByteArray = bytes("MOVED DOWN")

    fun moveLeftResponse(): ByteArray = bytes("MOVED LEFT")

    fun moveRightResponse(): ByteArray = bytes("MOVED RIGHT")

    fun startResponse(): ByteArray = bytes("START OK")

    /** The claw went down: the answer to the grab. */
    fun moveDownResponse(): ByteArray = bytes("GRAB OK")

    fun obtainDollResponse(): ByteArray = bytes("DOLL")

    /**
     * Queue position from a QUEUE n message: n > 0 players ahead, 0 your turn, -2 left the
     * queue. Anything else, null included, gives -1.
     */
    fun lineNum(bytes: ByteArray?): Int {
        if (bytes == null) return -1
        val text = String(bytes, Charsets.UTF_8).trim()
        if (!text.startsWith(QUEUE)) return -1
        return text.substring(QUEUE.length).toIntOrNull() ?: -1
    }
}
