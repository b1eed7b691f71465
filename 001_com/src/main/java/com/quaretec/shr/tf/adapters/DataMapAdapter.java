/*
 * Moves data between configuration-driven maps and plain HashMap objects: getArgument builds a
 * keyed map of action arguments from an argument map group, composeEventData and its helpers fill
 * an event's data map, and processData reads a received map back and writes each value onto
 * instance attributes. Entries whose data carries a domain type are handed to another DataAdapter,
 * which is created once and cached as the domain info's extension, so maps can nest. The static
 * helpers getMappedValue, setMappedValue and getInstanceAttribute work out where a value lives by
 * following an instance path and a named attribute. An optional StringBuffer collects a readable
 * trace of braces and " key=value" pairs. Shared state is the _mapGroup field, filled on the first
 * nested lookup and reused afterwards, and the "_role" child that getRoleGroup adds to the data
 * map it inspects.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.process.operation.Path;
import com.quaretec.shr.tf.util.Reporter;

import java.util.HashMap;

public class DataMapAdapter 
	extends DataAdapter
{
	protected static Object _log = Reporter.getLog(DataAdapter.class);
	
	/**
	 * Root under which domain data groups are looked up by domain link; set once by
	 * getDataMapGroup from the first map group it is given, then reused by later nested calls on
	 * the same adapter instance.
	 */
	protected Info _mapGroup;
	
	/**
	 * Child key naming the data entry of a map, and also the group of constant entries read by
	 * setData.
	 */
	public static final String _DATA = "_data";
	/**
	 * Marker returned by getMappedValue instead of a value when only dirty values are wanted and
	 * nothing qualifies.
	 */
	public static final String _NOT_DIRTY = "_not_dirty";
	/**
	 * Link suffix on a resolved argument map group that makes getArgument pass the pushed UI
	 * values through whole instead of building a map.
	 */
	public static final String _PUT_ALL = "_put_all";
	
	/**
	 * Link suffix of an argument that getDecoratedArgument rebuilds with a delay when its value is
	 * a PushDestination.
	 */
	public static final String DESTINATION = "destination";
	
	/**
	 * Every put and get in this class casts its container to HashMap, so subclasses that change
	 * the result type must also override put and get.
	 */
	public Object getResultObject(StringBuffer stringBuffer) 
	{
		return new HashMap();
	}
	
	public void put(Object object, String key, Object value, StringBuffer stringBuffer) 
	{
		((HashMap)object).put(key, value);
		
		if (stringBuffer != null)
		{
			// A null value is reported as the text "null", which is what StringBuffer.append does
			// with a null String.
			report(key, value != null ? value.toString() : null, stringBuffer);
		}
	}
	
	public Object get(Object object, String key, Object value, StringBuffer stringBuffer) 
	{
		// The value argument is replaced by the lookup, so a missing key gives null whatever the
		// caller passed.
		value = ((HashMap)object).get(key);
		
		if (stringBuffer != null)
		{
			// When a buffer is given the stored value must be a String, because it is cast for the
			// report.
			report(key, (String)value, stringBuffer);
		}
		
		return value;
	}
	
	/**
	 * Returns null when argumentMapGroup is null, an empty HashMap when no action map is found,
	 * the error marker "$$error%%" when any entry failed, and otherwise the filled (possibly
	 * decorated) map.
	 */
	public Object getArgument(Info script, Info argument, Info argumentMapGroup, Info dataMap, Info dataInstance, 
		Info dataConfig, Info action, Info actionInstance, StringBuffer stringBuffer, Info session, Object[] viewRef, int level,
		Processor processor, InfoModificationLog modificationLog) 
	{
		boolean isOk = true;
		Object object = null;
		Info argumentMap;
		
		if (argumentMapGroup != null)
		{
			// The group passed in is first narrowed to the map for this action, and the map group
			// under that map then replaces the parameter for the rest of the method.
			argumentMap = ActionAdapter.getActionMap(argumentMapGroup, action);
			
			argumentMapGroup = Adapter.getMapGroup(argumentMap);
			
			if (argumentMapGroup != null && argumentMapGroup.getLink().endsWith(_PUT_ALL))
			{
				// Put-all shortcut: the UI's pushed values for the action instance are used as the
				// whole argument; index -1 and the "_uiValues" type are passed as shown.
				object = UIAdapter.getPushDataByType(
					"_uiValues", action, dataInstance, dataMap, -1,
					actionInstance, Info.getType(actionInstance), viewRef, level, processor);
				
				if (object != null)
				{
					// decoration for push destination
					object = getDecoratedArgument(argument, object, null, null, processor);
					
					if (stringBuffer != null)
					{
						// report the target
						stringBuffer.append(object.toString());
					}
					
					return object;
				}
			}
			
			// create result
			object = getResultObject(stringBuffer);
			
			// run through the entries
			if (argumentMap != null)
			{
				if (stringBuffer != null)
				{
					stringBuffer.append("{");
				}
				
				// process the entries
				isOk = setArgument(script, object, argumentMap, argumentMapGroup, 
					dataMap, action, dataInstance, dataConfig, actionInstance, stringBuffer, session, viewRef, level, processor, modificationLog);
				
				// add "data"
				setData(object, argumentMap, stringBuffer);
				
				// decoration for push destination
				if (isOk)
				{
					// Decoration runs only on success, so a failed argument keeps its undecorated
					// map until it is replaced by the error marker below.
					object = getDecoratedArgument(argument, object, actionInstance, stringBuffer, processor);
				}
				
				if (stringBuffer != null)
				{
					stringBuffer.append("}");
				}
			}
		}
		
		return isOk ? object : "$$error%%";
	}
	
	/**
	 * The parameter named argument receives the caller's actionInstance, and it is passed on both
	 * as the event for attribute lookup and to ActionAdapter.getValue.
	 */
	private boolean setArgument(Info script, Object object, Info argumentMap, Info argumentMapGroup, 
		Info dataMap, Info action, Info dataInstance, Info dataConfig, Info argument, StringBuffer stringBuffer, Info session, Object[] viewRef, int level,
		Processor processor, InfoModificationLog modificationLog)
	{
		boolean isOk = true;
		
		if (argumentMapGroup != null)
		{
			int n = argumentMapGroup.xSize();
			for (int i = 0; i < n; i++)
			{
				Info entryMap = Info.byReference(argumentMapGroup.xFind(i));
				
				Info dataEntry = Info.byReference(entryMap, _DATA);
				// An entry without a data reference is reported and marks the result failed, but
				// its value is still resolved and then stored under the key "?" from
				// getArgumentName.
				if (dataEntry == null)
				{
					// error : no _data in an entry
					processor.report("TF_LOG_SET_ARG_ERROR", "error : " + 
						Reporter.compose(entryMap.getLink(), entryMap.getValue(_DATA), null, null, null), 
						level, _log);
					isOk = false;
				}
				
				// The data instance and data config stand in for the action instance and action
				// config, so "_destination" values resolve against them; dirty filtering is off.
				Object value = getMappedValue(script, entryMap, argumentMap, dataInstance, dataConfig, argument, null,
					false, false, session, level, processor, modificationLog);
				
				if (value != null)
				{
					// decorate the value (process "call")
					value = ActionAdapter.getValue(value, action, dataInstance, dataMap, argument, viewRef, level, processor);
					
					// When the decoration hands back the error marker the argument is flagged
					// failed, yet the marker is still put into the map under the entry's name.
					if (value == "$$error%%")
					{
						isOk = false;
					}
					
					put(object, getArgumentName(dataEntry), value, stringBuffer);
				}
			}
		}
		
		return isOk;
	}
	
	/**
	 * Trims the data link's prefix to get the key; for example a trimmed name of "_verifyList"
	 * becomes "?_verifyList", and a missing data entry gives plain "?".
	 */
	private String getArgumentName(Info data)
	{
		String name = "?";
		
		if (data != null)
		{
			name = Info.trimPrefix(data.getLink());
			
			if ("_verifyList".equals(name) || 
				"_verifyAscendingList".equals(name) ||
				"_verifyDescendingList".equals(name) )
			{
				name = "?" + name;
			}
		}
		
		return name;
	}
	
	/**
	 * Leaves the object unchanged unless the argument link ends with "destination" and the object
	 * is a PushDestination, in which case a new PushDestination is built with the same slot, form,
	 * row and page and an attribute map holding only "delay".
	 */
	private Object getDecoratedArgument(Info argument, Object object, Info argument2, StringBuffer stringBuffer,
		Processor processor)
	{
		if (argument != null)
		{
			if (argument.getLink().endsWith(DESTINATION))
			{
				if (object instanceof PushDestination)
				{
					// update the object with a "delay"
					String delay = null;
					
					if (argument2 != null)
					{
						String hasDependent = argument2.getValue("_uiHasDependent");
						String hasOnChangeEvent = argument2.getValue("_uiHasOnChangeEvent");
						
						// A long delay is used only when the instance declares dependents or an
						// on-change event and the processor's parent session processor is present;
						// the parent is cast to SessionProcessor, so it must be one.
						if ("true".equals(hasDependent) ||
							"true".equals(hasOnChangeEvent))
						{
							SessionProcessor sessionProcessor = 
								(SessionProcessor)processor.getParent();
							if (sessionProcessor != null)
							{
								delay = sessionProcessor.getDelay("_long");
							}
						}
					}
					
					// Covers both a missing instance and a session processor that has no "_long"
					// delay.
					if (delay == null)
					{
						delay = "0";	// default
					}
					
					HashMap attribute = new HashMap();
					
					if (stringBuffer != null)
					{
						report("delay", delay, stringBuffer);
					}
					
					attribute.put("delay", delay);
					
					PushDestination pushDestination = (PushDestination)object;
					object = new PushDestination(
						pushDestination.slotName, pushDestination.formNumber, pushDestination.formName, 
						pushDestination.row, pushDestination.pageId, attribute);
				}
			}
		}
		
		return object;
	}
	
	/**
	 * Scans the event map group for the first entry that refers directly to eventName and composes
	 * its data group, then stops; entries without a direct event reference are searched through
	 * their own event sub-maps, and the loop continues past them.
	 */
	public void composeEventData(Info script, Info eventMapGroup, Info dataMap, String eventName, Object data, 
		int index, Info variableTable, String eventClass, Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session, 
		int level, Processor processor, InfoModificationLog modificationLog)
	{
		if (eventMapGroup != null && dataMap != null)
		{
			if (stringBuffer != null)
			{
				stringBuffer.append("{");
			}
			
			int n = eventMapGroup.size();
			
			// run through the list of events
			for (int i = 0; i < n; i++)
			{
				// find the eventMap
				Info eventMap = eventMapGroup.find(i);
				
				Info eventRef = Info.byReference(eventMap, "_event");
				if (eventRef == null)
				{
					// indirect event configuration
					composeEventGroupData(
						script, eventMap, dataMap, eventName, data, index, variableTable, eventClass, event, 
						stringBuffer, isReportedOnly, session, level, processor, modificationLog);
				}
				else if (eventName.equals(eventRef.getLink()))
				{
					// direct event configuration
					composeDataGroup(
						script, Adapter.getMapGroup(eventMap), eventMap.getLink(), eventName, data, 
						index, variableTable, eventClass, event, stringBuffer, isReportedOnly, session,
						level, processor, modificationLog);
					break;
				}
			}
		}
		
		// The closing brace is written even when no opening brace was, that is when either group
		// is null.
		if (stringBuffer != null)
		{
			stringBuffer.append("}");
		}
	}
	
	/**
	 * Handles indirect events: every event sub-entry whose first indexed event link equals
	 * eventName composes the parent event map's data group again, so several matches write into
	 * the same data object more than once.
	 */
	public void composeEventGroupData(Info script, Info eventMap, Info dataMap, String eventName, Object data, 
		int index, Info variableTable, String eventClass, Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session, 
		int level, Processor processor, InfoModificationLog modificationLog)
	{
		Info eventMapGroup = eventMap.findLink("_event");
		
		if (eventMapGroup != null)
		{
			int n = eventMapGroup.xSize();
			for (int i = 0; i < n; i++)
			{
				Info eventSubMap = eventMapGroup.xFind(i);
				
				Info eventRef = Info.byReference(eventSubMap.firstIndexed("_event"));
				if (eventRef != null && eventName.equals(eventRef.getLink()))
				{
					Info condition = Info.xResolveInfo(eventSubMap, "_condition");
					// When the condition is a domain value, its link is stored under the trimmed
					// grandparent link, recording which domain value selected this event; private
					// getEvent later matches on that key.
					if (condition != null && "_domain".equals(condition.getParentLink()))
					{
						put(data, Info.trimPrefix(condition.getGrandparentLink()), condition.getLink(), stringBuffer);
					}
					
					// found the event
					composeDataGroup(
						script, Adapter.getMapGroup(eventMap), eventMap.getLink(), eventName, data, 
						index, variableTable, eventClass, event, stringBuffer, isReportedOnly, session,
						level, processor, modificationLog);
				}
			}
		}
	}
	
	/**
	 * Fills dataInstance from each entry of mapGroup that has a data reference: entries with a
	 * domain type get a nested result object built by their own adapter, and the rest are written
	 * directly by composeData.
	 */
	public void composeDataGroup(Info script, Info mapGroup, String role, String eventName, Object dataInstance, 
		int index, Info variableTable, String eventClass, Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session, 
		int level, Processor processor, InfoModificationLog modificationLog)
	{
		if (mapGroup != null)
		{
			Info data = null;
			Info map;
			Info domainInfo;
			
			int n = mapGroup.xSize();
			for (int i = 0; i < n; i++)
			{
				map = Info.byReference(mapGroup.xFind(i));
				if (map != null)
				{
					data = Info.byReference(map, "_data");
					if (data != null)
					{
						// check for domain information
						domainInfo = Info.byReference(data, "_domainType");
						if (domainInfo != null)
						{
							// domain information present
							if (stringBuffer != null)
							{
								stringBuffer.append(" ").append(data.getLink()).append("=")
									.append(Info.pathEnd(domainInfo.getValue("_implementationName"))).append("=");
							}
							
							// The domain info is both the class source and the cache holder, so
							// the adapter is instantiated on first use and reused; if creation
							// fails the entry is skipped after the header text was already
							// appended.
							if (setDataAdapterClass(domainInfo, domainInfo, false))
							{
								DataAdapter dataAdapter = (DataAdapter)domainInfo.getExtension();
								
								// create a tree
								Object value = dataAdapter.getResultObject(stringBuffer);
								
								// add it to the data tree
								put(dataInstance, Info.trimPrefix(data.getLink()), value, null);
								
								// process the data
								dataAdapter.composeEventData(
									script, getDataMapGroup(mapGroup, domainInfo, true), data, eventName, 
									value, index, variableTable, eventClass, event, stringBuffer, isReportedOnly, session,
									level, processor, modificationLog);
							}
						}
						else
						{
							composeData(
								script, map, role, dataInstance, index, variableTable, event, stringBuffer, isReportedOnly, session,
								level, processor, modificationLog);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The value is chosen in order: the resolved "_value" name, with "_role" replaced by the
	 * trimmed role link, then the instance attribute's value when there is no "_value", then the
	 * processor's event data if it is still null; the key is stored even if all give null.
	 */
	public void composeData(Info script, Info map, String role, Object data, 
		int index, Info variableTable, Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session,
		int level, Processor processor, InfoModificationLog modificationLog)
	{
		if (map != null)
		{
			String dataName = Info.xResolveName(map, "_data");
			String value = Info.xResolveName(map, "_value");
			
			if (dataName != null)
			{
				dataName = Info.trimPrefix(dataName);
				
				if (value != null)
				{
					if ("_role".equals(value))
					{
						value = Info.trimPrefix(role);
					}
				}
				else
				{
					Info instanceAttribute = 
						getInstanceAttribute(script, map, event, session, level, processor, modificationLog);
					if (instanceAttribute != null)
					{
						value = Info.getAttributeValue(instanceAttribute, level, processor);
					}
				}
				
				// check for value
				if (value == null && processor != null)
				{
					// event data
					value = processor.getEventData(data, dataName, event);
				}
				
				// record the candidate value 
				put(data, dataName, value, stringBuffer);
			}
		}
	}
	
	/**
	 * decode data and set info
	 */
	public boolean processData(Info script, Info eventMapGroup, EventAdapter adapter, Info dataMap, String link, Object values, String eventClass, 
		Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		boolean isOk = true;
		
		// get role
		String role = getEventRole(values, dataMap.getParent());
		if (role != null)
		{
			// process the entries
			processDataGroup(
				script, eventMapGroup, adapter, dataMap.findLink(role), link, values, eventClass, event, stringBuffer, isReportedOnly, session, level, processor, modificationLog);
		}
		
		return isOk;
	}
	
	/**
	 * decode data and set info
	 */
	public void processDataGroup(Info script, Info eventMapGroup, EventAdapter adapter, Info dataMap, String link, Object values, String eventClass, 
		Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		if (dataMap != null)
		{
			if (stringBuffer != null)
			{
				stringBuffer.append("{");
			}
			
			Info mapGroup = Info.byReference(dataMap.firstIndexed("_mapGroup"));
			
			if (mapGroup != null)
			{
				if (processor.isTraceOn())
				{
					processor.reportTrace("TF_LOG_TRACE_PROC_DATA_GRP", null, 
						mapGroup.getLink(), null, null, null, level, _log);
				}
				
				Info data = null;
				Info map;
				Info domainInfo;
				
				// run through the entries
				int n = mapGroup.xSize();
				for (int i = 0; i < n; i++)
				{
					map = Info.byReference(mapGroup.xFind(i));
					if (map != null)
					{
						data = Info.byReference(map, "_data");
						
						if (data != null)
						{
							// check for domain information
							domainInfo = Info.byReference(data, "_domainType");
							if (domainInfo != null)
							{
								// domain information present
								if (stringBuffer != null)
								{
									stringBuffer.append(" ").append(data.getLink()).append("=")
										.append(Info.pathEnd(domainInfo.getValue("_implementationName"))).append("=");
								}
								
								if (setDataAdapterClass(domainInfo, domainInfo, false))
								{
									DataAdapter dataAdapter = 
										(DataAdapter)domainInfo.getExtension();
									
									// The nested value is read from the received map under the
									// trimmed data link and is handed down as the value container
									// for the nested adapter.
									Object value = get(values, Info.trimPrefix(data.getLink()), null, null);
									
									if (value != null)
									{
										// The dataMap parameter is reused to hold the nested event
										// group; only its first entry is processed.
										dataMap = 
											getDataMapGroup(mapGroup, domainInfo, true);
										
										if (dataMap != null && dataMap.size() > 0)
										{
											// initial data map information
											dataAdapter.processDataGroup(
												script, eventMapGroup, adapter, dataMap.find(0), link, value, eventClass, 
												event, stringBuffer, isReportedOnly, session, level, processor, modificationLog);
										}
									}
								}
							}
							else
							{
								// Non-domain entries go to the per-entry overload one level
								// deeper, which reads the value and sets it on the instance.
								processData(
									script, eventMapGroup, adapter, map, link, values, event, 
									stringBuffer, isReportedOnly, session, level + 1, processor, modificationLog);
							}
						}
					}
				}
			}
			
			if (stringBuffer != null)
			{
				stringBuffer.append("}");
			}
		}
	}
	
	/**
	 * decode data and set info
	 */
	public void processData(Info script, Info eventMapGroup, EventAdapter adapter, Info map, String link, Object values, 
		Info event, StringBuffer stringBuffer, boolean isReportedOnly, Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		if (map != null)
		{
			// extract the mapped key info
			String data = Info.xResolveName(map, "_data");
			// The lookup key is the trimmed data name, while setMappedValue below gets the
			// untrimmed name; the received value must be a String because it is cast here.
			String value = (String)get(values, Info.trimPrefix(data), null, stringBuffer);
			if (value != null)
			{
				// set the mapped value
				setMappedValue(script, map, event, data, value, false, session, false, level, processor, modificationLog);
			}
		}
	}
	
	/**
	 * Copies constant pairs from the first indexed "_data" group of argumentMap into the result;
	 * each entry needs both a "_data" and a "_value" setting, otherwise it is skipped.
	 */
	public void setData(Object object, Info argumentMap, StringBuffer stringBuffer)
	{
		Info dataInfo = argumentMap.firstIndexed(_DATA);
		if (dataInfo != null)
		{
			int n = dataInfo.xSize();
			for (int i = 0; i < n; i++)
			{
				Info entry = dataInfo.xFind(i);
				
				String name = entry.getValue("_data");
				String value = entry.getValue("_value");
				
				if (name != null && value != null)
				{
					put(object, name, value, stringBuffer);
				}
			}
		}
	}
	
	/**
	 * map resolves information and performs data adapter processing
	 */
	public static Object getMappedValue(Info script, Info dataMap, Info actionMap, Info actionInstance, Info actionConfig, 
		Info event, Object[] object, 
		boolean bDirtyOnly, boolean bSetNotDirty, Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		Object value = null;
		
		if (dataMap != null)
		{
			Info attributeInfo = null;
			
			if (bSetNotDirty)
			{
				// With bSetNotDirty the attribute comes from the Object[] overload using the
				// object array; otherwise it is resolved from dataMap.
				attributeInfo = getInstanceAttribute(script, object, event, session, level, processor, modificationLog);
			}
			else
			{
				attributeInfo = getInstanceAttribute(script, dataMap, event, session, level, processor, modificationLog);
			}
			
			if (attributeInfo != null)
			{
				if ("_attribute".equals(attributeInfo.getParentLink()))
				{
					// attribute value
					if (bDirtyOnly && !attributeInfo.isDirty())
					{
						// Returned before the dirty flag is cleared or the value read, so callers
						// must test for _NOT_DIRTY and not use it as data.
						return _NOT_DIRTY;
					}
					
					if (bSetNotDirty)
					{
						// Clearing happens before the value is read, so a value taken here counts
						// as consumed for later dirty-only calls.
						attributeInfo.isDirty(false);
					}
					
					value = Info.getAttributeValue(attributeInfo, level, processor);
				}
				else if ("_attachedRef".equals(Info.xResolveName(dataMap.findLink("_attribute"), "_attribute")))
				{
					Object obj = attributeInfo.getExtension();
					if (obj != null)
					{
						value = obj;
					}
				}
				else
				{
					// attachment processing
					value = BioAdapter.getAttachedBio(attributeInfo, level, processor);
				}
			}
			else
			{
				if (bDirtyOnly)
				{
					// With no instance attribute there is nothing dirty to send, so a dirty-only
					// request stops here.
					return _NOT_DIRTY;
				}
				
				// value
				value = dataMap.getValue("_value");
				
				if ("_value".equals(value))
				{
					value = Info.trimPrefix(Info.xResolveName(actionMap, "_value"));
				}
				else if ("_uniqueName".equals(value))
				{
					 // See getUniqueName for the format.
					 value =  getUniqueName(event, processor);
				}
				else if (value != null && ((String)value).startsWith("_destination"))
				{
					Info destinationRef = 
						getDestination((String)value, actionInstance, actionConfig);
					// Returns the destination's value when the action instance has a mode and the
					// config's target maps this name; otherwise the value becomes null instead of
					// the literal "_destination..." text.
					if (destinationRef != null)
					{
						value = destinationRef.getValue();
					}
					else
					{
						value = null;
					}
				}
			}
		}
		
		// The processor is dereferenced here on every path, so callers must pass a non-null one.
		if (processor.isTraceOn())
		{
			processor.reportTrace("TF_LOG_TRACE_DTA_ADAPTER_GET_VAL",
				dataMap != null ? dataMap.getLink() : null,
				value != null ? value.toString() : null,
				null, null, null, level, _log);
		}
		
		return value;
	}
	
	/**
	 * map resolves information and performs data adapter processing
	 */
	public static boolean setMappedValue(Info script, Info dataMap, Info event, String dataName, String value, 
		boolean bSetNotDirty, Info session, boolean bReport, int level, Processor processor, InfoModificationLog modificationLog)
	{
		boolean isOk = true;
		
		String attributeName = null;
		
		// attribute
		Info attributeInfo = dataMap.firstIndexed("_attribute");
		if (attributeInfo != null)
		{
			event = Path.getInstanceByPath(
				script, attributeInfo, event, null, session, level, processor, modificationLog);
			if (event != null)
			{
				// attribute on branch
				Object[] ret = Info.xResolve(attributeInfo, "_attribute");
				
				attributeInfo = ret != null ? (Info)ret[0] : null;
				attributeName = ret != null ? (String)ret[1] : null;
				
				// The routing key is set through its own setter; every other attribute name goes
				// through the extended attribute setter, with no modification log.
				if ("_routingKey".equals(attributeName))
				{
					isOk = Info.setRoutingKey(event, value, dataName, true, bSetNotDirty, level, processor);
				}
				else
				{
					isOk = Info.setInstanceExtAttribute(script, 
						event, attributeInfo, value, dataName, 
						bSetNotDirty, session, bReport, level, processor, null);
				}
			}
		}
		
		return isOk;
	}
	
	/**
	 * Resolves the instance by path from event and then its attribute; when the resolved attribute
	 * name starts with "_attached" the instance itself is returned, and the caller tells the two
	 * apart by the returned info's parent link.
	 */
	public static Info getInstanceAttribute(Info script, Info dataMap, Info event, Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		Info attributeInfo = null;
		
		if (dataMap != null)
		{
			// attribute
			attributeInfo = dataMap.firstIndexed("_attribute");
			if (attributeInfo != null)
			{
				event = Path.getInstanceByPath(
					script, attributeInfo, event, null, session, level, processor, modificationLog);
				
				Object[] mappedObj = Info.xResolve(attributeInfo, "_attribute");
				
				if (mappedObj != null)
				{
					// check for attached reference
					String dataName = (String)mappedObj[1];
					if (dataName != null && dataName.startsWith("_attached"))
					{
						return event;
					}
				}
				
				// When mappedObj is null, the overload below sees null fields and returns null.
				attributeInfo = getInstanceAttribute(script, mappedObj, event, session, level, processor, modificationLog);
			}
		}
		
		if (processor.isTraceOn())
		{
			processor.reportTrace("TF_LOG_TRACE_DTA_ADAPTER_GET_ATR",
				dataMap != null ? dataMap.getLink() : null,
				attributeInfo != null ? attributeInfo.getLink() : null,
				null, null, null, level, _log);
		}
		
		return attributeInfo;
	}
	
	/**
	 * Repeats the "_attached" check because getMappedValue calls this overload directly;
	 * "_routingKey" is read as a plain instance attribute and only names under "_attribute" use
	 * the extended lookup.
	 */
	private static Info getInstanceAttribute(Info script, Object[] mappedObj, Info event, Info session, int level, Processor processor, InfoModificationLog modificationLog)
	{
		Info attributeInfo = mappedObj != null ? (Info)mappedObj[0] : null;
		String dataName = mappedObj != null ? (String)mappedObj[1] : null;
		
		if (dataName != null && dataName.startsWith("_attached"))
		{
			// attached reference
			return event;
		}
		
		if ("_routingKey".equals(dataName))
		{
			return Info.getInstanceAttribute(event, "_routingKey");
		}
		
		if (attributeInfo != null && "_attribute".equals(attributeInfo.getParentLink()))
		{
			return Info.getInstanceExtAttribute(script, 
				event, attributeInfo, session, level, processor, modificationLog);
		}
		
		return null;
	}
	
	/**
	 * Builds "TF_" + processor id + "_" + short time, with "_" + the event link appended when
	 * there is an event; for example id 7, time 1234 and event link "ev" give "TF_7_1234_ev".
	 */
	public static String getUniqueName(Info event, Processor processor)
	{
		StringBuffer buffer = new StringBuffer("TF")
			.append("_")
			.append(processor.getId())
			.append("_")
			.append(processor.getShortTime());
		
		if (event != null)
		{
			buffer.append("_")
				.append(event.getLink());
		}
		
		return buffer.toString();
	}
	
	/**
	 * Looks up name under the config's "_target" reference and maps it through the action
	 * instance's "_mode"; any missing step gives null.
	 */
	private static Info getDestination(String name, Info actionInstance, Info actionConfig)
	{
		if (actionInstance != null && actionConfig != null)
		{
			String mode = actionInstance.getValue("_mode");
			if (mode != null)
			{
				Info sourceRef = 
					Info.byReference(actionConfig, "_target");
				
				if (sourceRef != null)
				{
					Info destinationMap = sourceRef.findLink(name);
					if (destinationMap != null)
					{
						return destinationMap.getMapped(mode);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the event selected by the received values: the role picks an event map, which either
	 * refers to an event directly or is searched through its conditional sub-entries.
	 */
	public Info getEvent(Object values, Info dataMap)
	{
		String role = getEventRole(values, dataMap);
		if (role != null)
		{
			Info eventGroup = dataMap.findLink("_event");
			if (eventGroup != null)
			{
				Info eventMap = eventGroup.findLink(role);
				if (eventMap != null)
				{
					// check for event reference at this level
					Info eventRef = Info.byReference(eventMap, "_event");
					if (eventRef != null)
					{
						return eventRef;
					}
					
					return getEvent(eventMap, values);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the event of the first sub-entry whose domain condition link equals the value stored
	 * in data under the condition's trimmed grandparent link; eventGroup must have an "_event"
	 * child, since its size is read without a null check.
	 */
	private Info getEvent(Info eventGroup, Object data)
	{
		String value;
		Info eventMap;
		Info condition;
		Info eventGroup2 = eventGroup.findLink("_event");
		
		int n = eventGroup2.xSize();
		for (int i = 0; i < n; i++)
		{
			eventMap = eventGroup2.xFind(i);
			
			condition = Info.xResolveInfo(eventMap, "_condition");
			if (condition != null && "_domain".equals(condition.getParentLink()))
			{
				value = (String)get(data, 
					Info.trimPrefix(condition.getGrandparentLink()), null, null);
				
				if (condition.getLink().equals(value))
				{
					// load the event
					return Info.byReference(eventMap.firstIndexed("_event"));
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Tries each key of the role group in order and returns the first one found in values, joined
	 * to the group's value by "_"; for example a group value "r" and a found value "a" give "r_a",
	 * and when no key matches the result is null.
	 */
	private String getEventRole(Object values, Info dataMap)
	{
		// get keys
		Info roleGroup = getRoleGroup(dataMap);
		
		String role = null;
		int n = roleGroup.xSize();
		for (int i = 0; i < n; i++)
		{
			role = roleGroup.xFind(i).getValue();
			if (role != null)
			{
				// key or index is mapped to data
				role = (String)get(values, role, null, null);
				
				if (role != null)
				{
					role = roleGroup.getValue() + "_" + role;
					return role;
				}
			}
		}
		
		return role;
	}
	
	/**
	 * builds and caches the role group of a data map
	 */
	private Info getRoleGroup(Info dataMap)
	{
		// check for a cached result
		Info roleGroup = dataMap.findLink("_role");
		
		if (roleGroup == null)
		{
			roleGroup = dataMap.add("_role", null);
			
			Info map2Group = dataMap.findLink("_map");
			if (map2Group != null)
			{
				Info map, mapInfo;
				String roleValue;
				int n = map2Group.xSize();
				
				for (int i = 0; i < n; i++)
				{
					map = map2Group.xFind(i);
					
					// Every "_map" entry whose value is "_role" adds its trimmed data name as a
					// key; the group's value is overwritten each time, so the prefix of the last
					// such entry wins.
					if ("_role".equals(map.getValue("_value")))
					{
						roleValue = Info.xResolveName(map, _DATA);
						roleGroup.setValue(Info.getPrefix(roleValue));
						mapInfo = new Info(Info.trimPrefix(roleValue));
						roleGroup.append(mapInfo, null);
					}
				}
			}
		}
		
		return roleGroup;
	}
	
	/**
	 * On first use _mapGroup becomes the parent of mapGroup's grandparent and is kept for later
	 * calls, even ones with a different mapGroup; the domain link then picks its data group, from
	 * which the "_event" or "_action" child is returned.
	 */
	private Info getDataMapGroup(Info mapGroup, Info domainInfo, boolean bEvent)
	{
		if (domainInfo != null)
		{
			if (_mapGroup == null && mapGroup != null)
			{
				_mapGroup = mapGroup.getGrandparent();
				
				if (_mapGroup != null)
				{
					_mapGroup = _mapGroup.getParent();
				}
			}
			
			if (_mapGroup != null)
			{
				Info dataGroup = _mapGroup.findLink(domainInfo.getLink());
				if (dataGroup != null)
				{
					// data map group
					return dataGroup.findLink(bEvent ? "_event" : "_action");
				}
			}
		}
		
		return null;
	}
	
	/**
	 * set domain adapter class
	 */
	protected boolean setDataAdapterClass(Info classInfo, Info adapterInfo, boolean bAction)
	{
		// The adapter is created with its no-argument constructor only when none is cached; any
		// failure in loading, instantiating or casting prints the stack trace and returns false,
		// and nothing is cached, so the next call tries again.
		if (adapterInfo.getExtension() == null)
		{
			try
			{
				// cache the extension
				Class c = (Class)Adapter.getClass(classInfo, true);
				DataAdapter dataAdapter = (DataAdapter)c.newInstance();
				adapterInfo.setExtension(dataAdapter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Appends " key=value" so entries in the trace are separated by spaces.
	 */
	protected void report(String key, String value, StringBuffer stringBuffer)
	{
		if (stringBuffer != null)
		{
			stringBuffer.append(" ").append(key).append("=").append(value);
		}
	}
	
}
