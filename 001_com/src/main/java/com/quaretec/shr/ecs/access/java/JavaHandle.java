/*
 * Handle whose className key setForService fills with the service URI; JavaPort reads that key and
 * the staticConstructor key to build the service object.
 */
package com.quaretec.shr.ecs.access.java;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;

public class JavaHandle extends Handle
{
  public static final String CLASS_NAME                     = "className";
  public static final String DEFAULT_CONSTRUCTOR            = "staticConstructor";

  public JavaHandle()
  {
  }

  public void setForService(ServiceURI uri)
  {
    super.set(CLASS_NAME,uri.getURI());
  }
}
