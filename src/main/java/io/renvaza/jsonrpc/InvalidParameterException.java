/*
 * Package-private exception whose message is the class's toString text.
 */
package io.renvaza.jsonrpc;

public class InvalidParameterException extends JSONRPCException
{
    InvalidParameterException()
    {
        super(InvalidParameterException.class.toString());
    }
}
