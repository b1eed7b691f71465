package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object model class for asu_nav_section. Custom methods belong here, not in the base class.
 */
public class AsuNavSection extends AsuNavSectionBase  {
	// use this class for custom methods	
	// Note: "AsuNavSection" is the name of the class as it exists in
	//  the objectmodel, thus it has been mapped to the DB table "asu_nav_section"
}
