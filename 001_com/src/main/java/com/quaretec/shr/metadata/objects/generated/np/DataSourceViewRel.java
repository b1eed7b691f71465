/*
 * Concrete relationship entry type; all behaviour comes from DataSourceViewRelBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceViewRel extends com.quaretec.shr.metadata.objects.generated.np.DataSourceViewRelBase {
}
