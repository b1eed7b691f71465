/*
 * Two string constants, START and DEADLINE, whose values equal their names.
 */
package com.quaretec.shr.metadata.objects;

public class EscalationTypeLookup
{
  public static final String START = "START";
  public static final String DEADLINE = "DEADLINE";
}
