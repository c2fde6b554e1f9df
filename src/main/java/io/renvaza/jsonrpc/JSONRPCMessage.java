/*
 * Base of every JSON-RPC message. It stores the type string that getType() returns and requires
 * each subclass to render itself as JSON text. The field-name constants are shared by the encoder
 * and decoder.
 */
package io.renvaza.jsonrpc;

import io.renvaza.rpc.Message;

public abstract class JSONRPCMessage implements Message
{
    static final String KEY_JSONRPC = "jsonrpc";
    static final String KEY_ID = "id";
    static final String KEY_METHOD = "method";
    static final String KEY_PARAMS = "params";
    static final String KEY_RESULT = "result";
    static final String KEY_ERROR = "error";
    static final String KEY_CODE = "code";
    static final String KEY_MESSAGE = "message";
    static final String KEY_DATA = "data";

    /**
     * For requests and notifications the type is the method name; responses use "result" or
     * "error".
     */
    private final String mType;

    public JSONRPCMessage(String type)
    {
        mType = type;
    }

    @Override
    public String getType()
    {
        return mType;
    }

    public abstract String toJSONString();
}
