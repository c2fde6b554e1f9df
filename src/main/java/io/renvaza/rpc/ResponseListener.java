/*
 * Receives an async request's decoded answer, or its failure.
 */
package io.renvaza.rpc;

public interface ResponseListener<R>
{
    void onResponse(R response);

    void onFailure(Throwable cause);
}
