/*
 * Concrete layout class; all of its behaviour is inherited from LayoutBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Layout extends LayoutBase {

}
