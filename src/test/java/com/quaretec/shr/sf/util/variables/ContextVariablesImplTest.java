package com.quaretec.shr.sf.util.variables;

import junit.framework.TestCase;

/**
 * Context variables are kept under the scopes begun around them; a scope is known by its name,
 * as the unit of work and the extensions create a new Scope object each time they begin one.
 */
public class ContextVariablesImplTest extends TestCase
{
   public void testObjectVariablesComeBackForAScopeOfTheSameName()
   {
      ContextVariablesImpl cv = new ContextVariablesImpl();
      cv.beginRequest();
      Scope cycle = cv.beginEventCycle(Scope.getInstance("uow.save() event cycle"));

      Scope prev = cv.beginObject(Scope.getInstance("bio 1"));
      cv.setObjectVariable("k", "v1");
      Scope prevEvent = cv.beginEvent(Scope.getInstance("Event Bio.Save"));
      cv.setEventVariable("e", "x");
      cv.endEvent(prevEvent);
      cv.endObject(prev);

      prev = cv.beginObject(Scope.getInstance("bio 2"));
      assertNull(cv.getObjectVariable("k"));
      cv.endObject(prev);

      prev = cv.beginObject(Scope.getInstance("bio 1"));
      assertEquals("v1", cv.getObjectVariable("k"));
      // Event variables end with their event.
      prevEvent = cv.beginEvent(Scope.getInstance("Event Bio.Save"));
      assertNull(cv.getEventVariable("e"));
      cv.endEvent(prevEvent);
      cv.endObject(prev);

      cv.endEventCycle(cycle);
      cv.endRequest();
   }
}
