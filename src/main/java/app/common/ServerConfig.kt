package app.common

/**
 * Address of the claw-machine TCP server that ConnectionManager connects to. The default is the
 * app's server host; setServer points it elsewhere (a local stand-in, for example).
 */
object ServerConfig {

    @Volatile
    private var serverHost = "203.0.113.10"

    @Volatile
    private var serverPort = 9090

    @JvmStatic
    fun host(): String = serverHost

    @JvmStatic
    fun port(): Int = serverPort

    @JvmStatic
    fun setServer(host: String, port: Int) {
        serverHost = host
        serverPort = port
    }
}
