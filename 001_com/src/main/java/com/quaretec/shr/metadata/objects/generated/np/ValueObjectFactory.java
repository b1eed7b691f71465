package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class in the real factory.  Its methods are called by the 
 * classes wishing to get access to the ValueObject object.  It
 * extends ValueObjectFactoryBase.  If the business needs 
 * they can add functionality by adding that functionality into
 * this classs
 */


public class ValueObjectFactory extends ValueObjectFactoryBase {

  /**
   * This only passes the shared metaFactory to the base factory.
   */
  public ValueObjectFactory(MetaFactory metaFactory) {
     super(metaFactory);
  }

}
