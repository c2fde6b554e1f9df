/*
 * Per-method handler that creates an empty message for the decoder to fill. Its hook can replace
 * the decoded message and by default returns it unchanged.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.MessageHandler;

public abstract class JSONRPCMessageHandler<M extends JSONRPCMessage>
        implements MessageHandler<String, M>
{
    @Override
    public abstract M createMessage();

    public JSONRPCMessage preHandleMessage(M message)
    {
        return message;
    }
}
