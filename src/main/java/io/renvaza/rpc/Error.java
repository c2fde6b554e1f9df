/*
 * Marker for a response that reports a failure for request id I.
 */
package io.renvaza.rpc;

public interface Error<I> extends Response<I>
{
}
