package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionIfc;
import com.quaretec.shr.util.GUID;

/**
 * ExportDefinitionFactory MetadataObjectFactoryStub implementation.
 *
 */
public class ExportDefinitionFactoryStub extends ExportDefinitionFactorySuperStub
{

    /**
     * Constructor
     *
     * @param factoryImpl MetadataObjectFactoryImpl for this this factory stub
     */
    public ExportDefinitionFactoryStub(MetadataObjectFactoryImpl factoryImpl)
    {
        // factoryImpl must be an ExportDefinitionFactoryImpl, or getByID fails with
        // ClassCastException.
        super(factoryImpl);
    }

    /**
     * Returns an ExportDefinitionIfc instance by its primary key.
     *
     * @return ExportDefinitionIfc instance for given primary key, or null if not found
     */
    public ExportDefinitionIfc getByID(GUID export_definition_id)
    {
        // Calls findByID directly rather than the impl's getByID. Both give the same result.
        return (ExportDefinitionIfc)getMyImpl().findByID(export_definition_id);
    }



    /**
     * Access to MetadataObjectFactoryImpl for this factory stub.
     *
     * @return MetadataObjectFactoryImpl for this factory stub
     */
    private ExportDefinitionFactoryImpl getMyImpl()
    {
        //This cast it to satisfy the compiler compiler
        return (ExportDefinitionFactoryImpl) super.getImpl();
    }
}
