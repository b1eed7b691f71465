package com.quaretec.shr.metadata;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataRuntimeException;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.BioFormatDetail;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.Category;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.DataType;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.EscActionType;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.FormPlacement;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.LookupAttributeDomainInput;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.MenuContent;
import com.quaretec.shr.metadata.objects.MetadataLookup;
import com.quaretec.shr.metadata.objects.NavigationType;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.ResourceType;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.SortOrderLookup;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.VRuleInstance;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.metadata.objects.bio.RowPermissions;
import com.quaretec.shr.metadata.objects.dbl.DBLEvaluatable;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dm.DataProvider;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipForest;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.eai.EAIHandlerType;
import com.quaretec.shr.metadata.objects.generated.np.DataField;
import com.quaretec.shr.metadata.objects.generated.np.DataRecordset;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sync.SyncGlobalConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Central access point for metadata objects, such as business data objects (BIOs)
 * and business rules (DBL evaluatables).
 */

public class Metadata  implements Cloneable , MetadataInterface{
    public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);
    private MetaFactory meta = null;
    private final TreeMap _managersSort;
    
    protected ProvidesSQLTranslator _translatorProvider;
    protected Connection _conn;
    protected LockedMap _objects = new LockedMap();
    protected final HashMap _labels = new HashMap();
    protected final HashMap _userDefinedText = new HashMap();
    protected final HashMap _textMessages = new HashMap();
    
    protected HashMap _dblObjects = new HashMap();
    
    protected final HashMap _dataProviders = new HashMap();
    protected final HashMap _relationshipTypes = new HashMap();
    
    private LabelLookup _labelLookup;

    private BioType[] _globalSearchableBioTypes = null;
    
    /**
     * Built once on first call and cached. Later changes to the bio types are not picked up, and
     * every caller gets the same shared array. The array is empty when no type has global search
     * enabled.
     */
    public final synchronized BioType[] getGlobalSearchableBioTypes() {
        if(this._globalSearchableBioTypes == null) {
            List l = new ArrayList();
            Iterator iter = this.getBioTypes();
            while(iter.hasNext()) {
                BioType bioType = (BioType) iter.next();
                if(bioType.isGlobalSearchEnabled()) { l.add(bioType); }
            }
            this._globalSearchableBioTypes = (BioType[]) l.toArray(new BioType[0]);
        }
        return this._globalSearchableBioTypes;
    }
    
    /**
     * Filters the cached types by the caller's "DISPLAY" permission on each call. Each call
     * returns a new list.
     */
    public final List getGlobalSearchableBioTypes(EpnyServiceManager svcMgr) {
        BioType[] allTypes = getGlobalSearchableBioTypes();
        List retval = new ArrayList();
        for(int i=0; i<allTypes.length; i++) {
            BioType bioType = allTypes[i];
            if(svcMgr.hasPermission(bioType.getID(), "DISPLAY")) {
                    retval.add(bioType);
            }
        }
        return retval;
    }

    //
    //Data Source and Data Source Type
    //
    public final com.quaretec.shr.metadata.objects.generated.np.DataSource getDataSource(String name) {
        return this.getMetaFactory().getDataSourceFactory().getByName(name);
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.DataSource getDataSource(GUID id) {
        // Looks up by the GUID's string form. A null id fails here with a NullPointerException.
        return this.getMetaFactory().getDataSourceFactory().getById(id.toString());
    }
    
    public final Iterator getDataSources() {
        return this.getMetaFactory().getDataSourceFactory().getDataSources();
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.DataSourceType getDataSourceType(String name) {
        return this.getMetaFactory().getDataSourceTypeFactory().getByAK(0 , new String[] { name });
    }
    //End data source and data source type
    
    public final EAIHandlerType getEaiHandlerType(String name) {
       return (EAIHandlerType)this._eaiHandlerTypes.get(name);
    }

    public final DataProvider getDataProvider(String name) {
        return (DataProvider)this._dataProviders.get(name);
    }

    public final DataType getDataType(String name) {
        return this.meta.getDataTypeFactory().getByDataTypeName(name).getWrapper();
    }
    
    public final DataType getDataTypeByID(String id) {
        return this.meta.getDataTypeFactory().getById(id).getWrapper();
    }

    public final Field getField(GUID id) {
        DataField df = this.getMetaFactory().getDataFieldFactory().getById(id.toString());
        return df == null ? null:df.getWrapper();
    }

    public final FieldSet getFieldSet(GUID id) {
        com.quaretec.shr.metadata.objects.generated.np.FieldSet fs = this.getMetaFactory().getFieldSetFactory().getById(id.toString());
        return fs == null ? null:fs.getWrapper();
    }

    public final RecordSetType getRecordSetType(String name) {
        DataRecordset drs = this.getMetaFactory().getDataRecordsetFactory().getByDataRecordsetName(name);
        return drs == null ? null:drs.getWrapper();
    }

    public final RecordSetType getRecordSetType(GUID id) {
        DataRecordset drs = this.getMetaFactory().getDataRecordsetFactory().getById(id.toString());
        return drs == null ? null:drs.getWrapper();
    }

    public final RecordSetType getPhysicalRecordSetType(String name) {
        DataRecordset drs = this.getMetaFactory().getDataRecordsetFactory().getByRecordsetPhysicalName(name);
        return drs == null ? null:drs.getWrapper();
    }

    public final Collection getRecordSetTypesCollection() {
        // Builds a new list sized to the factory's full result, so callers may change it without
        // touching the factory.
        DataRecordset[] all = this.getMetaFactory().getDataRecordsetFactory().getAll();
        List recordSetTypes = new ArrayList(all.length);
        for(int i=0; i<all.length; i++) {
            recordSetTypes.add(all[i].getWrapper());
        }
        return recordSetTypes;
    }
    
    public final Collection getRelationshipTypesCollection() {
        // Returns a copy, so callers cannot add to or remove from the registered relationship
        // types.
        return new ArrayList(this._relationshipTypes.values());
    }
    
    private HashMap _relTypesIndexedByParent = null;
    
    /**
     * Requires the index map to exist already. It is called only from getRelationshipsBySource,
     * under that method's lock. An element from physical set "A" to "B" is appended to
     * index["A"]["B"]. Repeated pairs collect in the same list.
     */
    private final void addRelationshipTypeElement(RelationshipTypeElement element) {
        
        //Index by the physical names of the source and destination record sets
        String sourceRSTName = element.getSourceFieldSet().getRecordSetType().getRecordSetPhysicalName();
        String destinationRSTName = element.getDestinationFieldSet().getRecordSetType().getRecordSetPhysicalName();

        HashMap rels = (HashMap) this._relTypesIndexedByParent.get(sourceRSTName);
        if(rels == null) {
            rels = new HashMap();
            this._relTypesIndexedByParent.put(sourceRSTName, rels);
        }
        
        ArrayList childRels = (ArrayList) rels.get(destinationRSTName);
        if(childRels == null) {
            childRels = new ArrayList();
            rels.put(destinationRSTName, childRels);
        }
        
        childRels.add(element);
    }
    
    /**
     * The index is built once, under this object's lock. Relationship types registered after the
     * first call are not in it.
     */
    public final synchronized HashMap getRelationshipsBySource(String sourceRecordSetPhysicalName) {        
        //Build the index lazily on first use
        if(this._relTypesIndexedByParent == null) {
            this._relTypesIndexedByParent = new HashMap();
            Iterator itr = this._relationshipTypes.values().iterator();
            while(itr.hasNext()) {
                RelationshipType rt = (RelationshipType) itr.next();
                // Both elements of each type are indexed, so a relationship can be found from
                // either end's physical record set name.
                addRelationshipTypeElement(rt.getElement(true));
                addRelationshipTypeElement(rt.getElement(false));
            }
        }
        // Returns null for an unknown source. Otherwise it returns the live inner map from
        // destination physical name to the list of elements.
        return (HashMap) this._relTypesIndexedByParent.get(sourceRecordSetPhysicalName);
    }

    public final SpecialFormType getSpecialFormType(String name) {
        return (SpecialFormType)this._specialFormTypes.get(name);
    }

    public final LabelLookup getLabelLookup() {
        return this._labelLookup;
    }
    
    public final DBLEvaluatable getDBLEvaluatable(GUID id) {
        // Unlike getDBLObject, a null id is not rejected here; it is simply looked up.
        return (DBLEvaluatable) _dblObjects.get(id);
    }
    
    /**
     *
     * @parm name Name of the requested named DBL expression
     */
    public final DBLExpression getDBLExpression(String name) {
        return (DBLExpression) this._dblExprs.get(name);
    }

    /**
     *
     * @parm id The Guid of the requested named DBL expression
     */
    public final DBLExpression getDBLExpression(GUID id) {
        // The cast throws ClassCastException if the GUID names a DBL object that is not an
        // expression.
        return (DBLExpression) this.getDBLObject(id);
    }

    /**
     *
     * @parm name Name of the requested DBLStatement
     */
    public final DBLStatement getDBLStatement(String name) {
        return (DBLStatement) this._dblStmts.get(name);
    }

    /**
     *
     * @param id Guid of the requested DBLObject
     */
    public final Object getDBLObject(GUID id) throws MetadataException {
        // A null id is rejected here instead of being looked up as a key.
        if(id == null) {
            throw new MetadataException("Metadata.getDBLObject called with NULL guid");
        }
        return this._dblObjects.get(id);
    }

    public final MetadataLoader getMetadataLoader() {
        return getMetadataLoader(null);
    }

    private MetadataLoader _loader = null;
    public final MetadataLoader getMetadataLoader(Connection conn) {
        // Once a loader is cached, it is returned and conn is ignored. A new statement is created
        // only when no loader is cached.
        if (_loader != null) {
            return _loader;
        }
        Statement stmt;
        try {
            // A null conn falls back to this object's own connection. SQLException is wrapped as
            // an unchecked EpiRuntimeException.
            stmt = (conn == null) ? getConnection().createStatement() : conn.createStatement();
        } catch (SQLException ex) {
            throw new EpiRuntimeException("EXP_METADATALOADERCREATIONFAILED", "Failed to create metadata loader", ex);
        }
        _loader = new MetadataLoader(stmt);
        return _loader;
    }

    private boolean _isLoaded;
    
    /**
     * Use this method to determine if the metadata object has already been loaded.
     */
    public final boolean isLoaded() {
        return _isLoaded;
    }

    protected LabelLoader _labelLoader;

    public final void loadMetadata() throws EpiException, SQLException {
        try {
            // The loader is cached in _loader for the whole load. The finally block closes its
            // statement and clears it, so a later call builds a fresh one.
            _loader = getMetadataLoader();
            _log.info("LOG_METADATA_DB_NAME", "Loading Metadata from db: {0}",256L, this._conn.getMetaData().getURL());
            this._translatorProvider = new ProvidesSQLTranslator(getConnection(), 10);                        
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "basic");
            MetadataLookup.createLookup(this);
            ObjectType.LoadMetadata(_loader, this);
            ApplicationModule.LoadMetadata(_loader, this, getConnection());
            ResourceType.LoadMetadata(_loader, this);
            Resource.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "data source");
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "eai");
            // EAI action types are loaded only when the disable_eai component flag is off.
            if (!ConfigService.getInstance().isComponentFlagSet("disable_eai")) {
                EscActionType.LoadMetadata(_loader, this);
            }
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "navigation");
            NavigationType.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "bio");
            BioSorting.LoadMetadata(_loader, this);
            LookupCategory.LoadMetadata(_loader, this);
            AttributeDomain.LoadMetadata(_loader, this);
            LookupAttributeDomainInput.LoadMetadata(_loader, this);
            BioType.LoadMetadata(_loader, this);
            RelationshipType.LoadMetadata(_loader, this);
            RelationshipConstraint.LoadMetadata(_loader, this);
            RelationshipForest.LoadMetadata(_loader, this);

            AttributeType.LoadMetadata(_loader, this);
            // Bio and interface inheritance are resolved only after BioType and AttributeType have
            // been loaded. The relationship-mapped attribute loaders run after inheritance.
            BioType.loadBioInheritance(_loader, this);
            BioType.loadIfcInheritance(_loader, this);
            RelMappedIfcAttributeType.LoadMetadata(_loader, this);
            ManyToManyRelationship.LoadMetadata(_loader, this);
            ManyToManyRelationshipRole.LoadMetadata(_loader, this);
            ManyToManyRelMappedAttributeType.LoadMetadata(_loader, this);
           
            AttributeType.loadAdditionalMetadata(_loader, this);
 
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "display");
            BioDisplay.LoadMetadata(_loader, this);
            BioDisplayAttribute.LoadMetadata(_loader, this);
            BioReference.LoadMetadata(_loader, this);
            BioReferencePath.LoadMetadata(_loader, this);
            BioFormat.LoadMetadata(_loader, this);
            BioFormatDetail.LoadMetadata(_loader, this);
            CssStyle.LoadMetadata(_loader, this);
            CssClass.LoadMetadata(_loader, this);
            FormPlacement.LoadMetadata(_loader, this);
            SpecialFormType.LoadMetadata(_loader, this);
            Perspective.LoadMetadata(_loader, this);
            FormSlotUsage.LoadMetadata(_loader, this);
            FormSlot.LoadMetadata(_loader, this);
            TabIdentifier.LoadMetadata(_loader, this);
            FormSlotDef.LoadMetadata(_loader, this);
            ScreenSlot.LoadMetadata(_loader, this);
            Screen.LoadMetadata(_loader, this);
            // These getAll results are discarded. The calls are kept only for their effect on the
            // factories.
            this.getMetaFactory().getFormWidgetFactory().getAll();
            this.getMetaFactory().getMenuFactory().getAll();
            this.getMetaFactory().getFormFactory().getAll();
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "extension");
            ExtensionInstanceEvent.LoadMetadata(_loader, this);
            Extension.LoadMetadata(_loader, this);
            ExtensionInstance.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "ui menus");
            UiHandler.LoadMetadata(_loader, this);
            MenuContent.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "dbl");
            loadDBL(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "workflow");
            WorkflowLoader workflowLoader = new WorkflowLoader(this);
            workflowLoader.loadWorkflow();
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "Category");
            Category.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "assorted");
            VRule.LoadMetadata(_loader, this);
            VRuleInstance.LoadMetadata(_loader, this);
            EpnyLocale.LoadMetadata(_loader, this);
            SortOrderLookup.LoadMetadata(_loader, this);
            RowPermissions.LoadMetadata(_loader, this);
            RowPermissions.computeBioRowPermissions(this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "property");
            PropertyLoader propLoader = new PropertyLoader(_loader, this);
            propLoader.loadProperties();
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "parameter");
            ParameterLoader parameterLoader = new ParameterLoader(_loader, this);
            parameterLoader.loadParameters();
            _log.info("LOG_METADATA_LOADING_EXTENSIONS", "Setting up extension manager",256L);
            ExtensionManager.reloadExtensions(this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "label");
            _labelLoader = new LabelLoader(_loader, this);
            _labelLoader.loadUserDefinedText();
            //Preload all property values
            this.getMetaFactory().getPropertyValueFactory().getAll();

            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "product factoring");
            // Marking as saved happens only when the disable_desinger_tool flag is off. Every
            // value in _objects and _dblObjects must be a Table, or the cast throws and fails the
            // whole load.
            if (!ConfigService.getInstance().isComponentFlagSet("disable_desinger_tool")) {
                //mark all loaded objects as saved
                for (Iterator objIter = _objects.values().iterator(); objIter.hasNext();) {                    
                    Table obj = (Table) objIter.next();
                    obj.setSaved();
                }
                //mark all loaded DBL objects as saved
                for (Iterator objIter = _dblObjects.values().iterator(); objIter.hasNext();) {                    
                    Table obj = (Table) objIter.next();
                    obj.setSaved();
                }
                //mark labels and texts as saved
                setSaved(_labels);
                setSaved(_userDefinedText);
                setSavedText(_textMessages);
            }
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "additional");
            // Managers load in the key order of the _managersSort TreeMap. A failure in one is
            // logged and skipped, so it neither stops the others nor fails the metadata load.
            for(Iterator mgrIter = this._managersSort.values().iterator();mgrIter.hasNext();) {
                IMetadataManager mgr = (IMetadataManager) mgrIter.next();
                try {
                    mgr.load(_loader);
                } catch (Throwable t) {
                    _log.error("EXP_EXCEPTION_DURING_METADATAMANAGER_LOAD", "An exception occured while trying to load a metadata manager", t);
                }
            }
            SyncMetadataManager syncManager = (SyncMetadataManager)getManager(SyncMetadataManager.name());
            // Skipped when no sync manager is registered under that name.
            if(syncManager != null) {
                syncManager.createMasterReplicaRowIfNeeded(this);
            }          
            com.quaretec.shr.metadata.objects.generated.np.GlobalConstant g = getGlobalConstant("ReplicaType");
            _log.info("LOG_INFO_IMPORTANT_GC", "The value of {0} global setting is {1}",256L, "ReplicaType", g == null ? "NULL":g.getGlobalConstantString());
            // A mobile server is expected to have ReplicaType set to "MOBILE", compared without
            // regard to case. A mismatch is only logged and does not stop loading.
            if (ConfigService.getInstance().isMobileServer() && (g == null || !"MOBILE".equalsIgnoreCase(g.getGlobalConstantString()))) {
                _log.error("LOG_MOBILE_CONFIG_ERROR", "Configuration seems incorrect. You may not be able to use this instance as a Mobile client",256L);
            }    	
            g = getGlobalConstant("ReplicaId");
            _log.info("LOG_INFO_IMPORTANT_GC", "The value of {0} global setting is {1}",256L, "ReplicaId", g == null ? "NULL":g.getGlobalConstantString());
            g = getGlobalConstant("ServerEnvironmentName");
            _log.info("LOG_INFO_IMPORTANT_GC", "The value of {0} global setting is {1}",256L, "ServerEnvironmentName", g == null ? "NULL":g.getGlobalConstantString());
            // The returned value is not used.
            MetadataAccessFactory.isAppInitialized(System.getProperty("application.name"));
            // Set only after every step above has succeeded. Any failure before this point leaves
            // it unchanged.
            _isLoaded = true;
            
        } catch (Throwable t) {
            // Every failure, including checked EpiException and SQLException and any Error, is
            // logged and rethrown as a MetadataRuntimeException.
            _log.error("LOG_METADATA_LOADING_ERROR02", "There was an error when loading metadata.  Please run scrutiny to detect the problem.", t);
            throw new MetadataRuntimeException("EXP_META_LOAD_EXCEPTION","There was an error when loading metadata",t);
        } finally {
            // This runs on success and on failure. The loader's statement is closed and the field
            // cleared, and close() is always called, so nothing from this load stays open.
            if (_loader != null) {
                _loader.closeStatement();
                _loader = null;
            }
            close();
            // The final log line depends on _isLoaded as it stands after the load attempt.
            if (_isLoaded) {
                _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",256L, "finished for");
            } else {
                _log.error("LOG_METADATA_LOAD_FAILED", "Loading Metadata failed", 256L);
            }    	
        }

    }

    public final void setupServerEnvironment(Connection opConn) {
        SyncGlobalConstants.updateReplicaGlobalConstants(this, opConn);
    }

}
