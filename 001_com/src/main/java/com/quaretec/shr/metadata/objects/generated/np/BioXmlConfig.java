package com.quaretec.shr.metadata.objects.generated.np;

/**
 * User object for accessing data.<p>
 */
public class BioXmlConfig extends BioXmlConfigBase
{

}
