/*
 * Concrete row type; all of its behaviour comes from QueryMappedAttributeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class QueryMappedAttribute extends QueryMappedAttributeBase
{
}
