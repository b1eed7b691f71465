/*
 * Concrete statement metadata class; all of its members come from DblStatementBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblStatement extends DblStatementBase {

}
