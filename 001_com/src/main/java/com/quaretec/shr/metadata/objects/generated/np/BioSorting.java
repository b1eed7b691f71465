package com.quaretec.shr.metadata.objects.generated.np;

/*
 * Meta object for the Bio sorting table
 */

public class BioSorting extends BioSortingBase

{
}
