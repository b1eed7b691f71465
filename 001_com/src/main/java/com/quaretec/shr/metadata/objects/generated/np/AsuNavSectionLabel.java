package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object model class for asu_nav_section_label. Custom methods belong here.
 */
public class AsuNavSectionLabel extends AsuNavSectionLabelBase  {
	// use this class for custom methods	
	// Note: "AsuNavSectionLabel" is the name of the class as it exists in
	//  the objectmodel, thus it has been mapped to the DB table "asu_nav_section_label"
}
