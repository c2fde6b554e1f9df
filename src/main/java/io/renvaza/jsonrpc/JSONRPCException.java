/*
 * Checked base exception for this layer, with constructors that take a message, a cause, both or
 * neither.
 */
package io.renvaza.jsonrpc;

public class JSONRPCException extends Exception
{
    public JSONRPCException()
    {
    }

    public JSONRPCException(String message)
    {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public JSONRPCException(Throwable cause)
    {
        super(cause);
    }
}
