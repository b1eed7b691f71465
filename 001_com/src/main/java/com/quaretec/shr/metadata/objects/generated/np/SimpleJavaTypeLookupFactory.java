/*
 * Concrete factory inheriting all table mapping and queries from SimpleJavaTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SimpleJavaTypeLookupFactory extends SimpleJavaTypeLookupFactoryBase {

 public SimpleJavaTypeLookupFactory (MetaFactory metaFactory) {
     super(metaFactory);
 }

}
