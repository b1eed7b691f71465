/*
 * Concrete factory for QbeOperator; all of its behavior is inherited from QbeOperatorFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class QbeOperatorFactory extends QbeOperatorFactoryBase {
   public QbeOperatorFactory( MetaFactory metaFactory ) {
      super( metaFactory );
   }

}
