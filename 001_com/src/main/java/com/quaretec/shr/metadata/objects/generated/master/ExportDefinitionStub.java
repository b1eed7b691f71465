/*
 * Exposes a loaded ExportDefinition by forwarding each getter to the ExportDefinitionImpl whose
 * createStub built it. The stub holds no values of its own, so reads always show the impl's
 * current fields, including relations set later during postload.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * ExportDefinition MetadataObjectStub implementation.
 * 
 */
public class ExportDefinitionStub extends ExportDefinitionSuperStub
{

    public ExportDefinitionStub(MetadataObjectImpl impObj)
    {
        super(impObj);
    }

    /**
     * The cast holds only when the stub was given an ExportDefinitionImpl; any other impl throws
     * ClassCastException on the first getter call.
     */
    private ExportDefinitionImpl getMyImpl()
    {
        return (ExportDefinitionImpl)super.getImpl();
    }

//REL_ONE-----------------------------------------------
    /**
     * Returns the AppModule related to this ExportDefinition.
     */
    public AppModuleIfc getAppModule()
    {
        // Null until the impl's addAppModule runs during postload.
        return getMyImpl().getAppModule();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute export_definition_id.
     */
    public GUID getExportDefinitionId()
    {
        return getMyImpl().getExportDefinitionId();
    }

//REL_MANY----------------------------------------------
    /**
     * Returns the ExportElements related to this ExportDefinition.
     */
    public List getExportElementByExportDefinitionId()
    {
        // Returns the impl's own list, not a copy, so changes to it change the impl.
        return getMyImpl().getExportElementByExportDefinitionId();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute name.
     */
    public String getName()
    {
        return getMyImpl().getName();
    }
    /**
     * Returns attribute server_save_path.
     */
    public String getServerSavePath()
    {
        return getMyImpl().getServerSavePath();
    }


}
