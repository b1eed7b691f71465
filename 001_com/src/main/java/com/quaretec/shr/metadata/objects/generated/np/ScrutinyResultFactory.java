package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for meta table {@link ScrutinyResultFactoryBase }.
 *
 */
public class ScrutinyResultFactory extends ScrutinyResultFactoryBase  
{
    /**
     * Constructor with the following arg that contains all app metadata for component.
     * param MetaFactoryfactory, all app metadata for component access
     */
    public ScrutinyResultFactory(MetaFactory metaFactory){
    // This adds nothing to the base factory and passes the component metadata factory up
    // unchanged.
    super(metaFactory);
  }
}
