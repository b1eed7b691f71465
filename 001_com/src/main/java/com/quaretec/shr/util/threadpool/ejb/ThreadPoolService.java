/*
 * Remote EJB view of the pool service, in which callers pass their user context along with each
 * named task.
 */
package com.quaretec.shr.util.threadpool.ejb;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.threadpool.SerializableRunnable;

public interface ThreadPoolService extends javax.ejb.EJBObject
{
   /**
    * The context travels with every call because the bean authenticates it before handing the task
    * on.
    */
   public void placeInPool(EpnyUserContext context, String taskName, SerializableRunnable task) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, EpiException;
}
