/*
 * Concrete factory for relationship_constraint rows; it passes the MetaFactory on to
 * RelationshipConstraintFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelationshipConstraintFactory extends RelationshipConstraintFactoryBase {

    public RelationshipConstraintFactory( MetaFactory metaFactory ) {
        super(metaFactory);
    }
}
