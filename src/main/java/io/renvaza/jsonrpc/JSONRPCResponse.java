/*
 * Base for replies, which pair a "result" or "error" type with the id of the request they answer,
 * fixed at construction.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Response;

public abstract class JSONRPCResponse extends JSONRPCMessage implements Response<String>
{
    private final String mRequestId;

    JSONRPCResponse(String type, String requestId)
    {
        super(type);
        mRequestId = requestId;
    }

    @Override
    public String getRequestId()
    {
        return mRequestId;
    }
}
