/*
 * Concrete row type; all columns and lazy links come from BtoAttributeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BtoAttribute extends BtoAttributeBase  {

}
