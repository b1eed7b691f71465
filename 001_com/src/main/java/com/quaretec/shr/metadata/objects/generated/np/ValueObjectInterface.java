package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is the real ValueObjectInterface object.  It
 * extends ValueObjectInterfaceBase.  Business logic can be
 * added to any of the existing methods by adding that functionality
 * into ValueObjectInterface object.
 */


public class ValueObjectInterface extends ValueObjectInterfaceBase {

  
}
