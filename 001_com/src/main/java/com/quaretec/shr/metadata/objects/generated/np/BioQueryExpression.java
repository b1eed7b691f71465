package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;

/**
	This is a generated class
	This class will be treated as a concrete MetaObject.
	Implement methods in this class.
*/
public class BioQueryExpression 
	extends BioQueryExpressionBase 
{
	
	IBioQueryExpression runtimeWrapper;
	
	public void init()
	{
		// This wraps this row in its runtime BioQueryExpression and registers that wrapper as the
		// server object.
		runtimeWrapper = new com.quaretec.shr.metadata.objects.bio.BioQueryExpression(this);
		
		// Register the runtime wrapper as the server object
		setServerObj(runtimeWrapper);
	}
	
	public IBioQueryExpression getWrapper()
	{
		// Returns null until init has run.
		return runtimeWrapper;
	}

} //~ class BioQueryExpression
