/*
 * Anything sent over a session; its type selects the receiving handler.
 */
package io.renvaza.rpc;

public interface Message
{
    String getType();
}
