package com.quaretec.shr.util.logging;

/**
 * This class has definition for pre-defined categories in Epiphany. Constants
 * defined in this class could be used with ILoggerCategory log methods
 * overloaded with suggestedCategory parameter. Constants could be combined by
 * OR'ing to indicate multiple suggested categories.
 *
 */
public class SuggestedCategory {
	public static final long NONE = 0; // DEFAULT

	public static final long SQLSELECT = 1 << 0;

	public static final long SQLINSERT = 1 << 1;

	public static final long SQLUPDATE = 1 << 2;

	public static final long SQLDELETE = 1 << 3;

	public static final long ALLSQL = SQLSELECT | SQLINSERT | SQLUPDATE
			| SQLDELETE;

	public static final long DB_CONNECTION = 1 << 4;

	public static final long EAI_DP = 1 << 5;

	public static final long EXTERNAL_DEVICE = 1 << 6;

	public static final long SYNCHRONIZATION = 1 << 7;

	public static final long METADATA = 1 << 8;

	public static final long VERSION_COMPATIBILITY = 1 << 9;

	public static final long FUNCTION_PARSING = 1 << 10;

	public static final long SCRIPTING = 1 << 11;

	public static final long TESTING = 1 << 12;

	public static final long TIMING = 1 << 13;

	public static final long LOCALIZATION = 1 << 14;

	public static final long SECURITY = 1 << 15;

	public static final long WEB = 1 << 16;

	public static final long SERVICE_FRAMEWORK = 1 << 17;

	public static final long DATA_PROVIDER = 1 << 18;

	public static final long DATA_MAPPING = 1 << 19;

	public static final long AEF = 1 << 20;

	public static final long EAI_FRAMEWORK = 1 << 21;

	public static final long EXTENSION_MANAGEMENT = 1 << 22;

	public static final long KMS = 1 << 23;

	public static final long CTI = 1 << 24;

	public static final long SCHEDULER = 1 << 25;

	public static final long CMS = 1 << 26;

	public static final long ECS = 1 << 27;

	public static final long UI = 1 << 28;

	public static final long ASM = 1 << 29;

	public static final long STUDIO = 1 << 30;

	public static final long MEMORY = (long) 1 << 31;

	public static final long METHOD_INVOCATION_DP = (long) 1 << 32;

	public static final long PUSH = (long) 1 << 33;

	public static final long QUEUING = (long) 1 << 34;

	public static final long IMPLEMENTOR = (long) 1 << 35;

	public static final long JAVASCRIPT = (long) 1 << 36;
	
	public static final long DBL = (long) 1 << 37;
	
	public static final long APP_EXTENSION = (long) 1 << 38;
	
	public static final long SLICER = (long) 1 << 39;
	
	public static final long CC = (long) 1 << 40;
	
	public static final long USER_DATA = (long) 1 << 41;

	public static final long ADMIN = (long) 1 << 42;

	public static final long DATA_IMPORT = (long) 1 << 43;

	public static final long DEPLOYMENT = (long) 1 << 44;
	
	public static final long IBR = (long) 1 << 45;
	
	public static final long ALERTS = (long) 1 << 46;
	
	public static final long VALUE_OBJECTS = (long) 1 << 47;
	
	public static final long APPLICATON_LAYER = (long) 1 << 48;
	
	public static final long SSO = (long) 1 << 49;
	
	public static final long BTO = (long) 1 << 50;
	
	public static final long SLM = (long) 1 << 51;


	/**
	 * Combine two categories by 'Or'ing them together.
	 * @return long combined category
	 */
	public static long combine(long category1, long category2) {
		return (category1 | category2);
	}

	/**
	 * Combine three categories by 'Or'ing them together.
	 * @return long combined category
	 */
	public static long combine(long category1, long category2, long category3) {
		return (category1 | category2 | category3);
	}

	/**
	 * Combine four categories by 'Or'ing them together.
	 * @return long combined category
	 */
	public static long combine(long category1, long category2, long category3,
			long category4) {
		return (category1 | category2 | category3 | category4);
	}

	/**
	 * Combine five categories by 'Or'ing them together.
	 * @return long combined category
	 */
	public static long combine(long category1, long category2, long category3,
			long category4, long category5) {
		return (category1 | category2 | category3 | category4 | category5);
	}

	/**
	 * Combine six categories by 'Or'ing them together.
	 * @return long combined category
	 */
	public static long combine(long category1, long category2, long category3,
			long category4, long category5, long category6) {
		return (category1 | category2 | category3 | category4 | category5 | category6);
	}

	/**
	 * Combine seven categories by 'Or'ing them together.
	 * @return long combined category
	 */
	public static long combine(long category1, long category2, long category3,
			long category4, long category5, long category6, long category7) {
		return (category1 | category2 | category3 | category4 | category5
				| category6 | category7);
	}

}
