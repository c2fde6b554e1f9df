/*
 * Server-side session without overrides, so any answer it receives goes to Session's default
 * onResponse.
 */
package io.renvaza.rpc;

import io.netty.channel.Channel;

public class ServerSession extends Session
{
    public ServerSession(Server server, Channel channel, MessageEncoder encoder, MessageDecoder decoder)
    {
        super(server, channel, encoder, decoder);
    }
}
