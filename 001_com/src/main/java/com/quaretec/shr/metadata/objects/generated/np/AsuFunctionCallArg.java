package com.quaretec.shr.metadata.objects.generated.np;

/**
	This particular class is for an object who's factory does 
	  NOT provide a sort column.
	
	A specific (semi-baseless) class for subclassing.
*/
public class AsuFunctionCallArg extends	AsuFunctionCallArgBase {
}
