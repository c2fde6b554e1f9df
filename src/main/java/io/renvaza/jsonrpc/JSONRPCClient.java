/*
 * Client side of a newline-delimited JSON-RPC link. Each new socket gets a pipeline that cuts
 * incoming bytes into lines, turns them into UTF-8 strings and hands them to a session for that
 * channel. Request ids come from one counter shared by every client in the process.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Client;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;

public class JSONRPCClient extends Client
{
    public JSONRPCClient(String serverHost, int serverPort)
    {
        super(serverHost, serverPort);
    }

    @Override
    protected void initChannel(SocketChannel channel)
    {
        ByteBuf delimiter = Unpooled.copiedBuffer("\n".getBytes());
        JSONRPCClientSession session = new JSONRPCClientSession(this, channel);
        // Inbound bytes pass the delimiter and decoder stages before the session sees them.
        // Outbound strings go through the encoder, so every encoded message must end in a newline
        // to form one frame.
        channel.pipeline().addLast("delimiter", new DelimiterBasedFrameDecoder(getMaxFrameLength(), delimiter))
                .addLast("decoder", new StringDecoder(Charset.forName("UTF-8")))
                .addLast("encoder", new StringEncoder(Charset.forName("UTF-8")))
                .addLast("session", session);
    }

    private static int sNextRequestId = 1;

    @Override
    protected Object nextRequestId()
    {
        // Locking on the class guards the static counter across all client instances and threads.
        synchronized (JSONRPCClient.class) {
            // Example: when the counter holds 2147483647, that id is returned and the increment
            // overflows to a negative value, so the next id becomes 1.
            int id = sNextRequestId++;
            // wrap around to 1 on overflow
            if (sNextRequestId < 1) {
                sNextRequestId = 1;
            }
            return String.valueOf(id);
        }
    }
}
