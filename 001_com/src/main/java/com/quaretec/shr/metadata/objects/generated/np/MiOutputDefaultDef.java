package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete object type allocated by the factory. It adds nothing to MiOutputDefaultDefBase.
 */
public class MiOutputDefaultDef extends MiOutputDefaultDefBase
{

	public MiOutputDefaultDef()
	{
		// All logic is in the superclass(es)
	}
}
