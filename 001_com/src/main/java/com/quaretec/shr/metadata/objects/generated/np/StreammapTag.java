/*
 * Concrete streammap tag object; all members come from its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class StreammapTag extends StreammapTagBase 
{

}
