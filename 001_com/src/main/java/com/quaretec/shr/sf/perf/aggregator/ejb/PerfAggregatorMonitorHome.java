/*
 * Remote home interface whose create method gives a PerfAggregatorMonitor bean; the service
 * factory wraps any failure from it.
 */
package com.quaretec.shr.sf.perf.aggregator.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PerfAggregatorMonitorHome extends EJBHome{
    public PerfAggregatorMonitor create() throws CreateException, RemoteException, EpiException;
}
