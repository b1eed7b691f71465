/*
 * Concrete row type for report parameter types; it adds nothing to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportParamTypeLookup extends ReportParamTypeLookupBase {
}
