/*
 * Concrete object type for streammap_xmlns rows; all behaviour comes from StreammapXmlnsBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class StreammapXmlns extends StreammapXmlnsBase {

}
