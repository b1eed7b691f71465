/*
 * Concrete export_bio_xml_config_map row type; all its behaviour comes from
 * ExportBioXmlConfigMapBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportBioXmlConfigMap extends ExportBioXmlConfigMapBase
{
}
