package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ExportElementFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.util.GUID;

/**
 * ExportElementFactory MetadataObjectFactoryStub implementation.
 *
 */
public class ExportElementFactoryStub extends ExportElementFactorySuperStub
{

    /**
     * Constructor
     *
     * @param factoryImpl MetadataObjectFactoryImpl for this this factory stub
     */
    public ExportElementFactoryStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // factoryImpl must be an ExportElementFactoryImpl, or getByID fails with
        // ClassCastException.
        super(factoryImpl);
    }

    /**
     * Returns an ExportElementIfc instance by its primary key.
     *
     * @return ExportElementIfc instance for given primary key, or null if not found
     */
    public ExportElementIfc getByID(GUID export_element_id)
    {
        // Goes straight to findByID. The result is the same as the impl's getByID.
        return (ExportElementIfc)getMyImpl().findByID(export_element_id);
    }



    /**
     * Access to MetadataObjectFactoryImpl for this factory stub.
     *
     * @return MetadataObjectFactoryImpl for this factory stub
     */
    private ExportElementFactoryImpl getMyImpl()
    {
        //This cast it to satisfy the compiler compiler
        return (ExportElementFactoryImpl) super.getImpl();
    }
}
