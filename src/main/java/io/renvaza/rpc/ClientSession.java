/*
 * Client-side session that passes each decoded answer to its Client, which pairs it with the
 * pending request.
 */
package io.renvaza.rpc;

import io.netty.channel.Channel;

public class ClientSession extends Session
{
    private final Client mClient;

    public ClientSession(Client client, Channel channel, MessageEncoder encoder, MessageDecoder decoder)
    {
        super(client, channel, encoder, decoder);
        mClient = client;
    }

    @Override
    protected void onResponse(Response response)
    {
        mClient.onResponse(response);
    }
}
