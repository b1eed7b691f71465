/*
 * Concrete constraint row type; all accessors come from RelationshipConstraintBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelationshipConstraint extends RelationshipConstraintBase {

}
