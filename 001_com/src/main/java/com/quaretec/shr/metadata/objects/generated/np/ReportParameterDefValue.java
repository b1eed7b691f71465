/*
 * Concrete row type for parameter default values; it adds nothing to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportParameterDefValue extends ReportParameterDefValueBase {
}
