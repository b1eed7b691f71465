package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * ExportBioInfo MetadataObjectStub implementation.
 * 
 */
public class ExportBioInfoStub extends ExportBioInfoSuperStub
{

    /**
     * impObj must be an ExportBioInfoImpl. Any other type makes every getter below fail with
     * ClassCastException.
     */
    public ExportBioInfoStub(MetadataObjectImpl impObj)
    {
        super(impObj);
    }

    private ExportBioInfoImpl getMyImpl()
    {
        // The cast is done on every call, not once when the stub is built.
        return (ExportBioInfoImpl)super.getImpl();
    }

//REL_ONE-----------------------------------------------
    /**
     * Returns the AppModule related to this ExportBioInfo.
     */
    public AppModuleIfc getAppModule()
    {
        // The stub holds no state of its own. Each call reads the impl's current value, so a
        // relation set after the stub was made is seen here.
        return getMyImpl().getAppModule();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute bio_class_id.
     */
    public GUID getBioClassId()
    {
        return getMyImpl().getBioClassId();
    }

//REL_ONE-----------------------------------------------
    /**
     * Returns the BioXmlConfig related to this ExportBioInfo.
     */
    public BioXmlConfigIfc getBioXmlConfig()
    {
        return getMyImpl().getBioXmlConfig();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute dbl_expr_attribute_id.
     */
    public GUID getDblExprAttributeId()
    {
        return getMyImpl().getDblExprAttributeId();
    }
    /**
     * Returns attribute dbl_stmnt_attribute_id.
     */
    public GUID getDblStmntAttributeId()
    {
        return getMyImpl().getDblStmntAttributeId();
    }
    /**
     * Returns attribute display_attribute_id.
     */
    public GUID getDisplayAttributeId()
    {
        return getMyImpl().getDisplayAttributeId();
    }

//REL_MANY----------------------------------------------
    /**
     * Returns the ExportBioElements related to this ExportBioInfo.
     */
    public List getExportBioElementByExportBioInfoId()
    {
        // Hands back the impl's own list, so changes made through the stub change the impl.
        return getMyImpl().getExportBioElementByExportBioInfoId();

    }

//ATTR--------------------------------------------------
    /**
     * Returns attribute export_bio_info_id.
     */
    public GUID getExportBioInfoId()
    {
        return getMyImpl().getExportBioInfoId();
    }
    /**
     * Returns attribute filter_string.
     */
    public String getFilterString()
    {
        return getMyImpl().getFilterString();
    }
    /**
     * Returns attribute masked_attrs.
     */
    public Integer getMaskedAttrs()
    {
        // Returns null when the column was null.
        return getMyImpl().getMaskedAttrs();
    }


}
