package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * This class is an implementation of the QbeOperatorTypeLookup MetadataObject.
 */
public class QbeOperatorTypeLookupImpl extends MetadataObjectImpl
{

    private AppModuleIfc _AppModule;
    private String _QbeOperatorType;

    public static MetadataObjectInfo registerObjectInfo()
    {
        // Column names fix the row layout the constructor reads: index 0 is qbe_operator_type and
        // index 1 is app_module_id. The int array pairs with the names by position.
        MetadataObjectInfo objInfo = new MetadataObjectInfo(MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP,
                                         new String[] { "qbe_operator_type", "app_module_id" },
                                         new int[] { 129, 134 },
                                         0,
                                         "com.quaretec.shr.metadata.objects.generated.mobile.QbeOperatorTypeLookupFactoryImpl");

        //set qbe_operator_type_lookup's dependent info
        objInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{
            new MetadataObjectInfo.DependentInfo("getQbeOperatorTypeLookupByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false,
                                                 "addQbeOperatorTypeLookupByAppModuleId", true, null)
            });


        return objInfo;
    }


    QbeOperatorTypeLookupImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLaterResults)
    {
        super(accessInfo, row);

        //add a load later operation for app_module
        loadLaterResults.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,
                                               "addAppModule", (GUID)row.get(1), "addQbeOperatorTypeLookupByAppModuleId"));

        // Row slot 0 must hold a String (or null), or the cast throws.
        this._QbeOperatorType  = (String)row.get(0);
    }

    /**
     * Reached through the string "addAppModule" in the constructor's load-later entry, so renaming
     * this method breaks that link.
     */
    public void addAppModule(AppModuleIfc _appModule) {
        this._AppModule = _appModule;
    }

    protected MetadataObjectStub createStub()
    {
        return new QbeOperatorTypeLookupStub(this);
    }

    /**
     * Sorts internal child collections; this object has none.
     */
    public void sortChildCollections()
    {
    }

    public MetadataObjectType getObjectTypeID()
    {
        return  MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP;
    }

    /**
     * Gets the AppModuleIfc object to which this QbeOperatorTypeLookupImpl is related.
     *
     * @return The related AppModuleIfc object.
     */
    public AppModuleIfc getAppModule()  {
        // Returns null until the queued load-later step has called addAppModule.
        return this._AppModule;
    }

    /**
     * Gets the QbeOperatorType for this QbeOperatorTypeLookupImpl.
     *
     * @return The qbeOperatorType for this object.
     */
    public String getQbeOperatorType() {
        return this._QbeOperatorType;
    }

    /**
     * Perform any generated initialization needed on customized classes.
     * @exclude
     */
    public void initializeCustomizations()
    {
    }

}
