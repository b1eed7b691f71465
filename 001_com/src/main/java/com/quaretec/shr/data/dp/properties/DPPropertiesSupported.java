/*
 * Implementations supply the DPProperties flag set that applies to a given data source.
 */
package com.quaretec.shr.data.dp.properties;

import com.quaretec.shr.metadata.objects.generated.np.DataSource;

public interface DPPropertiesSupported {
	public DPProperties getProperties(DataSource ds);

}
