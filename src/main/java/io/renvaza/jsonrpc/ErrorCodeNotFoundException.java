/*
 * Raised when a decoded error object lacks a code field.
 */
package io.renvaza.jsonrpc;

public class ErrorCodeNotFoundException extends JSONRPCException
{
    public ErrorCodeNotFoundException()
    {
        super(ErrorCodeNotFoundException.class.toString());
    }
}
