/*
 * Concrete field-set factory; its constructor only passes the meta factory to FieldSetFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FieldSetFactory extends FieldSetFactoryBase {
    public FieldSetFactory(MetaFactory metaFactory) { super(metaFactory); }
}
