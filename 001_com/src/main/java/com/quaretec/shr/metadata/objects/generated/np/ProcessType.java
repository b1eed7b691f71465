/*
 * Concrete process_type row object whose behaviour all comes from ProcessTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProcessType extends ProcessTypeBase {

}
