/*
 * Factory for sync_treatment_type rows, passing the MetaFactory to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncTreatmentTypeFactory extends SyncTreatmentTypeFactoryBase
{
    public SyncTreatmentTypeFactory(MetaFactory mf)
    {
      super(mf);
    }
}
