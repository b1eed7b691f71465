/*
 * Represents the six states of an e_slice as fixed shared instances with values 0 to 5. The
 * constructor is private, so getState returns one of these same objects for a stored number and
 * callers can compare states by reference. getValue gives the number to store back, as
 * updateBioState does.
 */
package com.quaretec.shr.slice;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * class to represent state of an e_slice object
 */

public class SliceState {
	private Integer _value = null;

	private SliceState( int pState ){
		_value = new Integer(pState);
	}

	public Integer getValue(){
		return _value;
	}

	public String getStringValue(){
		return String.valueOf(_value);
	}
	
	public static SliceState getState( Integer pState ) throws EpiException {
		switch( pState.intValue() ){
			case 0:
				return REQUESTED;
			case 1:
				return FAILED;
			case 2:
				return CREATED;
			case 3:
				return INSTALLED ;
			case 4:
				return DELETED;
			case 5:
				return CREATING;
		}
		throw new EpiException( "EXP_SLICESTATE_UNRECOGNIZED_STATE", "Unrecognized state in bio:  " + pState );
	}

	public static final SliceState REQUESTED = new SliceState( 0 );
	public static final SliceState FAILED = new SliceState( 1 );
	public static final SliceState CREATED = new SliceState( 2 );
	public static final SliceState INSTALLED = new SliceState( 3 );
	public static final SliceState DELETED = new SliceState( 4 );
	public static final SliceState CREATING = new SliceState( 5 );
}
