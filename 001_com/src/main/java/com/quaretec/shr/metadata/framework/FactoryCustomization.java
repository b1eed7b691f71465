package com.quaretec.shr.metadata.framework;

/**
 * This interface is the base interface for factory-level customizations.
 * 
 * There will be one per factory/customization combination.
 */
public interface FactoryCustomization 
{
/**
 * setupFactoryCustomization calls this once for every object in the factory.
 */
void addToFactory(MetadataObject ObjectToAddToFactory);	
}
