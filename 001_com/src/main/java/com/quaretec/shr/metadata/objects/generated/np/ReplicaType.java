/*
 * Concrete replica type object; all its behavior comes from ReplicaTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReplicaType extends ReplicaTypeBase {

    public ReplicaType()
    { 
		super(); 
	}

} // end of class
