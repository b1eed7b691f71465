package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class in the real factory.  Its methods are called by the 
 * classes wishing to get access to the ValueObjectInterface object.  It
 * extends ValueObjectInterfaceFactoryBase.  If the business needs 
 * they can add functionality by adding that functionality into
 * this classs
 */


public class ValueObjectInterfaceFactory extends ValueObjectInterfaceFactoryBase {

  /**
   * This only passes the shared metaFactory to the base factory.
   */
  public ValueObjectInterfaceFactory(MetaFactory metaFactory) {
     super(metaFactory);
  }

}
