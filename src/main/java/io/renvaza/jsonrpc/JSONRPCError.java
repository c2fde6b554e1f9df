/*
 * Error response carrying a numeric code, an optional message and optional raw data. It is built
 * from a request or a bare id and written as one newline-terminated JSON line.
 */
package io.renvaza.jsonrpc;

import com.alibaba.fastjson.JSON;

public class JSONRPCError extends JSONRPCResponse implements io.renvaza.rpc.Error<String>
{
    private final int mCode;
    private final String mMessage;
    private final String mData;

    public JSONRPCError(JSONRPCRequest request, int code)
    {
        this(request.getRequestId(), code, null, null);
    }

    public JSONRPCError(JSONRPCRequest request, int code, String message)
    {
        this(request.getRequestId(), code, message, null);
    }

    public JSONRPCError(String requestId, int code)
    {
        this(requestId, code, null, null);
    }

    public JSONRPCError(String requestId, int code, String message)
    {
        this(requestId, code, message, null);
    }

    public JSONRPCError(String requestId, int code, String message, String data)
    {
        // The type is "error", so getType() reports that for every instance.
        super(KEY_ERROR, requestId);
        mCode = code;
        mMessage = message;
        mData = data;
    }

    public int getCode()
    {
        return mCode;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getData()
    {
        return mData;
    }

    @Override
    public final String toJSONString()
    {
        // The id is always written as a JSON string, the message is JSON-escaped or becomes null,
        // and data is inserted verbatim, so it must already be JSON text. For example, id 7 and
        // code -32601 with no message or data give
        // {"id":"7","error":{"code":-32601,"message":null,"data":null}}.
        return String.format("{\"id\":%s,\"error\":{\"code\":%d,\"message\":%s,\"data\":%s}}\n",
                JSON.toJSONString(String.valueOf(getRequestId())),
                mCode,
                mMessage != null ? JSON.toJSONString(mMessage) : null,
                mData != null ? mData : "null");
    }
}
