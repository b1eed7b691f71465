/*
 * Concrete factory inheriting all table mapping and queries from SortOrderLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SortOrderLookupFactory extends

        SortOrderLookupFactoryBase

{

 public SortOrderLookupFactory (MetaFactory metaFactory) {
     super(metaFactory);
 }

}
