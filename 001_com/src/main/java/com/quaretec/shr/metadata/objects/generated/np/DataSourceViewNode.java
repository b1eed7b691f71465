/*
 * Concrete node type; all state and getters come from DataSourceViewNodeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceViewNode extends com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNodeBase {
}
