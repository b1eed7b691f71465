package com.quaretec.shr.metadata.objects.generated.np;

/*
 * CopyPasteHistDetail  -- copy/paste history detail instances
 */
public class CopyPasteHistDetail extends CopyPasteHistDetailBase   {

    /**
     * Constructor.
     */
    public CopyPasteHistDetail() {
        // No added state; everything comes from CopyPasteHistDetailBase.
        super();
    }

}
