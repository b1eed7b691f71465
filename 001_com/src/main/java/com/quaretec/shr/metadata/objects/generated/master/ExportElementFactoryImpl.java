package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * ExportElementFactory MetadataObjectFactoryImpl class.
 *
 */
public class ExportElementFactoryImpl extends MetadataObjectFactoryImpl
{


    /**
     * Constructor
     *
     * @param accessInfo AccessConsistencyInfo instance
     */
    public ExportElementFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    /**
     * Returns an ExportElementIfc instance by its primary key.
     *
     * @return ExportElementIfc instance for given primary key, or null if not found
     */
    public ExportElementIfc getByID(GUID export_element_id)
    {
        // A missing key gives null, because null casts without error.
        return (ExportElementIfc)super.findByID(export_element_id);
    }


    /**
     * This method returns the MetadataObjectFactoryStub for this implementation class.
     *
     * @return MetadataObjectFactoryStub instance for this factory impl
     */
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // The factoryImpl argument is ignored; the stub always wraps this factory.
        return new ExportElementFactoryStub(this);
    }

    /**
     * This method should create an instance of this factory's MetadataObjectImpl type.
     *
     * @return MetadataObjectImpl instance
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList fetchRow, ArrayList laterRelationsList)
    {
        // The new object queues its app module and export definition relations in
        // laterRelationsList. Both stay null until that list is processed.
        ExportElementImpl obj = new ExportElementImpl(accessInfo, fetchRow, laterRelationsList);
        return obj;

    }

    /**
     * Returns the MetadataObjectType for the type managed by this factory.
     *
     * @return MetadataObjectType
     */
    public MetadataObjectType getObjectTypeID()
    {
        // Must match the type returned by ExportElementImpl.getObjectTypeID.
        return MetadataObjectType.EXPORT_ELEMENT;
    }
}
