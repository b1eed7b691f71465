/*
 * Static helpers that let a processor intercept UI actions and answer UI questions about data
 * instances. They can take over `_uiInit` actions, resolve push-data strings for an action and
 * decide whether an action is skipped. They also evaluate `_ui...` conditions and check feedback
 * rows sent back from the client page. Pseudo instances (the values, bio-value and tab types)
 * carry an `Object[]` extension that several methods read by fixed slot: slot 6 holds the real
 * instance, slot 2 a nested per-field array, slot 8 values. Once `afterForwardAction` marks a
 * bio-value instance done, later push-data lookups change branch. List push data is built by
 * `getBioRefs`, which filters instances and may sort them with `getSorted`.
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.data.dm.BioAttributeComparator;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.metadata.MetaLoader;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Event;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.tf.process.operation.XOperation;
import com.quaretec.shr.tf.testHelpers.Kms;
import com.quaretec.shr.tf.util.Reporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static methods and relies on members reached through UIVariable, such as
 * `_valuesType`, `_bioValueType`, `_tabType`, `getState` and `initVariables`.
 */
public class UIAdapter extends UIVariable {

	/**
	 * Log handle passed to the trace, report and error calls below.
	 */
	protected static Object _log = Reporter.getLog(UIAdapter.class);

	/**
	 * Forward.
	 * called when intercepting an action.
	 * false result means the action was normal and it has to be executed.
	 * otherwise the action has already been handled and should be completely skipped,
	 * and no post action will be performed either.
	 */
    public static boolean forward(Info script, Info actionInstance, Info action, Info actionConfig, Info instance, Info config,
    		Info session, int level, Processor processor, InfoModificationLog logOfChangesInDataModel) {

    	String actionName = null;
    	// Without an action and its instance there is nothing to intercept, so false lets the
    	// normal action run.
    	if (actionInstance == null || action == null) {
    		return false;
    	}
    	if (processor == null) {
    		return false;
    	}
    	// The action's link is its name and is matched by prefix below.
    	actionName = action.getLink();
		try {
			if (instance == null) {
				return false;
			}

	    	// Only actions whose name starts with `_uiInit` are taken over. The result of
	    	// `initVariables` becomes the forward result, so true skips both the action and its
	    	// post action.
	    	if (actionName.startsWith("_uiInit")) {
	    		return initVariables(script, actionName, actionInstance, action, actionConfig, instance,
	    				BioAdapter.getUnitOfWork(level, processor), config, session, level, processor, logOfChangesInDataModel);
	    	}
	    	
			return false;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
    }

	/**
	 * Verify response.
	 */
	public static boolean verifyResponse(String expectedValue, String value, int level, Processor processor) {
		// Matches only when the expected value carries the `_uiActionResponse` prefix and the
		// received value contains the expected value with its prefix trimmed. `expectedValue` must
		// not be null.
		if (expectedValue.startsWith("_uiActionResponse") && value.indexOf(Info.trimPrefix(expectedValue)) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the push data.
	 */
	public static String getPushData(String inValue, Info action, Info actionInstance, Info actionMap, Info instance, Object[] formRef,
			int level, Processor processor) {
		String value = inValue;
		int index = -1;

		// For typeless actions this may swap in the logged user instance. If no instance results,
		// the input value is returned untouched.
		instance = getInstance(instance, action, actionInstance, level, processor);
		if (instance == null) {
			return value;
		}

		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_PUSH_DTA_START", instance != null ? instance.getLink() : null, 
							Action.getActionName(action, actionInstance), null, inValue, null, level, _log);
		}

		if (value != null) {
			Info type = Info.getType(instance);
			boolean bDone = false;
			// The suffix picks a field index for the lookups below: 6 ParentForm, 7
			// ParentFormNumber, 2 Form, 4 FormNumber, 8 Slot, 11 InteractionId. `ParentForm` must
			// be tested before `Form`, and `ParentFormNumber` before `FormNumber`, because the
			// longer suffix also ends with the shorter one. Index stays -1 for any other value.
			if (value.endsWith("ParentForm")) {
				index = 6;
			}
			else if (value.endsWith("ParentFormNumber")) {
				index = 7;
			}
			else if (value.endsWith("Form")) {
				index = 2;
			}
			else if (value.endsWith("FormNumber")) {
				index = 4;
			}
			else if (value.endsWith("Slot")) {
				index = 8;
			}
			else if (value.endsWith("InteractionId")) {
				index = 11;
			}
			else if (value.endsWith("BioRef")) {
				// The reference is taken from the instance picked by the form in `formRef[0]`, so
				// `formRef` must hold an `Object[]` in its first slot.
				value = getBioRef(type, getInstanceByForm(instance, type, (Object[]) formRef[0], level, processor), value,
						level, processor);
				bDone = true;
			}
			else if (value.endsWith("BioRefs")) {
				// A subtype filter is kept only when the action's form (field 2) is a subtype form
				// of the real instance's subtype. Otherwise null is passed as the subtype.
				Info realInstance = getRealInstance(instance);
				String subtypeName = null;
				if (realInstance != null) {
					subtypeName = Info.getSubtype(realInstance, processor);
				}
				if (subtypeName != null) {
					String formName = getActionPushData(2, action, actionInstance, actionMap, instance, formRef,
									level, processor);
					if (!isSubtypeForm_Workaround(subtypeName, formName, level, processor)) {
						subtypeName = null;
					}
				}
				// When the instance is a pseudo instance, its extension slot 7 is passed as the
				// sort attribute. A real instance gives null, so no sorting is done.
				value = getBioRefs(value, Action.getActionName(action, actionInstance), subtypeName,
							(instance != realInstance) ? (Info) ((Object[]) instance.getExtension())[7] : null,
									(Object[]) formRef[0], level, processor);
				bDone = true;
			}
			else if (value.endsWith("PageId")) {
				String actionName = Action.getActionName(action, actionInstance);
				// OK actions always get the fixed page id "P".
				if (actionName != null && actionName.startsWith("_uiOkAction")) {
					value = "P";
				}
				else {
					String slotName = getPushData_BioListPopupWorkaround(8, instance, type, action, actionInstance, level,
									processor);
					// pseudo instances carry their own page id, except the "-2" default checkbox
					if (type == _valuesType || (type == _bioValueType && !instance.isDone()) || type == _tabType) {
						Object[] extension = (Object[]) instance.getExtension();
						// The extension carries the page id in slot 0. If no slot came from the
						// workaround, the slot comes from field 8 of the nested array in slot 2,
						// the same index used for Slot.
						if (!"-2".equals(extension[3])) {
							value = (String) extension[0];
							if (slotName == null) {
								// use the instance's slot
								Object ret = ((Object[]) extension[2])[8];
								if (ret != null) {
									slotName = ret.toString();
								}
							}
							bDone = true;
						}
					}
					// For real instances, or when the `-2` marker is present, the page id comes
					// from the instance state map. No state gives a null page id.
					if (!bDone) {
						HashMap state = getState(instance, level, processor);
						if (state != null) {
							value = (String) state.get("PageId");
						}
						else {
							value = null;
						}
						// Use slot name in PushData only if no slot comes from the instance!
						if (slotName == null){
							slotName = getActionPushData(8, action, actionInstance, actionMap, instance, formRef, level, processor);
						}
					}
					// The slot name and page id are passed together through `decoratePageId`,
					// whose result becomes the push value.
					value = decoratePageId(slotName, value);
				}
				bDone = true;
			}
			if (!bDone) {
				// A non-null workaround value is returned at once. It therefore skips the `+0`
				// normalisation, the end trace and the fallback defaults below.
				String val = getPushData_BioListPopupWorkaround(index, instance, type, action, actionInstance, level, processor);
				if (val != null) {
					return val;
				}
				else if (index == -1 && "_action".equals(value)) {
					value = Action.getActionName(action, actionInstance);
				}
				// check for other push data for different types
				else if (isPseudoType(type)) {
					// Pseudo instances read the field from their extension. A null result keeps
					// the current value. `_default` with no index means "use the action name".
					Object result = getPushDataByType(value, action, actionInstance, actionMap, index, instance, type, formRef, level, processor);
					if (result != null) {
						if (index == -1 && "_default".equals(result.toString())) {
							value = Action.getActionName(action, actionInstance);
						}
						else {
							value = result.toString();
						}
					}
				}
				else if ("_uiBioTypeSearchName".equals(value)) {
					// Outside the server the type's implementation name is used. In the server,
					// the bio type name is used only if global search is enabled for it; otherwise
					// the `$$error%%` marker is returned.
					if (!processor.isInServer()) {
						value = type.getImplName();
					}
					else {
						BioType bioType = BioAdapter.getBioType(type, level, processor);
						HashMap state = getState(instance, level, processor);
						if (bioType == null || !BioAdapter.isGlobalSearchEnabled(bioType, 
									(state != null) ? (EpnyServiceManager) state.get("ServiceManager") : null, level, processor)) {
							value = "$$error%%";
						}
						else {
							value = bioType.getName();
						}
					}
				}
				else if ("_uiBioSearchText".equals(value)) {
					value = getSearchText(instance, level, processor);
				}
				else if (value.endsWith("InteractionId")) {
					// Reached only for non-pseudo instances, because pseudo instances were handled
					// above. Here the interaction id comes from the state map, with null when
					// there is no state.
					HashMap state = getState(instance, level, processor);
					if (state != null) {
						value = (String) state.get("InteractionId");
					}
					else {
						value = null;
					}
				}
				else {
					// Any other value is resolved by field index from the action's push data.
					value = getActionPushData(index, action, actionInstance, actionMap, instance, formRef, level, processor);
				}
			}
		}
		// Only FormNumber (index 4) gets this normalisation.
		if (index == 4 && "+0".equals(value)) {
			// normalize +0 to 0
			value = "0";
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_PUSH_DTA_END", instance != null ? instance.getLink() : null, 
							Action.getActionName(action, actionInstance), null, inValue, value, level, _log);
		}

		// missing values and unresolved _ui... values fall back to defaults
		if (value != null && !(index != -1 && value.startsWith("_ui"))) {
			return value;
		}

		// An unresolved slot becomes the `$$error%%` marker and every other unresolved field
		// becomes "0". For example, a Slot value that stays null returns `$$error%%`.
		if (index == 8) {
			return "$$error%%";
		}
		return "0";
	}

	/**
	 * Gets the push data by type.
	 */
	public static Object getPushDataByType(String value, Info action, Info actionInstance, Info actionMap, int index, Info instance,
			Info type, Object[] formRef, int level, Processor processor) { 

		if (value == null) {
			return value;
		}
		// Without an extension the value comes back unchanged, which the caller treats like a
		// resolved value.
		Object[] extension = (Object[]) instance.getExtension();
		if (extension == null) {
			return value;
		}
		// Applies to an explicit `_uiValues` request, or to an unindexed value when extension slot
		// 3 holds the `-2` marker. Only values-type instances answer here; other types fall
		// through to the bio-value handling at the end.
		if ("_uiValues".equals(value) || (index == -1 && "-2".equals(extension[3]))) {
			if (type == _valuesType) {
				// If the instance names an event, a `_uiActionResponse_<event>` response event is
				// registered on the real instance before the stored values in slot 8 are returned.
				String eventName = instance.getValue("_event");
				if (eventName != null) {
					Event.setUIActionResponseEvent(null, null, 
							new StringBuffer().append("_uiActionResponse_")
							.append(eventName).toString(), null, getRealInstance(instance),
									false, processor.getSession(), level, processor, null);
				}
				return extension[8];
			}
		}
		else if (index == 11){
			// The interaction id is kept in extension slot 1. Bio-value instances already marked
			// done skip this and are handled at the end.
			if (type == _bioValueType && instance.isDone()) {
				// do nothing...
			}
			else {
				return extension[1];
			}
		}
		else if (index >= 0) {
			if (type == _bioValueType && instance.isDone()) {
				// do nothing...
			}
			else {
				// Other indexed fields are read from the nested array in slot 2. A null entry
				// returns null, so `getPushData` keeps its original value.
				Object ret = ((Object[]) extension[2])[index];
				if (ret == null) {
					return null;
				}
				else {
					return ret.toString();
				}
			}
		}
		
		// For bio-value instances slot 8 is an array. Before the instance is done, its entry 1 is
		// the answer. After it is done, indexed fields are resolved again against the instance in
		// entry 0. An unindexed value is then returned unchanged.
		if (type == _bioValueType) {
			Object[] values = (Object[]) extension[8];
			if (!instance.isDone()) {
				return values[1];
			}
			else {
				if (index != -1) {
					return getActionPushData(index, action, actionInstance, actionMap, (Info) values[0], formRef, level, processor);
				}
			}
		}
		return value;
	}

	/**
	 * Gets the alternate action name.
	 */
	public static String getAlternateActionName(Info action, int level, Processor processor) {

		String alternateActionName = null;
		// Only wizard-next actions get an alternate name, built from `XOperation`'s next action
		// name with a `_uiAction_` prefix. All other actions, or a missing next name, give null.
		if (action.getLink().endsWith("WizardNextAction")) {
			alternateActionName = XOperation.getNextActionName(level, processor);
		}
		if (alternateActionName != null) {
			alternateActionName = new StringBuffer()
					.append("_uiAction_").append(alternateActionName).toString();
		}
		return alternateActionName;
	}

	/**
	 * Gets the instance.
	 */
	protected static Info getInstance(Info inInstance, Info action, Info actionInstance, int level, Processor processor) {

		Info instance = inInstance;
		if (instance != null) {
			Info type = Info.getType(instance);
			// A type with no implementation name counts as typeless. Only when the action name
			// also contains "Typeless" is the logged user instance used instead. The instance must
			// have a type, because `getImplName` is called on it.
			if (type.getImplName() == null) {
				// Use the logged user instance for Typeless actions.
				String actionName = Action.getActionName(action, actionInstance);
				if (actionName != null && actionName.indexOf("Typeless") != -1) {
					instance = Info.getUser(instance, level, processor);
					if (processor.isTraceOn()) {
						processor.reportTrace("TF_LOG_TRACE_UI_GET_INST", inInstance.getLink(), actionName, "->", null,
								(instance != null) ? instance.getLink() : null, level, _log);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Checks a UI condition.
	 */
	public static boolean check(String condition, Info instance, int level, Processor processor) {

		boolean result = false;
		// True only for tab instances whose extension slot 8 holds exactly the condition string.
		// For example, a tab marked `_uiLoaded` answers `_uiLoaded` but not `_uiSelected`.
		if ("_uiSelected".equals(condition) || "_uiLoaded".equals(condition)) {
			if (_tabType == Info.getType(instance)) {
				if (condition.equals((String) ((Object[]) instance.getExtension())[8])) {
					result = true;
				}
			}
		}
		else if ("_uiBreak".equals(condition)) {
			// The flag conditions below are true only when the stored value is exactly the string
			// "true". Unknown conditions leave the result false.
			if ("true".equals(instance.getValue("_uiBreak"))) {
				result = true;
			}
		}
		else if ("_uiHasConfirm".equals(condition)) {
			Info user = Info.getUser(instance, level, processor);
			if (user != null && "true".equals(user.getValue("_confirmRequired"))) {
				result = true;
			}
		}
		else if ("_uiHasDependent".equals(condition)) {
			if ("true".equals(instance.getValue("_uiHasDependent"))) {
				result = true;
			}
		}
		else if ("_uiHasDependentForm".equals(condition)) {
			if ("true".equals(instance.getValue("_uiHasDependentForm"))) {
				result = true;
			}
		}
		else if ("_uiHasPopup".equals(condition)) {
			if ("true".equals(instance.getValue("_uiHasPopup"))) {
				result = true;
			}
		}
		else if ("_uiHasMoreValues".equals(condition)) {
			// True when the instance attribute does not match the values variable.
			if (!compareXOPInstanceAttrWithValuesVariable(instance, level, processor)) {
				result = true;
			}
		}
		else if ("_uiIsChild".equals(condition)) {
			// True whenever a relationship to a parent can be found for the instance.
			result = (getRelationship(null, instance, false, level, processor) != null);
		}
		else if ("_uiSetValues".equals(condition)) {
			if (_valuesType == Info.getType(instance)) {
				result = true;
			}
		}
		else if ("_uiSetBioValue".equals(condition)) {
			if (_bioValueType == Info.getType(instance)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Process the feedback data received from Javascript.
	 * 
	 */
	public static boolean processFeedbackData(Info eventInstance, int level, Processor processor) {
		String interactionId = "";
		if (eventInstance != null) {
			// The event instance's extension must be a state map. Its `uiFeedback` entry is a list
			// of rows, each itself an `ArrayList`. A missing or empty list counts as success.
			HashMap state = (HashMap) eventInstance.getExtension();
			if (state != null) {
				ArrayList data = (ArrayList) state.get("uiFeedback");
				if (data != null && data.size() > 0) {
					return displayClientErrors(eventInstance, data, level, processor);
				}
			}
		}
		return true;
	}

	/**
	 *	Get the list of BioRefs for a list.
	 */
	private static String getBioRefs(String inValue, String actionName, String subtypeName, Info sortAttribute,
			Object[] form, int level, Processor processor) {

		String result = null;
		String sortImplName = null;
		boolean bDescending = false;
		StringBuffer buffer = new StringBuffer();

		// With no instance group the method returns null. With a group but no filter, an error is
		// reported and null is returned as well.
		Info instanceGroup = processor.getInstanceGroup();
		if (instanceGroup != null) {
			Info filterVariable = processor.getVariable("_uiFilter");
			// The filter is the instance referenced by the first entry of the `_uiFilter`
			// variable. Its type decides which instances are listed, unless the filter is a
			// knowledge-base one: then the linked instance's type is used.
			Info filter = (filterVariable != null) ? Info.byReference(filterVariable.find(0)) : null;
			Info type = (filter != null) ? Info.getType(filter) : null;
			boolean isKms = (type != null) ? Kms.isKms(type) : false;
			if (isKms){
				type = Info.getType(Info.getLinkedInstance(processor));
			}
						
			Info filterAttributeGroup = (filter != null) ? filter.findLink("_attribute") : null;
			Info filterRelationshipGroup = (filter != null) ? filter.findLink("_relationship") : null;
			Info parentInstance = Info.byReference(filter, "_parentInstance");
			Info relationship = Info.byReference(filter, "_relationship");
			Info parentRelationshipGroup = (parentInstance != null && relationship != null) ? 
											parentInstance.find(Info.composePath("_relationship", relationship.getLink())) : null;

			// These criteria feed `Kms.filter` and are read only when the filter is a
			// knowledge-base one; otherwise they stay null or false.
			Info kmsCurrentCategoryInstance = (isKms && processor.getDefaultInstance() != null)
					? processor.getDefaultInstance().getRelated(null, "kmCategory", false, level, processor) : null;
			String kmsSearchText = (isKms && filterAttributeGroup != null)
					? filterAttributeGroup.getValue("searchText") : null;
			String kmsLocatedIn = (isKms && filterAttributeGroup != null) ? filterAttributeGroup.getValue("locatedIn") : null;
			String kmsContainedIn = (isKms && filterAttributeGroup != null) ? filterAttributeGroup.getValue("containedIn") : null;
			String kmsAuthorName = (isKms && filterAttributeGroup != null) ? filterAttributeGroup.getValue("userCreated") : null;
			String kmsKeywords = (isKms && filterAttributeGroup != null) ? filterAttributeGroup.getValue("keywords") : null;
			boolean bKmsIncludeSubcategories = (isKms && filterAttributeGroup != null) ? "true".equals(filterAttributeGroup.getValue("includeSubcategories")) : false;
			
			if (processor.isTraceOn() && filter != null) {
				filter.report("TF_LOG_TRACE_FILTER", processor.getReportPrefix(), level, false, false, _log); 
			}
			Info instance;
			String rowId;
			HashMap rows = new HashMap();
			if (filter != null) {
				if (sortAttribute != null) {
					// Sorting is descending only when the action name contains "Descending";
					// otherwise it is ascending.
					if (actionName != null && actionName.indexOf("Descending") != -1) {
						bDescending = true;
					}
					sortImplName = sortAttribute.getImplName();
				}
				boolean bFirst = true;
				for (int i = 0, n = instanceGroup.size(); i < n; ++i) {
					instance = instanceGroup.find(i);
					// Each instance of the chosen type and subtype produces at most one row.
					if (type == Info.getType(instance) && Info.checkSubtype(instance, subtypeName)) {
						// the flag is computed from the filters
						rowId = BioAdapter.getRowBioRef(getInstanceByForm(instance, type, form, level, processor), 
								(isKms || !filterByParentRelationship(parentInstance, relationship, parentRelationshipGroup, instance, level, processor)
										|| !filterByRelatedInstance(filterRelationshipGroup, instance, level, processor)
										|| !filterByAttributeValue(filterAttributeGroup, instance, level, processor))
									&& (!isKms || !Kms.filter(instance, kmsCurrentCategoryInstance, kmsSearchText, kmsLocatedIn, kmsContainedIn, kmsAuthorName, kmsKeywords, bKmsIncludeSubcategories, level, processor)),
								level, processor);
						// Instances without a row reference are left out.
						if (rowId != null) {
							if (sortAttribute != null) {
								String sortValueLabel;
								// The sort label is the instance's attribute value. Failing that,
								// it is the label of the attached bio attribute value.
								if ((sortValueLabel = Info.getInstanceAttributeValueByTargetAttribute(sortAttribute, instance, level, processor)) == null) {
									sortValueLabel = BioAdapter.getValueLabel(BioAdapter.getAttributeType(sortAttribute, level, processor),
											BioAdapter.getAttachedBioAttributeValueByTargetAttribute(instance, sortAttribute, level, processor), null,
											level, processor);
								}
								// When sorting, a row with no label is dropped, and only the first
								// row seen for each label is kept. For example, two rows both
								// labelled "A" give one entry.
								if (sortValueLabel != null && rows.get(sortValueLabel) == null) {
									rows.put(sortValueLabel, rowId);
								}
							}
							else {
								// Unsorted rows are joined with ";" in instance-group order, for
								// example "r1;r2".
								if (bFirst) {
									bFirst = false;
								}
								else {
									buffer.append(";");
								}
								buffer.append(rowId);
							}
						}
					}
				}
				if (sortAttribute != null){
					// The buffer is still empty here when sorting, because sorted rows were only
					// collected in the map.
					getSorted(buffer, rows, bDescending);
				}
				result = buffer.toString();
				if (processor.isTraceOn()) {
					processor.reportTrace("TF_LOG_TRACE_BIO_REFS", (type != null) ? type.getLink() : null,
							new StringBuffer().append(
								(filterAttributeGroup != null) ? filterAttributeGroup.toString() : "")
							.append((sortAttribute != null) ? sortAttribute.getLink() : "").toString(), 
								"->", null, new StringBuffer().append("{").append(result).append("}").toString(), 
									level, UIAdapter._log);
				}
			}
			else {
				processor.reportError("TF_LOG_BIO_REFS_ERROR", "error : ", level, UIAdapter._log);
			}
		}
		return result;
	}

	/**
	 * Get sorted.
	 */
	private static void getSorted(StringBuffer buffer, Map rows, boolean bDescending) {

		BioAttributeComparator bac;
		// Map keys are sorted once in ascending order with the comparator and then walked forward
		// or backward. Null keys are skipped, and ";" is written only before the second and later
		// rows. For example, keys a→r1 and b→r2 give "r1;r2" ascending and "r2;r1" descending.
		bac = BioAttributeComparator.getInstance(null, false, false, false, false);
		Object[] sorted = rows.keySet().toArray();
		Arrays.sort(sorted, bac);
		String previousKey = null;
		int n = sorted.length;
		if (!bDescending) {
			for (int i = 0; i < n; ++i) {
				if (sorted[i] != null && !sorted[i].equals(previousKey)) {
					if (previousKey != null) {
						buffer.append(";");
					}
					buffer.append(rows.get(sorted[i]));
					previousKey = (String)sorted[i];
				}
			}
		}
		else {
			for (int i = n-1; i >= 0; --i) {
				if (sorted[i] != null && !sorted[i].equals(previousKey)) {
					if (previousKey != null) {
						buffer.append(";");
					}
					buffer.append(rows.get(sorted[i]));
					previousKey = (String)sorted[i];
				}
			}
		}
	}

	/**
	 * Return true if the Bio instance belongs to the parent relationship.
	 */
	private static boolean filterByParentRelationship(Info parentInstance, Info relationship, Info parentRelationshipGroup,
			Info instance, int level, Processor processor) {

		boolean isOk = true;
		// With no parent relationship every instance passes. Otherwise the instance must be the
		// very same object as one referenced in the group's x-list.
		if (parentRelationshipGroup != null) {
			isOk = false;
			for (int i = 0, n = parentRelationshipGroup.xSize(); i < n; ++i) {
				if (instance == Info.byReference(parentRelationshipGroup.xFind(i))) {
					isOk = true;
					break;
				}
			}
			if (!isOk) {
				if (processor.isTraceOn()) {
					processor.reportTrace("TF_LOG_TRACE_FLTR_PAR_REL_OUT", parentInstance.getLink(),
							relationship.getLink(), "!->", null, instance.getLink(), level, _log);
				}
			}
		}
		return isOk;
	}

	/**
	 * Return true if the Bio instance follows the filterRelationship.
	 */
	private static boolean filterByRelatedInstance(Info filterRelationshipGroup, Info instance, int level,
			Processor processor) {

		Info[] ret;
		if (filterRelationshipGroup != null) {
			// Each filter relationship whose extension holds a related instance must be satisfied.
			// Entries without one, or whose instance path cannot be resolved, are ignored. The
			// first failing relationship rejects the instance.
			for (int i = 0, n = filterRelationshipGroup.size(); i < n; ++i) {
				Info filterRelationship = filterRelationshipGroup.find(i);
				Info relatedInstance = (Info)filterRelationship.getExtension();
				if (relatedInstance != null) {
					ret = Info.getInstanceAndAttribute(null, Info.byReference(filterRelationship),
							instance, false, false, processor.getSession(), level, processor, null);
					if (ret != null && !Relationship.checkRelationship(ret[0], ret[2].getLink(), relatedInstance, processor)) {
						if (processor.isTraceOn()) {
							processor.reportTrace("TF_LOG_TRACE_FLTR_REL_OUT", 
									Info.composePath(instance.getLink(), filterRelationship.getLink()),
									relatedInstance.getLink(), null, null, null, level, _log);
						}
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Return true if the Bio instance matches the filter attribute values.
	 */
	private static boolean filterByAttributeValue(Info filterAttributeGroup, Info instance, int level, Processor processor) {

		if (filterAttributeGroup != null) {
			instance.findLink("_attribute");
			// Each filter attribute with a value must equal the instance's value exactly. The
			// instance attribute is tried first, then the attached bio attribute. A missing
			// instance value fails, because `equals(null)` is false.
			for (int j = 0, m = filterAttributeGroup.size(); j < m; ++j) {
				Info filterAttribute = filterAttributeGroup.find(j);
				if (filterAttribute.getValue() != null) {
					String value = Info.getInstanceAttributeValueByTargetAttribute(
							Info.byReference(filterAttribute), instance, level, processor);
					if (value == null) {
						value = BioAdapter.getAttachedBioAttributeValueByTargetAttribute(
								instance, Info.byReference(filterAttribute), level, processor);
					}
					if (!filterAttribute.getValue().equals(value)) {
						if (processor.isTraceOn()) {
							processor.reportTrace("TF_LOG_TRACE_FLTR_ATTR_OUT", 
									Info.composePath(instance.getLink(), filterAttribute.getLink()),
									value, "!=", null, filterAttribute.getValue(), level, _log);
						}
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Display client error.
	 */
	private static boolean displayClientErrors(Info eventInstance, ArrayList data, int level, Processor processor) {

		// Only rows whose first element is TFERROR or TFPASS are considered. `r1` keeps the last
		// non-negative row index seen in ordered-list checks and starts at -1, so the first index
		// always passes.
		boolean isError, isPass, isSkip, isOk;
		ArrayList row, previousRow = null;
		String category, widgetName;
		int r1 = -1, r2;
		boolean isNegativeAction;

		isOk = true;
		if (data != null) {
			Iterator it = data.iterator();
			while(it.hasNext()) {
				isError = isPass = isSkip = false;
				row = (ArrayList) it.next();
				isError = (((String) row.get(0)).equals("TFERROR"));
				if (!isError) {
					isPass = (((String) row.get(0)).equals("TFPASS"));
				}
				if (isPass || isError) {
					category = (String) row.get(1);
					if (category.equals("VALUE")) {
						// ordered list verification: the reported row indexes must not decrease
						widgetName = (String) row.get(6);
						// Both ordered-list widgets require the index in row element 8 never to go
						// down. A negative index marks the row as skipped. A missing or
						// non-numeric index is an error. For example, indexes 3 then 2 give an
						// error; `r1` still moves to 2.
						if (widgetName.equals("_verifyAscendingList")
								|| widgetName.equals("_verifyDescendingList")) {
							if (row.size() > 8) {
								try {
									r2 = Integer.parseInt((String) row.get(8));
									if (r2 >= 0) {
										if (r2 < r1) {
											isError = true;
										}
										r1 = r2;
									} else {
										isSkip = true;
									}
								} catch (NumberFormatException e) {
									isError = true;
								}
							} else {
								isError = true;
							}
						} else
							previousRow = null;
					}
					else if (category.equals("POPUP")) {
						isNegativeAction = processor.isNegativeAction();
						// The last element of a popup row is its occurrence time.
						String occurTime = (String)row.get(row.size() - 1);
						// occurTime is either a date or a marker such as "-1" (not found)
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy h:m s");

						Date date;
						GregorianCalendar triggerTime;
						try {
							// A parseable time is stored on the event as epoch milliseconds.
							// Anything else is stored as given.
							date = sdf.parse(occurTime);
							triggerTime = new GregorianCalendar();
							triggerTime.setTime(date);

							// store the date as milliseconds
							eventInstance.replaceValue("_occurTime", String
									.valueOf(triggerTime.getTime().getTime()),
									null);

						} catch (ParseException pe) {
							// a "-1" (not found) is expected for a negative action
							eventInstance.replaceValue("_occurTime", occurTime, null);
							// A "-1" time under a negative action means the popup was correctly
							// absent, so the error is cleared.
							if ("-1".equals(occurTime) && isNegativeAction){
								isError = false;
							}
						}
						
						// A popup that passed while the action was expected to fail is turned into
						// an error, with its time stored as "-1".
						if (isPass && isNegativeAction){
							eventInstance.replaceValue("_occurTime", "-1", null);
							// error case.
							isPass = false;
							isError = true;
						}
					}
					// Errors are always shown, and passes only when tracing. Without tracing, the
					// last good row is shown before an error to give context.
					if (isError || processor.isTraceOn()) {
						if (isError) {
							if (!processor.isTraceOn() && previousRow != null) {
								displayFeedbackRow(previousRow, (String) previousRow.get(1), false, level, processor);
							}
						}
						displayFeedbackRow(row, category, isError, level, processor);
					}
					// The context row is tracked only without tracing. Skipped rows leave it
					// unchanged, and errors clear it.
					if (!processor.isTraceOn()) {
						if (!isError && !isSkip) {
							previousRow = row;
						}
						else if (!isSkip) {
							previousRow = null;
						}
					}
					// Any error makes the whole result false, but every row is still checked and
					// shown.
					if (isError) {
						isOk = false;
					}
				}
			}
		}
		return isOk;
	}

	/**
	 * Display feedback row.
	 */
	private static void displayFeedbackRow(ArrayList row, String category, boolean isError, int level,
			Processor processor) {

		StringBuffer sb = new StringBuffer();
		// A VALUE row holds slot, form number, row id, widget and expected value in elements 3 to
		// 7. A "verify" row adds the actual value from element 8, or "?" when it is absent.
		if (category.equals("VALUE")) {
			sb.append("SlotId = ").append(row.get(3))
			.append(", formNumber = ").append((String) row.get(4))
			.append(", rowId = ").append((String) row.get(5))
			.append(", widget = ").append((String) row.get(6))
			.append(", value = ").append((String) row.get(7));
			if (((String) row.get(2)).equals("verify")) {
				sb.append(", actualValue = ").append((row.size() > 8) ? row.get(8).toString() : "?");
			}
		}
		else if (category.equals("POPUP")) {
			
			// The popup time "-1" is shown as "Not Found". Subject and message are in elements 3
			// and 4.
			String occurTime = (String)row.get(row.size() - 1);
			sb.append("Alert Popup [")
				.append(("-1".equals(occurTime)) ? "Not Found" : occurTime);
			sb.append("] Subject = ")
				.append((String) row.get(3))
				.append(", Message = ")
				.append((String) row.get(4));
		}
		else if (category.equals("JSALERT")) {
			sb.append("Javascript Alert: \"")
			.append((String) row.get(2)).append("\"");
		}
		else if (category.equals("ERROR_MSG")) {
			sb.append("Error Message: \"")
			.append((String) row.get(2)).append("\"");
		}	
		// Errors go through `reportError`, everything else through trace. An unknown category
		// yields an empty message.
		if (isError) {
			processor.reportError("TF_CLIENT_ERROR", sb.toString(), level, _log);
		}
		else {
			processor.reportTrace("TF_TRACE_CLIENT", sb.toString(), level, _log);
		}
	}

	/**
	 * Get real instance.
	 */
	public static Info getRealInstance(Info instance) {

		// A pseudo instance keeps its real instance in extension slot 6. Other instances, and
		// null, come back unchanged.
		if (instance != null) {
			if (isPseudoType(Info.getType(instance))) {
				return (Info) ((Object[])instance.getExtension())[6];
			}
		}
		return instance;
	}

	/**
	 * Get navigation action from source bio and target bio
	 * 
	 * @param source_bio
	 * @param target_bio
	 * @param menu_item
	 * @return navAction
	 */
	public static String getNavigationAction(String source_bio,
			String target_bio, String menu_item) {

		String navAction = null;
		// The lookup key joins the three names with "$$$"; for example "A", "B" and "m" give
		// "A$$$B$$$m". The value found under `_uiNavigationMap` in the metadata is returned, or
		// null if there is none. `source_bio` must not be null.
		String sourceTargetName = new StringBuffer(source_bio).append("$$$")
				.append(target_bio).append("$$$").append(menu_item).toString();
		Info _meta = MetaLoader.getMeta();
		Info navigationAction = _meta.find(Info.composePath("_uiNavigationMap",
				sourceTargetName));
		navAction = (navigationAction != null) ? navigationAction.getValue() : null;
		return navAction;
	}

	/**
	 * Returns true it the action has to be skipped
	 */
	public static boolean skipAction(String actionName, Info inInstance, int level, Processor processor) {

		boolean bSkip = false;
		Info instance = inInstance;
		Info user = null;
		// Actions are skipped only when running in the server. Any other run always returns false.
		if (processor.isInServer()) {
			// A LIST action is skipped when its form's metadata lacks a "filter row" property set
			// to "true". If no form or form metadata is found, the action runs.
			if ("LIST".equals(Info.trimPrefix(actionName))) {
				instance = getRealInstance(instance);
				HashMap state = getState(instance, level, processor);
				Object[] form = findActionForm(state, actionName, null, instance, new Object[1], level, processor);
				if (form != null) {
					Form formMD = Metadata.getInstance().getForm((String) form[2]);
					if (formMD != null && (formMD.getProperty("filter row")  == null || 
							!"true".equals(formMD.getPropertyAsString("filter row"))) ) {
						if (processor.isTraceOn()) {
							processor.reportTrace("TF_LOG_TRACE_NO_FLTR_ROW", instance != null ? instance.getLink() : null , 
									actionName, null, null, (String) form[2], level, _log );
						}
						bSkip = true;
					}
				}
			}
			else if (actionName.startsWith("_uiOkAction")) {
				instance = getRealInstance(instance);
				user = Info.getUser(instance, level, processor);
				if (processor.isTraceOn()) {
					processor.reportTrace("TF_LOG_TRACE_IS_CONFIRM_REQD", instance != null ? instance.getLink() : null,
							actionName, null, (user != null) ? user.getLink() : null,
							(user != null) ? user.getValue("_confirmRequired") : null,
							level, _log);
				}
				// An OK action runs only if the user has `_confirmRequired` set to "true". That
				// flag is then reset to "false", so it is used up by one OK action. No user means
				// no skip.
				if (user != null) {
					if (!"true".equals(user.getValue("_confirmRequired"))) {
						bSkip = true;
					}
					else {
						user.replaceValue("_confirmRequired", "false", null);
					}
				}
			}
		}
		if (bSkip) {
			processor.report("TF_LOG_SKIP_UI_ACTION",
					Reporter.compose((instance != null ? instance.getLink() : null), actionName, null, null, null), 
							level, _log);
		}
		return bSkip;
	}

	/**
	 * Called after running the corresponding forward Action for the given actionName.
	 * 
	 * @param actionName
	 *            url action name
	 * @param instance
	 *            UI instance
	 * @param level
	 *            log level
	 * @param processor
	 *            the processor
	 * 
	 */
	public static void afterForwardAction(String actionName, Info instance, int level, Processor processor) {

		// In the server, a bio-value instance is marked done, which makes later push-data lookups
		// resolve through its stored instance instead of its own slots.
		if (processor.isInServer()) {
			Info type = Info.getType(instance);
			if (type == _bioValueType) {
				instance.isDone(true);
			}
			closePopupScreen_Workaround(actionName, instance, level, processor);
		}
	}
}
