/*
 * Encodes outgoing messages by asking each for its own JSON text. The trailing newline each one
 * appends is what the receiving frame decoder splits on.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Endpoint;
import io.renvaza.rpc.Message;
import io.renvaza.rpc.MessageEncoder;

public class JSONRPCMessageEncoder extends MessageEncoder
{
    private static final boolean DEBUG = false;

    JSONRPCMessageEncoder(Endpoint endpoint)
    {
        super(endpoint);
    }

    @Override
    public Object encode(Message message)
    {
        // Only JSONRPCMessage instances may be passed here.
        return ((JSONRPCMessage) message).toJSONString();
    }
}
