/*
 * Concrete object type; all behaviour is inherited from DblActionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblAction extends DblActionBase {
    
}
