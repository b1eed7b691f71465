package com.quaretec.shr.metadata.objects.generated.np;

/*
 * Meta object for the Bio Sorting Definition table
 */

public class BioSortingDef extends BioSortingDefBase

{
}
