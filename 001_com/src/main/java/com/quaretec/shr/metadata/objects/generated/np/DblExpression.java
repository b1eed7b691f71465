package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Modify this class to add custom code to your DblExpression.  i.e. add accessors and methods.
 * Modify DblExpressionFactory to define custom default initializations of your object's fields and define
 * defaults that get set on a copy.  i.e. DblExpressionFactory extends DblExpressionFactoryBase {}
 */

public class DblExpression extends DblExpressionBase {
}
