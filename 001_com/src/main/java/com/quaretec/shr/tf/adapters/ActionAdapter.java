/*
 * Finds, caches and runs the reflective class-and-method implementations behind a scripted action,
 * once per tier. getAdapter first looks for an adapter in the action config's extension vector. If
 * none is there, create finds the tier info (from the action type, then the instance type), turns
 * the tier's action map into a table of {class, method} rows, and picks ServiceAdapter or
 * ClassAdapter by the first class's _apiType. forward goes through that table in order and builds
 * each method's arguments from data adapters or mapped values. It then invokes each row by
 * reflection, or has a stub reply on its own for a pseudo-forwarded action. Adapters are shared
 * through the config cache, so forward locks the adapter for each row and locks the shared stub
 * object during stub calls.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.stubs.BaseStub;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.GUID;

import java.lang.reflect.Method;
import java.util.Vector;

public abstract class ActionAdapter extends Adapter {
    
    /*
     * class constant
     */
    protected static Object _log = 
    			Reporter.getLog(ActionAdapter.class);
    public static final String _METHOD = "_method";
    public static final String _PARAMETER = "_parameter";
    /**
     * Compared with the first class's _apiType in create to choose ServiceAdapter over
     * ClassAdapter.
     */
    public static final String _SERVICE = "_service";
    /**
     * Message fragments for the two warnings getAdapter reports.
     */
    public static final String ACTION_ADAPTER_NOT_FOUND = "adapter not found for action: ";
    public static final String ACTION_CONFIG_NOT_FOUND = " config not found for action: ";
    /**
     * Start of the invocation description that forward builds when tracing the call it makes.
     */
    public static final String INVOKE = "invoke ";
    /*
     * instance attribute
     */
    protected Info      _mapGroup;
    /**
     * Tier info this adapter was built for; the cache lookup finds script-tier adapters by
     * identity against this field.
     */
    protected Info      _actionTier;    
    /**
     * Rows of {class, method}; a null table makes isEmpty true, and a single row may be null when
     * no pair was found.
     */
    protected Info[][] _classAndMethod;
    
    /*
     * abstract method 
     */
    protected abstract Object getObject(boolean isLocal);
    
    /*
     * constructor
     */
    protected ActionAdapter(Info root, Info info, Info action, Info actionMap, Info[][] classAndMethod, int level, Processor processor) {
        _root = root;
        _info = info;
        _actionMap = actionMap;
        _classAndMethod = classAndMethod;
        // Must run after _info is assigned, because the map group is read from the grandparent of
        // _info.
        setMapGroup();
    }
    
    /**
     * Builds the implementation table. A matched map group with no link gives null. A group with
     * no direct _class or _method is treated as a list of implementations, one row per child.
     * Otherwise the group is one implementation. With no matching group, the tier's default class
     * and method are used, but only when both exist. For example, a group whose children A and B
     * carry their own _method entries gives a two-row table.
     */
    private static Info[][] getClassAndMethod(Info action, Info actionMap, Info defaultClassInfo, Info defaultMethodInfo, int level, Processor processor) {
        Info[][] classAndMethod = null;
        Info actionMapGroup = getActionMapGroup(action, actionMap, level, processor);
        if (actionMapGroup != null) {
            if (actionMapGroup.getLink() == null) {
                return null;
            }
            if (actionMapGroup.firstIndexed("_class") == null && actionMapGroup.firstIndexed("_method") == null){
                int n = actionMapGroup.size();
                classAndMethod = new Info[n][2];
                for (int i = 0; i < n; i++) {
                    actionMap = actionMapGroup.find(i);
                    // A child with no resolvable method gives a null row; when forward reaches a
                    // null row, its loop ends there.
                    classAndMethod[i] = getClassAndMethod(actionMap, defaultClassInfo);
                    if (processor.isTraceOn()){
                        processor.reportTrace(
                            "TF_LOG_TRACE_ACT_ADAPTER_SET_CLS_MTD_I",
                            action != null? action.getLink() : null, 
                            Integer.toString(i),
                            null,
                            (classAndMethod[i] != null && classAndMethod[i][0] != null)? classAndMethod[i][0].getLink() : null,
                            (classAndMethod[i] != null && classAndMethod[i][1] != null)? classAndMethod[i][1].getLink() : null,
                            level, _log);          
                    }                    
                }                
            } else {
                // The group itself carries _class or _method, so it is read as the single
                // implementation.
                actionMap = actionMapGroup;
                classAndMethod = new Info[1][2];
                classAndMethod[0] = getClassAndMethod(actionMap, defaultClassInfo);
                if (processor.isTraceOn()){
                    processor.reportTrace(
                        "TF_LOG_TRACE_ACT_ADAPTER_SET_CLS_MTD",
                        action != null? action.getLink() : null, 
                        null,
                        null,
                        (classAndMethod[0] != null && classAndMethod[0][0] != null)? classAndMethod[0][0].getLink() : null,
                        (classAndMethod[0] != null && classAndMethod[0][1] != null)? classAndMethod[0][1].getLink() : null,
                        level, _log);         
                }
            }            
        } else if (defaultClassInfo != null && defaultMethodInfo != null){
            // No action map entry matched, so the single row is the tier-wide default class and
            // method.
            Info[][] tmp = {
                            {  defaultClassInfo
                             , defaultMethodInfo
                            }
                           };
            classAndMethod = tmp;
            if (processor.isTraceOn()) processor.reportTrace(
                "TF_LOG_TRACE_ACT_ADAPTER_SET_CLS_MTD_DFT",
                action != null? action.getLink() : null, 
                null,
                null,
                (classAndMethod != null && classAndMethod[0][0] != null)? classAndMethod[0][0].getLink() : null,
                (classAndMethod != null && classAndMethod[0][1] != null)? classAndMethod[0][1].getLink() : null,
                level, _log);            
        }      
        return classAndMethod;
    }
    
    /**
     * The class comes from the map's own _class reference, else the default class. The method is
     * the map itself when its link is "_method", else its first indexed _method, resolved by
     * reference. The result is null unless both are found.
     */
    private static Info[] getClassAndMethod(Info actionMap, Info defaultClassInfo) {
        Info _class = actionMap.firstIndexed("_class");
        _class = _class != null? Info.byReference(_class) : defaultClassInfo;
        // Lets a map that is itself the _method entry stand for the method without a wrapper.
        Info _method = _METHOD.equals(actionMap.getLink())? actionMap : actionMap.firstIndexed(_METHOD);
        _method = _method != null? Info.byReference(_method) : null;
        if (_class != null && _method != null) {
            Info[] ret = {_class, _method};
            return ret;
        }
        return null;
    }
    
    /**
     * The map group is the "_map" child of the tier info's grandparent; it stays null without a
     * grandparent, and then method and parameter map lookups return null.
     */
    private void setMapGroup() {
        Info adapterGroup = _info.getGrandparent();
        if(adapterGroup != null) _mapGroup = adapterGroup.findLink("_map");
    }
    
    /**
     * An explicit _adapter value on the action counts as implemented at once. Otherwise the
     * adapter is looked up or created, which also caches it and records the config and tier on the
     * processor.
     */
    public static boolean isImplemented(
                    Info root, 
                    Info actionConfig, 
                    Info action, 
                    Info instance, 
                    int level,
                    Processor processor) {
        if (action.getValue("_adapter") != null){
            return true;
        }
        ActionAdapter adapter = getAdapter(root, actionConfig, action, instance, level, processor);        
        return adapter != null && !adapter.isEmpty();         
    }
    
    /**
     * Returns true when there is no adapter, or when the action is neither forwarded,
     * pseudo-forwarded nor on a stub tier; in those cases nothing is invoked. Otherwise it returns
     * true only if at least one row is invoked with success or handled as a pseudo or stub reply.
     */
    public static boolean forward(
                    Info script, 
                    Info root, 
                    Info actionInstance, 
                    Info actionConfig, 
                    Info action, 
                    Info instance, 
                    Info session, 
                    boolean isReportError, 
                    boolean isForwarded, 
                    int level,
                    Processor processor,
                    InfoModificationLog modificationLog) {

        boolean isOk = false;
        ActionAdapter adapter = getAdapter(root, actionConfig, action, instance, level, processor);
        StringBuffer buffer = null;
        if(adapter != null && !adapter.isEmpty()){
            Info tier = adapter.getActionTier();
            String tierName = tier != null? tier.getLink() : null;
            // Pseudo-forwarding lets a non-forwarded action still reach a stub auto-reply or be
            // counted as handled.
            boolean isPseudo = Action.isForwardedAction(actionInstance, action, actionConfig, true);
            if(isForwarded || isPseudo || (tierName != null && tierName.indexOf("Stub") != -1)){
                // The local flag is true for a TFCLogon action or a tier whose name ends in
                // "Client"; it selects local class lookup and invocation.
                boolean isLocalService = action != null
                        && (action.getLink().endsWith("TFCLogon") 
                         || tierName != null && tierName.endsWith("Client"));
                // Runs rows 0, 1, 2 and so on; the only exit is the break taken when
                // getClassAndMethod returns null, either past the end of the table or at a null
                // row.
                for (int i = 0;; i++) {
                    // The adapter is shared through the config cache, so locking it keeps one
                    // thread's description buffer and invocation for a row from interleaving with
                    // another's.
                    synchronized(adapter){
	                    // A fresh description buffer is started for each forwarded row, unless the
	                    // processor reports only header and footer.
	                    if(isForwarded && processor != null && !processor.isHeaderFooterOnly()) buffer = new StringBuffer(INVOKE);
	                    Info[] classAndMethod = adapter.getClassAndMethod(i, buffer);
	                    if (classAndMethod != null){
	                        Class c = adapter.getClass(classAndMethod[0], null, isLocalService, level, processor);
	                        // The reflective method is resolved only for a real forward; the
	                        // pseudo paths never call it.
	                        Method m = isForwarded? adapter.getMethod(classAndMethod[0], classAndMethod[1], isLocalService, level, processor) : null;
	                        Info method = classAndMethod[1];
	                        if (method != null || !isForwarded) {
	                            if (isForwarded && processor.isTraceOn()) {
	                                processor.reportTrace("TF_LOG_TRACE_FWD_METHOD", c != null? c.getName() : null, method.getLink(), null, null, null, level, _log);
	                            }
	                            // Arguments are built for forwarded and pseudo actions. A null
	                            // result blocks a forwarded invocation but not a pseudo one.
	                            Object[] arguments = isForwarded || isPseudo? adapter.getArguments(script, method, actionInstance, actionConfig, action, instance, buffer, session, isReportError, level + 1, processor, modificationLog) : null;
	                            if (arguments != null || !isForwarded) {
	                                // short pause between successive invocations
	                                if (i > 0) {
	                                    // A 100 ms pause before the second and later rows; an
	                                    // interrupt during the sleep is ignored.
	                                    try { 
	                                        Thread.sleep(100); 
	                                    } catch (Exception e) {
	                                    }
	                                }
	                                if (buffer != null) {
	                                    // Closes the description, for example "invoke Cls.meth(
	                                    // p=v)", then logs it as forced and records it as a test
	                                    // step description.
	                                    processor.reportForced("TF_LOG_ACTION_ADAPTER", buffer.append(")").toString(), level + 1, _log);
	                                    processor.addTestStepDescription(buffer.toString());
	                                }
	                                // A tier whose name contains "Stub" routes the call through
	                                // the cached stub object, not a plain client call.
	                                if (tierName != null && tierName.indexOf("Stub") != -1){   				 //stub action
	                                    // getObject returns one cached instance per class, so the
	                                    // same stub object is shared by every caller. Locking it
	                                    // keeps setting its parent and calling it together.
	                                    Object obj = adapter.getObject(c);
	                                    synchronized(obj){
	                                        // The stub's parent context is set before each invoke
	                                        // or auto reply, so the stub sees the current instance
	                                        // and action.
	                                        BaseStub.setParent(adapter, instance, action, c, obj, level, processor);
	                                        if (isForwarded) {
	                                            try {
	                                                if (adapter.invoke(c, m, arguments, isLocalService)) isOk = true;
	                                            } catch (Exception e) {
	                                                // A failed invocation is printed and leaves isOk
	                                                // unchanged, so later rows still run.
	                                                e.printStackTrace();
	                                            }
	                                        } else { //pseudo forward
	                                            ((BaseStub)obj).autoReply();
	                                            isOk = true;
	                                        }
	                                    }
	                                } else { 																	 //client action
	                                    try {
	                                        // A pseudo-forwarded client action is counted as
	                                        // handled without any invocation.
	                                        if (!isForwarded || adapter.invoke(c, m, arguments, isLocalService)) isOk = true;
	                                    } catch (Exception e) {
	                                        e.printStackTrace();
	                                    }
	                                }
	                            }
	                        }
	                    } else {
	                        break;
	                    }
                    }
                }
            } else isOk = true;       
        } else {
            // No adapter, or an empty one, counts as success, so an unmapped action does not fail
            // forward.
            isOk = true;
        }
        return isOk;
    }
    
    /**
     * Looks in the config cache first, then creates an adapter. The config and, when one is found,
     * the adapter's tier are recorded on the processor. A missing config or adapter is reported as
     * a warning, not thrown.
     */
    public static ActionAdapter getAdapter(Info root, Info actionConfig, Info action, Info instance, int level, Processor processor) {
        ActionAdapter adapter = null;
        if(actionConfig != null && action != null){
            // The processor must be a ScriptProcessor; its script tier, which may be null, selects
            // which cached adapter applies.
            Info scriptTierInfo = ((ScriptProcessor)processor).getScriptTierInfo();
            adapter = getAdapter(actionConfig, scriptTierInfo);
            if (adapter == null){ //not created
                adapter = create(root, actionConfig, action, instance, scriptTierInfo, level, processor);
            }
            if(processor != null){
                processor.setActionConfig(actionConfig);
                if(adapter != null) 
                    processor.setActionTier(adapter.getActionTier());
            }
            if(adapter == null && action != null){
                processor.report(
                    "TF_LOG_EVENT_ADAPTER_WARN", 
                    new StringBuffer("warning :").append(ACTION_ADAPTER_NOT_FOUND).append(" ").append(action.getLink()).toString(), 
                    level, _log
                );
            }
        } else if(action != null){
            processor.report(
                "TF_LOG_EVENT_CONFIG_WARN", 
                new StringBuffer("warning :").append(ACTION_CONFIG_NOT_FOUND).append(" ").append(action.getLink()).toString(), 
                level, _log
            );            
        }
        return adapter;
    }
    
    /**
     * Slot 0 of the extension vector holds the adapter built without a script tier and may be
     * null. Later slots hold script-tier adapters, matched by tier identity. For example, with
     * [null, A(T1), B(T2)], tier T2 gives B and tier T3 gives null, which makes the caller create
     * one.
     */
    private static ActionAdapter getAdapter(Info actionConfig, Info scriptTierInfo){
        Vector adapters = (Vector) actionConfig.getExtension(); 
        ActionAdapter adapter = null;
        if (adapters != null){
            if (scriptTierInfo == null){
                // Without a script tier only slot 0 is consulted, and it may still be null.
                adapter = (ActionAdapter) adapters.get(0);
            }else{
                for(int i = 0; i < adapters.size(); i++){
                    adapter = (ActionAdapter) adapters.get(i);
                    if(adapter == null) continue;
                    if(adapter.getActionTier() == scriptTierInfo) return adapter;
                }
                // No slot matched the script tier, so the last adapter checked is not returned.
                adapter = null;
            }
        }
        return adapter;
    }
    
    /**
     * Builds, tags and caches a new adapter; returns null when no tier is found or no
     * implementation table could be built.
     */
    private static ActionAdapter create(
                            Info root, 
                            Info actionConfig, 
                            Info action, 
                            Info instance, 
                            Info scriptTierInfo,
                            int level,
                            Processor processor) {
        ActionAdapter adapter = null;
        Info[][] classAndMethod = null;
        Info tierInfo = scriptTierInfo == null? getTierInfo(action, instance, level, processor) : scriptTierInfo; //runtime gets tier info based on caller
        if(tierInfo != null){
            /*
             * cache class and method info
             */
            Info classInfo = Info.byReference(tierInfo, "_class");
            Info methodInfo = Info.byReference(tierInfo, _METHOD);
            tierInfo.findLink("_dataMap");
            Info actionMap = tierInfo.firstIndexed("_action");
            classAndMethod = getClassAndMethod(action, actionMap, classInfo, methodInfo, level, processor);
            if(classAndMethod != null){
                // The first row chooses the adapter type; if that row is null, a ClassAdapter is
                // built.
                if (classAndMethod[0] != null && _SERVICE.equals(classAndMethod[0][0].getValue("_apiType")))
                    adapter = new ServiceAdapter(root, tierInfo, action, actionMap, classAndMethod, level, processor);
                else
                    adapter = new ClassAdapter(root, tierInfo, action, actionMap, classAndMethod, level, processor);
                // Tags the adapter with its tier so the cache lookup can match it by identity.
                adapter.setActionTier(tierInfo);
            }
        }
        if(processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_ACT_ADAPTER_CREATE", instance != null? instance.getLink() : null, action != null? action.getLink() : null, null, tierInfo != null? tierInfo.getLink() : null, classAndMethod != null && classAndMethod[0] != null? new StringBuffer().append(classAndMethod[0][0] != null?classAndMethod[0][0].getLink() : null).append(".").append(classAndMethod[0][1] != null? classAndMethod[0][1].getLink() : null).toString() : null, level, _log);
        if (adapter != null){
            /*
             * save the adapter to context tree map
             */
            Vector adapters = (Vector) actionConfig.getExtension(); 
            // A new vector reserves slot 0 with a null placeholder, so non-script adapters always
            // sit at index 0.
            if(adapters == null){
                adapters = new Vector(1, 1);
                adapters.add(null);
            }
            // A non-script adapter replaces slot 0; a script-tier adapter is appended after the
            // existing entries.
            if(scriptTierInfo == null){
                adapters.set(0, adapter);
            }else{
                adapters.add(adapter);
            }
            actionConfig.setExtension(adapters); 
        } 
        return adapter;
    }  
    
    /*
     * Looks up the tier info for the action type, falling back to the
     * instance type, and resolves a referenced tier if there is one.
     */
    public static Info getTierInfo(
            Info action,
            Info instance,
            int level,
            Processor processor
    ){
        Info tierInfo = null;
        Info adapterInfo = null;
        // The tier list comes from the parent session processor's config; without a parent or
        // config, null is returned.
        SessionProcessor parent = (SessionProcessor)processor.getParent();
        if(parent != null){
            Info config = parent.getConfig();
            if (config != null){
	            if (action != null){
	                // first try to get tier info from action type
	                tierInfo = doGetTierInfo(Info.getType(action), config, level, processor);
	            }
	            if(tierInfo == null){
	                // if tier info is not found from action type above
	            	// then try instance type
	                tierInfo = doGetTierInfo(Info.getType(instance), config, level, processor);
	            }
	            
	            if (tierInfo != null){
                    // A tier that references another through _tier is replaced by the referenced
                    // tier; this happens only once, not repeatedly.
                    Info tmp = Info.byReference(tierInfo, "_tier");
	                if (tmp != null)
	                    tierInfo = tmp;
	            }
            }
        }
        return tierInfo;
    }
    
    /**
     * The module name is the type's _module value, else the type's link. The config's first _tier
     * group is scanned in x order, and the first candidate whose _module equals that name wins.
     * For example, a type linked "Orders" with no _module matches the first tier whose _module is
     * "Orders".
     */
    public static Info doGetTierInfo(Info type, Info config, int level, Processor processor){
        Info tierInfo = null;
        if (type != null && config != null){
            String moduleName = type.getValue("_module");
            if (moduleName == null)
                moduleName = type.getLink();
            if (moduleName != null){
                Info tierGroup = config.firstIndexed("_tier");
                if (tierGroup != null){
                    int n = tierGroup.xSize();
                    for(int i = 0; i < n; i++){
                        Info candidate = Info.byReference(tierGroup.xFind(i));
                        if (candidate != null && moduleName.equals(candidate.getValue("_module"))){
                            tierInfo = candidate;
                            break;
                        }
                    }
                }
            }
            // Traced whether or not a tier matched, but only when both type and config were given.
            if (processor.isTraceOn())
                processor.reportTrace("TF_LOG_TRACE_GET_TIER_INFO", moduleName, type.getLink(), " : ", null, tierInfo != null? tierInfo.getLink() : null, level, _log);
        }
        return tierInfo;
    }
    
    /**
     * Returns row i, or null once i reaches the table length. With a buffer it appends
     * "Class.method(", leaving a side blank where that part is null.
     */
    private Info[] getClassAndMethod(int i, StringBuffer buffer){
        if(i < _classAndMethod.length){
	        if (buffer != null){
	            if (_classAndMethod[i] != null && _classAndMethod[i][0] != null)
	                buffer.append(_classAndMethod[i][0].getLink()); 
	            buffer.append(".");
	            if (_classAndMethod[i] != null && _classAndMethod[i][1] != null)
	                buffer.append(_classAndMethod[i][1].getLink()); 
	            buffer.append("(");
	        }
        	return _classAndMethod[i];	
        }
        return null;     
    }
    
    /**
     * When the action map references a single _action, only that action can match. Otherwise its
     * children are scanned for the entry whose _action reference is identical to the action. A
     * match yields its _implementation child, or a new empty Info if there is none, so a null
     * result means no match.
     */
    private static Info getActionMapGroup(Info action, Info actionMap, int level, Processor processor) {
        Info actionMapGroup = null;
        if(actionMap != null){
	        Info singleAction = Info.byReference(actionMap, "_action");
			if(singleAction == null) {
		        int n = actionMap.size();
		        for (int i = 0; i < n; i++) {
		            Info entry = actionMap.find(i);
		            if (action == Info.byReference(entry, "_action")){
		                actionMapGroup = entry.findLink("_implementation");
	                    if (actionMapGroup == null) actionMapGroup = new Info();
		                break;
		            }
		        }
			}else{
				if(action == singleAction){
	                actionMapGroup = actionMap.findLink("_implementation");
	                if (actionMapGroup == null) actionMapGroup = new Info();					
				}				
			}
        }
        if (processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_ACT_ADAPTER_GET_ACT_MAP", action != null? action.getLink() : null, null, null, actionMapGroup != null? actionMapGroup.getLink() : null, null, level, _log);        
        return actionMapGroup;
    }
    
    /**
     * Builds one argument per child of the method except the _domainType entry. It returns the
     * array only when at least one argument is non-null and no error marker appears; otherwise it
     * returns null, and forward then skips the invocation.
     */
    private Object[] getArguments(
                        Info script, 
                        Info method, 
                        Info actionInstance, 
                        Info actionConfig, 
                        Info action, 
                        Info instance, 
                        StringBuffer buffer, 
                        Info session, 
                        boolean isReportError,
                        int level,
                        Processor processor,
                        InfoModificationLog modificationLog) {
        Object[] arguments = null;
        boolean isOk = false;
        if (action != null && method != null) {
            Info methodMap = getMethodMap(method, level, processor);
            int n = method.size();
            if (n > 0) {
                // For example, children p1, _domainType, p2 give an array of length 2; j advances
                // only for real parameters, so the slots stay packed.
                arguments = new Object[method.firstIndexed("_domainType") == null? n : n - 1];//the _domainType entry is not a parameter
                // One-element holder passed to every parameter lookup of this call, so those
                // lookups share one slot.
                Object[] formRef = {null};
                int j = 0;
                for (int i = 0; i < n; i++) {
                    Info data = method.find(i);
                    if (!"_domainType".equals(data.getLink())) {
                        arguments[j] = getArgument(script, methodMap, Info.byReference(data), actionInstance, actionConfig, action, instance, buffer, session, formRef, level, processor, modificationLog);
                        if (arguments[j] != null) {
                            // The error marker stops argument building. If tracing is off and
                            // errors are to be reported, the failing parameter is evaluated once
                            // more with tracing briefly on, so its lookup appears in the trace.
                            if (arguments[j] == "$$error%%") { //deep tracing for diagnostics
                                if (!processor.isTraceOn() && isReportError){
                                    /*
                                     * trace the error
                                     */
                                    processor.setTraceOn(true);
                                    getArgument(script, methodMap, Info.byReference(data), actionInstance, actionConfig, action, instance, buffer, session, formRef, level, processor, modificationLog); 
                                    processor.setTraceOn(false);
                                }
                                isOk = false;
                                break;
                            } else isOk = true;
                        }
                        j++;
                    }
                }
            }
        }
        if (isOk) return arguments;
        else return null;
    }
    
    /**
     * Appends " name=" and the domain type's implementation name to the description. The value
     * comes from the parameter's DataAdapter when it has one. Otherwise it comes from the mapped
     * data value, passed through the special-token resolution. The result is then converted by the
     * parameter's domain type.
     */
    private Object getArgument(
                        Info script, Info methodMap, 
                        Info parameter, 
                        Info actionInstance, 
                        Info actionConfig, 
                        Info action, 
                        Info instance,
                        StringBuffer buffer, 
                        Info session, 
                        Object[] formRef,
                        int level,
                        Processor processor, 
                        InfoModificationLog modificationLog) {
        Object argument = null;
        Info domainType = Info.byReference(parameter, "_domainType");
        if (buffer != null){
            buffer.append(" ").append(parameter.getLink()).append("=");
            if (domainType != null) buffer.append(Info.pathEnd(domainType.getValue("_implementationName"))).append("=");
        }
        DataAdapter dataAdapter = (DataAdapter)parameter.getExtension();
        Info actionMap = getMethodActionMap(methodMap, action);
        if (dataAdapter != null) {
            argument = dataAdapter.getArgument(script, parameter, getParameterMapGroup(domainType), actionMap, actionInstance, actionConfig, action, instance, buffer, session, formRef, level, processor, modificationLog);
        } else {
            Info dataMap = getParameterMap(methodMap, parameter, actionMap);
            argument = getValue(DataMapAdapter.getMappedValue(script, dataMap, actionMap, actionInstance, actionConfig, instance, null, false, false, session, level, processor, modificationLog),action, actionInstance, actionMap, instance, formRef, level, processor);
            // A BioRef is described by its reference string, not its toString.
            if (buffer != null) buffer.append(argument instanceof BioRef? ((BioRef)argument).getBioRefString() : argument != null? argument.toString() : null);
        }
        return getWrappedArgument(parameter, argument, level, processor);
    }
    
    /**
     * Replaces the special tokens: "_blank" becomes an empty string, and the application name,
     * user name and desktop target come from the instance. "_default", "_action" and any "_ui"
     * prefix, for example "_uiField", go to UIAdapter push data. Any other value is returned
     * unchanged.
     */
    public static Object getValue(Object value, Info action, Info actionInstance, Info actionMap, Info instance, Object[] formRef, int level, Processor processor){
        if (value != null) {
            String s = value.toString();
			if ("_blank".equals(s)){
				return "";
			} else if ("_applicationName".equals(s)){
			    return Info.getApplicationName(instance, level, processor);
			} else if ("_userName".equals(s)){
			    return Info.getUserName(instance, level, processor);
            } else if ("_desktopTarget".equals(s)){
                return Info.getDesktopTarget(instance, level, processor);
			} else if ("_default".equals(s) || "_action".equals(s) 
                    || s.startsWith("_ui")){
                return UIAdapter.getPushData(s, action, actionInstance, actionMap, instance, formRef, level, processor);
			}
        }   
        return value;
    }
    
    /**
     * Converts a String argument by the resolved _domainType name: "boolean" to Boolean, "Integer"
     * to Integer, "ID" to GUID. For these three types the argument must be a String, or the cast
     * throws. Other types are traced and returned as they are.
     */
    private Object getWrappedArgument(Info parameter, Object argument, int level, Processor processor) {
        if (parameter != null && argument != null){
            String domainType = Info.xResolveName(parameter, "_domainType");
            if (domainType != null){
                if ("boolean".equals(domainType)){
                    // Boolean.valueOf is true only for "true" in any letter case; any other string
                    // gives false.
                    return Boolean.valueOf((String)argument);
                } else if ("Integer".equals(domainType)){
                    // A non-numeric string throws NumberFormatException here, and that exception
                    // reaches forward's catch.
                    return new Integer((String)argument);
                } else if ("ID".equals(domainType)){
                    return new GUID((String)argument);
                }
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_ACT_ADAPTER_GET_ARG", null, parameter != null? parameter.getLink() : null, "=", null, argument != null? argument.toString() : null, level, _log);
        }
        return argument;
    }
    
    /**
     * The method map's _action group is searched for this action or the default entry; null when
     * the method map or group is missing.
     */
    private Info getMethodActionMap(Info methodMap, Info action) {
        if(methodMap != null){
            Info actionMapGroup = methodMap.findLink("_action");
            if (actionMapGroup != null) {
                return getActionMap(actionMapGroup, action);
            }
        }
        return null;
    }
    
    /**
     * Prefers the entry named by the action's link and falls back to "_ACTION_DEFAULT"; the action
     * must not be null.
     */
    public static Info getActionMap(Info actionMapGroup, Info action){
        Info actionMap = actionMapGroup.findLink(action.getLink());
        if (actionMap == null) actionMap = actionMapGroup.findLink("_ACTION_DEFAULT");
        return actionMap;        
    }
    
    /**
     * The map is named by the method's _domainType reference when present, else by the method's
     * own link, and is looked up in the tier's map group.
     */
    private Info getMethodMap(Info method, int level, Processor processor) {
        Info methodMap = null;
        if(method != null){
            String methodMapName = null;
            Info domainType = Info.byReference(method.firstIndexed("_domainType"));
            if (domainType != null){
                methodMapName = domainType.getLink();
            }else{
                methodMapName = method.getLink();
            }
            if (_mapGroup != null) {
                methodMap = _mapGroup.findLink(methodMapName);
            }
        }
        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_FWD_MTH_MAP", methodMap != null? methodMap.getLink() : null, null, null, null, null, level, _log);
        }
        return methodMap;
    }
    
    /**
     * Scans the action map's map group for the map whose _data reference is this exact parameter
     * object; identity is compared, not name.
     */
    private Info getParameterMap(Info methodMap, Info parameter, Info actionMap) {
        if (methodMap != null && parameter != null && actionMap != null) {
            Info mapGroup = getMapGroup(actionMap);
            if (mapGroup != null) {
                int n = mapGroup.xSize();
                Info map;
                for (int i = 0; i < n; i++) {
                    map = Info.byReference(mapGroup.xFind(i));
                    if (parameter == Info.byReference(map, "_data")) {
                        return map;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * The data type's entry in the tier map group gives the _action group handed to the
     * parameter's DataAdapter.
     */
    private Info getParameterMapGroup(Info dataType) {
        if(dataType != null){
            if (_mapGroup != null) {
                Info dataTypeMap = _mapGroup.findLink(dataType.getLink());
                if (dataTypeMap != null) {
                    return dataTypeMap.findLink("_action");
                }
            }
        }
        return null;
    }
    
    /**
     * Resolves the map's _value and trims its prefix. "_default" becomes the action instance's
     * name when an instance is given, else the action's own value.
     */
    public static String getActionValue(Info actionMap, Info action, Info actionInstance) {
        String value = Info.trimPrefix(Info.xResolveName(actionMap, "_value"));
        if ("_default".equals(value)){
            if(actionInstance != null){
                //transaction value
                value = Action.getActionInstanceName(actionInstance, false);
            }else if(action != null){
                value = action.getValue(); //ui trigger
            }
        }
        return value;
    }
    
    /**
     * If the root holds a router, it is passed to the object's public setRouter method by
     * reflection and the method name is recorded. Any exception, including a class without that
     * method, is discarded, so such objects are left without a router.
     */
    protected void setRouter(Class c, Object o){
        try{
            if (c != null & o != null){
                Router router = getRouter(_root);
                if (router != null){
                    Class[] parameters = {Router.ROUTER_CLASS};
                    Object[] arguments = { router};
                    Method m = c.getMethod("setRouter", parameters);
                    _methodName = m.getName(); 
                    m.invoke(o, arguments);
                }
            }
        }
        catch(Exception e){
        }
    }
    
    /**
     * Returns the object cached for the class, creating it with the no-argument constructor on
     * first use and then giving it the router. A creation failure is printed and null is returned.
     */
    protected Object getObject(Class c) {
        try {
	        if (c == null)
	            return null;
	
	        Object o = _objectByClass.get(c);
	        if (o == null) {
                o = c.newInstance();
                synchronized(c){
    	            _objectByClass.put(c, o);
                }
                setRouter(c, o);      
	        }
	        return o;
        }
        catch(Exception e) {
    	    e.printStackTrace();
    	    return null;
    	}
    }
    
    /**
     * The router is kept as the extension of the root's "_router" child; null when that child is
     * absent.
     */
    public static Router getRouter(Info root) {
        Info info = root.findLink("_router");
        if (info != null)
            return (Router) info.getExtension();
        return null;
    }
    
    public void setActionTier(Info actionTier){
        _actionTier = actionTier;
    }
    
    public Info getActionTier(){
        return _actionTier;
    }

    /**
     * Adapters built by create always have a table, so only an adapter built with a null table
     * reports empty.
     */
    public boolean isEmpty(){
        return _classAndMethod == null;
    }
    
}
