package com.quaretec.shr.slm;

import com.baan.bclm.LongRef;
import com.baan.bclm.SLM;
import com.baan.bclm.SlmLicense;
import com.baan.bclm.SlmLicenseException;
import com.baan.bclm.StringRef;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;

/**
 * This is implementation class specifies license management functionality. It can be used to request, renew, and
 * release license for products.
 * @see ICRBLicenseManager
 */
public class CRBLicenseManagerImpl implements ICRBLicenseManager, ICRBLicenseManagerManagement {
	/**
	 * For first time Initialization
	 */
	public static boolean isSLMInitialized = false;

	/**
	 * true if SLM can't be initialized because of mis-configuartion or any other reason
	 */
	public static boolean isSLMInitializationFailedBefore = false;

	// Logger
	private static ILoggerCategory logger = LoggerFactory.getInstance(CRBLicenseManagerImpl.class);

	// Constructors

	/**
	 * Constructor for CRBLicenseManager. It initializes the SLM system, using default application name EPIPHANY_APPS
	 * @exception CRBLicenseManagerException
	 */
	public CRBLicenseManagerImpl() throws CRBLicenseManagerException {
		// Same as passing EPIPHANY_APPS to the other constructor. init does not throw when SLM
		// fails, so construction succeeds even when SLM is unusable.
		init( CRBLicenseManagerConstants.EPIPHANY_APPLICATION_NAME );
	}

	/**
	 * Constructor for CRBLicenseManager
	 * @param appName SLM application name
	 * @exception CRBLicenseManagerException
	 */
	public CRBLicenseManagerImpl( String appName ) throws CRBLicenseManagerException {
		// appName only matters for the first SLM_Init call. Once SLM is initialized, or has
		// returned 1, later names are ignored.
		init( appName );
	}

	// Public Methods

	/**
	 * Get a server level or user level license for the product with the specified id
	 * @param productId, hostname, instanceName, userName
	 * @return license object, or null if SLM is not initialized
	 * @exception CRBLicenseManagerException
	  */
	public License getLicense( long productId, String hostName, String instanceName, String userName ) throws CRBLicenseManagerException {
		SlmLicense slmLicense = null;
		int retVal = -1; // Can never be so ideally
		String licenseId = null;
		long daysLeft = -1;
		long confirmTime = 1;
		// product id 0 needs no SLM license, so just return a license object with all required data filled
		if( productId == 0 ) {
			// Product 0 is served without SLM, even before SLM is initialized. The "AAAA" token
			// marks such a license: renewLicense and releaseLicense return at once for it, and
			// cloneLicense returns it unchanged. Days left is Long.MAX_VALUE.
			return makeLicense( "AAAA", new GregorianCalendar(), Long.MAX_VALUE, null, 13140000L, productId, null, hostName,
			    instanceName, null );
		}
		// initialization did not take place, so no license can be requested
		if( !isSLMInitialized ) {

			// A failed or skipped init yields null here rather than an exception, so callers must
			// check for null.
			return null;
		}

		try {
			// A new SLM license object is made for each request. It is later stored on the
			// returned License so renewLicense can ask it for days left.
			slmLicense = new SlmLicense( productId );
			logger.info( "LOG_CRBLMI16", "SLM initialized successfully for product id {0} ",
			    2251799813685248L, new Object[] { new Long( productId ) } );
		} catch( SlmLicenseException slme ) {
			/*
			 * Exception from the Slm api is caught and also a localizable exception is logged
			 */
			CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI15",
                "Failed initializing SLM with product id {0}", slme, new Object[] { new Long( productId ) } );
			logger.error( crblme );
			throw crblme;

		}

		// the SLM license object exists, so request the license
		if( slmLicense != null ) {
			java.net.InetAddress inetAddress = null;
			//Required field before requesting license

			// First desktopName is set before requesting the license
			try {
				// The local host name becomes the desktop name. It is set for every request,
				// server or user, and always before RequestLicense. Code 9 below reports this same
				// name.
				inetAddress = InetAddress.getLocalHost();
			} catch( UnknownHostException uhe ) {
				/*
				 * Exception from the Slm api is caught and also a localizable exception is logged
				 */
				CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI17",
                    "unable to retrive the host id", uhe );
				logger.error( crblme );
				throw crblme;
			}
			try {
				slmLicense.SetDesktopName( inetAddress.getHostName() );
			} catch( SlmLicenseException slme ) {
				/*
				 * Exception from the Slm api is caught and also a localizable exception is logged
				 */
				CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI18", "Failed to set the desktopName {0} ",
				    slme, new Object[] { (inetAddress != null ? inetAddress.getHostName() : null) } );
				logger.error( crblme );
				throw crblme;

			}
			// user is null -- server level license will be requested
			if( userName == null && instanceName != null && hostName != null ) {

				try {
					slmLicense.SetInstance( instanceName );
				} catch( SlmLicenseException slme ) {
					/*
					 * Exception from the Slm api is caught and also a localizable exception is logged
					 */
					CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI19",
                        "Failed to set the instance name  {0} ", slme, new Object[] { instanceName } );
					logger.error( crblme );
					throw crblme;

				}
				try {
					slmLicense.SetCarrier( hostName );
				} catch( SlmLicenseException slme ) {
					/*
					 * Exception from the Slm api is caught and also a localizable exception is logged
					 */
					CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI20",
                        "Failed to set the host name or carrier name {0} ", slme, new Object[] { hostName } );
					logger.error( crblme );
					throw crblme;

				}
			}// licenses are requested for the user level
			else if( userName != null && instanceName == null && hostName == null ) {
				try {
					slmLicense.SetUserName( userName );
				} catch( SlmLicenseException slme ) {
					/*
					 * Exception from the Slm api is caught and also a localizable exception is logged
					 */
					CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI100",
                        "Failed to set the user name  {0}", slme, new Object[] { userName } );
					logger.error( crblme );
					throw crblme;

				}
			}

			try {
				retVal = slmLicense.RequestLicense();
			} catch( SlmLicenseException slme ) {
				/*
				 * Exception from the Slm api is caught and also a localizable exception is logged
				 */
				CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI21",
                    "Failed to get a license for product id {0}, hostname {1}, instancename {2}, user name {3}", slme, new Object[] {
                        new Long( productId ), hostName, instanceName, userName } );
				logger.error( crblme );
				throw crblme;
			}

			// 0 goes on to read the license details. Codes not listed here, such as 2 or 4, also
			// leave the switch without throwing and continue as if granted. Each listed failure is
			// logged, then thrown with its own message key.
			switch( retVal ) {
			case 0:
				logger.info( "LOG_CRBLMI22",
                    "New License granted for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				break;

			case 1:
				logger.error( "EXP_CRBLMI23",
                    "SLM not initialized for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI3",
                    "SLM not initialized for product id {0}, hostname {1}, instancename {2} and user name {3}.", new Object[] {
                        new Long( productId ), hostName, instanceName, userName } );

			case 3:
				logger.error( "EXP_CRBLMI24",
                    "Unable to connect to  SLM  for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI4",
                    "Unable to connect to  SLM for product id {0}, hostname {1}, instancename {2} and user name {3}.", new Object[] {
                        new Long( productId ), hostName, instanceName, userName } );

			case 255:
				logger.error( "EXP_CRBLMI25",
                    "SLM Failed to process the request for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI5",
                    "SLM Failed to process the request for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    new Object[] { new Long( productId ), hostName, instanceName, userName } );

			case 5:
				logger.error( "EXP_CRBLMI26",
                    "Product id {0} unknown to SLM for  hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException(
				    "EXP_CRBLMI6",
				    "Product id {0} unknown to SLM for product id {0}, hostname {1}, instancename {2} and user name {3}.",
				    new Object[] { new Long( productId ), hostName, instanceName, userName } );

			case 6:
				logger.error( "EXP_CRBLMI27",
                    "Product id {0} has not been licensed yet for hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI7",
                    "Product id {0} has not been licensed yet for hostname {1}, instancename {2} and user name {3}",
                    new Object[] { new Long( productId ), hostName, instanceName, userName } );

			case 7:
				logger.error( "EXP_CRBLMI28", "License has expired for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI8",
                    "License has expired for product id {0}, hostname {1}, instancename {2} and user name {3}.", new Object[] {
                        new Long( productId ), hostName, instanceName, userName } );

			case 8:
				logger.error( "EXP_CRBLMI29",
                    "Licenses exhausted  for product id {0}, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI9",
                    "Licenses exhausted  for product id {0}, hostname {1}, instancename {2} and user name {3}.", new Object[] {
                        new Long( productId ), hostName, instanceName, userName } );

			case 9:
				logger.error( "EXP_CRBLMI30",
                    "Desktop name {0} unknown to SLM for product id {1}, hostname {2}, instancename {3} and user name {4}.",
                    2251799813685248L, new Object[] { (inetAddress != null ? inetAddress.getHostName() : null),
                        new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI10",
                    "Desktop name {0} unknown to SLM for product id {1}, hostname {2}, instancename {3} and user name {4}.",
                    new Object[] { (inetAddress != null ? inetAddress.getHostName() : null), new Long( productId ), hostName,
                        instanceName, userName } );

			case 10:
				logger.error( "EXP_CRBLMI31",
                    "All concurrent licenses for product {0} are in use for, hostname {1}, instancename {2} and user name {3}.",
                    2251799813685248L, new Object[] { new Long( productId ), hostName, instanceName, userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI11",
                    "All concurrent licenses for product {0} are in use for hostname {1}, instancename {2} and user name {3}.",
                    new Object[] { new Long( productId ), hostName, instanceName, userName } );

			case 11:
				logger.error( "EXP_CRBLMI32",
                    "Server host name {0} and instance name {1} unknown to SLM for product id {2} and user name {3}.",
                    2251799813685248L, new Object[] { hostName, instanceName, new Long( productId ), userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI12",
                    " Server host name {0} and instance name {1} unknown to SLM for product id {2} and user name {3}.", new Object[] {
                        hostName, instanceName, new Long( productId ), userName } );

			case 12:
				logger.error( "EXP_CRBLMI33",
                    "License already in user for server host name {0} and instance name {1} for product id {0} and user name {3}.",
                    2251799813685248L, new Object[] { hostName, instanceName, new Long( productId ), userName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI13",
                    "License already in user for product id {0}, hostname {1}, instancename {2} and user name {3}.", new Object[] {
                        hostName, instanceName } );

			case 13:
				logger
				    .error( "EXP_CRBLMI34",
                        "Server host name  {0} and instance name {1} not recognized where application is running.",
                        2251799813685248L, new Object[] { hostName, instanceName } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI14",
                    "Server {0} not recognized where application is running", new Object[] { hostName, instanceName } );
			}

			/* Get the id of the granted license */
			try {
				// The license id becomes the License token, which renewLicense and releaseLicense
				// later pass to SLM.
				licenseId = slmLicense.GetLicenseId();
			} catch( SlmLicenseException slme ) {
				/*
				 * Exception from the Slm api is caught and also a localizable exception is logged
				 */
				CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI35",
                    "Failed to get License id ", slme, new Object[] { hostName } );
				logger.error( crblme );
				throw crblme;

			}

			try {
				daysLeft = slmLicense.GetDaysLeft();
			} catch( SlmLicenseException slme ) {
				/*
				 * Exception from the Slm api is caught and also a localizable exception is logged
				 */
				CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI36",
                    "Failed to get number of days left for license to expire", slme, new Object[] { hostName } );
				logger.error( crblme );
				throw crblme;
			}

			try {
				// The confirm time is passed as makeLicense's version argument and stored as the
				// expiration time in seconds. cloneLicense copies it forward unchanged.
				confirmTime = slmLicense.GetConfirmTime();
			} catch( SlmLicenseException slme ) {
				/*
				 * Exception from the Slm api is caught and also a localizable exception is logged
				 */
				CRBLicenseManagerException crblme = new CRBLicenseManagerException( "EXP_CRBLMI37",
                    "Failed to get the confirm time", slme, new Object[] { hostName } );
				logger.error( crblme );
				throw crblme;
			}

			// The creation date is the moment of the grant, and the SlmLicense stays attached to
			// the License.
			return makeLicense( licenseId, new GregorianCalendar(), daysLeft, null, confirmTime, productId, null, hostName,
			    instanceName, slmLicense );

		}
		logger.error( "EXP_CRBLMI38", "Failed initializing SLM" , 2251799813685248L);
		throw new CRBLicenseManagerException( "EXP_CRBLMI38", "Failed initializing SLM" );

	}

	/**
	 * Renews the license; either a server or user level license.
	 * This requires a license object as input and confirms its token with SLM. <br>
	 * If renew succeeds, a new license will be returned. If it fails, a exception will be thrown.
	 * <p>
	 * @param licenseVO  the license object which must be renewed
	 * @param licenseType the license type could be server level or user level
	 * @return a license contained in a valid License.object
	 * @exception CRBLicenseManagerException
	 */
	public License renewLicense( License licenseVO, int licenseType ) throws CRBLicenseManagerException {

		// Stays -1 when licenseVO or its token is null. No SLM call is then made, and the switch
		// takes its default.
		int retVal = -1; // Can never be so ideally
		LongRef daysLeft = new LongRef( 0 );
		// if a token is present, confirm the license
		if( licenseVO != null && licenseVO.getToken() != null ) {
			if( licenseVO.getToken().equals( "AAAA" ) ) {
				return licenseVO;
			}

			// ConfirmLicense fills daysLeft as an out-parameter. That value is used only when the
			// License holds no SlmLicense.
			retVal = com.baan.bclm.SlmLicense.ConfirmLicense( licenseVO.getToken(), daysLeft );

		}

		// The message key and wording are chosen by licenseType, SERVER_LICENSE or
		// NAMED_USER_LICENSE.
		switch( retVal ) {
		case 0:
			if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
				logger.info( "LOG_CRBLMI40", "Server License confirmed successfully.", 2251799813685248L );
			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.info( "LOG_CRBLMI140", "User License confirmed successfully.", 2251799813685248L );
			}
			break;

		case 1:
			if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
				logger.error( "EXP_CRBLMI41", "SLM not initialized during server license confirmation.", 2251799813685248L );
				throw new CRBLicenseManagerException( "EXP_CRBLMI41", "SLM not initialized during server license confirmation." );
			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.error( "EXP_CRBLMI141", "SLM not initialized during user license confirmation.", 2251799813685248L );
				throw new CRBLicenseManagerException( "EXP_CRBLMI141", "SLM not initialized during user license confirmation." );
			}

		case 3:
			if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
				logger.error( "EXP_CRBLMI42", "Unable to connect to  SLM during server license confirmation.", 2251799813685248L );
				throw new CRBLicenseManagerException( "EXP_CRBLMI42",
				    "Unable to connect to  SLM during server license confirmation." );
			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.error( "EXP_CRBLMI142", "Unable to connect to  SLM during user license confirmation.", 2251799813685248L );
				throw new CRBLicenseManagerException( "EXP_CRBLMI142", "Unable to connect to  SLM during user license confirmation." );

			}

		case 255:

			if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
				logger.error( "EXP_CRBLMI43", "SLM Failed to process the confirmation of server license.", 2251799813685248L );
				throw new CRBLicenseManagerException( "EXP_CRBLMI43", "SLM Failed to process the confirmation of server license." );

			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.error( "EXP_CRBLMI143", "SLM Failed to process the confirmation of user license.", 2251799813685248L );
				throw new CRBLicenseManagerException( "EXP_CRBLMI143", "SLM Failed to process the confirmation of user license." );
			}

		case 14:
			if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
				logger.error( "EXP_CRBLMI44", "Server license id {0} in not valid, so confirmation failed", 2251799813685248L,
				    new Object[] { licenseVO.getToken() } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI44", "Server license id {0} in not valid, so confirmation failed",
				    new Object[] { licenseVO.getToken() } );

			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.error( "EXP_CRBLMI144", "User license id {0} in not valid, so confirmation failed", 2251799813685248L,
				    new Object[] { licenseVO.getToken() } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI144", "User license id {0} in not valid, so confirmation failed",
				    new Object[] { licenseVO.getToken() } );
			}

		case 15:

			if( (licenseType == CRBLicenseManagerConstants.SERVER_LICENSE) ) {
				logger.info( "EXP_CRBLMI45", "Server License id {0} has expired so confirmation failed", 2251799813685248L,
				    new Object[] { licenseVO.getToken() } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI45", "Server License id {0} has expired so confirmation failed",
				    new Object[] { licenseVO.getToken() } );

			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.info( "EXP_CRBLMI145", "User License id {0} has expired so confirmation failed", 2251799813685248L,
				    new Object[] { licenseVO.getToken() } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI145", "User License id {0} has expired so confirmation failed",
				    new Object[] { licenseVO.getToken() } );
			}

		case 7:

			// the product id is not known here, so 0 is reported in the message

			if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
				logger.error( "EXP_CRBLMI46", "Product id {0} 's server license has expired during confirmation.", 2251799813685248L,
				    new Object[] { new Long( 0 ) } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI46", "Product id {0} 's server license has expired during confirmation.",
				    new Object[] { new Long( 0 ) } );

			} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {
				logger.error( "EXP_CRBLMI146", "Product id {0} 's user license has expired during confirmation.",
                    2251799813685248L, new Object[] { new Long( 0 ) } );
				throw new CRBLicenseManagerException( "EXP_CRBLMI146", "Product id {0} 's user license has expired during confirmation.",
				    new Object[] { new Long( 0 ) } );
			}
			break;

		default:
			break;

		}

		// Logged for every code that leaves the switch, including -1.
		logger.debug( "CRBLMI47", "Renewal was successful: " + retVal, 2251799813685248L );

		if( licenseVO != null && licenseVO.getLicense() != null ) {
			licenseVO.setLicense( licenseVO.getLicense() );
			try {

				// With an SlmLicense attached, days left comes from it, not from the
				// confirmation's out-parameter. The clone gets a fresh creation date and shares
				// the same SlmLicense.
				return cloneLicense( licenseVO, (licenseVO.getLicense()).GetDaysLeft() );
			} catch( SlmLicenseException slme ) {
				if( licenseType == CRBLicenseManagerConstants.SERVER_LICENSE ) {
					logger.error( "EXP_CRBLMI48", "Failed to get no of days left from server license", 2251799813685248L );
					throw new CRBLicenseManagerException( "EXP_CRBLMI48", "Failed to get no of days left from server license" );

				} else if( licenseType == CRBLicenseManagerConstants.NAMED_USER_LICENSE ) {

					logger.error( "EXP_CRBLMI148", "Failed to get no of days left from user license", 2251799813685248L );
					throw new CRBLicenseManagerException( "EXP_CRBLMI148", "Failed to get no of days left from user license" );

				}
			}

		} else if( licenseVO != null && licenseVO.getLicense() == null ) {
			// no SLM license object: use the days left reported by the confirmation
			return cloneLicense( licenseVO, daysLeft.getValue() );
		}

		// Reached when licenseVO is null.
		return null;
	}

	/**
	 * Releases the license.
	 * @param licenseVO  the license object which must be released
	 * @exception CRBLicenseManagerException
	 */
	public void releaseLicense( License licenseVO ) throws CRBLicenseManagerException {
		int retVal = -1; // Can never be so ideally
		// A null licenseVO or token leaves -1, which matches no case. The method then returns
		// without calling SLM or throwing. Any other unlisted code also returns quietly.
		if( licenseVO != null && licenseVO.getToken() != null ) {
			if( licenseVO.getToken().equals( "AAAA" ) ) {
				return;
			}
			retVal = com.baan.bclm.SlmLicense.ReleaseLicense( licenseVO.getToken() );

		}

		switch( retVal ) {
		case 0:
			logger.info( "LOG_CRBLMI49", "License released successfully", 2251799813685248L );
			break;

		case 1:
			logger.error( "EXP_CRBLMI50", "SLM not initialized during license release.", 2251799813685248L );
			throw new CRBLicenseManagerException( "EXP_CRBLMI50", "SLM not initialized during license release." );

		case 3:
			logger.error( "EXP_CRBLMI51", "Unable to connect to  SLM during license release.", 2251799813685248L );
			throw new CRBLicenseManagerException( "EXP_CRBLMI51", "Unable to connect to  SLM during license release." );

		case 14:
			logger.error( "EXP_CRBLMI53", "License id {0} in not valid, so release failed", 2251799813685248L, new Object[] {
			    licenseVO.getToken() } );
			throw new CRBLicenseManagerException( "EXP_CRBLMI53", "License id {0} in not valid, so release failed",
			    new Object[] { licenseVO.getToken() } );

		case 255:
			logger.error( "EXP_CRBLMI52", "SLM Failed to process the release of license.", 2251799813685248L );
			throw new CRBLicenseManagerException( "EXP_CRBLMI52", "SLM Failed to process the release of license." );
		}
	}

	/**
	 * Creates a new license object
	 * @param licenseId, creation date, days left, user id, expiration time in seconds, product id, product name,
	 *        host name, instance name, SLM license
	 * @return license object
	 */
	private License makeLicense( String licenseId, GregorianCalendar date, long dayCount, String userName, long version, long productId,
	        String appApplicationName, String localHostName, String instanceName, SlmLicense slmLicense ) {
		// version carries the expiration time in seconds into LicenseImpl. Both callers in this
		// class pass null for userName and appApplicationName.
		LicenseImpl license = new LicenseImpl( licenseId, date, dayCount, userName, version, productId, appApplicationName, localHostName,
		    instanceName );
		license.setLicense( slmLicense );
		return license;
	}

	/**
	 * To clone a license with the newly computed number of days left
	 * @param license, daysLeft
	 * @return license object
	 */
	private License cloneLicense( License license, long newDaysLeft ) {
		// The product-0 token is returned as is, so its creation date and Long.MAX_VALUE days left
		// are never replaced.
		if( license.getToken().equals( "AAAA" ) ) {
			return license;
		}
		// Every field is copied except the creation date, which becomes now, and days left. The
		// SlmLicense is shared with the original, not duplicated.
		LicenseImpl licenseClone = new LicenseImpl( license.getToken(), new GregorianCalendar(), newDaysLeft, license.getUserId(),
		    license.getExpirationTimeInSeconds(), license.getProductId(), license.getProductName(), license.getHostName(), license
		        .getInstanceName() );
		licenseClone.setLicense( license.getLicense() );
		return licenseClone;
	}

	// Private Methods

	/**
	 * Initializes the SLM system.
	 * @param appName
	 */
	private void init( String appName ) throws CRBLicenseManagerException {
		// Initialize the SLM system

		int retVal = -1; // Can never be so ideally
		// Out-parameter for SLM_Init's error text. It is not included in the log below.
		StringRef errorDesc = new StringRef( "" );

		// Initialize only once, and not again after a failed attempt
		if( !isSLMInitialized && !isSLMInitializationFailedBefore ) {
			// SLM_Init runs at most once per loaded class: not after a success, and not after a
			// result of 1. Because the flags are static, one manager's init covers all managers.
			retVal = com.baan.bclm.SLM.SLM_Init( appName, errorDesc );
		}

		// When SLM_Init was skipped, retVal stays -1 and neither branch runs, so nothing is
		// logged. A result other than 0 or 1 changes no flag, so the next construction calls
		// SLM_Init again.
		if( retVal == 0 ) {
			isSLMInitialized = true;
			isSLMInitializationFailedBefore = false;
			logger.info( "LOG_CRBLMI54", "SLM initialized successfully.", 2251799813685248L );
		} else if( retVal == 1 ) {
			isSLMInitialized = false;
			isSLMInitializationFailedBefore = true;
			logger.error( "EXP_CRBLMI55", "Failed initializing SLM", 2251799813685248L );
		}
	}

}
