package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory class for bio_xml_config database table
 */
public class BioXmlConfigFactory extends BioXmlConfigFactoryBase {

	/**
	 * Only hands the MetaFactory to the base, where all lookups live.
	 */
	public BioXmlConfigFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
