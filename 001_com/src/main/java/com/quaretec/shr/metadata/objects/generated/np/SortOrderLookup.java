/*
 * Concrete sort order row; getters and parent lookups come from SortOrderLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SortOrderLookup extends SortOrderLookupBase

{
    

	 public SortOrderLookup() {
     super();
 }

}
