package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.util.GUID;

/**
 * Interface for inclusion in metadata that has Labels.
 */
public interface Labeled {

	/**
	 * Called once per loaded label row. The label may be null when both of the row's texts are
	 * null.
	 */
	void addLabel(String labelType, EpnyLocale locale, String label);
	/**
	 * Get the label of the given type for the given locale
	 * @param labelType The type to find
	 * @param locale The locale to use.
	 * @return The label
	 */
	String getLabel(String labelType, EpnyLocale locale);
	/**
	 * Get the metadata ID of the object 
	 * @return The metadata ID
	 */

	GUID getID();
}
