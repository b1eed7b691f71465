/*
 * Concrete object for lookup_ad_output_set_def rows; its behaviour comes from
 * LookupAdOutputSetDefBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdOutputSetDef extends LookupAdOutputSetDefBase {
}
