/*
 * Concrete factory for export_bio_xml_config_map rows; it passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportBioXmlConfigMapFactory extends ExportBioXmlConfigMapFactoryBase
{
	public ExportBioXmlConfigMapFactory(MetaFactory metaFactory) {super(metaFactory);}
}
