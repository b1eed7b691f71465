/*
 * Contract for objects that keep indexed extension instances and expose an ID.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public interface Extended
{
  Iterator getExtensions();

  void addExtension(ExtensionInstance instance, int index);
  
  GUID getID();
}
