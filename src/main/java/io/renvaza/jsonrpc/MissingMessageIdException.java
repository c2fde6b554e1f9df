/*
 * Package-private exception whose message is the class's toString text.
 */
package io.renvaza.jsonrpc;

public class MissingMessageIdException extends JSONRPCException
{
    MissingMessageIdException()
    {
        super(MissingMessageIdException.class.toString());
    }
}
