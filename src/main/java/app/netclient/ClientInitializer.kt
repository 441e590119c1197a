/*
 * Builds the pipeline for each new socket channel. Inbound bytes are decoded to byte arrays,
 * outbound byte arrays are encoded, idle time is tracked, and ClientHandler at the tail reports
 * events to the listener.
 */
package app.netclient

import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.bytes.ByteArrayDecoder
import io.netty.handler.codec.bytes.ByteArrayEncoder
import io.netty.handler.timeout.IdleStateHandler

class ClientInitializer : ChannelInitializer<SocketChannel> {
    private var listener: ConnectionListener?

    constructor(listener: ConnectionListener?) {
        this.listener = listener
    }

    override fun initChannel(ch: SocketChannel) {
        val pipeline = ch.pipeline()
        pipeline.addLast("decoder", ByteArrayDecoder())
        pipeline.addLast("encoder", ByteArrayEncoder())
        // Fires idle events after 30 seconds without reads, 60 seconds without writes, or 100
        // seconds without either.
        pipeline.addLast(IdleStateHandler(30, 60, 100))
        pipeline.addLast("handler", ClientHandler(listener))
    }
}
