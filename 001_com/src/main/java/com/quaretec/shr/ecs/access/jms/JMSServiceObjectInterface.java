/*
 * Declares a single publish operation that takes and returns an arbitrary object.
 */
package com.quaretec.shr.ecs.access.jms;

public interface JMSServiceObjectInterface {
  Object publish(Object obj);
}
