package com.quaretec.shr.metadata.objects.generated.np;

/******************************************************************************
 * Provides access to the BioCollectionReference table. For more information on
 * this class and its methods, see the description for the bio_collection_reference table in the
 * data definition document.
 ******************************************************************************/

public class BioCollectionReference extends BioCollectionReferenceBase 
	{
	}
