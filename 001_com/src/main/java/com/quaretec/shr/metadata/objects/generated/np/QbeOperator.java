/*
 * Concrete metadata object for one qbe_operator row; all of its members come from QbeOperatorBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class QbeOperator extends QbeOperatorBase {
}
