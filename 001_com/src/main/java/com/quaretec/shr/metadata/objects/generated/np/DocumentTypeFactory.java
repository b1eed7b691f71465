/*
 * Concrete document type factory; it only forwards metaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DocumentTypeFactory
    extends DocumentTypeFactoryBase
{
    public DocumentTypeFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
