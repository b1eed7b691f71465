package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory class for bio_xml_config_attr database table
 */
public class BioXmlConfigAttrFactory extends BioXmlConfigAttrFactoryBase {

	/**
	 * Only hands the MetaFactory to the base, where all lookups live.
	 */
	public BioXmlConfigAttrFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
