package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Modify this class to add custom code to your DblExpressionFactory.  i.e. add accessors and methods.
 * Modify DblExpressionFactory to define custom default initializations of your object's fields and define
 * defaults that get set on a copy.  i.e. DblExpressionFactory extends DblExpressionFactoryBase {}
 */

public class DblExpressionFactory extends DblExpressionFactoryBase {

   /**
    * Hands the MetaFactory to the base class; this subclass adds no state of its own.
    */
   public DblExpressionFactory(MetaFactory metaFactory) {
      super(metaFactory);
   }

}
