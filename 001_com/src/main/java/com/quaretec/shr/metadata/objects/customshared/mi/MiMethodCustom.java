package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.Customization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Customization of an MI method. It exposes the method's parameters in position order, its leaf
 * object params, and the data fields its inputs map to.
 */
public interface MiMethodCustom extends Customization {

	/**
	 * Returns the array list of input parameters for the method.
	 */
	public ArrayList getInputParams();
	
	
	/**
	 * Returns the array list of output parameters for the method.
	 */
	public ArrayList getOutputParams();
	
	/**
	 * Returns an array list of the leaf object parameters for the method.
	 */
	public ArrayList getLeafObjectParams();

	
	/**
	 * Returns the record set types that the method will need to work with.
	 */
	public String[] getRelatedRecordSetTypes(Metadata metadata);
	
	
	/**
	 * Returns the input data fields with associated object params that the method uses
	 */
	public HashMap getInputDataFields();
	
	
	/**
	 * Returns whether this method utilizes the query start row and max count
	 */
	public boolean hasQueryWindow();
	
	
	/**
	 * Returns the input data fields that are necessary for this method
	 */
	public HashSet getRequiredInputDataFields();
	
}
