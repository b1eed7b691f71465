package com.quaretec.shr.ecs.access.soap.test;

import com.quaretec.shr.ecs.access.test.SampleServiceInterface;

/**
 * Returns a greeting numbered by calls on this instance, so the first call ends in 1 and the
 * second in 2.
 */
public class SampleService implements SampleServiceInterface
  {
  public static String SERVICE_URI = "SampleSOAPService";
  private int count = 0;
    
  public String getMessage()
    {
    count++;
    return "Hello World from SOAP "+count;
    }
  }
