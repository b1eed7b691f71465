/*
 * Row class that TypeInDataSourceLookupFactoryBase instantiates; behaviour comes from
 * TypeInDataSourceLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TypeInDataSourceLookup extends TypeInDataSourceLookupBase {
	
	
	
}//EOF
