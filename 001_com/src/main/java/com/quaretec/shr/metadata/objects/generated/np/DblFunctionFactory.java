/*
 * Concrete factory for dbl_function rows; all behaviour comes from the base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblFunctionFactory extends DblFunctionFactoryBase {

   public DblFunctionFactory( MetaFactory metaFactory ) { 
         super( metaFactory );
     }

}
