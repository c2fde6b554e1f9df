/*
 * Checked exception for a message that cannot be accepted, such as an unexpected answer or an
 * unknown method.
 */
package io.renvaza.rpc;

public class UnknownMessageException extends Exception
{
    public UnknownMessageException(String message)
    {
        super(message);
    }
}
