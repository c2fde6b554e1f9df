/*
 * Turns a Message into the object Session.send writes to the channel.
 */
package io.renvaza.rpc;

public abstract class MessageEncoder
{
    protected final Endpoint mEndpoint;

    public MessageEncoder(Endpoint endpoint)
    {
        mEndpoint = endpoint;
    }

    public abstract Object encode(Message message);
}
