/*
 * Concrete report bio factory; all behavior comes from ReportBioFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportBioFactory extends ReportBioFactoryBase  {

	public ReportBioFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}


}
