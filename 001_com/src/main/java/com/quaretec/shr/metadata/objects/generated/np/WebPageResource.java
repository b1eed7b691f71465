package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object used for db table: web_page_resource
 */
public class WebPageResource extends WebPageResourceBase
{
}
