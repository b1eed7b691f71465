package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.internationalization.LabelLookupLocaleToAllLabels;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.ComputedAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomainInput;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.TransitionVertex;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.VRuleInstance;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipForest;
import com.quaretec.shr.metadata.objects.eai.EAIConsumer;
import com.quaretec.shr.metadata.objects.eai.EAIDataProvider;
import com.quaretec.shr.metadata.objects.eai.EAIHandlerType;
import com.quaretec.shr.metadata.objects.eai.EAIMIProvider;
import com.quaretec.shr.metadata.objects.eai.EAIModule;
import com.quaretec.shr.metadata.objects.eai.EAIProducer;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorInfo;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorInstance;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorSecurityInfo;
import com.quaretec.shr.metadata.objects.ecs.JmsConnectorDefinition;
import com.quaretec.shr.metadata.objects.generated.np.AlertEvent;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.metadata.objects.sf.ServiceInstance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one application's metadata tables. Each TableLookup is created with this instance as owner
 * and the class it stores, so every Metadata builds its own tables rather than sharing them.
 */
public class Metadata implements java.lang.Cloneable,
    MetadataInterface {
    /**
     * Not final, so this table can be reassigned and a held reference may go stale. The final
     * tables below stay the same object for the life of the instance.
     */
    protected TableLookup _globalConstants = new TableLookup(this,
            GlobalConstant.class);
    protected HashMap _globalConstantObjects = new HashMap();
    protected final Set _navigations = new HashSet();
    protected final TableLookup _eaiModules = new TableLookup(this,
            EAIModule.class);
    protected final TableLookup _eaiProducers = new TableLookup(this,
            EAIProducer.class);
    protected final TableLookup _eaiConsumers = new TableLookup(this,
            EAIConsumer.class);
    protected final TableLookup _eaiDataProviders = new TableLookup(this,
            EAIDataProvider.class);
    protected final TableLookup _eaiMIProviders = new TableLookup(this,
            EAIMIProvider.class);
    protected final TableLookup _ecsConnectorSecurityInfo = new TableLookup(this,
        EcsConnectorSecurityInfo.class);
    protected final TableLookup _jmsConnectorDefinition = new TableLookup(this,
        JmsConnectorDefinition.class);
    protected final TableLookup _ecsConnectorInfo = new TableLookup(this,
        EcsConnectorInfo.class);
    protected final TableLookup _ecsConnectorInstance = new TableLookup(this,
        EcsConnectorInstance.class);
    protected final HashMap _dataProviders = new HashMap();
    protected HashMap _recordSetTypes = new HashMap();
    protected final HashMap _fields = new HashMap();
    protected TableLookup _relationshipConstraints = new TableLookup(this,
            RelationshipConstraint.class);
    protected TableLookup _bioTypes = new TableLookup(this,
            com.quaretec.shr.metadata.objects.bio.BioType.class);
    protected TableLookup _attributeTypes = new TableLookup(this,
        AttributeType.class);
    protected final HashMap _relationshipTypes = new HashMap();
    protected TableLookup _bioSortings = new TableLookup(this,
        BioSorting.class);
    protected TableLookup _vrules = new TableLookup(this, VRule.class);
    protected TableLookup _vruleInstances = new TableLookup(this,
            VRuleInstance.class);
    protected HashMap _vrulesByObjectID = new HashMap();
    /**
     * No initializer: this map and the reverse map start as null until assigned.
     */
    private HashMap _qbeOperators;
    private HashMap _qbeReverseOperators;
    protected final TableLookup _services = new TableLookup(this,
            ServiceInstance.class);
    protected final HashMap _ecsServices = new HashMap();
    protected final List _servicesList = new ArrayList();
    protected final List _ecsServicesList = new ArrayList();
    protected HashMap _roles = new HashMap();
    protected HashMap _rolesBySSOName = new HashMap();
    protected HashMap _permissions = new HashMap();
    protected HashMap _rowPermissions = new HashMap();
    protected HashMap _applications = new HashMap();
    protected HashMap _dblFuncType = new HashMap();
    protected List _dblFuncTypeList = new ArrayList();
    protected final HashMap _escActionTypes = new HashMap();
    /**
     * Starts as null; readers must handle null until it is set.
     */
    protected RelationshipForest _relationshipForest = null;
    protected com.quaretec.shr.util.GUIDFactory _guidFactory;
    private HashMap _securityObjects = new HashMap();
    private LabelLookup _labelLookup;
    /**
     * Starts as null until assigned, so callers must handle null.
     */
    private BioType[] _globalSearchableBioTypes = null;
    private LabelLookupLocaleToAllLabels _jsLabelLookup;

    private LabelLookupLocaleToAllLabels[] _arLabelLookup;
    protected LabelLoader _labelLoader;
    protected TableLookup _appModules = new TableLookup(this,
            ApplicationModule.class);
    protected TableLookup _alertEvents = new TableLookup(this, AlertEvent.class);
    protected HashMap _alertEventObjects = new HashMap();
    protected TableLookup _workflowProcesses = new TableLookup(this,
        WorkflowProcess.class);
    protected TableLookup _workflowProcessVers = new TableLookup(this,
        ProcessVer.class);
    protected TableLookup _workflowVariables = new TableLookup(this,
        WorkflowVariable.class);
    protected TableLookup _workflowActivities = new TableLookup(this,
        Activity.class);
    protected TableLookup _workflowTransitions = new TableLookup(this,
        Transition.class);
    protected TableLookup _workflowTransitionVertexs = new TableLookup(this,
        TransitionVertex.class);
    protected TableLookup _workflowTasks = new TableLookup(this, Task.class);
    protected TableLookup _workflowTaskTypes = new TableLookup(this,
        WorkflowTaskType.class);
    protected TableLookup _workflowProcessTypes = new TableLookup(this,
        WorkflowProcessType.class);
    protected Map _workflowTaskCompletionExtConditions = null;
    protected final TableLookup _computedAttributeDomains = new TableLookup(
        this,
        ComputedAttributeDomain.class);
    protected final TableLookup _lookupAttributeDomains = new TableLookup(this,
        LookupAttributeDomain.class);
    protected final TableLookup _lookupAttributeDomainInputs = new TableLookup(
        this,
        LookupAttributeDomainInput.class);
    protected final TableLookup _lookupCategories = new TableLookup(this,
        LookupCategory.class);
    /**
     * Starts as null rather than empty; code reading it must handle null.
     */
    private HashMap _relTypesIndexedByParent = null;
    private HashMap _formToUiHandlers = new HashMap();
    protected final HashMap _appObjectPermission = new HashMap();
    protected final TableLookup _eaiHandlerTypes = new TableLookup(this,
        EAIHandlerType.class);
    private HashMap _miRelatedRecordSetTree = new HashMap();
    /**
     * A Hashtable rather than a HashMap: its methods are synchronized, and a null key or value
     * throws NullPointerException.
     */
    protected final Hashtable _alertEventConditionAttributes = new Hashtable();
    static String DEPRECATED_GENERIC_MSG;
    HashMap perObjectLabels = new HashMap();
    /**
     * Static, so a single lock object is shared by every Metadata instance, not one per
     * application.
     */
    static Object reloadMetaLock;

    /**
     * Hands out a Metadata that is either pinned to one instance or, after fetchLatest, looked up
     * again by application name on every call.
     */
    public static class MetadataBroker {
        Metadata _metadata;
        boolean _fetchLatest = false;
        String _applicationName;

        public Metadata getMetadata() {
            // In fetch-latest mode _metadata has been set to null, so the flag must be tested
            // before the field is used.
            if (_fetchLatest) {
                return getInstance(_applicationName);
            } else {
                return _metadata;
            }
        }

        /**
         * Private, so only Metadata can create brokers. The metadata is dereferenced at once, so a
         * null argument throws NullPointerException. The name is captured here so lookups still
         * work after _metadata is dropped.
         */
        private MetadataBroker(Metadata metadata) {
            _metadata = metadata;
            _applicationName = _metadata.getApplicationName();
        }

        /**
         * One-way switch: nothing here clears the flag again. Nulling _metadata stops the broker
         * from keeping the pinned instance reachable.
         */
        private void fetchLatest() {
            _fetchLatest = true;
            _metadata = null;
        }
    }

    /**
     * Null until a broker is assigned.
     */
    private MetadataBroker _broker = null;
    private static final Runtime s_runtime;
}
