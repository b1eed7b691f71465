/*
 * Concrete object for lookup_ad_output_set rows; its behaviour comes from LookupAdOutputSetBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdOutputSet extends LookupAdOutputSetBase {
}
