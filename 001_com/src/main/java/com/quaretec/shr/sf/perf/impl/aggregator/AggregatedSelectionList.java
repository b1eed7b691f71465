/*
 * Tracks, for each object id, the set of aggregator servers that currently enable it. Each
 * enableObjects call records which ids became newly enabled or newly disabled overall, and the
 * getters return those arrays. All three methods synchronize on this instance.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.impl.PerfHashMap;
import com.quaretec.shr.sf.perf.impl.SafePerfHashMap;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class AggregatedSelectionList {
	private PerfHashMap enabledTable = new PerfHashMap();
	private int[] newEnabledIds, newDisabledIds;
	
    static Class perfServerBeanClass;
	private static ILoggerCategory log = LoggerFactory.getInstance(perfServerBeanClass != null ? perfServerBeanClass : (perfServerBeanClass = classForName("com.quaretec.shr.sf.perf.impl.server.PerfServerBean")));


	/**
	 * First strips aggServerName from every object, keeping only objects another server still
	 * enables, then adds the server to each requested id. Example: object 5 is enabled only by A,
	 * and A now sends [7], so 5 is reported disabled and 7 newly enabled. If A sends [5] instead,
	 * 5 is dropped and re-added and appears in neither list.
	 */
	protected synchronized void enableObjects(String aggServerName, int[]objectIds) {
		PerfHashMap newEnabledTable = new PerfHashMap();
		HashMap newDisableTable = new HashMap();
		ArrayList newEnabledList = new ArrayList();
		Iterator iter = enabledTable.keySet().iterator();
		Integer id = null;

		while(iter.hasNext()) {
			id = (Integer)iter.next();
			SafePerfHashMap aggSevers = (SafePerfHashMap)enabledTable.get(id);

			try {
				Object object = aggSevers.remove(aggServerName);

				// The object was disabled from enabled list and no other server enables it
				if(object != null && aggSevers.size() == 0) newDisableTable.put(id, id);

				// This object is still enabled by other server
				if(aggSevers.size() != 0) newEnabledTable.put(id, aggSevers);

			} catch (EpiException ex) {
			    log.error(new EpiException("EXP_PERF_AGGREGATOR_ERROR", "Error on performance aggregator", ex));
			}
		}
		enabledTable = newEnabledTable;

		// A duplicate id in objectIds finds its map already created and only repeats the put, so
		// it is reported at most once.
		for(int i=0; i<objectIds.length; i++) {
			id = new Integer(objectIds[i]);
			try {
				SafePerfHashMap aggSevers = (SafePerfHashMap)enabledTable.get(id);
				if(aggSevers == null) {
					aggSevers = new SafePerfHashMap();
					enabledTable.put(id, aggSevers);
					// An id just queued for disabling is only being reclaimed, so it leaves the
					// disable set instead of counting as new.
					if(newDisableTable.remove(id) == null) newEnabledList.add(id);	// There are new enabled object after disable unnecessary ones
				}
				aggSevers.put(aggServerName, aggServerName);
			} catch (EpiException ex) {
			    log.error(new EpiException("EXP_PERF_AGGREGATOR_ERROR", "Error on performance aggregator", ex));
			}
		}

		iter = newDisableTable.keySet().iterator();
		// newDisabledIds follow HashMap iteration order, while newEnabledIds keep the order of
		// objectIds.
		newDisabledIds = new int[newDisableTable.size()];
		for(int i=0; iter.hasNext(); ) {
			id = (Integer)iter.next();
			newDisabledIds[i++] = id.intValue();
		}
		int size = newEnabledList.size();
		newEnabledIds = new int[size];
		for(int i=0; i<size; i++) {
			id = (Integer)newEnabledList.get(i);
			newEnabledIds[i] = id.intValue();
		}
	}

	protected synchronized int[] getNewEnabledList(){
		return newEnabledIds;
	}

	protected synchronized int[] getNewDisabledList(){
		return newDisabledIds;
	}
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
