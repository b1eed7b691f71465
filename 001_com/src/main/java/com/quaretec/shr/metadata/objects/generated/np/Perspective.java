/*
 * Concrete perspective object; all row access and lazy loading come from PerspectiveBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Perspective extends PerspectiveBase {

    
}
