/*
 * Concrete row object; every accessor and parent lookup is inherited from
 * SimpleJavaTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SimpleJavaTypeLookup extends SimpleJavaTypeLookupBase {
    

	 public SimpleJavaTypeLookup() {
     super();
 }

}
