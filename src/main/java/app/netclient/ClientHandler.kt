/*
 * Passes each byte-array message from a Netty channel to an optional listener, along with connect
 * and disconnect events. Connect and disconnect also update the shared ConnectionManager's
 * connected flag.
 */
package app.netclient

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class ClientHandler(private var listener: ConnectionListener?) : SimpleChannelInboundHandler<ByteArray>() {
    override fun channelActive(context: ChannelHandlerContext) {
        // The flag is set before the listener is told, so isConnected() already reports true
        // inside onStatus.
        ConnectionManager.getInstance().setConnected(true)
        listener?.onStatus(ConnectionListener.status.connected, "")
    }

    override fun channelInactive(context: ChannelHandlerContext) {
        ConnectionManager.getInstance().setConnected(false)
        listener?.onStatus(ConnectionListener.status.disconnected, "")
    }

    override fun channelRead0(context: ChannelHandlerContext, data: ByteArray) {
        listener?.onData(data)
    }
}
