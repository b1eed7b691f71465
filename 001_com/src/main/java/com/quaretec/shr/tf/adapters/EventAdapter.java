/*
 * Binds one tier and its event API to the data adapters that turn domain data into events and
 * back. The static getAdapter methods cache one instance per tier and event API, and each instance
 * holds the tier's map group, found at construction. Outgoing data is built by composeEventData.
 * Incoming data goes through processEvent: it resolves the event through getEvent, lets each
 * DataAdapter apply the data, then hands off to Event. Both paths split on the size of the event
 * API's first "_data" group: several indexed entries mean one data object per entry in an Object
 * array, otherwise one object through the map group the first entry refers to.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Event;
import com.quaretec.shr.tf.util.Reporter;

public class EventAdapter extends Adapter {
	protected static Object _log = Reporter.getLog(EventAdapter.class); 
             
	public static final String _DATA = "_data";
	public static final String _DATA_MAP = "_dataMap";
	public static final String _EVENT_ADAPTER = "_eventAdapter";
	public static final String _EVENT_API = "_eventApi";
	
	/**
	 * Tier this adapter was built for; getAdapter compares it by identity to decide whether a
	 * cached adapter can be reused.
	 */
	private Info _tier;
	/**
	 * The "_map" link of the tier's grandparent, or null when the tier has no grandparent, in
	 * which case getDomainTypeMapGroup finds nothing.
	 */
	private Info _dataMapGroup;

	/* (non-Javadoc)
	 * @see com.quaretec.shr.tf.adapters.Adapter#getObject(boolean)
	 */
	protected Object getObject(boolean isLocalService) {
		// An event adapter has no service object, so both lookups answer null.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.tf.adapters.Adapter#getObject(java.lang.Class, boolean)
	 */
	protected Object getObject(Class c, boolean isLocalService) {
		return null;
	}

	protected EventAdapter(Info root, Info eventApi, Info tier) {
		_root = root;
		_info = eventApi;
		_tier = tier;
		// Must run after _tier is assigned, since the map group is found through the tier's
		// grandparent.
		setDataMapGroup();
	}
	
	private void setDataMapGroup() {
		Info adapterGroup = _tier.getGrandparent();
		if (adapterGroup != null) {
			_dataMapGroup = adapterGroup.findLink("_map");
		}
	}
	
	/**
	 * Builds outgoing data for an event. Returns null when the event, the instance or the event
	 * API is missing, when the API has no "_data" group, or when any entry yields nothing. For
	 * example, three indexed entries give an Object[3] with one data object per slot.
	 */
	public Object composeEventData(Info script, Info event, Info variableTable,
			String instanceType, Info instance, StringBuffer buffer, boolean bReportOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog) {
		Object eventInstanceData = null;
		if (event != null && instance != null && _info != null) { 
			Info dataGroup = _info.firstIndexed(_DATA);
			String eventName = event.getLink();
			if (dataGroup != null) { 
				int n = dataGroup.xSize();
				if (n > 1) { 
					eventInstanceData = new Object[n];
					for (int i = 0; i < n; i++) {
						Object entryData = composeEventData(script, eventName, dataGroup.xFind(i), null, i, variableTable, instanceType, instance, buffer, bReportOnly, session, level, processor, modificationLog);
						if (entryData != null) { 
							((Object[]) eventInstanceData)[i] = entryData;
						} else {
							// One missing entry voids the whole array, so callers see null rather
							// than a partly filled result.
							return null;
						}
					}
				} else {
					// With one entry or none, the data is built from the map group the first entry
					// refers to, and index -1 marks it as not part of an array.
					eventInstanceData = composeEventData(script, eventName, getDataGroupMapGroup(dataGroup), null, -1, variableTable, instanceType, instance, buffer, bReportOnly, session, level, processor, modificationLog);
				}
			}
		}
		return eventInstanceData;
	}
	
	private Object composeEventData(Info script, String eventName, Info data, Object dataInstance, int index, Info variableTable,
			String instanceType, Info instance, StringBuffer buffer, boolean bReportOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog) { 
		// When no DataAdapter is found, the dataInstance passed in is returned unchanged; callers
		// pass null, so null signals the failure.
		DataAdapter dataAdapter = getDataAdapter(data, buffer, level, processor);
		if (dataAdapter != null) {
			// The adapter creates a fresh result object, and its composeEventData then fills that
			// object in place.
			dataInstance = dataAdapter.getResultObject(buffer);
			dataAdapter.composeEventData(script, getDomainTypeMapGroup(data), data, eventName, dataInstance, index, variableTable, instanceType, instance, buffer, bReportOnly, session, level, processor, modificationLog);
		}
		return dataInstance;
	}

	/**
	 * The event instance's extension is the data Info, and that Info's extension is the event.
	 * Copies each data entry into the instance's "_attribute" group and returns the event with the
	 * data's "_repeat" value, or null when no event is attached.
	 */
	public static Object[] processDefaultEvent(Info eventInstance, Info instance, int level, Processor processor) {
		Object extension = null;
		Info event = null;
		Info data = null;
		String iRepeat = null;
		if (eventInstance != null) {
			extension = eventInstance.getExtension();
			if (extension != null && extension instanceof Info) {
				data = (Info) extension;
				event = (Info) data.getExtension();
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_PRC_DFT_EVENT", instance != null ? instance.getLink() : null, 
					eventInstance != null ? eventInstance.getLink() : null, null, 
					data != null ? data.getLink() : null, event != null ? event.getLink() : null, level, _log);
		}
		if (event != null) { 
			if (instance != null) { 
				Info attributeGroup = instance.get("_attribute", null);
				Info entry;
				int n = data.size();
				for (int i = 0; i < n; i++) { 
					entry = data.find(i);
					attributeGroup.replaceValue(entry.getLink(), entry.getValue(), null);
					if (processor.isTraceOn()) {
						processor.reportTrace("TF_LOG_TRACE_PRC_DFT_EVENT", instance.getLink(), 
								entry.getLink(), "=", null, entry.getValue(), level, _log);
					}
				}
			}
			// The "_repeat" value is returned as read, unparsed, as the second array element.
			iRepeat = data.getValue("_repeat");
			return new Object[] { event, iRepeat };
		}
		return null;
	}
	
	/**
	 * isOk starts true, so it is also returned when the event cannot be resolved. The receive
	 * report at the end is made in every case, with a null event name when no event was found.
	 */
	public boolean processEvent(Info script, Info eventInstance, String tierName, String routingKey,
			String instanceType, Info instance, StringBuffer buffer, boolean isExpectedOnly,
			boolean isReportError, Info session, int level, Processor processor, InfoModificationLog modificationLog) {
		boolean isOk = true;
		boolean isExpected = false;
		Info event = null;
		if (eventInstance != null && instance != null && _info != null) { 
			Info dataGroup = _info.firstIndexed(_DATA);
			if (dataGroup != null) {
				Object data = null;
				try {
					// The extension holds the inbound data; getEvent and processEvent cast it to
					// Object[] when the data group has several entries.
					data = eventInstance.getExtension();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				event = getEvent(data, dataGroup, eventInstance, instanceType, instance, buffer, true, level, processor);
				if (event != null) {
					isExpected = Event.isExpected(eventInstance, event, false, level, processor);
					// Data is only reported, not applied, when the event was not expected and the
					// caller asked for expected events only. For example, isExpected false and
					// isExpectedOnly true give true.
					isOk = processEvent(script, event, data, dataGroup, routingKey, eventInstance, instanceType, instance, buffer, !isExpected && isExpectedOnly, session, level, processor, modificationLog);
					if (isOk) {
						// Event processing runs only after every data entry was applied
						// successfully.
						isOk = Event.processEvent(script, event, eventInstance, instance, isExpected, 0, false, isReportError, level, processor, modificationLog);
					}
				}
			}
		}
		Event.reportReceiveEvent(eventInstance, event != null ? event.getLink() : null, tierName, isExpected, isOk, buffer, level, processor);
		return isOk;
	}
	
	/**
	 * With several entries, the data array must match the group size or the result is false. All
	 * entries are processed even after one fails, and each gets the event instance's value in
	 * place of the routing key.
	 */
	private boolean processEvent(Info script, Info event, Object data, Info dataGroup, 
			String routingKey, Info eventInstance, String instanceType, Info instance, StringBuffer buffer, boolean isReportedOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog) { 
		boolean isOk = false;
		int n = dataGroup.xSize();
		if (n > 1) {
			if (data != null && ((Object[]) data).length == dataGroup.size()) { 
				isOk = true;
				for (int i = 0; i < n; i++) { 
					if (!processEventData(script, event, dataGroup.xFind(i), eventInstance.getValue(), ((Object[]) data)[i], instanceType, instance, buffer, isReportedOnly, session, level, processor, modificationLog)) { 
						isOk = false;
					} 
				}
			}
		} else {
			return processEventData(script, event, getDataGroupMapGroup(dataGroup), routingKey, data, instanceType, instance, buffer, isReportedOnly, session, level, processor, modificationLog);
		}
		return isOk;
	}
		
	private boolean processEventData(Info script, Info event, Info data, String routingKey, Object dataInstance, 
			String instanceType, Info instance, StringBuffer buffer, boolean isExpectedOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog) { 
		DataAdapter dataAdapter = getDataAdapter(data, buffer, level, processor);
		if (dataAdapter != null) {
			return dataAdapter.processData(script, event, this, getDomainTypeMapGroup(data), routingKey, dataInstance, instanceType, instance, buffer, isExpectedOnly, session, level, processor, modificationLog);
		}
		return false;
	}
	
	/**
	 * Tries each array entry in order and returns the first event found. When none matches or the
	 * array length differs, it falls back to a lookup with the whole data object through the first
	 * entry's map group.
	 */
	private Info getEvent(Object data, Info dataGroup, Info eventInstance,
			String instanceType, Info instance, StringBuffer buffer, boolean isReportedOnly, int level, Processor processor) {
		int n = dataGroup.xSize();
		if (n > 1) { 
			if (data != null && ((Object[]) data).length == dataGroup.size()) {
				Info event;
				for (int i = 0; i < n; i++) { 
					event = getEvent(dataGroup.xFind(i), eventInstance.getValue(), ((Object[]) data)[i], instanceType, instance, buffer, isReportedOnly, level, processor);
					if (event != null) { 
						return event;
					} 
				}
			}
		} 
		return getEvent(getDataGroupMapGroup(dataGroup), eventInstance.getValue(), data, instanceType, instance, buffer, isReportedOnly, level, processor);
	}
		
	private Info getEvent(Info data, String mappedName, Object dataInstance,
			String instanceType, Info instance, StringBuffer buffer, boolean isExpectedOnly, int level, Processor processor) {
		DataAdapter dataAdapter = getDataAdapter(data, buffer, level, processor);
		if (dataAdapter != null) {
			Info eventMap = getDomainTypeMapGroup(data);
			if (eventMap != null) {
				// The parent of the "_event" link is the domain type's entry in the tier's map
				// group, and the DataAdapter searches it for the event.
				return dataAdapter.getEvent(dataInstance, eventMap.getParent());
			}
		}
		return null;
	}
	
	private static void reportProcessDataError(String targetRef, Info instance, Info attribute, 
			String value, int level, Processor processor) {
		// The message reads "error :  " followed by the target reference and
		// instance.attribute=value, with null for a missing instance or attribute.
		processor.reportError("TF_LOG_EVENT_ADAPTER_ERROR", "error : " + " " + targetRef + " " + 
				(instance != null ? instance.getLink() : null) + "." + 
				(attribute != null ? attribute.getLink() : null) + "=" + value, level, _log);
	}
	
	 /**
	  * Finds the tier from the event instance's value and uses that tier's first event API.
	  */
	 public static EventAdapter getAdapter(Info root, Info eventInstance) { 
		Info tier = getTier(root, eventInstance);
		if (tier != null) {
			Info eventApi = getEventApi(tier, eventInstance);
			if (eventApi != null) {
				return getAdapter(root, eventApi, tier);
			}
		}
		return null;
	}
	
	/**
	 * Finds the tier by name under root's "_adapter._tier" and follows the tier's "_eventApi"
	 * reference.
	 */
	public static EventAdapter getAdapter(Info root, String tierName) {
		Info tier = getTier(root, tierName);
		if (tier != null) {
			return getAdapter(root, Info.byReference(tier, _EVENT_API), tier);
		}
		return null;
	}

	private static EventAdapter getAdapter(Info root, Info eventApi, Info tier) { 
		EventAdapter adapter = null;
		if (tier != null && eventApi != null) { 
			// The adapter is cached as the extension of the tier's "_eventAdapter" entry named
			// after the event API's link.
			Info adapterRef = tier.get(Info.composePath(_EVENT_ADAPTER, eventApi.getLink()), null); 
			adapter = (EventAdapter) adapterRef.getExtension(); 
			// A cached adapter built for a different tier object is replaced, so the cache entry
			// matches the tier it hangs under.
			if (adapter == null || tier != adapter.getTier()) { 
				adapter = new EventAdapter(root, eventApi, tier); 
				if (adapter != null) {
					adapterRef.setExtension(adapter);
				}
			}
		}
		return adapter;
	}
	
	public DataAdapter getDataAdapter(Info data, StringBuffer buffer, int level, Processor processor) { 
		DataAdapter adapter = null;
		// The data's "_domainType" reference selects the adapter. Without it no adapter is found
		// and an error is reported.
		Info domainType = Info.byReference(data, "_domainType");
		String dataName = null;
		if (domainType != null) {
			dataName = Info.pathEnd(domainType.getValue("_implementationName"));
			if (buffer != null && domainType != null) { 
				// Adds " <name>=" to the trace buffer on each lookup, even when no adapter is
				// found afterwards.
				buffer.append(" ").append(dataName).append("="); 
			}
			if (data != null) {
				// Adapters are cached as the data Info's extension. After setDataAdapterClass
				// runs, the extension is read again to pick up a newly set adapter.
				adapter = (DataAdapter) data.getExtension(); 
				if (adapter == null) {
					setDataAdapterClass(domainType, data, false, level, processor);
					adapter = (DataAdapter) data.getExtension(); 
				}
			}
		}
		if (adapter == null) { 
			processor.reportError("TF_LOG_DATA_ADAPTER_NOT_FOUND", 
					"error : " + " " + (data != null ? data.getLink() : "") + "." + (domainType != null ? domainType.getLink() : "") + "." + (dataName != null ? dataName : ""), level, _log);
		}
		return adapter;
	}
	
	public static Info getTier(Info root, Info eventInstance) {
		// Tiers are looked up in the shared adapter group, named by the start of the event
		// instance's value path.
		Info tierGroup = Info.getAdapterGroup().findLink("_tier");
		if (tierGroup != null) {
			return tierGroup.findLink(Info.pathStart(eventInstance.getValue(), false));
		}
		return null;
	}

	public static Info getTier(Info root, String tierName) {
		if (root != null && tierName != null) { 
			Info tierGroup = root.find("_adapter._tier");
			if (tierGroup != null) { 
				return tierGroup.findLink(tierName); 
			}
		}
		return null;
	}
	
	public static Info getEventApi(Info tier, Info eventInstance) {
		if (tier != null) {
			// the first event API of the tier is used
			return Info.byReference(tier.firstIndexed(_EVENT_API));
		}
		return null;
	}
	
	private Info getDataGroupMapGroup(Info dataGroup) {
		// Follows the reference held by the first indexed entry, which is the single data
		// description used when the group has at most one entry.
		return Info.byReference(dataGroup.xFind(0));
	}
	
	private Info getDomainTypeMapGroup(Info data) {
		// Returns the "_event" link of the domain type's entry in _dataMapGroup, matched by the
		// domain type's link name. Returns null when any step finds nothing.
		Info domainType = Info.byReference(data, "_domainType");
		if (domainType != null && _dataMapGroup != null) {
			Info domainTypeMap = _dataMapGroup.findLink(domainType.getLink());
			if (domainTypeMap != null) {
				return domainTypeMap.findLink("_event");
			}
		}
		return null;
	}
	/**
	 * getAdapter uses this to tell whether a cached adapter still belongs to its tier.
	 */
	public Info getTier() { 
		return _tier;
	}
}
