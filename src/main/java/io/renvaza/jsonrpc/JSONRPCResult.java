/*
 * Successful response holding any data object, which fastjson serializes as the result value.
 */
package io.renvaza.jsonrpc;

import com.alibaba.fastjson.JSON;

import io.renvaza.rpc.Result;

public class JSONRPCResult extends JSONRPCResponse implements Result<String>
{
    protected final Object mData;

    public JSONRPCResult(JSONRPCRequest request, Object data)
    {
        this(request.getRequestId(), data);
    }

    public JSONRPCResult(String requestId, Object data)
    {
        super(KEY_RESULT, requestId);
        mData = data;
    }

    public final String getResultString()
    {
        // Uses the data's toString, so for a decoded result it returns the text the decoder kept.
        return mData != null ? mData.toString() : null;
    }

    protected final String encodeResult()
    {
        return JSON.toJSONString(mData);
    }

    @Override
    public final String toJSONString()
    {
        String result = encodeResult();
        // For example, id "4" with data 10 gives {"id":"4","result":10}; null data encodes as
        // null.
        return String.format("{\"id\":%s,\"result\":%s}\n",
                JSON.toJSONString(String.valueOf(getRequestId())),
                result);
    }

    /**
     * Reply whose result is always true.
     */
    public static class Success extends JSONRPCResult
    {
        Success(String id)
        {
            super(id, Boolean.TRUE);
        }
    }
}
