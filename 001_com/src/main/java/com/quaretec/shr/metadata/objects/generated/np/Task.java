/*
 * Concrete Task row type; all behaviour is inherited from TaskBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Task extends TaskBase {

}
