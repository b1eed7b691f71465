/*
 * Declares the dispatching contract of a service. Each method takes a routable item and a group
 * queue within a unit of work, and either dispatches in a given mode or sends the item to a named
 * agent. Each returns a boolean and may throw EpiException.
 */
package com.quaretec.shr.dispatcher;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This interface defines contracts for selection and dispatching.
 */
public interface Dispatcher extends EpnyService {
  /**
   * A negative value kept apart from the three concrete modes, which run from 0 to 2.
   */
  public static final int DISPATCH_MODE_UNKNOWN = -1;
  public static final int DISPATCH_MODE_REALTIME = 0;
  public static final int DISPATCH_MODE_NONREALTIME = 1;
  public static final int DISPATCH_MODE_MANUAL = 2;

  boolean dispatch (UnitOfWork unit,
                    Bio routableItem,
                    Bio groupQueue,
                    int dispatchMode,
                    Object[] args) throws EpiException ;

  /**
   * Variant of the dispatch above without the trailing argument array.
   */
  boolean dispatch (UnitOfWork unit,
                    Bio routableItem,
                    Bio groupQueue,
                    int dispatchMode) throws EpiException ;

  boolean dispatchToAgent (UnitOfWork unit,
                           Bio routableItem,
                           Bio groupQueue,
                           Bio receivingAgent,
                           Object [] args) throws EpiException ;

  /**
   * Variant of dispatchToAgent above without the argument array.
   */
  boolean dispatchToAgent (UnitOfWork unit,
                           Bio routableItem,
                           Bio groupQueue,
                           Bio receivingAgent) throws EpiException ;

  /**
   * Adds a retaining agent to the mode-based dispatch, alongside the mode and extra arguments.
   */
  boolean dispatch (UnitOfWork unit,
                    Bio routableItem,
                    Bio groupQueue,
                    Bio retainingAgent,
                    int dispatchMode,
                    Object[] args) throws EpiException ;

  /**
   * Takes two agents, an initiating one and a target one, in place of the single receiving agent
   * of the overloads above.
   */
  boolean dispatchToAgent (UnitOfWork unit,
                           Bio routableItem,
                           Bio groupQueue,
                           Bio initiatingAgent,
                           Bio targetAgent,
                           Object [] args) throws EpiException ;
		
}
