/*
 * Concrete factory for relationship rows; construction is handled by RelationshipFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelationshipFactory extends RelationshipFactoryBase {

    public RelationshipFactory( MetaFactory metaFactory ) {
        super(metaFactory);
    }
}
