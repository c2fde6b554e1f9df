/*
 * Server session that sends results, success flags and errors back to the peer, addressed by
 * request or by raw id. When a frame cannot be processed, it answers with an error only if that
 * frame was a request.
 */
package io.renvaza.jsonrpc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.renvaza.rpc.Server;
import io.renvaza.rpc.ServerSession;
import io.renvaza.rpc.UnknownMessageException;
import io.netty.channel.Channel;

public class JSONRPCServerSession extends ServerSession
{
    JSONRPCServerSession(Server server, Channel channel)
    {
        super(server, channel, new JSONRPCMessageEncoder(server), new JSONRPCMessageDecoder(server));
    }

    @Override
    protected void onDropped(Object frame, Throwable cause)
    {
        JSONObject json = JSON.parseObject((String) frame);
        String id = json.getString(JSONRPCMessage.KEY_ID);
        // Frames lacking an id or a method, such as notifications or responses, get no reply.
        if (id != null && json.getString(JSONRPCMessage.KEY_METHOD) != null) {
            // Codes follow JSON-RPC 2.0: -32601 (method not found) for an unknown method, and
            // -32603 (internal error) for any other failure.
            sendError(id, cause instanceof UnknownMessageException ? -32601 : -32603, cause.getMessage());
        }
    }

    public void sendResult(JSONRPCRequest request, Object data)
    {
        send(new JSONRPCResult(request, data));
    }

    public void sendResult(String requestId, Object data)
    {
        send(new JSONRPCResult(requestId, data));
    }

    public void sendSuccess(JSONRPCRequest request)
    {
        sendSuccess(request.getRequestId());
    }

    public void sendSuccess(String requestId)
    {
        send(new JSONRPCResult.Success(requestId));
    }

    public void sendError(JSONRPCRequest request, int code)
    {
        sendError(request.getRequestId(), code);
    }

    public void sendError(JSONRPCRequest request, int code, String message)
    {
        sendError(request.getRequestId(), code, message);
    }

    public void sendError(String requestId, int code)
    {
        sendError(requestId, code, null);
    }

    /**
     * Every sendError overload ends here, and none of them sets the data field.
     */
    public void sendError(String requestId, int code, String message)
    {
        send(new JSONRPCError(requestId, code, message));
    }
}
