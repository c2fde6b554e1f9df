/*
 * Thrown by the decoder for a line with no method, no error object and no result key.
 */
package io.renvaza.jsonrpc;

public class UnknownObjectException extends JSONRPCException
{
    public UnknownObjectException()
    {
        super(UnknownObjectException.class.toString());
    }
}
