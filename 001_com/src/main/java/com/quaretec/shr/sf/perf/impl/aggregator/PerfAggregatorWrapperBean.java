package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Class PerfAggregatorWrapperBean
 *
 */
public class PerfAggregatorWrapperBean implements com.quaretec.shr.sf.EpnyServiceBean, PerfAggregatorWrapper {

   private EpnyServiceContext ctx;
   private PerfAggregatorWrapper aggregatorWrapper;
   private int index;

   public PerfAggregatorWrapperBean() {
   }
   
   /**
    * Resolves the aggregator named by the "Service Name" config property. setServiceContext must
    * have run first, since ctx is read here. If the lookup throws, the field stays null and
    * isAggregatorReady retries the lookup later.
    */
   public void init() {
      // Initialize
    	try {
            EpnyServiceConfig config = ctx.getConfigHandle();
	        aggregatorWrapper = (PerfAggregatorWrapper) ctx.getStartupService(config.getStringProperty("Service Name"));
    	} catch (EpiException ex) {    	
    	}
   }
   
   public void setServiceContext(EpnyServiceContext ctx) {
      this.ctx = ctx;
   }
   
   public void cleanup() {
   }
   
   /**
    * Method sendPerfObjectSetting
    *
    * @param         settingInfo the PerfObjectSettingInfo object
    * @param         serverRef   the ServerRef 
    */
   public void sendPerfObjectSetting(PerfObjectSettingInfo settingInfo, ServerRef serverRef)
      throws EpiException {
      // Look up the aggregator if it is not resolved yet
      this.resolveAggregator();
      this.aggregatorWrapper.sendPerfObjectSetting(settingInfo, serverRef);
   }

   
   /**
    * Method sendCounterValue
    *
    * @param         value       the CounterValueInfo
    * @param		 serverRef	  the ServerRef
    */
   public void sendCounterValue(CounterValueInfo value, ServerRef serverRef)
      throws EpiException {
      // Look up the aggregator if it is not resolved yet
      this.resolveAggregator();
      this.aggregatorWrapper.sendCounterValue(value, serverRef);
   }

   
   /**
    * Method serverIsReady
    *
    * @param         serverRef   the ServerRef
    */
   public void serverIsReady(ServerRef serverRef)
      throws EpiException {
      // Look up the aggregator if it is not resolved yet
      this.resolveAggregator();
      this.aggregatorWrapper.serverIsReady(serverRef);
   }

   /**
    * Resolves the aggregator lazily on first need and returns true once a reference is held.
    * Nothing here clears the reference, so once it is set, later calls skip the lookup.
    */
   public boolean isAggregatorReady() {
   	   try {
   	   	   this.resolveAggregator();
   	   }catch (EpiException ex) {
   	   }
   	   return (this.aggregatorWrapper != null);
   }

   private void resolveAggregator() throws EpiException {
      if (this.aggregatorWrapper == null) {
         EpnyServiceConfig config = ctx.getConfigHandle();
         this.aggregatorWrapper = (PerfAggregatorWrapper) ctx.getStartupService(config.getStringProperty("Service Name"));
      }
   }
}
