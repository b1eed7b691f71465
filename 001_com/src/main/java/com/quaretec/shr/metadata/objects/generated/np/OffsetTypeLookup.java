/*
 * Concrete entity for offset type lookup rows; its behaviour is inherited from
 * OffsetTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class OffsetTypeLookup extends OffsetTypeLookupBase
{

   public OffsetTypeLookup()
   { 
       super(); 

   }

}
