/*
 * Server counterpart of the client channel setup: each accepted socket gets the same newline
 * framing and UTF-8 string codecs, followed by a server session.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Server;
import io.renvaza.rpc.ServerConfig;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;

public class JSONRPCServer extends Server
{
    public JSONRPCServer()
    {
        // Runs with a default ServerConfig.
        super(new ServerConfig());
    }

    public JSONRPCServer(ServerConfig config)
    {
        super(config);
    }

    @Override
    protected void initChannel(SocketChannel channel)
    {
        ByteBuf delimiter = Unpooled.copiedBuffer("\n".getBytes());
        JSONRPCServerSession session = new JSONRPCServerSession(this, channel);
        // Frames are cut at newlines before UTF-8 decoding, so a multibyte character is never
        // split across strings. Lines longer than getMaxFrameLength() are rejected by the frame
        // decoder.
        channel.pipeline().addLast("delimiter", new DelimiterBasedFrameDecoder(getMaxFrameLength(), delimiter))
                .addLast("decoder", new StringDecoder(Charset.forName("UTF-8")))
                .addLast("encoder", new StringEncoder(Charset.forName("UTF-8")))
                .addLast("session", session);
    }
}
