/*
 * Concrete action-type lookup object that DblActionBase.getDblActionType returns; all logic is
 * inherited.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblActionTypeLookup extends DblActionTypeLookupBase {

    public DblActionTypeLookup() {
        super();
    }
}
