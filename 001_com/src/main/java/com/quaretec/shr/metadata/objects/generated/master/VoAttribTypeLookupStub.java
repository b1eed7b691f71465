package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.VoAttribTypeLookupSuperStub;

/**
 * A VoAttribTypeLookup defines the list of legal types to be used for VO entity attributes.
 *
 * @see VoAttribTypeLookupIfc
 * @see VoAttribTypeLookupImpl
 * @see VoAttribTypeLookupFactory
 */

public class VoAttribTypeLookupStub extends VoAttribTypeLookupSuperStub
{
    /**
     * The stub has no state of its own, and its getters forward to the impl at call time.
     */
    public VoAttribTypeLookupStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * A wrong impl type given to the constructor fails here with ClassCastException.
     */
    private VoAttribTypeLookupImpl getMyImpl()
    {
        return(((VoAttribTypeLookupImpl)super.getImpl()));
    }

// Relationships
    public AppModuleIfc getAppModule() { return(getMyImpl().getAppModule()); }

// Properties
    public String getVoAttribType() { return(getMyImpl().getVoAttribType()); }
}
