/*
 * Concrete factory for TypeInDataSourceLookup rows; it only forwards the MetaFactory parent.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TypeInDataSourceLookupFactory extends TypeInDataSourceLookupFactoryBase {
	
	public TypeInDataSourceLookupFactory(MetaFactory parent) {
		super(parent);
	}
	
}//EOF
