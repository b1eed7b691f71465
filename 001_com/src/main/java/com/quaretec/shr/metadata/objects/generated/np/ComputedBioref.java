package com.quaretec.shr.metadata.objects.generated.np;

/*
 * ComputedBioref  -- Computed Bio Ref Instances
 */
public class ComputedBioref extends ComputedBiorefBase   {

    /**
     * Constructor.
     */
    public ComputedBioref() {
        // No added state; everything comes from ComputedBiorefBase.
        super();
    }

}
