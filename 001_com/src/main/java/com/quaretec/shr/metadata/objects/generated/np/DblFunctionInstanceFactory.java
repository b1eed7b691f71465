/*
 * Concrete factory for dbl_function_instance rows, built on the shared MetaFactory; all logic
 * lives in the base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblFunctionInstanceFactory extends DblFunctionInstanceFactoryBase {

   public DblFunctionInstanceFactory( MetaFactory metaFactory ) { 
         super( metaFactory );
     }

}
