package com.quaretec.shr.slm;

import java.util.HashMap;

/**
 * This is constant class for CRBLicenseManager.
 */
public class CRBLicenseManagerConstants {

	// Entity Bio attributes
	/**
	 * Attribute gets or sets license token given by License Manager.
	 */
	public final static String LICENSE_TOKEN = "license_token";

	/**
	 * Attribute gets or sets creation date in string format.
	 */
	public final static String LICENSE_CREATION_DATE_AS_STRING = "license_creation_data";

	/**
	 * Attribute gets or sets expiration days as string.
	 */
	public final static String LICENSE_EXPIRATION_DAYS_AS_STRING = "license_expiration_days";

	/**
	 * Attribute string gets or sets expiration time in seconds as string format.
	 */
	public final static String LICENSE_EXPIRATION_TIME_IN_SECONDS_AS_STRING = "license_expiration_time_in_seconds";

	/* End of Entity Bio attributes */

	/**
	 * Epiphany application name required for looking up the license policies
	 */
	public static final String EPIPHANY_APPLICATION_NAME = "EPIPHANY_APPS";

	/** MetaApp related constants. */
	public static final String META_APP_APPLICATION_BIO = "meta_app_application";
	/**
	 * Attribute names of the meta_app_application bio named above. They must match that bio's
	 * attribute names exactly.
	 */
	public static final String META_APP_APPLICATION_NAME_ATTR = "app_application_name";
	public static final String META_APP_APPLICATION_URL_ATTR = "url";
	public static final String META_APP_APPLICATION_PRODUCT_CONTEXT_ATTR = "context_id";

	/**
	 * Localized message map.
	 */
	public static HashMap localizedStringsMap = new HashMap();

	//License ids for the applications
	public static final String OA_LICENSE_CONTEXT_ID = "/solutions/Technology/Platform";
	/**
	 * Context ids are slash-separated paths, unlike the plain application name above.
	 */
	public static final String SALES_MOBILE_LICENSE_CONTEXT_ID = "/solutions/CRBApps/CRBSalesMobile";

	// License types
	public static final int SERVER_LICENSE = 1;
	/**
	 * renewLicense chooses its server or user wording by comparing against these two values. Any
	 * other value matches neither.
	 */
	public static final int NAMED_USER_LICENSE = 2;

	// License Seperator
	public static final String LICENSE_SEPERATOR = "##";
	public static final String LICENSE_SECTION_SEPERATOR = "|";
}
