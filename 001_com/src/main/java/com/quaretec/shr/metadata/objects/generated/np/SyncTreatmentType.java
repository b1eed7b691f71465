/*
 * Row object for sync_treatment_type, with nothing added to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncTreatmentType extends SyncTreatmentTypeBase
{
    public SyncTreatmentType() {}
}
