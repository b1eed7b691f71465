package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * ExportDefinition MetadataObjectImpl class.
 * 
 */
public class ExportDefinitionImpl extends MetadataObjectImpl
{


    /**
     * Registers four columns, their type codes and the name of the factory class that builds this
     * type.
     */
    public static MetadataObjectInfo registerObjectInfo()
    {

        // Names and codes line up by position, and the constructor reads fetchRow with the same
        // indexes. For example, app_module_id is position 3.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(
            MetadataObjectType.EXPORT_DEFINITION,
            new String[] {
                "export_definition_id", "name", "server_save_path", "app_module_id"
            },
            new int[] {
                134, 129, 129, 134
            },
            0, "com.quaretec.shr.metadata.objects.generated.master.ExportDefinitionFactoryImpl");



        // The getter and adder names must match the strings passed to RelationLoadInfo in the
        // constructor.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getExportDefinitionByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addExportDefinitionByAppModuleId", true, null)
        });

        return objectInfo;
    }

    /**
     * Constructor
     *
     * @param accessInfo AccessConsistencyInfo instance
     * @param fetchRow ArrayList with the database query result row data
     * @param laterRelationsList List to which factory can add this object's RelationLoadInfo instances
     */
    ExportDefinitionImpl(AccessConsistencyInfo accessInfo, ArrayList fetchRow, ArrayList laterRelationsList)
    {
        super(accessInfo, fetchRow);




        // addAppModule is not called here, so getAppModule returns null until the queued relations
        // are processed.
        laterRelationsList.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)fetchRow.get(3), "addExportDefinitionByAppModuleId"));


        _ExportDefinitionId = (GUID)fetchRow.get(0);
        _Name = (String)fetchRow.get(1);
        // Null column values stay null. A value of another class throws ClassCastException.
        _ServerSavePath = (String)fetchRow.get(2);
    }

//REL---------------------------------------------------
    /**
     * This is used during the postload or post edit process.
     * It adds an ExportElementIfc to the collection '_ExportElementByExportDefinitionId'.
     */
    public void addExportElementByExportDefinitionId(ExportElementIfc export_element)
    {
        // There is no duplicate check, so repeated calls add repeated entries.
        _ExportElementByExportDefinitionId.add(export_element);
    }
    /**
     * This is used during the postload or post edit process.
     * It sets the reference attribute '_AppModule'.
     */
    public void addAppModule(AppModuleIfc app_module)
    {
        // Overwrites any earlier reference. Null clears it.
        _AppModule = app_module;
    }

    /**
     * This method returns the MetadataObjectStub for this implementation class.
     *
     * @return MetadataObjectStub for this ExportDefinition object
     */
    protected MetadataObjectStub createStub()
    {
        return new ExportDefinitionStub(this);
    }

    /**
     * Returns the MetadataObjectType for this object type.
     *
     * @return MetadataObjectType
     */
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.EXPORT_DEFINITION;
    }

    // Relation reference attributes
    private ArrayList _ExportElementByExportDefinitionId = new ArrayList();

    /** Attributes */
    
    private GUID _ExportDefinitionId;
    private String _Name;
    private String _ServerSavePath;


    // Relation reference attributes
    private AppModuleIfc _AppModule;


//REL_ONE-----------------------------------------------
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }

//REL_MANY----------------------------------------------
    public List getExportElementByExportDefinitionId()
    {
        // Returns the live list, not a copy.
        return _ExportElementByExportDefinitionId;
    }

//ATTR--------------------------------------------------
    public GUID getExportDefinitionId()
    {
        return _ExportDefinitionId;
    }
    public String getName()
    {
        return _Name;
    }
    public String getServerSavePath()
    {
        return _ServerSavePath;
    }

    /**
     *  This can be overridden to add any additional loaded 
     *  object initialization.
     */
    public void initializeCustomizations()
    {
    }
    /**
     *  This method can be overridden to sort any sortable 
     *  relation collections of this object.
     */
    public void sortChildCollections()
    {
    }
}
