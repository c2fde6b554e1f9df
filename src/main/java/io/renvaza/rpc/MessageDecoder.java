/*
 * Turns one received frame into a Message with access to its Endpoint, throwing when it cannot.
 */
package io.renvaza.rpc;

public abstract class MessageDecoder
{
    protected final Endpoint mEndpoint;

    public MessageDecoder(Endpoint endpoint)
    {
        mEndpoint = endpoint;
    }

    public abstract Message decode(Object msg) throws Throwable;
}
