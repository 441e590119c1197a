package events

/**
 * The player's place in the machine's queue (players ahead).
 */
class LineEvent(val data: Int) {
    fun getContent(): Int = data
}
