package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.adapters.ui.UIVariableHelper;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

/**
 Utility methods for XOperation elements.

 * @see Operation
 */
public class XOperation {

    //*************************************
    // Constants
    //*************************************
    public static final String __CREATE = "__create";
    public static final String __CREATE_CHILD = "__createChild";
    public static final String __NEW = "__new";
    public static final String __ADD_ROLE = "__addRole";
    public static final String __INIT_ROLE = "__initRole";
    public static final String __REPLACE_ROLE = "__replaceRole";
    public static final String __ADD_EXISTING = "__addExisting";
    public static final String __REMOVE_ROLE = "__removeRole";
    
    public static final String __SAVE = "__save";
    public static final String __SET = "__set";
    
    public static final String __REMOVE = "__remove";
    public static final String __REMOVE_ALL = "__removeAll";
    public static final String __DELETE = "__delete";
    
    public static final String __SEARCH = "__search";
    public static final String __NAV = "__nav";
    public static final String __PARENT = "__parent";    
    
    public static final String __VERIFY = "__verify";    
    public static final String __VERIFY_EDIT = "__verifyEdit";
    public static final String __EDIT = "__edit";
    public static final String __SYNC = "__sync";
    public static final String __NONE = "__none";
    public static final String __SORT = "__sort";
    public static final String __EMAIL = "__email";
    public static final String __LIST_EDIT = "__listEdit";
    public static final String __ATTACH = "__attach";
    
    public static final String __SEND = "__send";
    public static final String __SEND_SAVED = "__sendSaved";
    public static final String __SEND_EMAIL = "__sendEmail";
    public static final String __SEND_INBOUND_EMAIL = "__sendInboundEmail";
        
    //properties used by the XOperation structure
    public static final String _NEXT_ACTION = "_nextAction";
    public static final String _XOP = "_xop";
    public static final String _XOPC = "_xopc";
    public static final String _SET = "_set";
    public static final String _THIS_ACTION = "_thisAction";
    
    //actions used in the XOperation structure    
    public static final String DO_ACTION = "doAction";
    
    //*************************************
    //  Methods
    //*************************************

    /**
     Determines if an operation string contains the name of an XOPeration
     @param operation The name of the operation
     @return boolean True if the string contains an XOPeration name
     */
    public static boolean isXOperation(String operation) {
    	// Any name starting with two underscores counts, so all the __ constants qualify.
    	// Single-underscore structure properties such as _xop or _set do not. Null returns false.
    	if (operation != null && operation.startsWith("__"))
            return true;
    	else
            return false;
    }
    
    /**
     Initializes an XOPeration element by resolving the XOPeration script, the _type property
     and the relationship from the parent's type.
     If resolution of the type fails, no error is logged.
     @param element The xop element which contains the operation
     @param parent The parent element
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     */
    public static void initXOperation(Info element, Info parent, int level, Processor processor) {    	
    	//Resolve the xop operation name to a script
    	Info script = XOperation.resolveXOperation(element, level, processor);
    	
    	//If necessary, resolve the _type property of xop element 
    	Info type = Info.byReference(element, "_type");
    	if (type == null) {
            // The type is resolved from its name only once. It is then cached on the _type entry,
            // so later calls find it by reference.
            type = Info.getType(element.getValue("_type"), level, processor);
            if (type != null)
                element.firstIndexed("_type").setResolved(type);
    	}
        
        //Resolve the relationship
        Info parentType = null;
        if (type != null && parent != null) {
            parentType = Info.getType(parent);    
            if (parentType != null)
                Info.getRelationship(parentType, type.getLink(), type, parentType.getLink(), level, processor);
        }
        
        //Trace
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_INIT_XOP", Info.composePath((parentType != null ? parentType.getLink() : ""), (type != null ? type.getLink() : "")), element.getLink(), "->", "_script", (script != null ? script.getLink() : null), level, _log);
        }
    }
    
    //*************************************
    // Logging
    //*************************************
	protected static Object _log = Reporter.getLog(XOperation.class);
	
	/**
	 Resolves the XOperation script, given the structure name of the XOP.
	 Falls back to the __none script if the operation's script can't be resolved.
     @param element The xop element which contains the XOperation
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     @return the resolved script, or null
	 */
	protected static Info resolveXOperation(Info element, int level, Processor processor) {
		Info resolved = null;

        String operation = element.getLink();
        resolved = Info.byReference(element);
		if (resolved == null) {
            // Both edit variants map onto the plain verify scripts, keeping any Child suffix:
            // __verifyEdit becomes __verify, and __verifyEditChild becomes __verifyChild.
            if (operation != null && operation.startsWith(XOperation.__VERIFY_EDIT)) {
                    String suffix = operation.endsWith("Child") ? "Child" : "";
                    operation = "__verify" + suffix;
            }
            element.setValue(operation);
            element.tryResolve("_script");
            resolved = Info.byReference(element);
            if (resolved == null) {
                if (processor.isTraceOn())
                    processor.reportTrace("TF_LOG_RES_XOP_WARN", "warning :" + operation, level, _log);
                element.setValue(XOperation.__NONE);
                element.tryResolve("_script");
                resolved = Info.byReference(element);
            }
		}
		// An error is reported only when no script is resolved at all.
		if (resolved == null)
            processor.reportError("TF_LOG_RES_XOP_ERR", "error : " + operation, level, _log);
		return resolved;
	}

    /**
     * Finds (or creates if necessary) the instance for a script execution stack entry,
     * given an XOP element.  The instance is stored in the <CODE>_XOPInstance</CODE> property
     * of the stack entry.  If this is a child XOP function, the instance is created if the name (operation)
     * is __new or __create, otherwise the instance is found relative to the parent instance.
     * The child relationships are stored in the <CODE>_XOPChild...</CODE> properties of the stack entry.
     * @param stackEntry StackEntry representing the operation
     * @param element XO element which contains the operation
     * @param defaultInstance The instance of the element before creating or finding using the range
     * @param iXOP Index of the first child action of the element
     * @param iParentXOP Index of the first child action of the element's parent, or -1 if the parent is the root element
     * @param bInstance true to resolve the instance; false to prevent creating an instance
     * @param level The recursion level
     * @param processor The instance of the affected script processor
     */
    public static void getXOPInstanceAndRelationship(ScriptProcessor.StackEntry stackEntry, Info element, Info defaultInstance, int iXOP, int iParentXOP, boolean bInstance, int level, Processor processor) {
    	//Find (or create) the instance
        Info instance = defaultInstance;
        Info linkedInstance = null;
        Info relationship = null;
        Info linkedRelationship = null;
        Info linkingRelationship = null;
        Info matchedM2MRelationship = null;
        // && binds tighter than ||, so any __new... link always creates, while __create...
        // (including __createChild) creates only when neither _from nor _to is present. A ranged
        // __create looks up an existing instance instead. rollbackInstance repeats this rule and
        // must stay in step with it.
        boolean bCreate = element.getLink().startsWith(XOperation.__NEW)
    		    || element.getLink().startsWith(XOperation.__CREATE) && !XOperation.hasRange(element);
        // Cleared first so a reused stack entry never keeps child relationships from an earlier
        // operation when this one is not a child or resolution fails.
        stackEntry._XOPChildRelationship = null;
        stackEntry._XOPChildLinkedRelationship = null;
        stackEntry._XOPChildLinkingRelationship = null;
        stackEntry._XOPChildMatchedM2MRelationship = null;
        
    	//Only XOperation elements resolve an instance
        if (isXOperation(element.getLink())) {
            //Clear _linkedInstance
            Assign.assignToVariable("_linkedInstance", null, true, false, level, processor, null);
            // For XOperation elements the default instance is discarded. It survives only for
            // non-XOP elements.
            instance = null;

            Info type = null;
            String role = element.getValue("_role");
                
            //If it's a child, find the related instance
            if (iParentXOP != -1) {
                
                //Determine the declared relationship to the child
                Info[] ret = XOperation.getXOPChildRelationship(element, level, processor);
                if (ret != null) {
                    relationship = ret[0];
                    matchedM2MRelationship = ret[1];
                    linkingRelationship = ret[2];                    
                    stackEntry._XOPChildRelationship = relationship;
                    stackEntry._XOPChildMatchedM2MRelationship = matchedM2MRelationship; 
                    stackEntry._XOPChildLinkingRelationship = linkingRelationship;
                    // ret is non-null only when a relationship was found, and ret[0] is never
                    // null, so no null check is needed before getRelationshipTarget.
                    type = relationship.getRelationshipTarget(null, level, processor);
                    
                    //If we need an instance, find the instance for the bounds
                    if (bInstance) {
                    	
                        //Retrieve the linked instance by searching the linked (currrent instance's) 
                        //relationship
                        Info lastRelationship = ret[3];
                        linkedRelationship = relationship.getLinkedRelationship(lastRelationship.getRelationshipTarget(null, level, processor), level, processor);
                        stackEntry._XOPChildLinkedRelationship = linkedRelationship;
                        if ((element.getLink().startsWith(XOperation.__NEW) 
                                || element.getLink().startsWith(XOperation.__CREATE) 
                                || element.getLink().startsWith(XOperation.__ADD_EXISTING)) 
                        && linkedRelationship != null) {
                            // The linked instance is looked up for __new, __create and
                            // __addExisting, but created only for __new/__create. Passing
                            // "_linkedInstance" as the role makes getInstance store the result in
                            // that variable.
                            linkedInstance = getInstance(
                                element, 
                                iXOP, 
                                linkedRelationship.getRelationshipTarget(null, level, processor), 
                                null, 
                                "_linkedInstance", 
                                element.getLink().startsWith(XOperation.__NEW)
                                    || element.getLink().startsWith(XOperation.__CREATE), 
                                level, 
                                processor);
                        }
                        
                        //Unless adding an existing instance or a linked instance was found,
                        //find the first instance through the parent instance's relationship
                        if (!element.getLink().startsWith(XOperation.__ADD_EXISTING) && (linkedInstance == null)) {
                            Info scriptParent = processor.getParentInstance();
                            if (scriptParent != null && relationship != null) {
                                Object[] rels = scriptParent.getRelatedDeep(relationship, role, element.getIntValue("_from"), element.getIntValue("_to"), 
                                    (XOperation.hasRange(element) ? iParentXOP : -1), 
                                    !bCreate, bCreate, true, true, level, processor);
                                instance = (Info)rels[0];
                                if (instance != null) {
                                    // The found child takes over the parent instance's user.
                                    setChildUser(instance, type, scriptParent, level, processor);
                                    
                                    //If there is a linked relationship, 
                                    //find the corresponding instance through the current instance's relationship
                                    if (linkedRelationship != null) {
                                        linkedInstance = instance.getRelated(linkedRelationship, null, false, level, processor);
                                        if (linkedInstance != null)
                                        	Assign.assignToVariable("_linkedInstance", linkedInstance, true, false, level, processor, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //Otherwise take the type from the element
            else {
            	type = Info.getType(element);
            }
            
            //Create the instance if necessary
    	  	if (bInstance) {
            
    	  		boolean bRoleOperation = XOperation.__ADD_ROLE.equals(element.getLink()) 
		                				|| XOperation.__INIT_ROLE.equals(element.getLink()) 
		                				|| XOperation.__REMOVE_ROLE.equals(element.getLink()) 
		                				|| XOperation.__REPLACE_ROLE.equals(element.getLink());

    	  		// A create is forced when a linked relationship exists, even if the operation
    	  		// itself would not create. Role operations pass no role here, so getInstance does
    	  		// not assign the role variable; the role handling further down does that.
    	  		instance = getInstance(element, iXOP, type, instance, !bRoleOperation ? role : null, bCreate || linkedRelationship != null, level, processor);

		        //If we're supposed to remove the instance, do so now
		        if (XOperation.__REMOVE.equals(element.getLink()))
					Info.removeInstance(instance, level, processor, null);
				
		        //Or remove all instances
		        else if (XOperation.__REMOVE_ALL.equals(element.getLink())) {
		            // Each pass looks the instance up again without creating. The loop ends only
		            // when that lookup returns null, so each removal must make the removed
		            // instance unreachable by the same lookup.
		            while (instance != null) {
					    Info.removeInstance(instance, level, processor, null);
						instance = getInstance(element, iXOP, type, null, role, false, level, processor);
		    		}
		        }
		        
		        else {
		        	//If there is a role, clear it if initRole is specified
		            if (XOperation.__INIT_ROLE.equals(element.getLink()))
		            	Assign.assignToVariable(role, null, true, false, level, processor, null);

		            else if (XOperation.__REPLACE_ROLE.equals(element.getLink()))
		            	Assign.assignToVariable(role, instance, true, false, level, processor, null);

		        	if (instance != null) {
		            	//Now set values if it's a create or a set or a save or a send
		            	//and role operations
			            if (element.getLink().startsWith(XOperation.__NEW) 
		            	|| element.getLink().startsWith(XOperation.__NONE) 
						|| element.getLink().startsWith(XOperation.__SET) 
						|| element.getLink().startsWith(XOperation.__SAVE) 
						|| element.getLink().equals(XOperation.__SEND) 
						|| element.getLink().equals(XOperation.__SEND_SAVED)
			            || bRoleOperation) {
			            	
			            	// bSetNotDirty is false here, so these values mark the instance dirty
			            	// before the operation is recorded.
			            	XOperation.setXOPValues(element, instance, false, level, processor);
					        Operation.setOperation(instance, level, processor);
			            }
			
			            //Set the Role
		            	if (XOperation.__ADD_ROLE.equals(element.getLink())) 
							Assign.assignToVariable(role, instance, false, false, level, processor, null);
		            	
		            	else if (XOperation.__REMOVE_ROLE.equals(element.getLink()))
		            		Assign.assignToVariable(role, instance, false, true, level, processor, null);
		            }
		        }
    	  	}
    	  	else
            	instance = null;
        }
        stackEntry._XOPInstance = instance;

        //Reset the current action and compute the first next action
		int iXOPAction = -1;
        // -1 means no action has run yet. setNextAction then scans from index 0.
        element.replaceValue(_THIS_ACTION, String.valueOf(iXOPAction), null);
        setNextAction(element, iXOPAction, element.size());
    }

	/**
	 Gets an existing instance or creates a new one.
	 */
	protected static Info getInstance(Info element, int iXOP, Info type, Info instance, String role, boolean bCreate, int level, Processor processor) {
		// If we're supposed to create the instance, do so now
		if (bCreate)  {
            boolean isSuperVariableType = false;
			// When the type's supertype matches the role's prefix, the role goes to newInstance,
			// and the assignment below is skipped so it is not assigned twice. With bCreate set
			// and instance null, type must be non-null.
			if (instance == null) {
                Info supertype = type.getSuper(level, processor);
                if (supertype != null)
                    isSuperVariableType = supertype.getLink().equals(Info.getPrefix(role));
                instance = Info.newInstance(null, type, processor.getInstanceGroup(), isSuperVariableType ? role : null, true, level, processor, null);
			}
			if (role != null && !isSuperVariableType) //role was already passed to newInstance for subtypes of variables
				Assign.assignToVariable(role, instance, "_linkedInstance".equals(role), false, level, processor, null);
		}
		// Otherwise just get the instance
		else if (instance == null) {
 			// "_linkedInstance" is never used as a lookup role. The found instance is assigned to
 			// that variable afterwards instead.
 			instance = Info.getInstance(type, element.getValue("_subtype"), !"_linkedInstance".equals(role) ? role : null, null, null, iXOP, 
                element.getIntValue("_from"), 
                element.getIntValue("_to"), 
                level, processor);
			if ("_linkedInstance".equals(role))
				Assign.assignToVariable(role, instance, true, false, level, processor, null);
		}
        
        //Set the subtype
        String subtypeName = element.getValue("_subtype");
        Info.setSubtype(instance, subtypeName);
        if (processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_GET_XOP_INST", null, role, ":", subtypeName, (instance != null ? instance.getLink() : null), level, _log);
		return instance;
	}

    /**
     Rolls back a data instance: a created instance is removed, otherwise its data instance is removed.
     @param element XO element whose parent element was used as instance during original create
     @param instance Data instance to rollback
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     */
    public static void rollbackInstance(Info element, Info instance, int level, Processor processor) {
        if (instance != null) {
            // Same create test as in getXOPInstanceAndRelationship. Only instances that rule would
            // have created are removed outright; ranged __create and every other operation lose
            // only their data instance.
            boolean bCreate = element.getLink().startsWith(XOperation.__NEW) || element.getLink().startsWith(XOperation.__CREATE) && !XOperation.hasRange(element);        
            if (bCreate)
                Info.removeInstance(instance, level, processor, null);
            else
                instance.removeDataInstance();
        }
    }
    
    /**
     * Sets the user for a child instance.
     * @param childInstance Child instance
     * @param childType Child type
     * @param parentInstance Parent instance
     * @param level Script call depth level for the affected call to this method
     * @param processor The instance of the currently executing script processor
     */
    protected static void setChildUser(Info childInstance, Info childType, Info parentInstance, int level, Processor processor) {
        // Applies only when the parent has a user and the child's type declares a user
        // relationship. Users are compared by identity.
        Info parentUser = parentInstance.getRelated(null, "user", false, level, processor);
        Info childUserRelationship = childType.getRelationship("user");
        if (parentUser != null && childUserRelationship != null) {
            Info childUser = childInstance.getRelated(null, "user", false, level, processor);
            // The inverse link to the old user is removed before the parent's user is assigned in
            // both directions.
            if (childUser != null && childUser != parentUser)
                childInstance.removeSingleInverseRelationship(childUserRelationship, childUser, level, processor, null);
            if (childUser == null || childUser != parentUser) {
                Relationship.assignRelationship(childInstance, "user", parentUser, "both", level, processor, null);
                //Trace
                if (processor.isTraceOn())
                    processor.reportTrace("TF_LOG_TRACE_SET_CHILD_USER", parentInstance.getLink(), parentUser.getLink(), "->", childInstance.getLink(), (childUser != null ? childUser.getLink() : null), level, _log);
            }
        }
    }
 
	/**
	 Finds whether range is set for an xop element
	 */
	public static boolean hasRange(Info element) {
		return element.findLink("_from") != null || element.findLink("_to") != null;
	}
    
    /**
     Resolves the relationship needed to get to the child instance.  Normally returns the
     relationship which leads to the child; if the relationship has a matched linking relationship,
     that one is returned first.

     @param child The child element
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     @return Info[] Array with the new childRelationship, the matchedX2MRelationship, the linkingRelationship and the last matched relationship, or null
     */
    public static Info[] getXOPChildRelationship(Info child, int level, Processor processor) {
        Info relationship = Info.byReference(child, "_relationship");
        String relationshipName = null;
        Info parentType = null;
        if (relationship == null) {
            parentType = Info.getType(child.getParent());
            relationshipName = child.getValue("_type");
            if (parentType != null)
                relationship = parentType.getRelationship(relationshipName);            
            if (relationship != null) {
                // The resolved relationship is cached on the child, and the _type entry that named
                // it is removed. Later calls take the cached path, and _type is no longer readable
                // on this child afterwards.
                child.addReference("_relationship", relationship, null);
                Info type = child.findLink("_type");
                if (type != null)
                    type.remove(null); //type was used to resolve the relationship
            }
        }
        Info type = (relationship != null ? relationship.getRelationshipTarget(null, level, processor) : null);
        if (type == null) {
            // This is only a warning; a found relationship is still returned even if its target
            // cannot be resolved.
            processor.report("TF_LOG_GET_XOP_CHILD_REL_WARN", "warning :" + Reporter.compose(parentType != null ? parentType.getLink() : null, relationshipName, "->", relationship != null ? relationship.getLink() : null, null), level, _log);
        }

        if (relationship != null) {
            Info matchedLinkingRelationship = Info.byReference(relationship, "_matchedLinking");
            Info linkingRelationship = null;

            Info linking = relationship.findLink("_linking");
            // Only the first entry of the _linking list is used. It also serves as the matched
            // linking relationship when none is stored.
            if (linking != null && linking.xSize() > 0)  //get the linking relationship from the list for this relationship
                linkingRelationship = Info.byReference(linking.xFind(0));
            if (matchedLinkingRelationship == null)
                matchedLinkingRelationship = linkingRelationship;          
            if (processor.isTraceOn())
                processor.reportTrace("TF_LOG_TRACE_GET_XOP_CHILD_REL", (parentType != null ? parentType.getLink() : null), relationshipName, "->", "(" + (relationship != null ? relationship.getLink() : "") + "," + (matchedLinkingRelationship != null ? matchedLinkingRelationship.getLink() : "") + "," + (linkingRelationship != null ? linkingRelationship.getLink() : "") + ")", (type != null ? type.getLink() : null), level, _log);
            // Element order is fixed, and callers read it by index. With a matched linking
            // relationship the result is {matched, declared, linking, declared}; without one it is
            // {declared, null, linking, declared}. Index 0 is never null.
            if (matchedLinkingRelationship != null)
                return new Info[]{matchedLinkingRelationship, relationship, linkingRelationship, relationship};
            else
                return new Info[]{relationship, null, linkingRelationship, relationship};
        }
        return null;
    }
    
    /**
     Set attributes for data instance from XOP element
     @param xop XO element whose attribute values will be set in instance
     @param instance Data instance object
	 @param bSetNotDirty If true, don't set dirty
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     @return true if all __set elements were set
     */
    public static boolean setXOPValues(Info xop, Info instance, boolean bSetNotDirty, int level, Processor processor) {
		boolean isOk = true;
        if (xop != null && instance != null) {
	        Info type = Info.getType(instance);
			
	        UIVariableHelper.UIVariableArgs args = new UIVariableHelper.UIVariableArgs(xop, null, null);
	        
			// Links without a leading "_" are direct attribute or relationship sets. __set entries
			// hold nested sets. Other "_" entries are structure properties and are skipped.
			// Results of direct sets are ignored, so the return value reflects only __set entries.
			for (int i = 0, n = xop.size(); i < n; i++) {
				Info entry = xop.find(i);
				String link = entry.getLink();

				//Links not beginning with "_" are direct sets; __set elements hold sequential sets.
				if (link != null && !link.startsWith("_"))
					XOperation.setXOPValue(instance, type, xop, null, link, entry.getValue(), args, bSetNotDirty, level, processor);
				else if (XOperation.__SET.equals(link)) {
					if (!XOperation.setXOPValue(instance, type, entry, xop, args, bSetNotDirty, level, processor))
						isOk = false;
				}
			}
        }
		return isOk;
    }

    /**
     Sets values immediately under a __set element
     @param instance The data instance
     @param type The instance's type
     @param op The __set element
     @param xop The xop element
     @param args UI variable args
     @param bSetNotDirty If true, don't set dirty
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     @return true if all values were set
     */
    public static boolean setXOPValue(Info instance, Info type, Info op, Info xop, UIVariableHelper.UIVariableArgs args, boolean bSetNotDirty, int level, Processor processor) {
        boolean isOk = true;
        for (int i = 0, n = op.size(); i < n; i++) {
            Info data = op.find(i);
            if (!setXOPValue(instance, type, xop, null, data.getLink(), 
                data.getValue(), 
                args, 
                bSetNotDirty, level, processor))
                isOk = false;
        }
        return isOk;
    }

    /**
     Sets property values immediately from an xop element
     @param instance The data instance
     @param type The instance's type
     @param xop The xop element
     @param pathName the path name leading to the property from the parent's type (allows for iterating deeper into the instance while setting attributes
     @param name The name of the attribute or relationship to be set
     @param value The value of the property to be set
     @param args UI variable args for all handled attribute elements which are selected
     @param bSetNotDirty If true, don't set dirty
     @param level Script call depth level for the affected call to this method
     @param processor The instance of the currently executing script processor
     @return true if the property was set
     */
    public static boolean setXOPValue(Info instance, Info type, Info xop, String pathName, String name, String value, UIVariableHelper.UIVariableArgs args, boolean bSetNotDirty, int level, Processor processor) {

	    boolean isRelationship = false;
        // A name is treated as a relationship only when the type has no attribute of that name.
        Info attributeDef = type.getAttribute("_attribute", name);
        if (attributeDef != null) {       	
    	    int iRange = args.getAttributeRange(name, level, processor);
    	    int iValue = (iRange != -1 ? (args._iValue[iRange] == -91 ? Info.getInstanceIndex(instance) : args._iValue[iRange]) : -91);

    	    // A value starting with "&" that contains "#" is resolved indirectly through
    	    // UIVariableHelper before being stored.
    	    if (value != null && value.startsWith("&") && value.indexOf("#") != -1)
    	    	value = UIVariableHelper.getIndirectAttributeValue(iValue, value, level, processor);

            Info.setInstanceData(instance, pathName, name, value, null, level, processor, null);
    	    return true;
        }
        else {
    	    isRelationship = true;
        }
        //Find the related object and assign to relationship from instance
        Info relationship = type.getRelationship(name);
        if (relationship != null) {
           	Info relatedType = relationship.getRelationshipTarget(null, level, processor);
           	if (relatedType != null) {
           		String relatedChoice = xop.getValue("_relatedChoice");
           		// _relatedChoice must be an integer, otherwise parseInt throws
           		// NumberFormatException. It defaults to 1 and is passed as both from and to, so
           		// exactly one position is selected. The value is passed where other lookups pass
           		// the role.
           		int iRelated = (relatedChoice != null ? Integer.parseInt(relatedChoice) : 1);

                Info related = Info.getInstance(relatedType, null, value, null, null, 0, iRelated, iRelated, level, processor);
                Info.setInstanceData(instance, pathName, name, null, related, level, processor, null);
                return true;
           	}
        }
	    // Also reached when the relationship's target type cannot be resolved.
	    return false;
    }
    
    /**
     * @return the name of the next action in the element array, or null if no actions remain, based on the _nextAction
     * property within the element.  Also sets the index of this action as the value within the _thisAction property.
     * @param level Script call depth level for the affected call to this method
     * @param processor The instance of the currently executing script processor
     */
    public static String getNextActionName(int level, Processor processor) {
        String nextActionName = null; 
        // processor must be a ScriptProcessor, otherwise the cast throws ClassCastException.
        Info xop = ((ScriptProcessor)processor).getXOP();
        if (xop != null) {
            int iXOPAction = xop.getIntValue(_NEXT_ACTION);
            int n = xop.size();
            // _nextAction holds Integer.MAX_VALUE once no doAction remains, which stops further
            // actions.
            if (iXOPAction < n) {
                // The action name is the doAction entry's value, not its link.
                nextActionName = xop.find(iXOPAction).getValue();
                xop.replaceValue(_THIS_ACTION, String.valueOf(iXOPAction), null);
                setNextAction(xop, iXOPAction, n);
            }
        }
        
        if (nextActionName != null && processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_GET_NEXT_ACT", null, xop.getLink(), "->", null, nextActionName, level, _log);

        return nextActionName;
    }

    /**
     * Computes the _nextAction property within the current XOP element, starting at an
     * index past the specified index.
     * @param xop The executing XOP element
     * @param iXOPAction The index of the current XOP action
     * @param n The size of the xop element
     */
    public static void setNextAction(Info xop, int iXOPAction, int n) {
        //set _nextAction to the next doAction, or Integer.MAX_VALUE if none remains
        iXOPAction++;
        // Only doAction entries count as actions. For entries [_type, doAction, _role, doAction],
        // a start of -1 gives 1, a start of 1 gives 3, and a start of 3 gives Integer.MAX_VALUE.
        while (iXOPAction < n && !DO_ACTION.equals(xop.find(iXOPAction).getLink()))
            iXOPAction++;
        xop.replaceValue(_NEXT_ACTION, String.valueOf(iXOPAction < n ? iXOPAction : Integer.MAX_VALUE), null);        
    }
    
    /**
     * @return the trace text for an XOP element
     * @param info The XOP element
     * @param stackEntry The element's stack entry
     * @param iParentXOP Index of the parent xop element, or -1
     */
    public static String getText(Info info, ScriptProcessor.StackEntry stackEntry, int iParentXOP) {
        String opName = info.getLink();
        // All leading underscores are stripped, so "__new" becomes "new". A link made only of
        // underscores ends as "", which stops the loop.
        while (opName.startsWith("_")) //strip off underscores
            if (opName.length() > 1)
                opName = opName.substring(1);
            else
                opName = "";
        StringBuffer buffer = new StringBuffer();
        //What generated the xop operation
        Info script = (stackEntry._XOPGenerator != null ? stackEntry._XOPGenerator.getScript() : null);
        Info data = (stackEntry._XOPGenerator != null ? stackEntry._XOPGenerator.getData() : null);
        // When a generator script exists, its data is expected to be non-null.
        if (script != null)
            buffer.append(script.getLink()).append("[").append(data.getLink()).append("] ");
        else {
            // A child's parent is the enclosing xop element, so the grandparent link names the
            // owner.
            if (iParentXOP != -1)
                buffer.append(info.getGrandparentLink());
            else
                buffer.append(info.getParentLink());
            buffer.append(" ");
        }
        buffer.append(opName).append(" ");
        if (iParentXOP != -1) {
            // Child operations are indented two spaces in the trace.
            buffer.insert(0, "  ");
            Info parent = info.getParent();
            if (parent != null)
                XOperation.appendTypeText(parent, buffer);
            buffer.append(".");
            Info relationship = Info.byReference(info, "_relationship");
            if (relationship != null)
                buffer.append(relationship.getLink());
        }
        else
            XOperation.appendTypeText(info, buffer);
        return buffer.toString();
    }
    
    /**
     * Appends the logical type text of a type element.   The format is subtype type
     * @param info The type element
     * @param buffer The buffer being returned by getText()
     */
    public static void appendTypeText(Info info, StringBuffer buffer) {
        String subtypeName = info.getValue("_subtype");
        if (subtypeName != null)
            buffer.append(subtypeName).append(" ");
        // The text is "subtype type", or just the type when _subtype is absent. A missing _type is
        // appended by StringBuffer as "null".
        buffer.append(info.getValue("_type"));
    }
}
