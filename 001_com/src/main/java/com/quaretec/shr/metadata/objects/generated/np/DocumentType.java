/*
 * Concrete document type row type; all behaviour comes from DocumentTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DocumentType
    extends DocumentTypeBase
{
}
