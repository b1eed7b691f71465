package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object class for bio_xml_config_attr database table
 */
public class BioXmlConfigAttr extends BioXmlConfigAttrBase {

}
