/*
 * Wraps a generated data type, copying its name and id once at construction; insert does nothing,
 * so no data type is stored through this class.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.exceptions.EpiException;

public class DataType {

    public static final boolean IS_ARRAY = true;
    public static final boolean IS_NOT_ARRAY = false;
    
    String id;
    String name;
	public DataType(com.quaretec.shr.metadata.objects.generated.np.DataType dt) {
		name = dt.getDataTypeName();
		id = dt.getID();
	}
	
	public String getName() {
	    return name;
	}
	
	public void insert() throws EpiException {
		// nothing is stored
	}
	public String getID() {
		return id;
	}
}
