package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * ExportElement MetadataObjectStub implementation.
 * 
 */
public class ExportElementStub extends ExportElementSuperStub
{

    /**
     * impObj must be an ExportElementImpl, or each getter throws ClassCastException.
     */
    public ExportElementStub(MetadataObjectImpl impObj)
    {
        super(impObj);
    }

    private ExportElementImpl getMyImpl()
    {
        return (ExportElementImpl)super.getImpl();
    }

//REL_ONE-----------------------------------------------
    /**
     * Returns the AppModule related to this ExportElement.
     */
    public AppModuleIfc getAppModule()
    {
        // Reads the impl's current value on every call, so relations resolved later are visible.
        return getMyImpl().getAppModule();

    }

//REL_MANY----------------------------------------------
    /**
     * Returns the ExportBioElements related to this ExportElement.
     */
    public List getExportBioElementByExportElementId()
    {
        // Returns the impl's own list, so changes through the stub are shared.
        return getMyImpl().getExportBioElementByExportElementId();

    }

//REL_ONE-----------------------------------------------
    /**
     * Returns the ExportDefinition related to this ExportElement.
     */
    public ExportDefinitionIfc getExportDefinition()
    {
        return getMyImpl().getExportDefinition();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute export_element_id.
     */
    public GUID getExportElementId()
    {
        return getMyImpl().getExportElementId();
    }

//REL_MANY----------------------------------------------
    /**
     * Returns the ExportModuleElements related to this ExportElement.
     */
    public List getExportModuleElementByExportElementId()
    {
        return getMyImpl().getExportModuleElementByExportElementId();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute list_order.
     */
    public Integer getListOrder()
    {
        // Can return null if the column was null, so check before unboxing.
        return getMyImpl().getListOrder();
    }
    /**
     * Returns attribute masked_attrs.
     */
    public Integer getMaskedAttrs()
    {
        return getMyImpl().getMaskedAttrs();
    }


}
