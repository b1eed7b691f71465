package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.tf.adapters.ActionAdapter;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.bio.BioHelper;
import com.quaretec.shr.tf.adapters.metadata.MetaLoader;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.util.MetaDataAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * contains ui form/widget adapter methods and related helper/utility methods
 */
public class UIHelper extends UIState {

	/**
	 * Passed as the logger to every reportTrace call in this class.
	 */
	protected static Object _log = Reporter.getLog(UIHelper.class);
	
	/**
	 * gets search info from a bio instance
	 * @param instance mirror instance
	 * @param level data level
	 * @param processor processor
	 * @return search text string 
	 */
	protected static String getSearchText(Info instance, int level, Processor processor) {
		String searchText = null;
		// Lookups run only on the server; elsewhere the result is null.
		if (processor.isInServer()) {
			BioService bioService = null;
			UnitOfWork uow = null;
			try {
				bioService = BioAdapter.getBioService();
				uow = bioService.getUnitOfWork();
				Bio bio = BioAdapter.fetchBio(uow, instance, level, processor);
				if (bio != null) {
					searchText = getBioGlobalSearchValue(bio, Info.getType(instance), level, processor);
				}
			} catch (Exception ex) {
				// Failures are printed and give null; the finally block still closes the unit of
				// work and cleans up the service.
				ex.printStackTrace();
			} finally {
				if (uow != null) {
					uow.close();
				}
				if (bioService != null) {
					bioService.cleanup();
					bioService = null;
				}
			}
		}
		return searchText;
	}

	public static String getBioGlobalSearchValue(Bio bio, Info type, int level, Processor processor) {
		BioType bioType = BioAdapter.getBioType(type, level, processor);
		if (bio != null && bioType != null) {
			AttributeType[] attrs = bioType.getGlobalSearchAttributes();
			if (attrs.length > 0) {
				// Only the first global search attribute is used, and its value is cast to String.
				return (String)BioHelper.getBioAttributeValue(bioType, bio, attrs[0].getName(), false, level, processor);
			}
		}
		return null;
	  }

	/**
	 * gets action object push data
	 * @param pushDatumIndex push datum index (-1 for widget name)
	 * @param action action mirror
	 * @param actionInstance action instance
	 * @param actionMap action map mirror
	 * @param instance mirror instance
	 * @param formRef [output] matched form
	 * @param level data level
	 * @param processor processor
	 * @return push data
	 */
	protected static String getActionPushData(int pushDatumIndex, Info action, Info actionInstance, Info actionMap, Info instance, Object[] formRef, int level, Processor processor) {
		HashMap state = getState(instance, level, processor);
		String pushData = null;
		String actionName = ActionAdapter.getActionValue(actionMap, action, actionInstance);
		// For an action mapped to "_action", the real action name is used. With index -1 that name
		// is the push data itself, and no form lookup is done.
		if ("_action".equals(actionName)) {  // User mapped the name
			actionName = Action.getActionName(action, actionInstance);
			if (pushDatumIndex == -1) {
				return actionName;
			}
		}
		if (actionName != null) {
			Object[] form = null;
			instance = UIAdapter.getRealInstance(instance);
			form = findActionForm(state, actionName, null, instance, formRef, level, processor);
			if (form != null) {
				if (pushDatumIndex == -1) {
					// addWidgetName puts the widget name last in the array.
					pushData = (String)form[form.length - 1]; // get widget name
				} else {
					pushData = (String)form[pushDatumIndex];
				}
			}
			// Index -1 asks for the widget name. Without a form, the action name stands in for it,
			// with no tree prefix and no confirm flag.
			if (pushDatumIndex == -1) {
				if (pushData == null) {
					return actionName;
				}
				//expand/collapse action
				if(actionName != null) {
					// Tree actions prefix the widget name, e.g. "node" becomes "+node" on expand
					// and "-node" on collapse.
					if(actionName.endsWith("TreeExpandAction")) {
						pushData = "+" + pushData;
					} else if(actionName.endsWith("TreeCollapseAction")) {
						pushData = "-" + pushData;
					}
				} 
				// As a side effect, this sets the user's "_confirmRequired" flag for the chosen
				// widget.
				setConfirmRequired(form, pushData, instance, level, processor);
			}
		}
		return pushData;
	}

	/**
	 * gets bio ref based by bio attribute source
	 * @param type entity type
	 * @param instance entity instance
	 * @param pushDatum attribute source
	 * @param level data level
	 * @param processor processor
	 * @return bio ref class expression 
	 */
	public static String getBioRef(Info type, Info instance, String pushDatum, int level, Processor processor) {
		String bioRef;
		if(isPseudoType(type)) {
			// get bio ref from the instance extension
			bioRef =  (String)((Object[])instance.getExtension())[3];
		} else {
			// pushDatum must be non-null here. A datum containing "Row" gets the row bio ref.
			if (pushDatum.indexOf("Row") == -1) {
				bioRef = BioAdapter.getBioRefString(instance, level, processor);
			} else {
				bioRef = BioAdapter.getRowBioRef(instance, false, level, processor);
			}
		}
		return bioRef;
	}
	
	/**
	 * gets related instance by form
	 * @param instance mirror instance
	 * @param type required entity type
	 * @param form target form
	 * @param level data level
	 * @param processor processor
	 * @return related instance
	 */
	public static Info getInstanceByForm(Info instance, Info type, Object[] form, int level, Processor processor) {
		if(form != null) {
			// The instance is switched to the "_linked" child only when the child's type is the
			// form's display type, by impl name or by interface.
			Info relationship = ((ScriptProcessor) processor).getXOPChildRelationship("_linked", level);
			if(relationship != null) {
				Info childInstance = instance.getRelated(relationship, null, false, level, processor);
				if(childInstance != null) {
					Info childType = Info.getType(childInstance);
					if(childType != null && childType != type) {
						String typeName = getBioDisplayName(form, level, processor);
						if(childType.getImplName().equals(typeName) || childType.isInterface(typeName, level, processor)) {
							type = childType;
							instance = childInstance;
						}
					}
				}
			}
		}
		return instance;
	}

	/**
	 * finds action form 
	 * @param state state values stored in __stateInfo
	 * @param actionName action name
	 * @param formBioType override bio type from form
	 * @param instance mirror instance
	 * @param formRef [output] found form
	 * @param level data level
	 * @param processor processor
	 * @return found form
	 */
	protected static Object[] findActionForm(HashMap state, String actionName, BioType formBioType, Info instance, Object[] formRef, int level, Processor processor) {
		Object[] form = null;
		if (formRef[0] != null) {
			form = (Object[])formRef[0];
		} else {
			String[] bioPathNames = getBioPathNames(actionName, instance, level, processor);
			
			// There are up to three passes, in a fixed order: the slot bio path with the path
			// check, then the matched many to many path with the check, then the slot path again
			// without the check. Moving the unchecked pass earlier would let a looser match win
			// over a precise one.
			form = findActionForm(state, actionName, formBioType, instance, bioPathNames[0], bioPathNames[0] != null, formRef, level, processor); // slot bio path, check
			if (form == null && bioPathNames.length == 2) {
				form = findActionForm(state, actionName, formBioType, instance, bioPathNames[1], bioPathNames[1] != null, formRef, level, processor); // matched M2M relationship bio path, check
			}
			if (form == null && bioPathNames[0] != null) {
				form = findActionForm(state, actionName, formBioType, instance, bioPathNames[0], false, formRef, level, processor); // slot bio path, not check
			}
		}
		// The result, even null, is written back to formRef[0]. A later call with the same array
		// reuses a found form; a null result is looked up again.
		formRef[0] = form;
		return form;
	}

	/**
	 * finds action form
	 * @param state state values stored in __stateInfo
	 * @param actionName action name
	 * @param formBioType override bio type from form
	 * @param instance mirror instance
	 * @param bioPathName slot bio path
	 * @param bCheckSlotBioPath check slot bio path
	 * @param formRef [output] found form
	 * @param level data level
	 * @param processor processor
	 * @return found form
	 */
	protected static Object[] findActionForm(HashMap state, String actionName, BioType formBioType, Info instance,
			String bioPathName, boolean bCheckSlotBioPath, Object[] formRef, int level, Processor processor) {
		Object[] form = null;
		// Global actions use only the direct lookup; the list and typeless lookups below are
		// skipped for them.
		boolean bGlobalAction = actionName != null && actionName.startsWith("_uiGlobalAction");
		boolean bTypelessAction = actionName != null && actionName.indexOf("Typeless") != -1;
		
		// find form using input action name
		form =  doFindActionForm(state, actionName, null, formBioType, instance, bioPathName, bCheckSlotBioPath, bGlobalAction, bGlobalAction || bTypelessAction, formRef, level, processor); 

		// find form using workarounds
		if (!bGlobalAction) {
			if (form == null) {
				form = findActionForm_ListWorkaround(state, actionName, formBioType, instance, bioPathName, bCheckSlotBioPath, formRef, level, processor);
			}
			// A typeless action always goes through the typeless lookup, and its result replaces
			// whatever the earlier lookups returned, null included.
			if (form == null || bTypelessAction) {
				form = findActionForm_BioTypelessWorkaround(state, Info.trimPrefix(actionName), instance, bioPathName, bCheckSlotBioPath, formRef, level, processor);
			}
		}
		return form;
	}

	/**
	 * finds action form
	 * @param state state values stored in __stateInfo
	 * @param actionName action name
	 * @param mapActionName action name used for map lookup
	 * @param formBioType override bio type from form
	 * @param instance mirror instance
	 * @param bioPathName slot bio path
	 * @param bCheckSlotBioPath check slot bio path
	 * @param bGlobalAction global action 
	 * @param bBioTypeless bio type less action
	 * @param formRef [output] found form
	 * @param level data level
	 * @param processor processor
	 * @return found form
	 */
	protected static Object[] doFindActionForm(HashMap state, String actionName, String mapActionName, BioType formBioType, Info instance,
			String bioPathName, boolean bCheckSlotBioPath, boolean bGlobalAction, boolean bBioTypeless, Object[] formRef, int level, Processor processor) {

		Object[] form = null;
		List bioTypes = null;
		
		// Without state, or with no action name at all, nothing can be looked up.
		if (state == null || (mapActionName == null && actionName == null)) {
			return null;
		}
		bioTypes = getBioTypes(instance, getRelationship(actionName, instance, false, level, processor), level, processor);
		if (bioTypes != null) {  // CROSSREFERENCE revisit if only _interfaces 
			int bioTypesSize = bioTypes.size();
			//First - try find form on the _self type or interfaces (interface itself - e.g. "_linked" or any type matching to "_interfaces")
			for (int bioTypeCount = 0;  bioTypeCount < bioTypesSize; bioTypeCount++) {
				String[] bioType = (String[])bioTypes.get(bioTypeCount);
				// The first entry is always tried. After it, only entries whose role starts with
				// "_linked" or equals "_interfaces" are tried.
				if(bioTypeCount == 0 || bioType[1] != null && bioType[1].startsWith("_linked") || "_interfaces".equals(bioType[1])) {
					form = doFindActionForm(bioType, bioTypes, state, actionName, mapActionName, formBioType, instance,
								bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, formRef, level, processor);
					if (form != null) break;
				}
			}
			//Second - try to find forms matching to "_mapped" relationship types (not for global actions)
			if (form == null && !bGlobalAction && getRelationship(actionName, instance, false, level, processor) != null) {
				for (int bioTypeCount = 0;  bioTypeCount < bioTypesSize; bioTypeCount++) {
					String[] bioType = (String[])bioTypes.get(bioTypeCount);
					if(bioType[1] != null && bioType[1].startsWith("_mapped")) {
						form = doFindActionForm(bioType, bioTypes, state, actionName, mapActionName, formBioType, instance, 
								bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, formRef, level, processor);
						if (form != null) break;
					}
				}
			}
		} else {
			// No candidate bio types: the lookup runs once with no type name.
			form = doFindActionForm(null, null, state, actionName, mapActionName, formBioType, instance, bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, formRef, level, processor);
		}
		
		return form;
	}

	/**
	 * finds action form
	 * @param bioType selected bio type
	 * @param bioTypes all candidate bio types
	 * @param state state values stored in __stateInfo
	 * @param actionName action name
	 * @param mapActionName action name used for map lookup
	 * @param formBioType override bio type from form
	 * @param instance mirror instance
	 * @param bioPathName slot bio path
	 * @param bCheckSlotBioPath check slot bio path
	 * @param bGlobalAction global action 
	 * @param bBioTypeless bio type less action
	 * @param formRef [output] found form
	 * @param level data level
	 * @param processor processor
	 * @return found form
	 */
	protected static Object[] doFindActionForm(String[] bioType, List bioTypes, HashMap state, String actionName, String mapActionName, BioType formBioType, Info instance,
			String bioPathName, boolean bCheckSlotBioPath, boolean bGlobalAction, boolean bBioTypeless, Object[] formRef, int level, Processor processor) {
		
		Info actionMap = null, enclosingActionMap = null;
		Info relationship = null, matchedM2MRelationship = null;
		Object[] form = null;
		
		String bioTypeName = bioType != null ? bioType[0] : null; 
		String inActionName = mapActionName != null ? mapActionName : Info.trimPrefix(actionName);
		// subtype the mapped action name for the instance
		String mappedBioActionName = Action.getSubtypeActionName(instance, getMapActionName(inActionName), processor);
		String mappedRelationshipName = null;
		String matchedM2MMappedRelationshipName = null;
		
		if (!bGlobalAction && !bBioTypeless) {
			// enclosing action map and relationship names only when action is mapped to a relationship
			relationship = getRelationship(mapActionName == null ? actionName : null, instance, true, level, processor);
			if (relationship != null){
				enclosingActionMap = MetaLoader.getActionMap(null, mappedBioActionName, null, level, processor);
				matchedM2MRelationship = getMatchedM2MRelationship(mapActionName == null ? actionName : null, instance, true, level, processor);
				if (matchedM2MRelationship != null) {
					matchedM2MMappedRelationshipName = matchedM2MRelationship.getImplName();
				}
				mappedRelationshipName = relationship.getImplName();
			}
			// try to directly find action forms
			// find form by: 
			// 1) action map for relationship (matched many to many relationship if any), by type when no relationship
			// 2) action map for type and relationship (when matched many to many relationship exists)
			// 3) action map just for type (when relationship exists)
			// 4) action map for linked entity type (if corresponding bio type exists in bio types collection)
			// 5) action map for parent entity type (if corresponding bio type exists in bio types collection) 
			// each pass resumes with the next lookup step
			int i = 0;
			// Each pass does one lookup and stops there; if that map yields no form, the next pass
			// resumes at the following step. E.g. step 1 finds a map (i = 1) but no form fits, so
			// pass two starts at step 2. A step whose precondition is missing just advances i.
			while ((i < 5) && (form == null)) {
				actionMap = null;
				if (i < 1) {
					actionMap = MetaLoader.getActionMap((relationship == null ? bioTypeName : null), mappedBioActionName,	matchedM2MMappedRelationshipName != null ? matchedM2MMappedRelationshipName : mappedRelationshipName, level, processor);
					i = 1;
				}
				if ((i < 2) && (actionMap == null)) {
					if (matchedM2MRelationship != null) {
						actionMap = MetaLoader.getActionMap(bioTypeName, mappedBioActionName, mappedRelationshipName, level, processor); // try action map by type and relationship
					}
					i = 2;
				}
				if ((i < 3) && (actionMap == null)) {
					if (relationship != null) {
						actionMap = MetaLoader.getActionMap(bioTypeName, mappedBioActionName, null, level, processor); // try action map by type only
					}
					i = 3;
				}
				if ((i < 4) && (actionMap == null)) {
					String linkedBioTypeName = BioAdapter.getBioType(bioTypes, "_linked");
					if (linkedBioTypeName != null) {
						actionMap = MetaLoader.getActionMap(linkedBioTypeName, mappedBioActionName, null, level, processor); // try action map by linked bio type only
					}
					i = 4;
				}
				if ((i < 5) && (actionMap == null)) {
					String parentBioTypeName = BioAdapter.getBioType(bioTypes, "_parent");
					if (parentBioTypeName != null) {
						actionMap = MetaLoader.getActionMap(parentBioTypeName, mappedBioActionName, null, level, processor); // try action map by parent bio type only
					}
					i = 5;
				}
				// This runs even when every step left actionMap null, because enclosingActionMap
				// alone can still produce a form through the placeholder relationship lookup.
				form = doFindActionForm(actionMap, enclosingActionMap, relationship, instance, bioTypes, 
						state, mappedRelationshipName, matchedM2MMappedRelationshipName, bioPathName, 
						bioTypeName, actionName, mapActionName, inActionName, mappedBioActionName, 
						bCheckSlotBioPath, bGlobalAction, bBioTypeless, level, processor);
			}
		} else {
			// A global action looks up its map by type name; a typeless action passes no type and
			// so uses the typeless map.
			actionMap = MetaLoader.getActionMap((bGlobalAction ? bioTypeName : null), mappedBioActionName, null, level, processor); // global/typeless action can use typeless map
			form= doFindActionForm(actionMap, enclosingActionMap, relationship, instance, bioTypes, 
							state, mappedRelationshipName, matchedM2MMappedRelationshipName, 
							bioPathName, bioTypeName, actionName, mapActionName, inActionName, 
							mappedBioActionName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, level, processor);
		}
		return form;
	}

	/**
	 * finds action form 
	 * @param actionMap action map mirror
	 * @param enclosingActionMap action map for enclosing dynamic action (parent not null)
	 * @param relationship modified enclosing action relationship
	 * @param instance mirror instance
	 * @param bioTypes bio type collection
	 * @param state state values stored in __stateInfo
	 * @param mappedRelationshipName relationship name
	 * @param matchedM2MMappedRelationshipName matched many to many relationship name
	 * @param bioPathName slot bio path
	 * @param bioTypeName placeholder for bio type name
	 * @param actionName original action name
	 * @param mapActionName modified action name (e.g. mapped to SelectAction) without prefix (used for different actionMap search)
	 * @param inActionName map action name or input action name without prefix
	 * @param mappedBioActionName subtyped action
	 * @param bCheckSlotBioPath check slot bio path
	 * @param bGlobalAction global action 
	 * @param bBioTypeless type less action
	 * @param level data level
	 * @param processor processor
	 * @return found form
	 */
	protected static Object[] doFindActionForm(Info actionMap, Info enclosingActionMap, Info relationship, Info instance, List bioTypes,
			HashMap state, String mappedRelationshipName, String matchedM2MMappedRelationshipName, String bioPathName, String bioTypeName, 
			String actionName, String mapActionName, String inActionName,	String mappedBioActionName, 
			boolean bCheckSlotBioPath, boolean bGlobalAction, boolean bBioTypeless, 
			int level, Processor processor) {
		
		Object[] form = null;
		if (actionMap != null || enclosingActionMap != null) {
			HashMap forms = (HashMap)state.get("Form");
			if (forms != null) {
				// first check selected forms
				relationship = getRelationship(mapActionName == null ? actionName : null, instance, false, level, processor);
				// Forms with "_uiSelected" status are tried before all others.
				form = doFindActionForm(bioTypes, state, actionMap, enclosingActionMap, forms, actionName, mapActionName, relationship, instance, bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, true, level, processor);
				if (form == null) {
					// second check not selected forms
					form = doFindActionForm(bioTypes, state, actionMap, enclosingActionMap, forms, actionName, mapActionName, relationship, instance, bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, false, level, processor);
				}
			}
		}
		if(processor.isTraceOn()) { 
			processor.reportTrace("TF_LOG_TRACE_FIND_ACT_FRM", 
					BioAdapter.bioTypesToString(bioTypes),
					new StringBuffer().append(bioTypeName).append(" ").append(mappedRelationshipName != null ? mappedRelationshipName : "").append(" ").
						append(matchedM2MMappedRelationshipName != null ? matchedM2MMappedRelationshipName : "").append(" ").
						append(mappedBioActionName != null ? mappedBioActionName : inActionName).toString(),
					"->", 
					form != null ? (String)form[2] : null, 
					form != null ? (String)form[form.length - 1] : null,
					level, _log);
		}
		return form;
	}
	
	/**
	 * finds action form
	 * @param bioTypes bio type collection
	 * @param state state values stored in __stateInfo
	 * @param actionMap action map mirror
	 * @param enclosingActionMap action map for enclosing dynamic action (parent not null)
	 * @param forms form collection
	 * @param inActionName input action name
	 * @param mapActionName modified action name (e.g. mapped to SelectAction) without prefix (used for different actionMap search)
	 * @param relationship modified enclosing action relationship 
	 * @param instance mirror instance
	 * @param bioPathName slot bio path
	 * @param bCheckSlotBioPath check slot bio path
	 * @param bGlobalAction global action 
	 * @param bBioTypeless type less action
	 * @param bSelected selected status
	 * @param level data level
	 * @param processor processor
	 * @return found form 
	 */
	 protected static Object[] doFindActionForm(List bioTypes, HashMap state, Info actionMap, Info enclosingActionMap, HashMap forms, String inActionName, String mapActionName, Info relationship, Info instance,
			String bioPathName, boolean bCheckSlotBioPath, boolean bGlobalAction, boolean bBioTypeless, boolean bSelected, int level, Processor processor) {
		
		// The original action name is passed down only when a mapped name was used for the map
		// lookup. Otherwise the widget value from the action map becomes the widget name (see
		// addFormWidget).
		String actionName = mapActionName != null ? inActionName : null;

		Object[] form = doFindActionForm(bioTypes, state, actionMap, forms, actionName, bioPathName, bCheckSlotBioPath,
						bGlobalAction, bBioTypeless, bSelected, level, processor);
		if ((form == null) && (enclosingActionMap != null)) { 
				form = findActionFormByPlaceholderRel(bioTypes, state, enclosingActionMap, forms, actionName, relationship, bioPathName, bCheckSlotBioPath,
							bGlobalAction, bBioTypeless, bSelected, level, processor);
		}
		return form;
	}

	/**
	 * find action form
	 * @param bioTypes bio type collection
	 * @param state state values stored in __stateInfo
	 * @param actionMap action map mirror
	 * @param forms form collection
	 * @param actionName action name
	 * @param bioPathName slot bio path
	 * @param bCheckSlotBioPath check slot bio path
	 * @param bGlobalAction global action 
	 * @param bBioTypeless type less action
	 * @param bSelected selected status
	 * @param level data level
	 * @param processor processor
	 * @return found form
	 */
	protected static Object[] doFindActionForm(List bioTypes, HashMap state, Info actionMap, HashMap forms, String actionName, String bioPathName,
			boolean bCheckSlotBioPath, boolean bGlobalAction, boolean bBioTypeless, boolean bSelected, int level, Processor processor) {
		Object form = null;

		if (actionMap != null) {
			int xSize = actionMap.size();
			for (int xCount = 0; xCount < xSize; xCount++) {
				Info actionFormGroup = actionMap.find(xCount);
				// Entries named "_uiRelationshipMap" are skipped here; they are matched only
				// through findActionFormByPlaceholderRel.
				if (!"_uiRelationshipMap".equals(actionFormGroup.getLink())) {
					form = forms.get(actionFormGroup.getLink());   // get the form by name
					if (form != null) {
						// The forms map holds either one form array or an ArrayList of forms that
						// share a name. The first form that accepts the widget wins.
						if (!(form instanceof Object[])) {
							// multiple forms with same name
							Iterator iter = ((ArrayList)form).iterator();
							form = null;
							while (iter.hasNext()) {
								form = iter.next();
								form = addFormWidget(state, actionFormGroup, (Object[])form, forms, actionName, bioTypes, bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, bSelected, level, processor);
								if (form != null) break;
							}
						} else {
							form = addFormWidget(state, actionFormGroup, (Object[])form, forms, actionName, bioTypes, bioPathName, bCheckSlotBioPath, bGlobalAction, bBioTypeless, bSelected, level, processor);
						}
						// form is form mirror with widget name added to the array
						if (form != null) break;
					}
				}
			}
		}
		return (Object[])form;
	}
	
	 /**
	  * find action form using _uiActionMap and _uiRelationshipMap data
	  * @param bioTypes bio type collection
	  * @param state state values stored in __stateInfo
	  * @param enclosingActionMap metadata action map for enclosing dynamic action (parent not null)
	  * @param forms form collection
	  * @param actionName action name
	  * @param relationship enclosing action relationship 
	  * @param bioPathName slot bio path
	  * @param bCheckSlotBioPath check slot bio path
	  * @param bGlobalAction global action 
	  * @param bBioTypeless type less action
	  * @param bSelected selected status
	  * @param level data level
	  * @param processor processor
	  * @return found form
	  */
	static Object[] findActionFormByPlaceholderRel(List bioTypes, HashMap state, Info enclosingActionMap,
			HashMap forms, String actionName, Info relationship, String bioPathName, boolean bCheckSlotBioPath, boolean bGlobalAction,
			boolean bBioTypeless, boolean bSelected, int level, Processor processor) {

		Object[] form = null;
		// The placeholder lookup applies only when the enclosing map sits directly under
		// "_uiActionMap".
		if ("_uiActionMap".equals(enclosingActionMap.getParentLink())) {
			Info relationshipMapGroup = enclosingActionMap.findLink("_uiRelationshipMap");
			if (relationshipMapGroup != null) {
				int xSize = relationshipMapGroup.size();
				for (int xCount = 0; xCount < xSize; xCount++) {
					Info relationshipMap = relationshipMapGroup.find(xCount);
					// check if relationship corresponds to the placeholder_name
					if (relationship.isPlaceholderRelationshipName(relationshipMap.getLink(), level, processor)) {
						form = doFindActionForm(bioTypes, state, relationshipMap, forms, actionName, bioPathName, bCheckSlotBioPath,
								bGlobalAction, bBioTypeless, bSelected, level, processor);
						if (form != null) break;
					}
				}
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_ACT_FRM_BY_PH", null, enclosingActionMap.getLink(), "->", null, 
					form != null ? (String)form[2] : null, level, _log); 
		}
		return form;
	}

	/**
	 * sets confirm flag
	 * @param form action form
	 * @param widgetName selected 
	 * @param instance mirror instance
	 * @param level data level
	 * @param processor processor
	 */
	protected static void setConfirmRequired(Object[] form, String widgetName, Info instance, int level, Processor processor) { // CROSSREFERENCE doGetActionForm
		String confirm = "false";
		
		if (form != null) {
			Form formMD = Metadata.getInstance().getForm((String)form[2]);
			// verify if widget has a property name "show confirmation dialog"
			// if it has, allow processing.
			// else, set confirm to false.
			if (formMD != null && widgetName != null) {
				FormWidget formWidget = formMD.getFormWidget(widgetName);
				if (formWidget != null) {
					if (formWidget.getProperty("show confirmation dialog") != null) {
						if ("true".equals(formWidget.getPropertyAsString("show confirmation dialog"))) {
							confirm = "true";
						}
					}
				}
			}

			// Workaround: set _confirmRequired flag
			if (confirmRequired_Workaround((String)form[2])) {
				confirm = "true";
			}

			Info user = Info.getUser(instance, level, processor);
			if (user != null) {
				// The flag is written on every call, "false" included, so a "true" left by an
				// earlier widget is reset. Nothing is written when form is null.
				user.replaceValue("_confirmRequired", confirm, null); 
			} 
			if(confirm.equals("true") && processor.isTraceOn()) {
				processor.reportTrace("TF_LOG_TRACE_SET_CONFIRM_REQD", instance.getLink(), widgetName, null, null, user != null ? user.getLink() : null, level, _log);
			}
		}
	}

	/**
	 * gets related bio type collection
	 * @param instance mirror instance
	 * @param relationship relationship mirror
	 * @param level data level
	 * @param processor processor
	 * @return bio type collection
	 */
	protected static List getBioTypes(Info instance, Info relationship, int level, Processor processor) {
		Info xop = ((ScriptProcessor) processor).getXOP();
		boolean isChild = (xop != null && xop.getLink().endsWith("Child"));
		List bioTypes = BioAdapter.getBioTypes(instance, relationship, isChild, level, processor);

		// Pruning happens only for child operations with more than one candidate. Entries for the
		// parent's bio type are removed unless their role is "_linked". The list from BioAdapter
		// is changed in place, so it must be mutable.
		if (bioTypes != null && bioTypes.size() > 1 && isChild) {
			Info parentInstance = Info.getParentInstance(level, processor);
			Info type = Info.getType(parentInstance);

			// remove the parent bio type (unless linked) from the candidates
			if(parentInstance != null && type != Info.getType(instance)) {
				BioType bioType = BioAdapter.getBioType(type, level, processor);
				if(bioType != null) {
					if(processor.isTraceOn()) {
						processor.reportTrace("TF_LOG_TRACE_RMV_PARENT_NME", null, BioAdapter.bioTypesToString(bioTypes), "-", null, bioType.getName(), level, _log);
					}
					String parentTypeName = bioType.getName();
					int n = bioTypes.size();
					// Iterating backwards keeps indices still to be visited valid after a remove.
					for(int i = n-1; i>=0; i--) {
						String[] entry = (String[])bioTypes.get(i);
						if (entry[0].equals(parentTypeName) && !"_linked".equals(entry[1])) {
							bioTypes.remove(i);
						}
					}
				}
			}
		}
	    return bioTypes;
	}

	/** 
	 * adds widget to form
	 * @param state state values stored in __stateInfo
	 * @param actionFormGroup action map
	 * @param form target form
	 * @param forms form collection
	 * @param actionName checked action name
	 * @param bioTypes bio type collection 
	 * @param bioPathName slot bio path name
	 * @param bCheckSlotBioPath enable slot bio path check
	 * @param bGlobalAction global action
	 * @param bBioTypeless bio type less action
	 * @param bSelected selected status
	 * @param level data level
	 * @param processor processor
	 * @return form with widget name added 
	 */
	public static Object[] addFormWidget(HashMap state, Info actionFormGroup, Object[] form, HashMap forms, String actionName, List bioTypes, String bioPathName, boolean bCheckSlotBioPath, boolean bGlobalAction, boolean bBioTypeless, boolean bSelected, int level, Processor processor) {

		Object[] resultForm = null;
		Info actionFormWidget = null;
		
		boolean bPopupScreen = isPopupScreen(state);
		boolean bTypelessForm = false;
		// Popup screens only need the form or an ancestor to sit in a popup slot. Otherwise
		// form[5] must match the requested selection state. Global actions then need a form that
		// fails the bio type check (bTypelessForm true); other actions need one that passes it.
		// Non-global TOOLBAR forms always count as typed. bTypelessForm is assigned inside this
		// expression, so it is only set on the non-popup path.
		if (bPopupScreen && checkPopupForm(form, forms, level, processor)	|| 
			!bPopupScreen && ((bSelected && "_uiSelected".equals(form[5])) || (!bSelected && !"_uiSelected".equals(form[5]))) && 
			// need to check form type (CROSSREFERENCE getActionForm)
			(	(bTypelessForm = (!bGlobalAction && "TOOLBAR".equals(form[3])) ? 
					false : 
					!checkFormBioType(form, forms, bioTypes, bioPathName, bCheckSlotBioPath, false, true, false, true, level, processor)
				) && bGlobalAction || 
				!bTypelessForm && !bGlobalAction)) {
		
			actionFormWidget = getActionFormWidget(actionFormGroup, form, (String)state.get("application"), level, processor);
			if (actionFormWidget != null && (actionName != null || actionFormWidget.getValue() != null)) {				
				resultForm = addWidgetName(form, actionName != null ? actionName : actionFormWidget.getValue());
			}
		}
		
		if(processor.isTraceOn()) { 
			processor.reportTrace("TF_LOG_TRACE_ADD_FRM_WDG", (String)form[2], 
					bPopupScreen ? "Popup" : (String)form[5], 
					"->", 
					resultForm != null ? (String)resultForm[2] : null, 
					actionName != null ? actionName : (actionFormWidget != null ? actionFormWidget.getValue() : null),
					level, _log);
		}
		return resultForm;
	}

	/**
	 * find form using defined parameters
	 * @param formType form type
	 * @param type bio type
	 * @param status selected status
	 * @param state state values stored in __stateInfo
	 * @param widgetName widget form field
	 * @param bioPathName slot bio path name
	 * @param bCheckSlotBioPath check slot bio path
	 * @param level data level
	 * @param processor processor
	 * @return form with widget name added 
	 */
	protected static Object[] findActionFormByType(String formType, Info type, String status, HashMap state, String widgetName, String bioPathName, boolean bCheckSlotBioPath, int level, Processor processor) {
		HashMap forms = state != null ? (HashMap)state.get("Form") : null;
		Object[] form = null;
		
		if (forms != null) {
			// HashMap iteration order decides which matching form is found first.
			Iterator iter = forms.entrySet().iterator();
			while(iter.hasNext()) {
				Object formRec = ((Map.Entry)iter.next()).getValue();
				if(!(formRec instanceof Object[])) {
					Iterator iter2 = ((ArrayList)formRec).iterator();
					formRec = null;
					while(iter2.hasNext()) {
						formRec = iter2.next();
						form = doFindActionFormByType((Object[])formRec, forms, formType, type, status, state, widgetName, bioPathName, bCheckSlotBioPath, level, processor);
						if (form != null) {
							break;
						}
					}
				} else {
					form = doFindActionFormByType((Object[])formRec, forms, formType, type, status, state, widgetName, bioPathName, bCheckSlotBioPath, level, processor);
				}
				if (form != null) {
					break;
				}
			}
		}
		return form;
	}

	/**
	 * find form using defined parameters
	 * @param form target form 
	 * @param forms form collection
	 * @param formType form type
	 * @param type bio type
	 * @param status selected status
	 * @param state state values stored in __stateInfo
	 * @param widgetName widget form field
	 * @param bioPathName slot bio path name
	 * @param bCheckSlotBioPath check slot bio path
	 * @param level data level
	 * @param processor processor
	 * @return form with widget name added 
	 */
	static Object[] doFindActionFormByType(Object[] form, HashMap forms, String formType, Info type, String status, HashMap state, String widgetName, String bioPathName, boolean bCheckSlotBioPath, int level, Processor processor) {
		Object[] resultForm = null;
		// A form matches on display type (impl name or interface), on form type in form[3] and on
		// status in form[5]. The bio path is then checked against the containing form's metadata
		// (form[6]) and slot (form[9]).
		String typeName = getBioDisplayName(form, level, processor);
		// check bio display type, form type and status
		if ((type.getImplName().equals(typeName) || type.isInterface(typeName, level, processor)) && formType.equals(form[3]) 
				&& status.equals(form[5])) { // CROSSREFERENCE getActionFormByType
			Form formMD = Metadata.getInstance().getForm((String)form[6]);
			// check bio path if it is defined
			if (!bCheckSlotBioPath || formMD == null || doGetSlotFormByBioPath(form, forms, formMD, formMD.getFormSlot((String)form[9]), bioPathName, true, level, processor) != null) {
				resultForm = addWidgetName(form, widgetName);				
			}			
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_FIND_ACT_FRM_TYPE", null, type.getImplName(), 
					(resultForm != null ? "OK" : ""),
					new StringBuffer().append(Info.composePath(form[3] != null ? (String)form[3] : "", (String)form[2]))
					.append("(").append(form[13] != null ? (String)form[13] : "").append(")").toString(), 
					(String)form[5], level, _log);
		}
		return resultForm; 
	}

	/**
	 * gets action widget from action map entry
	 * @param actionFormGroup action map
	 * @param form target form
	 * @param applicationName application name
	 * @param level data level
	 * @param processor processor
	 * @return action widget mirror
	 */
	static Info getActionFormWidget(Info actionFormGroup, Object[] form, String applicationName, int level, Processor processor) {  // CROSSREFERENCE doGetActionForm
		Info actionFormWidget = null;

		Form formMD = Metadata.getInstance().getForm((String)form[2]);
		int xSize = actionFormGroup.xSize();
		for (int xCount = 0; xCount < xSize; xCount++) {
			Info actionFormWidgetCandidate = actionFormGroup.xFind(xCount);
			String actionAppName = (String)actionFormWidgetCandidate.getExtension();
			// A candidate with no application name in its extension applies to every application.
			if (actionAppName == null || actionAppName.equals(applicationName)) {
				FormWidget formWidget = formMD != null ? formMD.getFormWidget(actionFormWidgetCandidate.getValue()) : null; // CROSSREFERENCE getActionFormWidget
				if (!isExcluded(actionFormWidgetCandidate.getValue(), formWidget, form, null, false, null, level, processor)) { // CROSSREFERENCE doGetActionForm
					actionFormWidget = actionFormWidgetCandidate;
					// A "link" widget is kept as the fallback while the search goes on, so a later
					// non-link widget is preferred. If only link widgets qualify, the last one is
					// returned.
					if (formWidget != null && "link".equals(formWidget.getWidgetName())) { 
						continue; // link widget: keep looking for another candidate
					}
					break;
				}
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_ACT_FRM_WIDG", actionFormGroup.getLink(), (String)form[2], "->", 
					null, actionFormWidget != null ? actionFormWidget.getValue() : null, level, _log);
		}
		return actionFormWidget;
	}

	/**
	 * checks if widget is not excluded from view
	 * @param inPathName widget form field
	 * @param formWidget widget mirror
	 * @param form target form
	 * @param actionName action name
	 * @param bReadonly readonly status
	 * @param args dynamic search arguments
	 * @param level data level
	 * @param processor processor
	 * @return is excluded status
	 */
	protected static boolean isExcluded(String inPathName, FormWidget formWidget, Object[] form, String actionName, boolean bReadonly, UIVariableHelper.UIVariableArgs args, int level, Processor processor) {  
		boolean bIsExcluded = false;
		boolean bIsNullListCol = false, bIsNullRow = false, bIsFilter = false;
		
		// For LIST actions, sort and filter, a widget with null or "0" listCol is excluded. For a
		// filter, its row must also be null or "0". bIsFilter is only set when args is present and
		// not sorting, because || stops early.
		if( ((actionName != null && actionName.endsWith("LIST")) || (args != null && (args._isSort || (bIsFilter = args._isFilter)))) &&  // CROSSREFERENCE isExcluded 
				formWidget != null && 
				((bIsNullListCol = formWidget.getProperty("listCol") == null) || "0".equals(formWidget.getPropertyAsString("listCol"))) && 
				(!bIsFilter || (bIsNullRow = formWidget.getProperty("row") == null) || "0".equals(formWidget.getPropertyAsString("row"))) ) {  //exclude widgets with null or 0 listCol (and row in case of filter)
			bIsExcluded = true;
			if(processor.isTraceOn()) {
				processor.reportTrace("TF_LOG_TRACE_IS_OUT", 
						new StringBuffer( (bIsNullListCol ? "null" : "0") ).append(bIsFilter ? (bIsNullRow ? " null" : " 0") : "" ).
						append(" ").append(actionName != null ? actionName : "").append(" ").append(formWidget != null ? formWidget.getName() : "").toString(), level, _log);
			}
		} else if(args == null || !args._isSort || !bReadonly ) {  // readonly check is skipped for sort
			HashSet widgetList = (HashSet)form[bReadonly ? 1 : 0];
			if (widgetList.size() > 0) {
				String pathName = inPathName;
				int iSeparator;
				while (pathName != null) {
					// A listed path is excluded unless isExcluded_Workaround lets it through. A
					// path that is let through goes on to its parent prefix.
					if (widgetList.contains(pathName)) {
						bIsExcluded = isExcluded_Workaround(pathName, processor);
					}
					if (processor.isTraceOn()) {
						processor.reportTrace(bReadonly ? "TF_LOG_TRACE_IS_RDONLY" : "TF_LOG_TRACE_IS_HID",
								(bIsExcluded ? "true" : "false") + " " + inPathName + "(" + pathName + ")", level, _log);
					}
					if (bIsExcluded) {
						break;
					} 
					// Merged subform paths are shortened one "$$$" segment at a time, e.g.
					// "a$$$b$$$c" then "a$$$b" then "a". A separator at index 0 also stops the
					// walk.
					iSeparator = pathName.lastIndexOf("$$$"); // subform attribute path separator
					if (iSeparator < 1) {
						break; // no more merged widgets to process
					}
					pathName = pathName.substring(0, iSeparator);
				}
			} 
		} 
		return bIsExcluded;
	}

	/**
	 * add form widget name to form
	 * @param form target form
	 * @param widgetName widget name
	 * @return augmented form
	 */
	protected static Object[] addWidgetName(Object[] form, String widgetName) {
		Object[] tmp = form;
		int i, n = tmp.length + 1;
		form = new Object[n];
		for (i = 0; i < (n - 1); ++i) {
			form[i] = tmp[i];
		}
		form[n-1] = widgetName;
		return form;
	}

	/**
	 * gets bio type name
	 * @param form target form
	 * @param level data level
	 * @param processor processor
	 * @return bio type name
	 */
	public static String getBioDisplayName(Object[] form, int level, Processor processor) {
		BioDisplay bioDisplay = getBioDisplay(form); // CROSSREFERENCE BIO_DISPLAY
		String name = null;
		
		// Sources for the type name, in order: the form's BioDisplay, a BioCollectionRef in
		// form[12], and the form map's "_displayedType".
		if (bioDisplay != null) {
			BioType bioType = bioDisplay.getBioType();
			name = bioType.getName();
		} else if (form[12] != null && form[12] instanceof BioCollectionRef) { // CROSSREFERENCE BIO_COLLECTION
			name = ((BioCollectionRef)form[12]).getBioTypeName();
		}
		if(name == null) {
			// try _displayedType in form map
			Info formMap = Info.getFormMapGroup();
			if(formMap != null) {
				formMap = formMap.findLink((String)form[2]);  // find by formName
				if(formMap != null) {
					String type = formMap.getValue("_displayedType");
					if(type != null) {
						Info typeMirror = Info.getType(type, level, processor);
						if(typeMirror != null) {
							name = typeMirror.getImplName();
						}
					}
				}
			}
		}
		return name;
	}

	/**
	 * gets inherited form status up to the top
	 * @param form target form
	 * @param forms [output] form collection
	 * @param isTab tab flag
	 * @param level data level
	 * @param processor processor
	 * @return form status
	 */
	protected static String getFormTabStatus(Object[] form, HashMap forms, boolean isTab, int level, Processor processor) {
		if (form != null) {
			// A form whose form[4] is not "0" counts as a tab; the first tab with a non-null
			// status supplies the result. isTab is a local copy carried down the parent chain.
			if (!form[4].equals("0")) {
				isTab = true;
				if (form[5] != null) {
					return (String)form[5];
				}
			}
			return getFormTabStatus(getParentForm(form, forms, level, processor), forms, isTab, level, processor);
		} else {
			// Past the root, "" means some tab was found without a status, and null means no tab
			// was found at all.
			if (isTab) {
				return "";
			} else {
				return null;
			}
		}
	}

	/**
	 * determines if form is for popup screen
	 * @param form target form
	 * @param forms [output] form collection
	 * @param level data level
	 * @param processor processor
	 * @return popup screen status
	 */
	protected static boolean checkPopupForm(Object[] form, HashMap forms, int level, Processor processor) {
		String slotName = (String)form[8];
		
		// Slot names starting with "Popup" or "#%POPUP" mark popup forms. Ancestors are checked
		// too.
		if (slotName != null && (slotName.startsWith("Popup") || slotName.startsWith("#%POPUP"))) {
			return true;
		} else {
			// must also check parent form for popups
			Object[] parentForm = getParentForm(form, forms, level, processor);
			if (parentForm != null) {
				return checkPopupForm(parentForm, forms, level, processor);
			} else {
				return false;
			}
		}
	}

	/**
	 * chcks bio type of form 
	 * @param form target form
	 * @param forms form collection
	 * @param bioTypes bio types collection
	 * @param bioPathName slot bio path name
	 * @param bCheckSlotBioPath check slot bio path
	 * @param bBioTypeless bio type less status
	 * @param bAnyType any type status
	 * @param bTab tab status
	 * @param bIncludeLinked include linked items
	 * @param level data level
	 * @param processor processor
	 * @return query success status
	 */
	public static boolean checkFormBioType(Object[] form, HashMap forms, List bioTypes, String bioPathName, boolean bCheckSlotBioPath, boolean bBioTypeless, boolean bAnyType, boolean bTab, boolean bIncludeLinked, int level, Processor processor) {
		boolean bOk;
		String formBioTypeName = getBioDisplayName(form, level, processor);
		
		if (!bBioTypeless && "TOOLBAR".equals(form[3])) {
			// A TOOLBAR form is matched on its stored bio type name in form[13], not on its
			// display type.
			bOk = BioAdapter.isInBioTypes(bioTypes, (String)form[13], true, bIncludeLinked);
		} else {
			// A typeless check accepts only forms without a display bio type.
			bOk = (!bBioTypeless || formBioTypeName == null) && checkFormBioType(form, forms, formBioTypeName, bioTypes, bBioTypeless, bAnyType, false, bIncludeLinked, level, processor);
			
		}
		if (bOk && bCheckSlotBioPath && bioPathName != null) {
			Form formMD;
			// The form and then its ancestors are tried, and the first one whose slot accepts the
			// bio path wins. Only the starting form may pass as pathless. When an ancestor has no
			// metadata, bOk keeps its current value.
			for(Object[] tmpForm = form; tmpForm != null; tmpForm = getParentForm(tmpForm, forms, level, processor)) {
				formMD = Metadata.getInstance().getForm((String)tmpForm[6]);
				if (formMD != null) {
					bOk = doGetSlotFormByBioPath(tmpForm, forms, formMD, formMD.getFormSlot((String)tmpForm[9]), bioPathName, tmpForm == form, level, processor) != null;
				}
				if (bOk) {
					break;
				}
			}
		}
		if(processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_CHK_FRM_BIO_TYPE", 
					(bBioTypeless ? null : "_type"),
					bioTypes != null ? BioAdapter.bioTypesToString(bioTypes) : null, 
					(bOk ? "OK" : ""), 
					new StringBuffer().append(Info.composePath(form[13] != null ? (String)form[13] : "", (String)form[2])).append("(").
						append((formBioTypeName != null ? formBioTypeName : "")).append(")").toString(),
					(String)form[5], level, _log);
		}
		return bOk;
	}

	/**
	 * chcks bio type of form 
	 * @param form target form
	 * @param forms form collection
	 * @param formBioTypeName form bio type name
	 * @param bioTypes bio types collection
	 * @param bBioTypeless bio type less status
	 * @param bAnyType any type status
	 * @param isParent parent form flag
	 * @param bIncludeLinked include linked items
	 * @param level data level
	 * @param processor processor
	 * @return query success status
	 */
	public static boolean checkFormBioType(Object[] form, HashMap forms, String formBioTypeName, List bioTypes, boolean bBioTypeless, boolean bAnyType, boolean isParent, boolean bIncludeLinked, int level, Processor processor) {
 		// A direct match needs a non-typeless check, a display type name, a tab form (form[4] not
 		// "0") or a LIST form, and either bAnyType or the name in bioTypes.
 		boolean bOk = !bBioTypeless && formBioTypeName != null &&
				  ((!"0".equals(form[4]) || "LIST".equals(form[3])) &&
				  (bAnyType || BioAdapter.isInBioTypes(bioTypes, formBioTypeName, false, bIncludeLinked)));
		if (!bOk) {
			Object[] parentForm = getParentForm(form, forms, level, processor);
			if (parentForm != null) {
				String parentFormBioTypeName = getBioDisplayName(parentForm, level, processor);
				// When the parent can be checked, its answer is final for this form.
				if (bBioTypeless || parentFormBioTypeName != null) {
					bOk = checkFormBioType(parentForm, forms, parentFormBioTypeName, bioTypes, bBioTypeless, bAnyType, true, bIncludeLinked, level, processor);
					if(processor.isTraceOn()) {
						processor.reportTrace("TF_LOG_TRACE_CHK_PAR_FRM_BIO_TYPE", 
								(bBioTypeless ? null : "_type"),
								BioAdapter.bioTypesToString(bioTypes),
								(bOk ? "OK" : ""),
								(String)parentForm[2], parentFormBioTypeName, level, _log);
					}
					return bOk;
				}
			}
			// With no usable parent, this fallback drops the tab/LIST requirement and checks only
			// the type name.
			bOk = (bBioTypeless && formBioTypeName == null) || !bBioTypeless && formBioTypeName != null && (bAnyType || BioAdapter.isInBioTypes(bioTypes, formBioTypeName, false, bIncludeLinked));
			if(processor.isTraceOn()) {
				processor.reportTrace(isParent ? "TF_LOG_TRACE_CHK_FRM_BIO_TYPE_OUT" : 
						"TF_LOG_TRACE_CHK_PAR_FRM_BIO_TYPE_OUT",
						(bBioTypeless ? null : "_type"),
						BioAdapter.bioTypesToString(bioTypes),
						(bOk ? "OK" : ""), (form != null ? (String)form[2] : null), 
						formBioTypeName, level, _log);
			}
		}
		return bOk;
	}

	/**
	 * verifies form type
	 * @param form target form
	 * @param forms form collection
	 * @param actionName to verify action name
	 * @param bTab verify only tab status
	 * @param level data level
	 * @param processor processor
	 * @return okay status
	 */
	protected static boolean checkFormType(Object[] form, HashMap forms, String actionName, boolean bTab, int level, Processor processor) {
		boolean bDetail = false, bList = false, bLinkedItems = false, bFilter = false, bSort = false;
		boolean bOk;

		// The suffix tests run in this order. "FILTER" matches anywhere in the name. actionName
		// must be non-null.
		if (actionName.endsWith("DETAIL")) {
			bDetail = true;
		} else if (actionName.endsWith("LIST")) {
			bList = true;
		} else if (actionName.endsWith("LINKED ITEMS")) {
			bLinkedItems = true;
		} else if (actionName.indexOf("FILTER") != -1) {
			bFilter = true;
		} else if (actionName.endsWith("SORT")) { // CROSSREFERENCE <column>SORT action
			bSort = true;
		}
		bOk = checkFormType(form, forms, actionName, bTab, bDetail, bList, bLinkedItems, bFilter, bSort, level, processor);
		return bOk;
	}

	/**
	 * verifies form type
	 * @param form target form
	 * @param forms form collection
	 * @param actionName to verify action name
	 * @param bTab verify only tab status
	 * @param isDetail detail status
	 * @param isList List status
	 * @param isSort Sort status
	 * @param isFilter Filter status
	 * @param isLinkedItems linked items status
	 * @param level data level
	 * @param processor processor
	 * @return okay status
	 */
	protected static boolean checkFormType(Object[] form, HashMap forms, String actionName, boolean bTab, boolean isDetail, boolean isList, boolean isLinkedItems, boolean isFilter, boolean isSort, int level, Processor processor) {
		if (form != null) {
			String formType = (String)form[3];

			// In tab mode only the form's own type counts: the action name must end with it,
			// DETAIL also fits NORMAL, and FILTER fits LIST or a search form.
			if (bTab) {
				return actionName.endsWith(formType) || 
						(actionName.endsWith("DETAIL") && "NORMAL".equals(formType)) || 
						(actionName.indexOf("FILTER") != -1 && ("LIST".equals(formType) || isSearchForm_Workaround(form))); // CROSSREFERENCE searchForm	
				     
			} else {  // bTab = false => start with action i.e. <name>ACTION
				if ("TOOLBAR".equals(formType) && actionName != null && actionName.startsWith("_uiInitValues") && actionName.startsWith("_uiInitMoreValues")) {
					return false;
				} else if("NORMAL".equals(formType)) {
					// A detail action for a related item on a NORMAL form is checked against the
					// parent as a linked-items action.
					if (isDetail && actionName != null && actionName.indexOf("RelatedItem") != -1) {
						return checkFormType(getParentForm(form, forms, level, processor), forms, actionName, bTab, false, isList, true, isFilter, isSort, level, processor);
					}
				} else if("LIST".equals(formType)) {
					if(isList || isFilter || isSort) {
						return true;
					} else if(isDetail || isLinkedItems) {
						return false;
					}
				} else if ("LINKED ITEMS".equals(formType)) {
					if(isLinkedItems) {
						return true;
					} else if(isList) {
						return false;
					}
				}
				return checkFormType(getParentForm(form, forms, level, processor), forms, actionName, bTab, isDetail, isList, isLinkedItems, isFilter, isSort, level, processor);
			}
		} else {
			// Past the root form, only actions that are neither list, linked-items, filter nor
			// sort are accepted.
			return !isList && !isLinkedItems && !isFilter && !isSort;
		}
	}

	/**
	 * find form corresponding to bio path
	 * @param form initial form
	 * @param forms form collection
	 * @param bioPathName bio path name
	 * @param level data level
	 * @param processor processor
	 * @return bio type mapped form
	 */
	protected static Object[] getSlotFormByBioPath(Object[] form, HashMap forms, String bioPathName, int level, Processor processor) {
		Object[] slotFormByBioPath = null;
		
		if (bioPathName == null) {return null;}
		
		// The form's own metadata is tried first, then the form named by "_matchedForm" in the
		// form map.
		Form formMD = Metadata.getInstance().getForm((String)form[2]);
		if ((slotFormByBioPath = doGetSlotFormByBioPath(form, forms, formMD, bioPathName, level, processor)) != null) {
			return slotFormByBioPath;
		}
		formMD = getMatchedForm((String)form[2]);
		if (formMD != null) {
			if ((slotFormByBioPath = doGetSlotFormByBioPath(form, forms, formMD, bioPathName, level, processor)) != null) {
				return slotFormByBioPath;
			}
		}
		return null;
	}

	/**
	 * find form corresponding to bio path
	 * @param form initial form
	 * @param forms form collection
	 * @param formMD form mirror
	 * @param bioPathName bio path name
	 * @param level data level
	 * @param processor processor
	 * @return bio type mapped form
	 */
	protected static Object[] doGetSlotFormByBioPath(Object[] form, HashMap forms, Form formMD, String bioPathName, int level, Processor processor) {
		Object[] slotFormByBioPath = null;
		
		if (formMD != null) {  //CROSSREFERENCE bioPath run
			Iterator slots = formMD.getFormSlots();
			FormSlot slot;
			if (slots != null) {
				while(slots.hasNext()) {
					slot = (FormSlot)slots.next();
					if ((slotFormByBioPath = doGetSlotFormByBioPath(form, forms, formMD, slot, bioPathName, false, level, processor)) != null) {
						return slotFormByBioPath;
					}
				}
			}
		}
		return null;
	}

	/**
	 * find slot form by bio path
	 * @param form initial form
	 * @param forms form collection
	 * @param formMD form mirror
	 * @param slot slot mirror
	 * @param inBioPathName bio path name
	 * @param bIncludePathless include pathless form
	 * @param level data level
	 * @param processor processor
	 * @return bio type mapped form
	 */
	 public static Object[] doGetSlotFormByBioPath(Object[] form, HashMap forms, Form formMD, FormSlot slot, String inBioPathName, boolean bIncludePathless, int level, Processor processor) {
		 Object slotFormByBioPath = null;

		if (formMD != null && slot != null) {
			String bioTypeName = inBioPathName != null ? Info.pathStart(inBioPathName, true) : null;
      		String bioPathName = Info.pathEnd(inBioPathName);
			StringBuffer defBioPathName = null;
			BioType targetBioType = null;
			Iterator slotDefs = slot.getFormSlotDefs(slot.getID().toString(), bioTypeName);
			FormSlotDef slotDef;
			if(slotDefs != null) {
				while(slotDefs.hasNext()) {  
					slotDef = (FormSlotDef)slotDefs.next();
					BioReference bioReference = slotDef.getBioReference();
					if (bioReference != null) {
						Iterator paths = bioReference.getPath();
						Perspective perspective;
						AttributeType attributeType;
						if (paths != null) {
							defBioPathName = new StringBuffer();
							while(paths.hasNext()) {
								attributeType = ((BioReferencePath)paths.next()).getAttribute();
								if (attributeType != null) {
									// Attribute names are joined with "." in path order, e.g. "a"
									// then "b" gives "a.b". targetBioType ends up as the target of
									// the last attribute.
									if (defBioPathName.length() > 0) {
										defBioPathName.append(".");
									}
									defBioPathName.append(attributeType.getName());
									targetBioType = attributeType.getTargetBioType();
								}
							}
							if (bioPathName.equals(defBioPathName.toString())) {
								perspective = slotDef.getPerspective();
								if (targetBioType != null && perspective != null) {
									Form formByBioPathMD = null;
					            	try {
										formByBioPathMD = MetaDataAccess.getInstance().getUIHandler(targetBioType.getName(), perspective.getName());
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									if (formByBioPathMD != null) {
										slotFormByBioPath = getFormByBioPath(formMD, forms, formByBioPathMD, slot, targetBioType, level, processor);
									}
								}
								if(processor.isTraceOn()) {
									processor.reportTrace("TF_LOG_TRACE_GET_FORM_BY_BIO_PATH", 
											formMD.getName(), slot.getName(), bioPathName, 
											(String)form[2], 
											slotFormByBioPath != null ? (String)((Object[])slotFormByBioPath)[2] : null, level, _log);
								}
								// A def whose attribute path equals the requested path decides the
								// result. It returns the mapped child form if one is in the
								// collection, otherwise the starting form.
								return slotFormByBioPath != null ? (Object[])slotFormByBioPath : form;
							} else if (bIncludePathless && defBioPathName != null) {
								return null;
							}
						}
					}
				}
			}
		}
		if(processor.isTraceOn()) {
			if(bIncludePathless) {
				processor.reportTrace("TF_LOG_TRACE_GET_FORM_BY_BIO_PATH_LESS", 
						formMD.getName(), slot.getName(), null, null, 
						(String)form[2], level, _log);
			}
		}
		// When no slot def carries a path, a pathless lookup accepts the starting form and a
		// strict one finds nothing.
		return bIncludePathless ? form : null;
	}

	/**
	 * find mapped form for bio path
	 * @param formMD form metadata
	 * @param forms form collection
	 * @param formByBioPathMD by bio path form metadata
	 * @param slot form slot
	 * @param targetBioType bio type mapped to bio path
	 * @param level data level
	 * @param processor processor
	 * @return bio type mapped form
	 */
	 protected static Object[] getFormByBioPath(Form formMD, HashMap forms, Form formByBioPathMD, FormSlot slot, BioType targetBioType, int level, Processor processor) { 
		// Forms are keyed by name, and several may share one name.
		Object formByBioPath = forms.get(formByBioPathMD.getName());
		String formName = formMD.getName();
		
		if(formByBioPath != null) {
			if(!(formByBioPath instanceof Object[])) {
				Iterator iter2 = ((ArrayList)formByBioPath).iterator();
				formByBioPath = null;
				while(iter2.hasNext()) {
					formByBioPath = iter2.next();
					formByBioPath = getFormBioPath((Object[])formByBioPath, formName, slot, targetBioType.getName());
					if (formByBioPath != null) break;
				}
			} else {
				formByBioPath = getFormBioPath((Object[])formByBioPath, formName, slot, targetBioType.getName());
			}
		}
		return (Object[])formByBioPath;
	}

	 /**
	  * tests form by bio path attributes
	  * @param formByBioPath initial mapped form
	  * @param formName tested form name
	  * @param slot tested slot mirror
	  * @param bioTypeName test bio type
	  * @return form that matches bio path
	  */
	 protected static Object[] getFormBioPath(Object[] formByBioPath, String formName, FormSlot slot, String bioTypeName) {
		// A candidate must sit in this form and slot and show the target bio type.
		if (formName.equals((String)formByBioPath[6]) && slot.getName().equals((String)formByBioPath[9]) && bioTypeName.equals((String)formByBioPath[13])) {
			return formByBioPath;
		} else {
			return null;
		}
	}

	/**
	 * find mached form 
	 * @param formName tested form
	 * @return metadata mirror object
	 */
	protected static Form getMatchedForm(String formName) {
		Info formMap = Info.getFormMapGroup();
		
		if (formMap != null) {
			formMap = formMap.findLink(formName);  // find by formName
			if (formMap != null) {
				String matchedForm = formMap.getValue("_matchedForm");
				if (matchedForm != null) {
					return Metadata.getInstance().getForm(matchedForm);
				}
			}
		}
		return null;
	}

	/**
	 * tests if widget is from form
	 * @param form target form
	 * @param widgetName widget name
	 * @return exists status
	 */
	protected static boolean checkFormWidget(Object[] form, String widgetName) {
		if(form != null) {
			Form formMD = Metadata.getInstance().getForm((String)form[2]);
			if (formMD != null) {
				return formMD.getFormWidget(widgetName) != null;
			}
		}
		return false;
	}

	/**
	 * filter form widget values
	 * @param attribute attribute mirror
	 * @param attributeType attribute metadata mirror
	 * @param formWidget form widget metadata mirror
	 * @param defaultValue default value
	 * @param bioTypes bio types collection
	 * @param args widget filter arguments
	 * @param instance entity instance
	 * @param level data level
	 * @param processor processor 
	 * @return okay status
	 */
	protected static boolean filterFormWidget(Info attribute, AttributeType attributeType, FormWidget formWidget, String defaultValue, List bioTypes, UIVariableHelper.UIVariableArgs args,
			Info instance, int level, Processor processor) {
		boolean bOk = false;
		String failBy = null;
		boolean bIsAK = BioAdapter.isKey("_alternateKey", attribute, attributeType, true, instance, level, processor);
		boolean bIsTK = false, bReq = false;
		
		// _bFirst accepts only attributes that already have a value on the instance.
		if(args._bFirst) {
			if(instance != null && attribute != null && Info.getInstanceAttribute(null, attribute, instance, false, false, processor.getSession(), level, processor, null) != null) {
				bOk = true;
				failBy = "First";
			}
		} else if(args._bAK && bIsAK) {
			bOk = true;
		} else {
			bIsTK = bioTypes != null && bioTypes.size() > 0 && BioAdapter.isKey("_testKey", attribute, attributeType, true, instance, level, processor);
			if (args._bTK && bIsTK) {
				bOk = true;
			} else {
				bOk = true;
				bReq = attribute != null && "true".equals(attribute.getValue("_required"));
				// A required attribute is never rejected for being a key.
				if((!bReq) && ((args._bNonAK && bIsAK) || (args._bNonTK && bIsTK))) {
					failBy = bIsAK ? "key" : "name";
					bOk = false;
				}
				if(bOk) {
				    //check if required
					String requiredAttr = (String)formWidget.getProperty("input type");  // CROSSREFERENCE "required"
					// A missing "input type" always fails. Otherwise required widgets (or
					// "_required" attributes) need _bRequired, and "normal" ones need _bOptional.
					if (requiredAttr == null ||
						(!args._bRequired && (bReq || requiredAttr.equalsIgnoreCase("required")) || 
						!args._bOptional && !bReq && requiredAttr.equalsIgnoreCase("normal"))) {
						failBy = (bReq ? "_required " : "") + requiredAttr;
						bOk = false;
					} 
				}
				if(bOk) {
				    //check if default value
					if(((!args._bDefault && defaultValue != null) || (!args._bNonDefault && defaultValue == null))) {
						failBy = defaultValue != null ? "default" : "nonDefault";
						bOk = false;
					}
				}
			}
		}
		if(processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_FLT_FRM_WIDG", ((attributeType != null) ? Info.composePath(attributeType.getBioType().getName(), attributeType.getName()) : null),
					formWidget.getName(), args.toString(), null, (bOk ? "OK" : failBy), level, _log);
		}
		return bOk;
	}

	/**
	 * get form by attribute name
	 * @param form initial form
	 * @param attributeName attribute name to search by
	 * @param forms form collection
	 * @param level data level
	 * @param processor processor
	 * @return found widget object
	 */
	protected static Object[] getFormWidget(Object[] form, String attributeName, HashMap forms, int level, Processor processor) {
		if (form != null) {
			FormWidget formWidget = getFormWidget(Metadata.getInstance().getForm((String)form[2]), attributeName, forms);
			if(formWidget != null) {
				return new Object[] {form, formWidget};
			} else {
				return getFormWidget(getParentForm(form, forms, level, processor), attributeName, forms, level, processor);
			}
		}
		return null;
	}

	/**
	 * get widget dependency
	 * @param inFormWidget widget object
	 * @param level data level
	 * @param processor processor
	 * @return dependent widget objects
	 */
	protected static List getFormWidgetDependency(FormWidget inFormWidget, int level, Processor processor) {
		ArrayList dependency = null;	
		FormWidget formWidget = inFormWidget;
		StringBuffer buffer = null;
		
		//get widget dependency ("attribute domain dependency" property)
		while(true) {
			// This follows the "attribute domain dependency" chain from the starting widget, which
			// is not included. A chain A to B to C gives [C, B], farthest first, while the trace
			// shows "B.C". The result is null when there is no dependency.
			formWidget = (FormWidget)formWidget.getProperty("attribute domain dependency");
			if(formWidget == null) {
				break;
			}
			if(dependency == null) {
				dependency = new ArrayList<FormWidget>();
				dependency.add(formWidget);
				if(processor.isTraceOn()) {
					buffer = new StringBuffer(formWidget.getName());
				}
				continue;
			} else {
				dependency.add(0, formWidget);
				if (buffer != null) {
					buffer.append(".").append(formWidget.getName());
				}
			}
		}
		if(processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_FRM_WIDG_DEP", null, inFormWidget.getName(), ":", null, buffer != null ? buffer.toString() : null, level, _log);
		}
		return dependency;
	}

	/**
	 * tests for widget event
	 * @param formWidget form widget metadata mirror
	 * @param eventName event name
	 * @param bJavaScript java script status
	 * @param level data level
	 * @param processor processor
	 * @return event exists status
	 */
	protected static boolean hasEvent(FormWidget formWidget, String eventName, boolean bJavaScript, int level, Processor processor) {
		ClientEventProperties[] clientWidgetEventProperties = ClientEventProperties.getClientEventProperties(formWidget.getMetadata(), formWidget.getID().toString(), formWidget.getName()); // CROSSREFERENCE CHECK_EVENTS_INTO
		
		for(int j=0; j< clientWidgetEventProperties.length; j++) {
			// With bJavaScript set, only events with a JavaScript handler count.
			if(eventName.equals(clientWidgetEventProperties[j].getEventName()) && (!bJavaScript || clientWidgetEventProperties[j].hasJavascript())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * get relationship by action name and instance
	 * @param actionName action name
	 * @param instance entity instance
	 * @param bChildOnly verify child status
	 * @param level data level
	 * @param processor processor
	 * @return mapped relationship mirror
	 */
	protected static Info getRelationship(String actionName, Info instance, boolean bChildOnly, int level, Processor processor) {
		Info relationship = null;
		// A "Parent" action prefix means no parent instance, and so no relationship. The same
		// holds when the instance is the parent itself.
		Info parentInstance = (actionName == null || !Info.getPrefix(actionName).endsWith("Parent")) ? processor.getParentInstance() : null;
		if(parentInstance != null && instance != parentInstance) {
			Info xop = ((ScriptProcessor) processor).getXOP();
			// With bChildOnly, only operations whose link ends in "Child" yield a relationship.
			if(xop != null && (!bChildOnly || xop.getLink().endsWith("Child"))) {
				relationship = ((ScriptProcessor) processor).getXOPChildRelationship(null, level);
				if (relationship != null)  {
					relationship = relationship.getMappedRelationship(level, processor); // CROSSREFERENCE getRelationship
				}
			}
		}
		return relationship;
	}

	/**
	 * get MMref relationship by action name and instance
	 * @param actionName action name
	 * @param instance entity instance
	 * @param bChildOnly verify child status
	 * @param level data level
	 * @param processor processor
	 * @return many to many mapped relationship mirror
	 */
	protected static Info getMatchedM2MRelationship(String actionName, Info instance, boolean bChildOnly, int level, Processor processor) {
		Info matchedM2MRelationship = null;
		Info parentInstance = (actionName == null || !Info.getPrefix(actionName).endsWith("Parent")) ? processor.getParentInstance() : null;
		if(parentInstance != null && instance != parentInstance) {
			Info xop = ((ScriptProcessor) processor).getXOP();
			if(xop != null && (!bChildOnly || xop.getLink().endsWith("Child"))) {
				matchedM2MRelationship = ((ScriptProcessor) processor).getXOPChildRelationship("_matchedM2M", level);
			}
		}
		return matchedM2MRelationship;
	}

	/**
	 * get slot bio path names
	 * @param actionName action name
	 * @param instance mirror instance
	 * @param level data level
	 * @param processor prcessor
	 * @return bio path names
	 */
	protected static String[] getBioPathNames(String actionName, Info instance, int level, Processor processor) {
		String[] bioPathNames = null;
		String matchedM2MBioPathName = getBioPathName(actionName, instance, true, level, processor);
		if (matchedM2MBioPathName != null) {
			// The array has length 2 only when a matched many to many path exists, and that path
			// is at [1]. [0] may still be null.
			bioPathNames = new String[2];
			bioPathNames[1] = matchedM2MBioPathName;
		} else {
			bioPathNames = new String[1];
		}
		bioPathNames[0] = getBioPathName(actionName, instance, false, level, processor);
		return bioPathNames;
	}

	/**
	 * get bio path name
	 * @param actionName action name
	 * @param instance mirror instance
	 * @param bMatchedM2MRelationship use many to many relationship data
	 * @param level data level
	 * @param processor processor
	 * @return bio path name
	 */
	protected static String getBioPathName(String actionName, Info instance, boolean bMatchedM2MRelationship, int level, Processor processor) {
		String bioPathName = null;
		if (instance != null) {
			Info  relationship = bMatchedM2MRelationship ? getMatchedM2MRelationship(actionName, instance, true, level, processor) : 
													getRelationship(actionName, instance, true, level, processor);
			if (relationship != null) {
				String relationshipName = relationship.getImplName();	
				if (relationshipName != null) {
					if(bMatchedM2MRelationship) {
						// For a many to many path the type comes from the parent instance, giving
						// "ParentType.relationship" rather than the instance's own type.
						instance = (actionName == null || !Info.getPrefix(actionName).endsWith("Parent")) ? processor.getParentInstance() : null;
					}
					Info type = Info.getType(instance);
					if(type != null) {
						String bioTypeName = type.getImplName();
						if (bioTypeName != null) {
							bioPathName = new StringBuffer(bioTypeName).append(".").append(relationshipName).toString();
						}
					}
				}
			}
		}
		return bioPathName;
	}

	/**
	 * get parent form
	 * @param form initial form
	 * @param forms form collection
	 * @param level data level
	 * @param processor processor
	 * @return object mirror
	 */
	protected static Object[] getParentForm(Object[] form, HashMap forms, int level, Processor processor) {
		// The parent is cached in form[10]. _emptyForm records that a search found no parent, so
		// the search is not repeated; callers get null for it. The cache lives in this array only,
		// so copies made by addWidgetName before the lookup do not see it.
		Object[] parentForm = (Object[])(form[10]);
		if (parentForm == null) {
			String formParentName = (String)form[6];
			if (formParentName != null) {
				// Among forms named form[6], one with the same display bio type is preferred.
				// Otherwise the last one the HashMap iteration met is kept.
				String formBioTypeName = getBioDisplayName(form, level, processor);
				Iterator iter = forms.entrySet().iterator();
				search:
				while(iter.hasNext()) {
					Object candidateForm = ((Map.Entry)iter.next()).getValue();
					if(!(candidateForm instanceof Object[])) {
						Iterator iter2 = ((ArrayList)candidateForm).iterator();
						candidateForm = null;
						while(iter2.hasNext()) {
							candidateForm = iter2.next();
							if (formParentName.equals(((Object[])candidateForm)[2])) {
								parentForm = ((Object[])candidateForm);
								if (formBioTypeName == null || formBioTypeName.equals(getBioDisplayName(((Object[])candidateForm), level, processor))) {
									break search;
								}
							} 
						}
					} else {
						if (formParentName.equals(((Object[])candidateForm)[2])) {
							parentForm = ((Object[])candidateForm);
							if (formBioTypeName == null || formBioTypeName.equals(getBioDisplayName(((Object[])candidateForm), level, processor))) {
								break;
							}
						}
					}
				}
				if (parentForm != null) {
					form[10] = parentForm;
				} else {
					form[10] = parentForm = _emptyForm;
				}
			}
		}
		return parentForm != _emptyForm ? parentForm : null;
	}
	
	/**
	 * test for error message
	 * @param state state collection
	 * @param message test message
	 * @return success status
	 */
	public static boolean checkErrorMessage(HashMap state, String message) {
		HashMap forms = (HashMap)state.get("Form");
		
		if (forms != null) {
			Iterator iter = forms.entrySet().iterator();
			String errorMessage;
			while(iter.hasNext()) {
				Object form = ((Map.Entry)iter.next()).getValue();
				if(form instanceof Object[]) {
					errorMessage = (String)((Object[])form)[14];
					// Any form with an error message matches when message is null. Otherwise the
					// message must be contained in it.
					if (errorMessage != null && (message == null || errorMessage.indexOf(message) != -1)) {
						return true;
					}
				} else {
					Iterator iter2 = ((ArrayList)form).iterator();
					errorMessage = null;
					while(iter2.hasNext()) {
						form = iter2.next();
						errorMessage = (String)((Object[])form)[14];
						if (errorMessage != null && (message == null || errorMessage.indexOf(message) != -1)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * gets bio display mirror
	 * @param form target form
	 * @return bio display mirror
	 */
	protected static BioDisplay getBioDisplay(Object[] form) { //CROSSREFERENCE BIO_DISPLAY
		Form formMD = Metadata.getInstance().getForm((String)form[2]);
		if (formMD != null) {
			return formMD.getBioDisplay();
		}
		return null;
	}

	/**
	 * tests for popup screen type
	 * @param instance mirror instance
	 * @param level data level
	 * @param processor processor
	 * @return popup screen status
	 */
	protected static boolean isPopupScreen(Info instance, int level, Processor processor) {
		return isPopupScreen(getState(instance, level, processor));
	}

	/**
	 * tests for popup screen type
	 * @param state state collection
	 * @return popup screen status
	 */
	protected static boolean isPopupScreen(HashMap state) {
		// A popup screen is one whose "Screen" state value is "Popup Screen"; null state is not a
		// popup.
		if (state != null && "Popup Screen".equals((String)state.get("Screen"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * tests form widget visibility
	 * @param formWidget widget query
	 * @return visibility status
	 */
	protected static boolean isHiddenFormWidget(FormWidget formWidget) {
		Object isHidden = formWidget.getProperty("hidden");
		// Comparing toString() accepts a Boolean or a String "true".
		if(isHidden != null && "true".equals(isHidden.toString())) {
			return true;
		}
		return false;
	}

	/**
	 * returns type name
	 * @param bio bio instance
	 * @return bio type name
	 */
	protected static String getTypeName(Object bio) {
		return ((Bio)bio).getTypeName();
	}
	
	/**
	 * gets default locale assigned to user
	 * @param instance mirrow instance
	 * @param level data level
	 * @param processor processor
	 * @return locale object
	 */
	public static EpnyLocale getLocale(Info instance, int level, Processor processor) {
		Info user = Info.getUser(instance, level, processor);
		if (user != null) {
			HashMap state = UIAdapter.getState(user, level, processor);
			if (state != null) {
				return UIAdapter.getLocale(state);
			}
		}
		return null;
	}

	/**
	 * gets default locale assigned to user
	 * @param state state collection
	 * @return locale object
	 */
	protected static EpnyLocale getLocale(HashMap state) {
		EpnyLocale locale = null;
		// state must be non-null; without a "locale" entry the result is null.
		String localeName = (String)state.get("locale");
		if (localeName != null) {
			locale = Metadata.getInstance().getLocale(localeName);
		}
		return locale;
	}

	/**
	 * decorate page id with prefix
	 * @param slotName slot
	 * @param value id value
	 * @return page id
	 */
	protected static String decoratePageId(String slotName, String value) {
		// Pages in popup slots get one "P" prefix, e.g. "12" becomes "P12". Values that already
		// start with "P" are left as they are, and null becomes "P".
		if ((value == null || !value.startsWith("P")) && slotName != null && (slotName.startsWith("Popup") || slotName.startsWith("#%POPUP"))) {
			if (value != null) {
				value = new StringBuffer("P").append(value).toString();
			} else {
				value = "P";
			}
		}
		return value;
	}

	/**
	 * maps an action name
	 * @param actionName action name
	 * @return inital action
	 */
	protected static String getMapActionName(String actionName) {
		// Expand and collapse share the TreeSelectAction mapping; any other name, null included,
		// is returned as is.
		if(!"TreeCollapseAction".equals(actionName) && !"TreeExpandAction".equals(actionName)) {
			return actionName;
		} else {
			return "TreeSelectAction";
		}
	}

	/**
	 * gets push data for list actions on popup screen
	 * @param index push datum index
	 * @param instance form instance
	 * @param type related bio type
	 * @param action action mirror
	 * @param actionInstance action instance
	 * @param level data level
	 * @param processor processor
	 * @return workaround push data
	 */
	protected static String getPushData_BioListPopupWorkaround(int index, Info instance, Info type, Info action, Info actionInstance, int level, Processor processor) {
		// This applies only to actions whose unprefixed name starts with "LIST" (any case) on a
		// popup screen. Otherwise null means no override.
		if(Info.trimPrefix(Action.getActionName(action, actionInstance)).toUpperCase().startsWith("LIST")) {
			if (isPopupScreen(instance,	level, processor)) {
				// Index 8 is the slot name entry and -1 the widget name. Every other push datum
				// becomes "0".
				if (index == 8) {
					// use fixed slot name
					return "PopupBodySlot";
				} else if (index == -1) {
					// return <entity>LIST as the name of the action
					return Action.getActionName(action, actionInstance);
				} else {
					// return 0
					return "0";
				}
			}
		}
		return null;
	}

	/**
	 * find list form using known workaround invoked before CMF/BioType workaround
	 * @param state state collection
	 * @param action action name
	 * @param instance mirror instance
	 * @param formRef [output] matched form
	 * @param bioPathName slot bio path name
	 * @param bCheckSlotBioPath check slot bio path
	 * @param level data level
	 * @param processor processor
	 * @return augmented form
	 */
	protected static Object[] findActionForm_ListWorkaround(HashMap state, String action, BioType formBioType, Info instance, String bioPathName, boolean bCheckSlotBioPath, Object[] formRef, int level, Processor processor) {
		Object[] form = null;
		
		if (action != null) {
			String actionName = Info.trimPrefix(action);
			// This covers "LIST" itself and names containing "List" together with "Select" or
			// "Verify".
			if ((actionName != null &&  
				("LIST".equals(actionName) || 
				 (actionName.indexOf("List") != -1 && (actionName.indexOf("Select") != -1 || actionName.indexOf("Verify") != -1)))))
			{
				// The ListSelectAction map is tried first, then any selected LIST form for the
				// instance type.
				form = doFindActionForm(state, action, "ListSelectAction", formBioType, instance, bioPathName, bCheckSlotBioPath, false, false, formRef, level, processor);// workaround to use most precise match
				if (form == null) {
					form = findActionFormByType("LIST", Info.getType(instance), "_uiSelected", state, action, bioPathName, bCheckSlotBioPath, level, processor);// workaround to use most precise match
				}
				// The linked instance's type is tried only when no slot path check is required.
				if (form == null && !bCheckSlotBioPath) {
					Info linkedInstance = Info.getLinkedInstance(processor);
					if(linkedInstance != null) {
						form = findActionFormByType("LIST", Info.getType(linkedInstance), "_uiSelected", state, action, bioPathName, bCheckSlotBioPath, level, processor);// workaround to use most precise match
					}
				}
			}
		}
		return form;
	}

	/**
	 * find action form as bio type less action
	 * @param state state collection
	 * @param actionName action name
	 * @param instance mirror instance
	 * @param formRef [output] matched form
	 * @param bioPathName slot bio path name
	 * @param bCheckSlotBioPath check slot bio path
	 * @param level data level
	 * @param processor processor
	 * @return augmented form
	 */
	protected static Object[] findActionForm_BioTypelessWorkaround(HashMap state, String actionName, Info instance, String bioPathName, boolean bCheckSlotBioPath, Object[] formRef, int level, Processor processor) {
		return doFindActionForm(state, actionName, null, null, instance, bioPathName, bCheckSlotBioPath, false, true, formRef, level, processor); // global/typeless action can use typeless map
	}
	
	/**
	 * verifies form for workaround
	 * @param subtypeName subtype name
	 * @param formName form name to verify
	 * @param level data level
	 * @param processor processor
	 * @return workaround status
	 */
	protected static boolean isSubtypeForm_Workaround(String subtypeName, String formName, int level, Processor processor) {
		//Workaround: to return best match for Competitor/Partner/InternalSales
		if ((subtypeName.equals("Competitor") && formName.toLowerCase().indexOf("competitor") != -1) ||
	        	(subtypeName.equals("Partner") && formName.toLowerCase().indexOf("partner") != -1) ||
	        	(subtypeName.equals("InternalSales") && formName.toLowerCase().indexOf("internal") != -1) ||		      
	        	(subtypeName.equals("kmRepository_Template") && formName.toLowerCase().indexOf("template") != -1) ||
	        	(subtypeName.equals("kmRepository_Document") && formName.toLowerCase().indexOf("document") != -1) || 
	        	(subtypeName.equals("kmRepository") && formName.toLowerCase().indexOf("repository") != -1)) {
	        return true;
	    }
		return false;
	}
	
	/**
	 * determines response type of action
	 * @param actionObject action object metadata
	 * @return action response type
	 */
	protected static String getResponseType_ListWorkaround(ActionObjectInterface actionObject) {
		// "LIST" is returned when the name is "LIST" or the type is 1; otherwise null.
		if(!actionObject.getName().equals("LIST") && actionObject.getType() != 1) { //workaround
			return null;
		}
		return "LIST"; 
	}
	
	//Workaround: close popup screen on list single select action
	public static void closePopupScreen_Workaround(String actionName, Info instance, int level, Processor processor) {
		if(actionName.endsWith("ListSingleSelectAction")) {
			HashMap state = getState(instance, level, processor);
			if(isPopupScreen(state)) {
				String topScreen = (String)state.get("topScreen");
				String topPageId = (String)state.get("topPageId");
					
				// Missing top values default to "0" before they replace the popup's screen and
				// page id.
				if(topScreen == null) {
					topScreen = "0";
				}
				state.put("Screen", topScreen);
					
				if(topPageId == null) {
					topPageId = "0";
				}
				state.put("PageId", topPageId);
			}
		}
	}
	
	//Workaround: confirm required for "message_inbound_reply" forms
    public static boolean confirmRequired_Workaround(String formName) {
    	if(formName.startsWith("message_inbound_reply")) {
    		return true;
    	}
    	return false;
    }
    
    //Workaround: exclude widgets
    public static boolean isExcluded_Workaround(String pathName, Processor processor) {
    	// Listed widgets are excluded, except "restart_button" (any case).
    	if(pathName.equalsIgnoreCase("restart_button")) {
    		return false;
    	}
    	return true;
    }

    //Workaround: handle searchForm
    public static boolean isSearchForm_Workaround(Object[] form) {
    	// The form name must contain "search" but not "browse".
    	return ((String)form[2]).indexOf("search") != -1 && ((String)form[2]).indexOf("browse") == -1;	
	}
}
