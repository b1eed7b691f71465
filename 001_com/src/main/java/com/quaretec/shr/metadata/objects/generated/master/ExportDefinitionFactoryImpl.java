package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * ExportDefinitionFactory MetadataObjectFactoryImpl class.
 *
 */
public class ExportDefinitionFactoryImpl extends MetadataObjectFactoryImpl
{


    /**
     * Constructor
     *
     * @param accessInfo AccessConsistencyInfo instance
     */
    public ExportDefinitionFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    /**
     * Returns an ExportDefinitionIfc instance by its primary key.
     *
     * @return ExportDefinitionIfc instance for given primary key, or null if not found
     */
    public ExportDefinitionIfc getByID(GUID export_definition_id)
    {
        // A null result from findByID casts to null, so a missing key gives null rather than an
        // error.
        return (ExportDefinitionIfc)super.findByID(export_definition_id);
    }


    /**
     * This method returns the MetadataObjectFactoryStub for this implementation class.
     *
     * @return MetadataObjectFactoryStub instance for this factory impl
     */
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // The factoryImpl argument is not used; the stub always wraps this factory.
        return new ExportDefinitionFactoryStub(this);
    }

    /**
     * This method should create an instance of this factory's MetadataObjectImpl type.
     *
     * @return MetadataObjectImpl instance
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList fetchRow, ArrayList laterRelationsList)
    {
        // The constructor queues its app module relation in laterRelationsList. That reference
        // stays null until the list is processed.
        ExportDefinitionImpl obj = new ExportDefinitionImpl(accessInfo, fetchRow, laterRelationsList);
        return obj;

    }

    /**
     * Returns the MetadataObjectType for the type managed by this factory.
     *
     * @return MetadataObjectType
     */
    public MetadataObjectType getObjectTypeID()
    {
        // Must match the type returned by ExportDefinitionImpl.getObjectTypeID.
        return MetadataObjectType.EXPORT_DEFINITION;
    }
}
