/*
 * A message that expects an answer. The Client sets its id and timeout handler, then delivers the
 * decoded result or error through setResponse, or through postResponse when async. The type
 * parameters name the id, decoded result, result and error messages, and client.
 */
package io.renvaza.rpc;

public interface Request<I, R, RS extends Result<I>, E extends Error<I>, C extends Client> extends Message
{
    I getRequestId();

    void setRequestId(I requestId);

    R send(C client) throws Throwable;

    R send(C client, int timeout) throws Throwable;

    void sendAsync(C client) throws Throwable;

    void sendAsync(C client, int timeout) throws Throwable;

    R decodeResult(RS result) throws Throwable;

    Throwable decodeError(E error);

    void startSending();

    R getResponse() throws Throwable;

    void setResponse(Object response);

    void postResponse(Object response);

    boolean canBeAsync();

    boolean isAsync();

    Runnable getTimeoutHandler();

    void setTimeoutHandler(Runnable timeoutHandler);
}
