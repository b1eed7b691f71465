/*
 * Concrete factory for tsy_dbsync; every behavior is inherited from TsyDbsyncFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
* Sync table.
*/

public class TsyDbsyncFactory extends TsyDbsyncFactoryBase {

	public TsyDbsyncFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
