package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete type the factory allocates; all behaviour lives in DblActionTypeLookupBase.
 */
public class DblActionTypeLookup extends DblActionTypeLookupBase {

    public DblActionTypeLookup() {
        super();
    }

}
