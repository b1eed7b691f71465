/*
 * Cluster job whose node work is done by LoopingNodeJob, which is resolved by name once.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.beans.ClusterJob;

public class LoopingClusterJob extends ClusterJob{

	public Class getNodeJobClass() {
		// Caches the class in a static field so that Class.forName runs only until the first
		// success.
		return (loopingNodeJobClass != null) ? loopingNodeJobClass : (loopingNodeJobClass = loadClass("com.quaretec.shr.jobscheduler.test.LoopingNodeJob"));
	}

	static Class loopingNodeJobClass;

    static Class loadClass( String className ) {
            try {
            return Class.forName( className );
            } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
            }
    }
		
	
}
