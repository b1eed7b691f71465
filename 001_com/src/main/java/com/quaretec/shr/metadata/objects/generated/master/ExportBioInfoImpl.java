package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * ExportBioInfo MetadataObjectImpl class.
 * 
 */
public class ExportBioInfoImpl extends MetadataObjectImpl
{


    /**
     * Describes this type to the metadata framework: its column names, one type code per column,
     * and the factory class that builds instances.
     */
    public static MetadataObjectInfo registerObjectInfo()
    {

        // The name and code arrays line up by position and must stay the same length. The
        // constructor reads fetchRow in this same column order, so moving a name means changing
        // the matching index there.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(
            MetadataObjectType.EXPORT_BIO_INFO,
            new String[] {
                "export_bio_info_id", "bio_class_id", "bio_xml_config_id", "display_attribute_id", "filter_string", "masked_attrs", "dbl_expr_attribute_id", "dbl_stmnt_attribute_id", "app_module_id"
            },
            new int[] {
                134, 134, 134, 134, 129, 130, 134, 134, 134
            },
            0, "com.quaretec.shr.metadata.objects.generated.master.ExportBioInfoFactoryImpl");



        // Declares the back-references on the two parent types. The getter and adder names here
        // are the same strings passed to RelationLoadInfo in the constructor, so a rename must
        // change both places.
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
            new MetadataObjectInfo.DependentInfo("getExportBioInfoByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addExportBioInfoByAppModuleId", true, null), new MetadataObjectInfo.DependentInfo("getExportBioInfoByBioXmlConfigId", MetadataObjectType.BIO_XML_CONFIG.toString(), false, "addExportBioInfoByBioXmlConfigId", true, null)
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
    ExportBioInfoImpl(AccessConsistencyInfo accessInfo, ArrayList fetchRow, ArrayList laterRelationsList)
    {
        super(accessInfo, fetchRow);






        // The app module is not looked up here. A RelationLoadInfo is queued with the id from
        // position 8 (app_module_id), and _AppModule stays null until that list is processed. The
        // method names are plain strings, so the compiler will not catch a rename.
        laterRelationsList.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)fetchRow.get(8), "addExportBioInfoByAppModuleId"));


        // A null column value casts to null. A value of another class throws ClassCastException.
        _BioClassId = (GUID)fetchRow.get(1);



        // Deferred in the same way as the app module, using bio_xml_config_id from position 2.
        laterRelationsList.add(new RelationLoadInfo(this, MetadataObjectType.BIO_XML_CONFIG, "addBioXmlConfig", (GUID)fetchRow.get(2), "addExportBioInfoByBioXmlConfigId"));





        _DblExprAttributeId = (GUID)fetchRow.get(6);
        _DblStmntAttributeId = (GUID)fetchRow.get(7);
        _DisplayAttributeId = (GUID)fetchRow.get(3);

        _ExportBioInfoId = (GUID)fetchRow.get(0);

        _FilterString = (String)fetchRow.get(4);
        // masked_attrs is kept as an Integer, so it can be null. Check it before unboxing.
        _MaskedAttrs = (Integer)fetchRow.get(5);
    }

//REL---------------------------------------------------
    /**
     * This is used during the postload or post edit process.
     * It adds an ExportBioElementIfc to the collection '_ExportBioElementByExportBioInfoId'.
     */
    public void addExportBioElementByExportBioInfoId(ExportBioElementIfc export_bio_element)
    {
        // There is no duplicate check, so adding the same element twice stores it twice.
        _ExportBioElementByExportBioInfoId.add(export_bio_element);
    }
    /**
     * This is used during the postload or post edit process.
     * It sets the reference attribute '_AppModule'.
     */
    public void addAppModule(AppModuleIfc app_module)
    {
        // Replaces any earlier value. Passing null clears the reference.
        _AppModule = app_module;
    }
    /**
     * This is used during the postload or post edit process.
     * It sets the reference attribute '_BioXmlConfig'.
     */
    public void addBioXmlConfig(BioXmlConfigIfc bio_xml_config)
    {
        _BioXmlConfig = bio_xml_config;
    }

    /**
     * This method returns the MetadataObjectStub for this implementation class.
     *
     * @return MetadataObjectStub for this ExportBioInfo object
     */
    protected MetadataObjectStub createStub()
    {
        return new ExportBioInfoStub(this);
    }

    /**
     * Returns the MetadataObjectType for this object type.
     *
     * @return MetadataObjectType
     */
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.EXPORT_BIO_INFO;
    }

    // Relation reference attributes
    private ArrayList _ExportBioElementByExportBioInfoId = new ArrayList();

    /** Attributes */
    
    private GUID _ExportBioInfoId;
    private String _FilterString;
    private Integer _MaskedAttrs;


    // Relation reference attributes
    private AppModuleIfc _AppModule;

    private GUID _BioClassId;

    private BioXmlConfigIfc _BioXmlConfig;

    private GUID _DblExprAttributeId;

    private GUID _DblStmntAttributeId;

    private GUID _DisplayAttributeId;


//REL_ONE-----------------------------------------------
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }
    public GUID getBioClassId()
    {
        return _BioClassId;
    }
    public BioXmlConfigIfc getBioXmlConfig()
    {
        return _BioXmlConfig;
    }
    public GUID getDblExprAttributeId()
    {
        return _DblExprAttributeId;
    }
    public GUID getDblStmntAttributeId()
    {
        return _DblStmntAttributeId;
    }
    public GUID getDisplayAttributeId()
    {
        return _DisplayAttributeId;
    }

//REL_MANY----------------------------------------------
    public List getExportBioElementByExportBioInfoId()
    {
        // Returns the live list, not a copy, so changes made by a caller show up in this object.
        return _ExportBioElementByExportBioInfoId;
    }

//ATTR--------------------------------------------------
    public GUID getExportBioInfoId()
    {
        return _ExportBioInfoId;
    }
    public String getFilterString()
    {
        return _FilterString;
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
