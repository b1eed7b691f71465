package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementIfc;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionIfc;
import com.quaretec.shr.metadata.objects.generated.ExportModuleElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * ExportElement MetadataObjectImpl class.
 * 
 */
public class ExportElementImpl extends MetadataObjectImpl
{


    /**
     * Registers five columns, their type codes and the factory class that builds this type.
     */
    public static MetadataObjectInfo registerObjectInfo()
    {

        // Names and codes line up by position. The constructor reads export_definition_id at 1,
        // masked_attrs at 2, list_order at 3 and app_module_id at 4.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(
            MetadataObjectType.EXPORT_ELEMENT,
            new String[] {
                "export_element_id", "export_definition_id", "masked_attrs", "list_order", "app_module_id"
            },
            new int[] {
                134, 134, 130, 130, 134
            },
            0, "com.quaretec.shr.metadata.objects.generated.master.ExportElementFactoryImpl");



        // The getter and adder names on the parent types must match the strings given to
        // RelationLoadInfo in the constructor.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getExportElementByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addExportElementByAppModuleId", true, null), new MetadataObjectInfo.DependentInfo("getExportElementByExportDefinitionId", MetadataObjectType.EXPORT_DEFINITION.toString(), false, "addExportElementByExportDefinitionId", true, null)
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
    ExportElementImpl(AccessConsistencyInfo accessInfo, ArrayList fetchRow, ArrayList laterRelationsList)
    {
        super(accessInfo, fetchRow);




        // Queued rather than resolved, so getAppModule returns null until the relation list is
        // processed.
        laterRelationsList.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)fetchRow.get(4), "addExportElementByAppModuleId"));







        // The export definition is resolved later through addExportDefinition. Renaming that
        // method requires changing this string.
        laterRelationsList.add(new RelationLoadInfo(this, MetadataObjectType.EXPORT_DEFINITION, "addExportDefinition", (GUID)fetchRow.get(1), "addExportElementByExportDefinitionId"));


        _ExportElementId = (GUID)fetchRow.get(0);
        // The statement order here does not follow the column order. Only the index matters:
        // list_order is position 3 and masked_attrs is position 2.
        _ListOrder = (Integer)fetchRow.get(3);
        _MaskedAttrs = (Integer)fetchRow.get(2);
    }

//REL---------------------------------------------------
    /**
     * This is used during the postload or post edit process.
     * It adds an ExportBioElementIfc to the collection '_ExportBioElementByExportElementId'.
     */
    public void addExportBioElementByExportElementId(ExportBioElementIfc export_bio_element)
    {
        // There is no duplicate check, so repeated calls store repeated entries.
        _ExportBioElementByExportElementId.add(export_bio_element);
    }
    /**
     * This is used during the postload or post edit process.
     * It adds an ExportModuleElementIfc to the collection '_ExportModuleElementByExportElementId'.
     */
    public void addExportModuleElementByExportElementId(ExportModuleElementIfc export_module_element)
    {
        // There is no duplicate check here either.
        _ExportModuleElementByExportElementId.add(export_module_element);
    }
    /**
     * This is used during the postload or post edit process.
     * It sets the reference attribute '_AppModule'.
     */
    public void addAppModule(AppModuleIfc app_module)
    {
        // Overwrites any earlier value. Null clears it.
        _AppModule = app_module;
    }
    /**
     * This is used during the postload or post edit process.
     * It sets the reference attribute '_ExportDefinition'.
     */
    public void addExportDefinition(ExportDefinitionIfc export_definition)
    {
        // Overwrites any earlier value. Null clears it.
        _ExportDefinition = export_definition;
    }

    /**
     * This method returns the MetadataObjectStub for this implementation class.
     *
     * @return MetadataObjectStub for this ExportElement object
     */
    protected MetadataObjectStub createStub()
    {
        return new ExportElementStub(this);
    }

    /**
     * Returns the MetadataObjectType for this object type.
     *
     * @return MetadataObjectType
     */
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.EXPORT_ELEMENT;
    }

    // Relation reference attributes
    private ArrayList _ExportBioElementByExportElementId = new ArrayList();
    private ArrayList _ExportModuleElementByExportElementId = new ArrayList();

    /** Attributes */
    
    private GUID _ExportElementId;
    private Integer _ListOrder;
    private Integer _MaskedAttrs;


    // Relation reference attributes
    private AppModuleIfc _AppModule;

    private ExportDefinitionIfc _ExportDefinition;


//REL_ONE-----------------------------------------------
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }
    public ExportDefinitionIfc getExportDefinition()
    {
        return _ExportDefinition;
    }

//REL_MANY----------------------------------------------
    public List getExportBioElementByExportElementId()
    {
        // Both list getters return the live lists, not copies.
        return _ExportBioElementByExportElementId;
    }
    public List getExportModuleElementByExportElementId()
    {
        return _ExportModuleElementByExportElementId;
    }

//ATTR--------------------------------------------------
    public GUID getExportElementId()
    {
        return _ExportElementId;
    }
    public Integer getListOrder()
    {
        return _ListOrder;
    }
    public Integer getMaskedAttrs()
    {
        return _MaskedAttrs;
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
