/*
 * Carries a BioCollection handed to init so that callers can read it back through the getter.
 */
package com.quaretec.shr.ui.model.data.access;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.ui.model.UIBean;

public class BioCollectionStubBean extends UIBean
{
    public static final String BIOCOLLECTIONSTUB_BEANTYPE = "BioCollectionStubBean";

    private BioCollection bioCollStub = null;

    public void init( Object[] params )
    {
        // params[0] must be a BioCollection or null, or the cast throws a ClassCastException.
        bioCollStub = (BioCollection) params[0];
    }

    public BioCollection getBioCollectionStub()
    {
        return bioCollStub;
    }
}
