/*
 * Message without an id; subclasses supply the params encoding and decoding.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Notification;

public abstract class JSONRPCNotification extends JSONRPCMessage implements Notification
{
    public JSONRPCNotification(String type)
    {
        super(type);
    }

    protected abstract String encodeParams();

    protected abstract void decodeParams(String params) throws Throwable;

    @Override
    public String toJSONString()
    {
        // Null params are written as JSON null; for example, type "ping" gives
        // {"method":"ping","params":null}.
        String params = encodeParams();
        return String.format("{\"method\":\"%s\",\"params\":%s}\n",
                getType(),
                params != null ? params : "null");
    }
}
