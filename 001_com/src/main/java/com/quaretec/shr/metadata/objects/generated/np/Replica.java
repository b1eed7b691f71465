package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds nothing to ReplicaBase; ReplicaFactoryBase.allocateEmpty creates instances of this class.
 */
public class Replica extends ReplicaBase {

    public Replica()
    { 
		super(); 
	}

} // end of class
