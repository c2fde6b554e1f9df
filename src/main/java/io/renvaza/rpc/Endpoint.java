/*
 * Shared base for client and server. It keeps a registry of message handlers keyed by message
 * type, a maximum frame length, and a Netty ChannelInitializer that forwards each new channel to
 * the subclass's initChannel.
 */
package io.renvaza.rpc;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Endpoint
{
    /**
     * 1024 × 1024 = 1048576.
     */
    static final int DEFAULT_MAX_FRAME_LENGTH = 1024 * 1024;

    /**
     * A later registration for the same type replaces the earlier one, and lookups see handlers
     * added after start.
     */
    private final Map<String, MessageHandler> mMessageHandlers = new ConcurrentHashMap<>();
    private final int mMaxFrameLength;

    Endpoint(int maxFrameLength)
    {
        mMaxFrameLength = maxFrameLength;
    }

    public void registerMessageHandler(String type, MessageHandler handler)
    {
        mMessageHandlers.put(type, handler);
    }

    /**
     * Returns null for a type with no handler.
     */
    public MessageHandler getMessageHandler(String type)
    {
        return mMessageHandlers.get(type);
    }

    public int getMaxFrameLength()
    {
        return mMaxFrameLength;
    }

    protected abstract void initChannel(SocketChannel channel);

    ChannelInitializer<SocketChannel> channelInitializer()
    {
        return new ChannelInitializer<SocketChannel>()
        {
            @Override
            protected void initChannel(SocketChannel channel)
            {
                Endpoint.this.initChannel(channel);
            }
        };
    }
}
