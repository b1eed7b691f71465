/*
 * Service bean that forwards PerfServerWrapper calls to the startup service named by its "Service
 * Name" property. The target is looked up in init and looked up again by isServerReady while it is
 * still missing. Lookup failures are swallowed, which leaves pw null.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.perf.impl.SelectedObjectInfo;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class PerfServerWrapperBean implements EpnyServiceBean, 
	PerfServerWrapper {
	
	private EpnyServiceContext ctx;
	private PerfServerWrapper pw;
	private int index;

	public void init() {
		try{
			EpnyServiceConfig conf = ctx.getConfigHandle();
			pw = (PerfServerWrapper)ctx.getStartupService(conf.getStringProperty("Service Name"));
		}catch(EpiException ex){
		}
	}
	
	public void setServiceContext(EpnyServiceContext ctx) {
		this.ctx =ctx;
	}

	public void cleanup() {
	}

	public ArrayList aggregatorIsReady() throws EpiException {
		// Retries the lookup of the target before the call is forwarded.
		isServerReady();
		return pw.aggregatorIsReady();
	}
	public void setSelectionList(SelectedObjectInfo info) {
		isServerReady();
		pw.setSelectionList(info);
	}
	
	public String[] getCounterNames(int perfObjectId, int index, int count)
		throws EpiException{
		isServerReady();
		return pw.getCounterNames(perfObjectId,index,count);
	}
	
	/**
	 * Repeats init's lookup only while pw is null, so a service that starts later is picked up on
	 * first use.
	 */
	public boolean isServerReady(){
		if (pw == null){
			try{
				EpnyServiceConfig conf = ctx.getConfigHandle();
				pw = (PerfServerWrapper)ctx.getStartupService(conf.getStringProperty("Service Name"));
			}catch(EpiException ex){
			}
		}
		return pw != null;
	}
	
}
