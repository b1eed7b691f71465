/*
 * Carries a Bio handed to init so that callers can read it back through the getter.
 */
package com.quaretec.shr.ui.model.data.access;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.model.UIBean;

public class BioStubBean extends UIBean
{
    public static final String BIOSTUB_BEANTYPE = "BioStubBean";

    private Bio bioStub = null;

    public void init( Object[] params )
    {
        // An empty params array throws an ArrayIndexOutOfBoundsException.
        bioStub = (Bio) params[0];
    }

    public Bio getBioStub()
    {
        return bioStub;
    }
}
