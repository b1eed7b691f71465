/*
 * Subclasses IPThread, passing the name and application straight to its constructor and adding no
 * behaviour of its own.
 */
package com.quaretec.shr.data.dp.ldap;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.IPThread;

public class LDAPTestThread extends IPThread {
  
  public LDAPTestThread(String name, Application application){ 
    super(name,application);
  }

  
}
