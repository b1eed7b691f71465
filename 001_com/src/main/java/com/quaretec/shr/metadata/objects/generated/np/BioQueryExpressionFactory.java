package com.quaretec.shr.metadata.objects.generated.np;

/**
	This is a generated class
	This class will be treated as a concrete MetaFactory.
	Implement methods in this class.
*/
public class BioQueryExpressionFactory 
	extends BioQueryExpressionFactoryBase 
{

  /**
   * This only forwards the MetaFactory to the base factory and adds no behaviour.
   */
  public BioQueryExpressionFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

} //~BioQueryExpressionFactory
