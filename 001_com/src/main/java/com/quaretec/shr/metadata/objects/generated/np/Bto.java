/*
 * Concrete row type; all columns and lazy links come from BtoBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Bto extends BtoBase  {

}
