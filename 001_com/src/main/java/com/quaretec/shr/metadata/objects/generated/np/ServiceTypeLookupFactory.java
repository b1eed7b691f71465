/*
 * Concrete factory whose table mapping and queries all come from ServiceTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServiceTypeLookupFactory extends ServiceTypeLookupFactoryBase {

	 public ServiceTypeLookupFactory(MetaFactory metaFactory) {
     super(metaFactory);
 }

}
