/*
 * A message the Client sends without registering or waiting for an answer.
 */
package io.renvaza.rpc;

public interface Notification extends Message
{
}
