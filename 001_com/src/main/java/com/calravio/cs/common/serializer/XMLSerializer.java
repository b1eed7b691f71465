/*
 * Contract to marshal into and unmarshal from a DOM Node, plus dirtiness.
 */
package com.calravio.cs.common.serializer;

import org.w3c.dom.Node;

public interface XMLSerializer
{
  public abstract void marshal  (Node node);
  public abstract void unmarshal(Node node);
  public abstract boolean isDirty();
}
