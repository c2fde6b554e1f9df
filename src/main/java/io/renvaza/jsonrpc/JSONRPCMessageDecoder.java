/*
 * Turns one incoming line into a message by checking fields in a fixed order. A non-empty method
 * yields a request or notification built by the handler registered for it. Otherwise an error
 * object yields an error response, otherwise a result key yields a result, and anything else is
 * rejected.
 */
package io.renvaza.jsonrpc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.renvaza.rpc.Endpoint;
import io.renvaza.rpc.Message;
import io.renvaza.rpc.MessageDecoder;
import io.renvaza.rpc.Request;
import io.renvaza.rpc.UnknownMessageException;

public class JSONRPCMessageDecoder extends MessageDecoder
{
    private static final boolean DEBUG = false;

    JSONRPCMessageDecoder(Endpoint endpoint)
    {
        super(endpoint);
    }

    @Override
    public Message decode(Object msg) throws Throwable
    {
        JSONObject json = JSON.parseObject((String) msg);
        String id = json.getString(JSONRPCMessage.KEY_ID);
        String method = json.getString(JSONRPCMessage.KEY_METHOD);
        if (method != null && !method.isEmpty()) {
            String params = json.getString(JSONRPCMessage.KEY_PARAMS);
            // Handlers are looked up by method name and must be JSONRPCMessageHandler instances.
            JSONRPCMessageHandler messageHandler = (JSONRPCMessageHandler) mEndpoint.getMessageHandler(method);
            if (messageHandler == null) {
                throw new UnknownMessageException("Unknown method: " + method);
            }
            JSONRPCMessage message = messageHandler.createMessage();
            // A message that implements Request receives both the id and the params; any other is
            // treated as a notification and receives only the params.
            if (message instanceof Request) {
                ((JSONRPCRequest) message).setRequestId(id);
                ((JSONRPCRequest) message).decodeParams(params);
            } else {
                ((JSONRPCNotification) message).decodeParams(params);
            }
            // The handler may swap the decoded message for another before it is returned.
            return messageHandler.preHandleMessage(message);
        }
        JSONObject jsonError = json.getJSONObject(JSONRPCMessage.KEY_ERROR);
        if (jsonError != null) {
            if (!jsonError.containsKey(JSONRPCMessage.KEY_CODE)) {
                throw new ErrorCodeNotFoundException();
            }
            int code = jsonError.getInteger(JSONRPCMessage.KEY_CODE);
            // Message and data are read as strings, so a data object arrives as its JSON text.
            String message = jsonError.getString(JSONRPCMessage.KEY_MESSAGE);
            String data = jsonError.getString(JSONRPCMessage.KEY_DATA);
            return new JSONRPCError(id, code, message, data);
        }
        String result = json.getString(JSONRPCMessage.KEY_RESULT);
        // Presence of the key decides, so "result": null still yields a result holding null. The
        // value is kept as string text.
        if (json.containsKey(JSONRPCMessage.KEY_RESULT)) {
            return new JSONRPCResult(id, result);
        }
        // Reached by lines with no method, no error object and no result key.
        throw new UnknownObjectException();
    }
}
