/*
 * Remote home that the factory looks up to create one PerfAggregatorWrapper bean with no
 * arguments.
 */
package com.quaretec.shr.sf.perf.impl.aggregator.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PerfAggregatorWrapperHome extends javax.ejb.EJBHome {

   public PerfAggregatorWrapper create()
      throws CreateException, RemoteException, EpiException;
}
