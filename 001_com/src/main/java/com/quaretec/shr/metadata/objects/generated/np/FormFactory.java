/*
 * Concrete form factory; its constructor only passes the meta factory to FormFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormFactory extends FormFactoryBase {
    public FormFactory(MetaFactory metaFactory) { super(metaFactory); }
}
