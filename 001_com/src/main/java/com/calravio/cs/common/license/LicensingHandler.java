package com.calravio.cs.common.license;

import com.baan.bclm.LongRef;
import com.baan.bclm.SLM;
import com.baan.bclm.StringRef;
import com.calravio.cs.common.license.exceptions.LicensingException;
import com.calravio.cs.exceptions.GenException;

import java.util.Date;

/**
 * LicensingHandler caches information about a license session for use in subsequent operations
 * on the license.
 * 
 */
public class LicensingHandler {
	private StringRef m_errorRef = new StringRef(""); //error reference for the license API
	private long m_productId = 0; //product ID
	private String m_userName = ""; //user name
	private String m_desktopName = ""; //desktop name
	private StringRef m_licenseId = new StringRef(); //license ID, used to confirm and release
	private LongRef m_confirmTimeDuration = new LongRef(); //confirmation interval in seconds
	private LongRef m_userType = new LongRef(); //user type
	private LongRef m_daysLeftInExpiration = new LongRef(); //days left
	private String m_contextID = ""; //from context ID
	private long m_lastConfirmationTime = 0; //milliseconds
	private static boolean isSLMInitialized = false;
	
	/**
	 * Constructs a licensing handler.
	 * 
	 * @throws LicensingException
	 * @throws GenException
	 */
	public LicensingHandler(String contextID) throws LicensingException, GenException{
		m_contextID = contextID;
	}

	/**
	 * Makes request for a product license using SLM API.
	 * 
	 * @param productId is the product ID for the product being licensed
	 * @param userName is the user ID for which the license is being granted
	 * @param desktopName is the desktop identifier
	 * @throws LicensingException and GenException
	 */
	public void request(long productId, String userName, String desktopName) throws LicensingException, GenException{
		m_productId = productId;
		m_userName = userName;
		m_desktopName = desktopName;
	
		initializeSLM();
		
		//now use SLM to get the license
		int returnValue = 
			SLM.RequestLicense(productId, userName, desktopName, m_licenseId, 
				m_confirmTimeDuration, m_userType, m_daysLeftInExpiration);
		
		if (returnValue == 0) {
			m_lastConfirmationTime = (new Date()).getTime(); //that is the last time of confirmation
		} else {
			LicensingException lex = new LicensingException();
			lex.setMessageID(getErrorCodeAsResBundleCode(returnValue));
			throw lex;
		}
	}
	
	/**
	 * Confirms the license. The license server is contacted on the first
	 * call and afterwards only once 75% of the confirmation time has
	 * passed since the last confirmation.
	 * 
	 * @throws LicensingException
	 * @throws GenException
	 */
	public void confirm() throws LicensingException, GenException{
		int returnValue = 0;
		
		if (m_lastConfirmationTime == 0) { //first time
			returnValue = SLM.ConfirmLicense(m_licenseId.getValue(), m_daysLeftInExpiration);
		} else {
			long diffInSecs = ( ((new Date()).getTime()) - m_lastConfirmationTime) / 1000;
			if ( diffInSecs > (0.75*getConfirmTimeDuration()) ) {
				returnValue = SLM.ConfirmLicense(m_licenseId.getValue(), m_daysLeftInExpiration);
			} //else just return
		}
		
		if (returnValue == 0) {
			m_lastConfirmationTime = ((new Date()).getTime()); //that is the last time of confirmation
		} else {
			LicensingException lex = new LicensingException();
			lex.setMessageID(getErrorCodeAsResBundleCode(returnValue));
			throw lex;
		}
	}
	
	/**
	 * Release the current license (named with its own license ID). 
	 * 
	 * @throws LicensingException
	 * @throws GenException
	 */
	public void release() throws LicensingException, GenException{
		int returnValue = SLM.ReleaseLicense(m_licenseId.getValue());
		if (returnValue != 0) {
			LicensingException lex = new LicensingException();
			lex.setMessageID(getErrorCodeAsResBundleCode(returnValue));
			throw lex;
		}
		m_productId = 0; //re-initialize
		m_lastConfirmationTime = 0; //re-initialize
		setLicenseId(""); //no longer has a key
	}

	/**
	 * Get and set license identifier, if needed explicitly.
	 */
	public String getLicenseId() { return m_licenseId.getValue(); }
	public void setLicenseId(String licenseId) {
		String current = m_licenseId.getValue();
		if (current == null || !current.equals(licenseId)) {
			m_lastConfirmationTime = 0; //a different license has not been confirmed yet
		}
		m_licenseId.setValue(licenseId);
	}

	/**
	 * Following methods can be used to get more information about the license.
	 * Important ones are confirmation time and days left.
	 */
	public long getConfirmTimeDuration() { return m_confirmTimeDuration.getValue(); }
	public long getDaysLeftInExpiration() { return m_daysLeftInExpiration.getValue(); }
	public long getProductId() { return m_productId; }

	/**
	 * Returns the resource bundle key for a return value of the SLM API.
	 * Most of them are bad, except '0'.
	 * 
	 * @param errorCode indicates the error condition
	 * @return Property Key which contains the message for this error 
	 */
	public static String getErrorCodeAsResBundleCode(int errorCode) {
		String resourceBundleCode = null;
		
		switch(errorCode)
		{
			case 1: //API is not properly initialized
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_INIT";
				break;
				
			case 3: //no connection with any license server could be established
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_CONNECT";
				break;
	
			case 5: //product (m_productId) is unknown at the license server
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_PRODUCT";
				break;
	
			case 6: //product may not run yet
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_STARTDATE";
				break;
	
			case 7: //product license expired
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_ENDDATE";
				break;
	
			case 8: //license server is out of licenses for product (m_productId)
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_LICENSE";
				break;
	
			case 9: //Desktop (m_desktopName) is unknown at the license server.
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_DESKTOP";
				break;
	
			case 10: //all Concurrent licenses for Product (m_productId) are in use.
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_CCLICENSE";
				break;
	
			case 11: //User (m_userName) is unknown at the license server.
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_USER";
				break;
	
			case 12: //User (m_userName) tries to run on too many desktops..
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_NUDESKTOP";
				break;
			
			case 13: //Server the API is running on is unknown at the license server
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_SERVER";
				break;
	
			case 14: //indicated m_licenseId was not valid
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_LICENSEID";
				break;
	
			case 15: //indicated m_licenseId was expired
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_EXPIRED";
				break;
				
			case 255: //License server failed to process this request
				resourceBundleCode = "com.calravio.cs.common.license.exceptions.LicensingException.SLM_PROCESSING";
				break;
		} //switch ends here, default ignore
		return resourceBundleCode;
	}
	
	/**
	 * Returns the detailed description of return value of the SLM API.
	 * Most of them are bad, except '0'.
	 * 
	 * @param returnValue indicates the error condition
	 */
	private String translateErrorMessage(int returnValue) {
		String message = null;
		
		switch(returnValue)
		{
			case 1: //API is not properly initialized
				message = "API is not properly initialized. ";
				break;
				
			case 3: //no connection with any license server could be established
				message = "no connection with any license server could be established.";
				break;
	
			case 5: //product (m_productId) is unknown at the license server
				message = "product (m_productId) is unknown at the license server.";
				break;
	
			case 6: //product may not run yet
				message = "product may not run yet.";
				break;
	
			case 7: //product license expired
				message = "product license expired.";
				break;
	
			case 8: //license server is out of licenses for product (m_productId)
				message = "license server is out of licenses for product (m_productId).";
				break;
	
			case 9: //Desktop (m_desktopName) is unknown at the license server.
				message = "Desktop (m_desktopName) is unknown at the license server.";
				break;
	
			case 10: //all Concurrent licenses for Product (m_productId) are in use.
				message = "all Concurrent licenses for Product (m_productId) are in use.";
				break;
	
			case 11: //User (m_userName) is unknown at the license server.
				message = "User (m_userName) is unknown at the license server.";
				break;
	
			case 12: //User (m_userName) tries to run on too many desktops..
				message = "User (m_userName) tries to run on too many desktops.";
				break;
			
			case 13: //Server the API is running on is unknown at the license server
				message = "Server the API is running on is unknown at the license server.";
				break;
	
			case 14: //indicated m_licenseId was not valid
				message = "indicated m_licenseId was not valid.";
				break;
	
			case 15: //indicated m_licenseId was expired
				message = "indicated m_licenseId was expired.";
				break;
				
			case 255: //License server failed to process this request
				message = "License server failed to process this request.";
				break;
		} //switch ends here, default ignore
		return message;
	}

	/**
	 * initialize the SLM once for the licensing handler
	 */
	private void initializeSLM(){
		if (!isSLMInitialized) {
			int returnVal = SLM.SLM_Init("PlatformService_" + m_contextID, m_errorRef);
			if (returnVal != 0) { //failed, throw exception
				isSLMInitialized = false;
				LicensingException lex = new LicensingException();
				lex.setMessageID("com.calravio.cs.license.exceptions.LicensingException.SLM_INIT_FAILED");
				throw lex;
			}
			isSLMInitialized = true;
		}
	}
}
