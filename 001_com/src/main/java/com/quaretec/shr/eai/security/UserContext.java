/*
 * Base user context that adds the user's profile names to the base user-context interface.
 */
package com.quaretec.shr.eai.security;

import com.quaretec.shr.sf.util.EpnyBaseUserContext;

public abstract class UserContext 
  implements EpnyBaseUserContext {

  public UserContext() {
  }

  public abstract String[] getUserProfileNames();
}
