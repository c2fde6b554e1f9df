/*
 * Netty inbound handler for one channel. It writes messages through its encoder, and on each read
 * decodes the frame, passing answers to onResponse and all other messages to the endpoint's
 * handler for their type.
 */
package io.renvaza.rpc;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public abstract class Session extends ChannelInboundHandlerAdapter
{
    private final Endpoint mEndpoint;
    private final Channel mChannel;
    private final MessageEncoder mEncoder;
    private final MessageDecoder mDecoder;

    Session(Endpoint endpoint, Channel channel, MessageEncoder encoder, MessageDecoder decoder)
    {
        mEndpoint = endpoint;
        mChannel = channel;
        mEncoder = encoder;
        mDecoder = decoder;
    }

    public void send(Message message)
    {
        mChannel.writeAndFlush(mEncoder.encode(message));
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object frame)
    {
        // Every failure here, whether from decoding, a missing handler or the handler itself, is
        // logged and passed to onDropped instead of reaching Netty.
        try {
            Message message = mDecoder.decode(frame);
            if (message instanceof Response) {
                onResponse((Response) message);
            } else {
                mEndpoint.getMessageHandler(message.getType()).handleMessage(this, message);
            }
        } catch (Throwable e) {
            System.err.println("Dropped " + frame);
            e.printStackTrace();
            // An exception from onDropped is swallowed as well, so one bad frame does not end
            // reading.
            try {
                onDropped(frame, e);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void onDropped(Object frame, Throwable cause)
    {
    }

    /**
     * Sessions that do not override this drop every answer through the catch in channelRead.
     */
    protected void onResponse(Response response) throws Throwable
    {
        throw new UnknownMessageException("Unexpected response: " + response.getRequestId());
    }
}
