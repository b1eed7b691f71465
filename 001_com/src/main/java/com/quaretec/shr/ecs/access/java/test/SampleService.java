/*
 * Test service counting getMessage calls per instance: a fresh instance first answers Hello World
 * from Java 1.
 */
package com.quaretec.shr.ecs.access.java.test;

import com.quaretec.shr.ecs.access.test.SampleServiceInterface;

public class SampleService implements SampleServiceInterface
{
  public static String SERVICE_URI = "JAVASampleService";
  private int count = 0;

  public String getMessage()
  {
    count++;
    return "Hello World from Java " + count;
  }
}
