package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This data object is used to interface with the metadata for table "service_config". To modify or 
 * add additional functionality for this class, it is suggested that you modify this object.
 * 
 */
public class ServiceConfig extends ServiceConfigBase
{

}
