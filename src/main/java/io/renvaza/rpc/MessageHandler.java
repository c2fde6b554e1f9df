/*
 * Creates empty messages of one type and handles received ones.
 */
package io.renvaza.rpc;

public interface MessageHandler<I, M extends Message>
{
    M createMessage();

    void handleMessage(Session session, M message) throws Throwable;
}
