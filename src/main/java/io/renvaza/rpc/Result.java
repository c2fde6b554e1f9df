/*
 * Marker for a response that carries a successful result.
 */
package io.renvaza.rpc;

public interface Result<I> extends Response<I>
{
}
