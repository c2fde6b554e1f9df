/*
 * An answer, carrying the id of the request it belongs to.
 */
package io.renvaza.rpc;

public interface Response<I> extends Message
{
    I getRequestId();
}
