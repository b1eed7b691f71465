package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object used for db table: web_page_resource_type
 */
public class WebPageResourceType extends WebPageResourceTypeBase
{
}
