package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is responsible for managing a collection of {@link ScreenflowStep ScreenflowSteps}.
 * This class is a customizable class, and can be extended to override any base class methods.
 */
public class ScreenflowStepFactory
	extends ScreenflowStepFactoryBase
{
	/**
	 * Constructor
	 */
	public ScreenflowStepFactory(MetaFactory metaFactory)
	{
		// Only forwards the MetaFactory; overrides of ScreenflowStepFactoryBase methods belong in
		// this class.
		super(metaFactory);
	}
}
