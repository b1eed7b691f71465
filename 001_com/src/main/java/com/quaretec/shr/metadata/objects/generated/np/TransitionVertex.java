/*
 * Concrete transition_vertex row type, created by TransitionVertexFactoryBase.allocateEmpty; every
 * accessor is inherited.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TransitionVertex extends TransitionVertexBase {
   
}
