/*
 * Keeps one client connection to the host and port from ServerConfig. connect() builds a fresh
 * Netty bootstrap and blocks until the attempt ends. A failed attempt reports failed and hands
 * over to reconnect(), which retries while retriesLeft is above zero. send() writes only while a
 * channel is stored and the connected flag is set, and ClientHandler also sets that flag through
 * setConnected.
 */
package app.netclient

import app.common.DebugLog
import app.common.ServerConfig
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel

class ConnectionManager {

    companion object {
        private val instance = ConnectionManager()
        fun getInstance() = instance
    }

    private var channel: Channel? = null
    private var connected: Boolean = false
    private var listener: ConnectionListener? = null
    private var group: NioEventLoopGroup? = null
    /**
     * Shared across a whole retry chain and refilled only by setRetriesLeft. From 3, the first
     * attempt and three retries fail, then the fourth reconnect() call reports failure.
     */
    private var retriesLeft = 3

    fun setListener(listener: ConnectionListener?) {
        this.listener = listener
    }

    // Retries while attempts remain, otherwise reports the failure to the listener.
    fun reconnect() {
        if (retriesLeft > 0 && !isConnected()) {
            retriesLeft--
            close()
            connect()
        } else {
            close()
            listener?.onStatus(ConnectionListener.status.failed, "连接失败")
        }
    }

    /**
     * The catch calls reconnect(), which calls connect() again on the same thread, so the
     * reentrant monitor stays held through every retry.
     */
    @Synchronized
    fun connect(): ConnectionManager {
        if (!isConnected()) {
            // Each attempt builds a fresh event loop group, and the group from the previous attempt
            // is shut down first (close() has done so already on the way through reconnect()).
            group?.shutdownGracefully()
            group = NioEventLoopGroup()
            val bootstrap = Bootstrap()
            bootstrap.group(group).channel(NioSocketChannel::class.java)
                .handler(ClientInitializer(listener))
            try {
                // sync() blocks until the attempt ends and throws on failure, which reaches the
                // catch. On success the also-block stores the channel and whether it is already
                // active.
                bootstrap.connect(ServerConfig.host(), ServerConfig.port())
                    .addListener(ChannelFutureListener {
                        it?.let { future ->
                            if (future.isSuccess) {
                                connected = true
                                channel = future.channel()
                            } else
                                connected = false
                        }
                    })
                    .sync().also { channel = it.channel(); connected = it.channel().isActive }
            } catch (e: Exception) {
                DebugLog.logDefaultTag("exception : ${e.message}")
                listener?.onStatus(ConnectionListener.status.failed, "")
                reconnect()
            }
        }

        return this
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    fun setRetriesLeft(retries: Int) {
        retriesLeft = retries
    }

    fun isConnected() = connected

    fun send(data: ByteArray, listener: ChannelFutureListener?): Boolean {
        // Returns false without writing when no channel is stored or the flag is down.
        val canWrite = (channel != null) && isConnected()
        if (canWrite) {
            val buffer = Unpooled.copiedBuffer(data)
            val future = channel!!.writeAndFlush(buffer)
            listener?.let {
                future.addListener(it)
            }
        }

        return canWrite
    }

    fun close() {
        try {
            // Close errors are swallowed so the event loop group still shuts down.
            channel?.close()
        } catch (_: Exception) {}

        group?.shutdownGracefully()
    }
}
