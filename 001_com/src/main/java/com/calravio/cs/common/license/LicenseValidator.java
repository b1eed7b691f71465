package com.calravio.cs.common.license;

import com.calravio.cs.common.license.exceptions.LicensingException;
import com.calravio.cs.common.utils.StringUtils;
import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.exceptions.NotInitializedException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.sec.auth.api.SSPrincipal;
import com.calravio.cs.sec.crypto.api.SymmetricCipher;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.security.auth.Subject;

/**
 * This class performs license validation for a product, an application
 * or a desktop. A validator is obtained through the static factory
 * method, getLicenseValidator(), either with a product ID or with a
 * registry context ID. With a context ID, the encrypted product ID is
 * read from the deployment entry of that context ID in the registry
 * and decrypted (the result is cached per context ID).
 * 
 * These are the licensing mechanisms available.
 * 
 * 1) product licensing, which requests and confirms a license for the product ID
 * 2) self licensing, which accepts callers whose registry context ID is in
 *    a known list of context IDs (see setSelfContextIds())
 * 3) behalf licensing, which confirms the license handle passed on by the caller
 * 
 * Whenever validateLicense() method is called, it tries the mechanisms
 * in the licensing order and stops at the first one that grants the
 * license. By default, the order is behalf licensing, self licensing
 * and product licensing.
 */
public class LicenseValidator {
	
	public static final int PRODUCT_LICENSING = 1; //licensing by product ID
	public static final int SELF_LICENSING = 2; //licensing by the caller's registry context ID
	public static final int BEHALF_LICENSING = 3; //licensing on behalf of another entity (passing on the license handle)
	public static Map ms_productIDs = new Hashtable();
	private long m_productID = 0; //product ID
	private String[] m_selfRequestContextID = {
		"/solutions/Technology/Platform/AdminApp",
		"/solutions/Technology/Platform/SolutionConsole",
		"/solutions/Technology/Collaboration/colladmin",
		"/solutions/Technology/Collaboration/collinbox",
		"/solutions/Technology/Platform/Installation"}; //for self licensing, check against this list

	private LicensingHandler m_productLH = null; //handler for this validator's own product license
	private LicensingHandler m_behalfLH = null; //handler for the caller's license handle
	private String m_userName = ""; //user name
	private String m_productLicenseId = ""; //use it to release the license
	private String m_behalfLicenseId = ""; //behalf of another license handler
	private String m_contextID = ""; //licenses for this context ID
	private String m_callerContextID = ""; //caller context ID (to match for self licensing)
	private boolean m_productLicensingModeOn = false;
	private int[] m_licensingOrder; //ordering of licensing
	private String IGNORE_PRODUCT_ID = "AAAA"; //specified in registry, to ignore the validation
	

	/**
	 * This is a private initializer constructor (does not initialize LicenseValidator completely).
	 * It is shared by the following two Ctor.
	 * 
	 * @param licensingOrder specifies the order of licensing to be used
	 */
	private LicenseValidator(int[] licensingOrder) {
		if (null == licensingOrder) { //handle default value here
			m_licensingOrder = new int[3];
			m_licensingOrder[0] = BEHALF_LICENSING;
			m_licensingOrder[1] = SELF_LICENSING;
			m_licensingOrder[2] = PRODUCT_LICENSING;
		} else {
			m_licensingOrder = licensingOrder;
		}
	}
	
	/**
	 * This constructor is used when the context ID is 
	 * specified.
	 * 
	 * @param contextID is the context ID for which we want to create license
	 * @param licensingOrder specifies the order of licensing to be used
	 */
	private LicenseValidator(String contextID, int[] licensingOrder)  {
		this(licensingOrder); //delegate

		try {
			m_productLH = new LicensingHandler(contextID);
			m_behalfLH = new LicensingHandler(contextID);
		} catch(LicensingException e){
			throw new GenRuntimeException(e);
		}catch(GenException e){
			throw new GenRuntimeException(e);
		}
		m_contextID = contextID; //make a backup
		m_productID = getProductIDFromRegistry( contextID ); //get it using context ID
	}
	
	/**
	 * This constructor is available when product ID is specified.
	 * 
	 * @param productID is the ID of the product that is being licensed
	 * @param licensingOrder specifies the order of licensing to be used
	 */
	private LicenseValidator(long productID, int[] licensingOrder) {
		this(licensingOrder); //delegate
		m_productID = productID;	
	}
	
	/**
	 * This method is used by the registry context ID based ctor to
	 * get the product ID associated with the context ID. The product ID
	 * is stored encrypted in the deployment entry of the context ID.
	 * 
	 * @param contextID is the registry context ID of the entity being licensed
	 * @return long value of product ID if any, -1 if licensing is to be ignored, else 0
	 */
	private long getProductIDFromRegistry(String contextID)
	{
		long productId = 0;
		try {
			String decryptedProId = (String) ms_productIDs.get( contextID );
			if (null == decryptedProId) {
				RegistryService regService = RegistryService.getDefaultInstance(new Context());
				Iterator it = 
					regService.search("deployment",contextID,new Attributes(),1,1,true,false);
				if(it.hasNext()){
					DeploymentData dd = (DeploymentData)it.next();
					String encryptedProductID = dd.getProductID();
					if (encryptedProductID == null || encryptedProductID.trim().length() == 0) return 0;
					SymmetricCipher sc = SymmetricCipher.getInstance();
					SecretKey k = sc.generateKey(contextID, "Normal");
					decryptedProId = sc.decrypt(encryptedProductID, k);
					ms_productIDs.put( contextID, decryptedProId ); //cache it
				}
			}
			if (decryptedProId.equals(IGNORE_PRODUCT_ID)) { //if it is AAAA
				productId = -1; //ignore all licensing requirements
			} else {
				productId = Integer.parseInt(decryptedProId);
			}
		}catch(GenException e){
			throw new LicensingException();
		}catch(Exception e){
			throw new LicensingException(e);
		}
		return productId;
	}

	/**
	 * Use this method to get an instance of validator using context ID.
	 * 
	 * @param contextID is the context ID for which we want to create license
	 * @param licensingOrder specifies the order of licensing to be used
	 * @return validator instance with product ID set (if any)
	 */
	public static LicenseValidator getLicenseValidator(String contextID, int[] licensingOrder){
		return new LicenseValidator( contextID, licensingOrder );
	}

	/**
	 * Use this method to get an instance of validator using product ID.
	 * 
	 * @param productID is the ID of the product that is being licensed
	 * @param licensingOrder specifies the order of licensing to be used
	 * @return validator instance with product ID set
	 */
	public static LicenseValidator getLicenseValidator(long productID, int[] licensingOrder){
		return new LicenseValidator( productID, licensingOrder );
	}
	
	/**
	 * Validates the license.
	 * 
	 * @throws LicensingException 
	 * @throws NotInitializedException when it is not initialized properly
	 */
	public void validateLicense(Context ctx) throws LicensingException, GenException{
		Object objHolder = null;
		GenException gex = null;
		LicensingException lex = null;
		boolean isLicensed = false;
		if (null==m_productLH) {
			NotInitializedException nie = new NotInitializedException("initialize", getClass().getName());
			nie.setMessageID("com.calravio.cs.exceptions.NotInitializedException.LicenseValidator");
			throw nie;
		}
		
		for (int i=0 ; i<m_licensingOrder.length ; i++) {
			switch(m_licensingOrder[i]) {
				case PRODUCT_LICENSING:
				try {
					isLicensed = validateProductLicense(ctx);
				} catch (LicensingException le) {
					lex = le;
				} catch (GenException ge) {
					gex = ge;
				}
				break;
				
				case SELF_LICENSING:
				try {
					isLicensed = validateSelfLicense(ctx);
				} catch (LicensingException le) {
					lex = le;
				} catch (GenException ge) {
					gex = ge;
				}
				break;
				
				case BEHALF_LICENSING:
				try {
					isLicensed = validateBehalfLicense(ctx);
				} catch (LicensingException le) {
					lex = le;
				} catch (GenException ge) {
					gex = ge;
				}
				break;
			} //switch ends here
			if (isLicensed) return; //normal
		} //for ends here
		if (null != gex) {
			throw new LicensingException(gex);
		} else if (null != lex) {
			throw lex;
		} 	
		
		//no mechanism granted the license
		throw new LicensingException();
	}

	/**
	 * Validates symmetric licensing on behalf of the given license ID.
	 * 
	 * @param ctx is the execution context of the caller, with the license ID
	 * @return boolean value of whether the license handle of caller is in 
	 * 	the context of the call
	 * @throws LicensingException
	 * @throws GenException
	 */
	private boolean validateBehalfLicense(Context ctx)  throws LicensingException, GenException {
		String objHolder = null;
		if (null != ctx) {
			objHolder = ctx.getCallerHandle();
		}
		//first check the null condition
		if ( (null == objHolder) ) { return false; }
	
		//an empty handle is not licensed
		if (objHolder.length() == 0) { return false; }

		//a new handle is handed to the handler before it is confirmed
		if (!objHolder.equals( m_behalfLH.getLicenseId() )) {
			m_behalfLH.setLicenseId( objHolder );
		}
		m_behalfLH.confirm();

		//track the handle only once it has been confirmed
		m_behalfLicenseId = objHolder;
		return true;
	}

	/**
	 * Validates symmetric licensing based on the context ID of the caller, namely
	 * the self licensing, when application would like to license itself
	 * when no one else will be licensing this application.
	 *
	 * @param ctx is the execution context of the caller, with its registry context ID
	 * @return boolean value of whether the caller's context ID is in the self licensing list
	 * @throws LicensingException
	 * @throws GenException
	 * 
	 */
	private boolean validateSelfLicense(Context ctx)  throws LicensingException, GenException {
		String objHolder = null;
		if (null != ctx) {
			objHolder = ctx.getCallerRegistryContext();
		}
		//first check the null condition
		if ( (null == objHolder) ) { return false; }
		
		//same context ID as the last call, already validated
		if (objHolder.equals(m_callerContextID)) {return true;}

		//if, it is a new call, let us track that ID
		m_callerContextID = objHolder;
		if (m_callerContextID.length() > 0) {
			for(int i=0; i<m_selfRequestContextID.length; i++) {
				if (m_callerContextID.equals(m_selfRequestContextID[i])) {
					return true;
				}
			} //is it within the list? check now
		} //else, if contextID is empty string, let us sent false, once again
		
		//finally, if it is indicated to be not licensed, then return false
		return false;
	}

	/**
	 * Releases the license handle held by this validator.
	 * 
	 * @throws GenException
	 * @throws NotInitializedException when it is not initialized properly
	 */
	public void release() throws GenException{
		if (null==m_productLH) {
			NotInitializedException nie = new NotInitializedException("initialize", getClass().getName());
			nie.setMessageID("com.calravio.cs.exceptions.NotInitializedException.LicenseValidator");
			throw nie;
		}
		m_userName = ""; //re-initialize this now
		m_productLicenseId = ""; //no handle to this license
		m_behalfLicenseId = ""; //no handle to license for caller
		m_callerContextID = ""; //no knowledge of anything like that here
		m_productLicensingModeOn = false;
		if ( m_productLH.getLicenseId().length() > 0 ) {
			m_productLH.release();
		}
		if ( m_behalfLH.getLicenseId().length() > 0 ) {
			m_behalfLH.release();
		}
		m_productLH = null;
		m_behalfLH = null;
	}

	/**
	 * Use the following methods to get more information about
	 * licenses as needed by applications. Although available here,
	 * they are to be used mainly as needed by licensing alone.
	 */
	public String getUserName(){return m_userName;}
	public long getProductId(){return m_productID;}
	public String getContextID(){return m_contextID;}
	public String getBehalfLicenseHandle(){return m_behalfLicenseId;}
	public void setSelfContextIds(String[] contextIDs) { m_selfRequestContextID = contextIDs; }
	public String getCallerContextId() { return m_callerContextID; }
	public int[] getLicensingOrder() { return m_licensingOrder; }
	
	/**
	 * Validates symmetric licensing using the licensing handler for
	 * this validator.
	 *
	 * @param ctx is the execution context of the caller, with the user's principals
	 * @return boolean value of whether the license is active now or not
	 * @throws LicensingException
	 * @throws GenException
	 */
	private boolean validateProductLicense(Context ctx) throws LicensingException, GenException{
		if (-1 == m_productID) { //check to see if license is to be ignored
		m_productLicensingModeOn = true;
		return true;
		} else if (0 == m_productID) { //check to see if this licensing method is applicable
		m_productLicensingModeOn = false;
		return false;
		} //else, let us use it for the rest of the part

		Object objHolder = null;
		LicensingException lex = null;
		String dn = "";

		if (0==m_productLH.getProductId()) {
			if (null != ctx) {
				Subject sub = ctx.getSubject();
				if(sub!=null){
					Set principals = sub.getPrincipals();
					Iterator itr = principals.iterator();
					while(itr.hasNext())
					{
						SSPrincipal principal = (SSPrincipal)itr.next();
						if(principal.getType().equalsIgnoreCase("dn"))
							dn=principal.getName();
					}			
					m_userName = StringUtils.removeSpaces(dn, new String[] {",", "="});
				}
			}
			
			//make license request (even if it exists)
			try {
				m_productLH.request(m_productID, m_userName, "");
				m_productLicenseId = m_productLH.getLicenseId();
				//put that into the caller so that other wrapping can work
				if (null != ctx) {
					ctx.setCallerHandle(m_productLicenseId);
				}
				m_productLicensingModeOn = true;
				return true;
			} catch (LicensingException reqlex) {
				lex = reqlex;
				m_productLicensingModeOn = false;
			}
		}
		
		if (m_productLicensingModeOn) { //confirm first time and every time
			try {
				m_productLH.confirm();
			} catch (LicensingException cnfmlex) {
				//confirmation failed, request the license once more
				try {
					m_productLH.request(m_productID, m_userName, "");
					m_productLicensingModeOn = true;
					return true;
				} catch (LicensingException reqlex) {
					lex = reqlex;
					m_productLicensingModeOn = false;
				}
			}
		}
		if (!m_productLicensingModeOn) { //exception contains why it is not licensed
			if (null == lex) {
				lex = new LicensingException();
			}
			throw lex;
		} else {
			return true;
		}
	}	

}
