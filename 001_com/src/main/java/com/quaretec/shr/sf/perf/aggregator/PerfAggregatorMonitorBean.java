/*
 * Implements the local PerfAggregatorMonitor by forwarding every call to a startup service whose
 * name is read from the "Service Name" configuration property through the service context.
 * setServiceContext has to run before init or any other call, because every lookup reads ctx. init
 * tries the lookup once and ignores a failure. In that case aggregator stays null and
 * requireAggregator repeats the lookup at the start of each later call. getServerList turns a
 * failed lookup into an unchecked exception, while the other forwarding methods let the
 * EpiException reach their callers.
 */
package com.quaretec.shr.sf.perf.aggregator;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class PerfAggregatorMonitorBean implements EpnyServiceBean, PerfAggregatorMonitor
{
    
    private EpnyServiceContext ctx;
    /**
     * Resolved delegate; requireAggregator looks it up again only while this is still null.
     */
    private PerfAggregatorMonitor aggregator;

    public void init()
    {
        try {
            // Same lookup as requireAggregator; an EpiException here is swallowed, so a failed
            // lookup at init is only reported by the first later call that needs the aggregator.
            EpnyServiceConfig cfg = ctx.getConfigHandle();
            String serviceName = cfg.getStringProperty("Service Name");
            aggregator = (PerfAggregatorMonitor) ctx.getStartupService(serviceName);    
        } catch (EpiException e) {}
    }

    public void setServiceContext(EpnyServiceContext ctx)
    {
        this.ctx = ctx;
    }
        
    /**
     * No resources to release.
     */
    public void cleanup() {}
    
    /**
     * @see PerfAggregatorMonitor#getServerList()
     */
    public ArrayList getServerList()
    {
        try {
            requireAggregator();
        } catch (EpiException e) {
            // getServerList declares no checked exception, so the lookup failure is rethrown
            // unchecked with the EpiException kept as its cause.
            throw new IllegalStateException("Aggregator startup service is not available", e);
        }
        return aggregator.getServerList();
    }

    /**
     * @see PerfAggregatorMonitor#selectServer(String, ServerRef)
     */
    public void selectServer(String monitorName, ServerRef sr) throws EpiException
    {
        // Each forwarding method first ensures the delegate exists, so an aggregator that starts
        // after this bean is still found on a later call.
        requireAggregator();
        aggregator.selectServer(monitorName,sr);
    }
        
    /**
     * @see PerfAggregatorMonitor#sendSelectedObjectList(String, int[], long)
     */
    public void sendSelectedObjectList(String monitorName, int[] selectedObjectList, long period) throws EpiException
    {
        requireAggregator();
        aggregator.sendSelectedObjectList(monitorName,selectedObjectList,period);
    }
        
    /**
     * @see PerfAggregatorMonitor#getCounterValue(String)
     */
    public ArrayList getCounterValue(String monitorName) throws EpiException
    {
        requireAggregator();
        return aggregator.getCounterValue(monitorName);
    }
        
    /**
     * @see PerfAggregatorMonitor#getPerfObjectList(String)
     */
    public ArrayList getPerfObjectList(String monitorName) throws EpiException
    {
        requireAggregator();
        return aggregator.getPerfObjectList(monitorName);
    }

    /**
     * @see PerfAggregatorMonitor#getPerfObjectId(ServerRef, String, String, String)
     */
    public int getPerfObjectId(ServerRef sr, String serviceName, String categoryName, String objectName) throws EpiException
    {
        requireAggregator();
        return aggregator.getPerfObjectId(sr,serviceName,categoryName,objectName);
    }
    
    /**
     * @see PerfAggregatorMonitor#getPerfObjectIds(ServerRef, String[])
     */
    public int[] getPerfObjectIds(ServerRef sr, String[] objectFullNames) throws EpiException
    {
        requireAggregator();
        return aggregator.getPerfObjectIds(sr,objectFullNames);
    }
    
    /**
     * Looks up the aggregator startup service if it has not been found yet.
     */
    public boolean isAggregatorReady()
    {
        try {
            requireAggregator();
        } catch (EpiException e) {}
        // True once any lookup, this one or an earlier one, has set aggregator; a lookup failure
        // only yields false and is not rethrown.
        return (aggregator == null) ? false : true;
    }

    private void requireAggregator() throws EpiException
    {
        // Lookup happens only while aggregator is null; once set, the configuration is not read
        // again.
        if(aggregator == null) {
            EpnyServiceConfig cfg = ctx.getConfigHandle();
            String serviceName = cfg.getStringProperty("Service Name");
            aggregator = (PerfAggregatorMonitor) ctx.getStartupService(serviceName);      
        }
    }


}
