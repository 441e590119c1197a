/*
 * Defines the callbacks for status codes and received bytes. The codes are read through the single
 * Status instance exposed as the companion's status property.
 */
package app.netclient

interface ConnectionListener {
    companion object {
        val status = Status.instance
    }

    fun onStatus(code: Int, message: String)

    fun onData(data: ByteArray)

    class Status private constructor() {

        companion object {
            private const val DISCONNECTED = 0
            private const val CONNECTED = 1
            private const val FAILED = -1
            val instance = Status()
        }

        val disconnected = DISCONNECTED
        val connected = CONNECTED
        val failed = FAILED
    }
}
