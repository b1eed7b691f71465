/*
 * Concrete row type for report parameters; it adds nothing to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportParameter extends ReportParameterBase {
}
