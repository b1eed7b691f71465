/*
 * Declares a synchronous send that returns a result and an asynchronous one; the two constants
 * hold their method names as strings.
 */
package com.quaretec.shr.ecs.access.eai;

public interface EAIServiceProviderInterface {
  public final static String SYNC_METHOD = "sendMessageSync";
  public final static String ASYNC_METHOD = "sendMessageAsync";

  public Object sendMessageSync(Object event);

  // processing message asynchronously
  public void sendMessageAsync(Object event);
}
