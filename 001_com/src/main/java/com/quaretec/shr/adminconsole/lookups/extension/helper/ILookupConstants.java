/*
 * Names the bios and attributes, as the string keys given to createBio, createHelperBio, get and
 * set, through which the lookup extensions read and write lookup categories, lookups, their
 * per-locale texts and installed locales.
 */
package com.quaretec.shr.adminconsole.lookups.extension.helper;

/**
 * 
 * Constants for the Admin Console Lookups extensions
 *
 */
public interface ILookupConstants {
	
	// Bio constants
	public static final String BIO_META_LOOKUP_CATEGORY					= "meta_lookup_category";
	public static final String BIO_E_LOOKUP								= "e_lookup";
	public static final String BIO_E_LOOKUP_TEXT						= "e_lookup_text";	
	public static final String BIO_INSTALLED_LOCALE				= "installed_locale";	

	
 	// Bio attribute constants
	public static final String ATTR_PARENT_LOOKUP_CAT_ID				= "parent_lookup_category_id";
	public static final String ATTR_LOOKUP_CAT_ID						= "lookup_category_id";
	public static final String ATTR_LOOKUP_CAT_NAME					= "lookup_category_name";
	public static final String ATTR_LOOKUP_ID							= "lookup_id";
	public static final String ATTR_TEXT_STRING							= "text_string";
	public static final String ATTR_CODE_STRING							= "code_string";
	public static final String ATTR_PARENT_LOOKUP_CAT_NAME			= "parent_lookup_cat_name";
	public static final String ATTR_OBSOLETE_FLAG						= "obsolete_flag";
	/**
	 * The e_lookup_text attribute that points to its lookup; the hooks set it, or query on it,
	 * with the lookup bio object itself.
	 */
	public static final String ATTR_LOOKUP_LOOKUP_ID					= "lookup_e_lookup_id";
	public static final String ATTR_LOCALE_ID							= "locale_id";
	public static final String ATTR_MASKED_ATTRS						= "masked_attributes";	
}
