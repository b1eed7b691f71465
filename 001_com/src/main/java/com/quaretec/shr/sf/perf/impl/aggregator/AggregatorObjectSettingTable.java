/*
 * Registers performance object settings and looks them up by numeric id, by full name and, for
 * aggregated tables, by server name plus that server's id. settingList holds settings at their id
 * position, and settingMap keys them by service, category and object name joined with SEPARATOR.
 * serverIndexedMap maps server, SEPARATOR and id to the shared aggregated setting, and exists only
 * when the constructor flag is true.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.PerfHashMap;
import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.sf.perf.impl.SafePerfArrayList;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

class AggregatorObjectSettingTable {
	private SafePerfArrayList settingList = new SafePerfArrayList();
	private PerfHashMap settingMap = new PerfHashMap();
	private PerfHashMap serverIndexedMap = null;


	AggregatorObjectSettingTable(boolean bIsAggregatedSetting) {
		if (bIsAggregatedSetting) serverIndexedMap = new PerfHashMap();
		else serverIndexedMap = null;
	}

	/**
	 * Uses the object's own id as its list position; an IndexOutOfBoundsException from get means
	 * the id is not stored yet. An id already present is left unchanged even if its names differ.
	 * Storing id 3 needs ids 0 to 2 present, since add past size() throws.
	 */
	void addPerfObjectSetting(PerfObjectSettingInfo object) throws EpiException {
		PerfObjectSetting perfObject = null;

		try {
			perfObject = (PerfObjectSetting)settingList.get(object.objectId);
		} catch (IndexOutOfBoundsException ex) {
			perfObject = new PerfObjectSetting(object);

			synchronized(this) {
				try {
					// Rechecking under the lock stops two threads that both missed from inserting
					// the same id twice.
					settingList.get(object.objectId);
				} catch (IndexOutOfBoundsException ex1) {
					settingList.add(object.objectId, perfObject);
					settingMap.put(perfObject.getObjectFullName(), perfObject);
				}
			}
		}
	}

	void addPerfObjectSetting(PerfObjectSettingInfo object, String serverName) throws EpiException {
		PerfObjectSetting perfObject = null;
		// The id in aggregated server is server name plus id in single server
		String aggId = new StringBuffer().append(serverName).append(PerfObjectSettingInfo.SEPARATOR).append(object.objectId).toString();

		// Servers reporting the same service, category and object name share one aggregated
		// setting. Example: if A's id 7 arrives first it becomes aggregated id 0, and B's id 3
		// with the same name then maps to that same setting.
		if ((perfObject = (PerfObjectSetting)serverIndexedMap.get(aggId)) == null) {
			synchronized(this) {
				if ((perfObject = (PerfObjectSetting)serverIndexedMap.get(aggId)) == null) {
					String fullName = new StringBuffer().append(object.serviceName).append(PerfObjectSettingInfo.SEPARATOR).append(object.categoryName)
						.append(PerfObjectSettingInfo.SEPARATOR).append(object.objectName).toString();

					// Add if not contained in aggregated setting table
					if ((perfObject = (PerfObjectSetting)settingMap.get(fullName)) == null) {
						perfObject = new PerfObjectSetting(object);
						// size() is read before add, so the assigned id equals the position where
						// the setting lands and aggregated ids run 0, 1, 2 in arrival order.
						perfObject.setObjectId(settingList.size());
						settingMap.put(fullName, perfObject);
						settingList.add(perfObject);
					}
					// map server name and the counter id to the counter
					serverIndexedMap.put(aggId, perfObject);
				}
			}
		}
	}

	PerfObjectSetting getObjectSetting(int objectId) throws EpiException {
		PerfObjectSetting ret = null;
		try {
			ret = (PerfObjectSetting)settingList.get(objectId);
		} catch (IndexOutOfBoundsException ex) {
			// Not a valid single performance object Id
			throw new EpiException("EXP_INVALID_PERF_OBJECT_ID",
					"{0} is not a valid performance object id.", SuggestedCategory.SERVICE_FRAMEWORK,
					ex, new Object[]{Integer.toString(objectId)});
		}
		return ret;
	}

	PerfObjectSetting getObjectSetting(String serverName, int objectId) throws EpiException {
		PerfObjectSetting ret = null;
		String key = new StringBuffer().append(serverName).append(PerfObjectSettingInfo.SEPARATOR).append(objectId).toString();
		ret = (PerfObjectSetting)serverIndexedMap.get(key);
		if(ret == null) {
			// The server name and the counter id is not a valid single performance object Id
			throw new EpiException("EXP_INVALID_SVR_PERF_OBJECT_ID",
					"{0} is not a valid performance object id in server {1}.", SuggestedCategory.SERVICE_FRAMEWORK,
					new Object[]{Integer.toString(objectId),serverName});
		}
		return ret;
	}

	SafePerfArrayList getPerfObjectList() {
		return settingList;
	}

	/**
	 * Returns -1 when no setting has that full name.
	 */
	int getPerfObjectId(String objectFullName) {
		int ret = -1;
		PerfObjectSetting perfObject = (PerfObjectSetting)settingMap.get(objectFullName);
		if (perfObject != null) ret = perfObject.getObjectId();
		return ret;
	}
}
