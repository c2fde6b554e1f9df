/*
 * Binds a client channel to a session that encodes and decodes with the JSON-RPC codec tied to the
 * owning client.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Client;
import io.renvaza.rpc.ClientSession;
import io.netty.channel.Channel;

class JSONRPCClientSession extends ClientSession
{
    JSONRPCClientSession(Client client, Channel channel)
    {
        super(client, channel,
                new JSONRPCMessageEncoder(client),
                new JSONRPCMessageDecoder(client));
    }
}
