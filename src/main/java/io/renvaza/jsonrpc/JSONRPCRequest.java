/*
 * Base of outgoing and decoded requests. It carries the request id, sends itself through a client
 * either blocking or asynchronously, and holds the slot where the response lands. Blocking callers
 * wait on a future that startSending creates and setResponse fills. Async delivery posts the
 * response to a Handler on the queue of the thread that called canBeAsync, which then calls the
 * listener. Subclasses encode and decode params.
 */
package io.renvaza.jsonrpc;

import com.alibaba.fastjson.JSON;

import io.renvaza.os.Future;
import io.renvaza.os.Handler;
import io.renvaza.os.Looper;
import io.renvaza.os.MessageQueue;
import io.renvaza.rpc.Request;
import io.renvaza.rpc.ResponseListener;

public abstract class JSONRPCRequest<R> extends JSONRPCMessage
        implements Request<String, R, JSONRPCResult, JSONRPCError, JSONRPCClient>
{
    private ResponseListener<R> mResponseListener;

    /**
     * Created lazily by canBeAsync; a non-null value marks the request as async.
     */
    private Handler mHandler = null;
    /**
     * Null until startSending, so getResponse and setResponse need that call first.
     */
    private Future<Object> mResponseFuture;
    private String mRequestId;
    private Runnable mTimeoutHandler;

    public JSONRPCRequest(String type)
    {
        super(type);
    }

    @Override
    public final String getRequestId()
    {
        return mRequestId;
    }

    @Override
    public final void setRequestId(String requestId)
    {
        mRequestId = requestId;
    }

    public final Runnable getTimeoutHandler()
    {
        return mTimeoutHandler;
    }

    public final void setTimeoutHandler(Runnable timeoutHandler)
    {
        mTimeoutHandler = timeoutHandler;
    }

    public final boolean canBeAsync()
    {
        if (mHandler != null) return true;
        // Only a thread with a message queue can take async responses. The handler is cached, so
        // later calls skip this lookup.
        MessageQueue mq = Looper.myQueue();
        if (mq != null) {
            mHandler = new Handler(mq);
            return true;
        }
        return false;
    }

    public final boolean isAsync()
    {
        return mHandler != null;
    }

    protected abstract String encodeParams();

    protected abstract void decodeParams(String params) throws Throwable;

    @Override
    public final R send(JSONRPCClient client) throws Throwable
    {
        return (R) client.send(this);
    }

    @Override
    public final R send(JSONRPCClient client, int timeout) throws Throwable
    {
        return (R) client.send(this, timeout);
    }

    @Override
    public final void sendAsync(JSONRPCClient client) throws Throwable
    {
        client.sendAsync(this);
    }

    @Override
    public final void sendAsync(JSONRPCClient client, int timeout) throws Throwable
    {
        client.sendAsync(this, timeout);
    }

    public final void startSending()
    {
        mResponseFuture = new Future<>();
    }

    public R getResponse() throws Throwable
    {
        // Blocks on the future; a Throwable stored as the response is rethrown instead of
        // returned.
        Object response = mResponseFuture.get();
        if (response instanceof Throwable) {
            throw (Throwable) response;
        }
        return (R) response;
    }

    public void setResponse(Object response)
    {
        mResponseFuture.set(response);
    }

    /**
     * Needs canBeAsync to have returned true beforehand, since it posts to mHandler.
     */
    public void postResponse(Object response)
    {
        // The listener is read when the task runs, not when it is posted. If no listener is set,
        // the response is dropped.
        mHandler.post(() -> {
            if (mResponseListener != null) {
                if (response instanceof Throwable) {
                    mResponseListener.onFailure((Throwable) response);
                } else {
                    ((ResponseListener<Object>) mResponseListener).onResponse(response);
                }
            }
        });
    }

    public void setResponseListener(ResponseListener<R> listener)
    {
        mResponseListener = listener;
    }

    /**
     * Keeps only the error's message; code and data are discarded unless a subclass overrides
     * this.
     */
    @Override
    public Throwable decodeError(JSONRPCError error)
    {
        return new UnknownError(error.getMessage());
    }

    @Override
    public String toJSONString()
    {
        String params = encodeParams();
        // For example, id "5" with method "sum" and params [1,2] gives
        // {"id":"5","method":"sum","params":[1,2]}.
        return String.format("{\"id\":%s,\"method\":\"%s\",\"params\":%s}\n",
                JSON.toJSONString(String.valueOf(getRequestId())),
                getType(),
                params != null ? params : "null");
    }
}
