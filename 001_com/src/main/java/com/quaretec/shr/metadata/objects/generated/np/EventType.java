/*
 * Extends EventTypeBase with two string constants and no further behavior.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EventType extends EventTypeBase
{
   public static final String LOGIN_SUCCESSFUL_EVENT = "loginSuccessfulEvent";
   public static final String LOGIN_UNSUCCESSFUL_EVENT = "loginUnsuccessfulEvent";
}
