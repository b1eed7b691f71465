package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is the real VectorValue object.  It
 * extends VectorValueBase.  Business logic can be
 * added to any of the existing methods by adding that functionality
 * into VectorValue object.
 */


public class VectorValue extends VectorValueBase {

  
}
