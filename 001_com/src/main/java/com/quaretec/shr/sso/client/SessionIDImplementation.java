/*
 * Issues, checks and renews signed single sign-on session tokens, and works out which user a
 * request belongs to. Each token is the UTF-8 form of bytes that SerializeSesssion builds and
 * verifies with the shared secret and secure hash. Its validity window is kept as start and end
 * times in whole minutes since the epoch. For a request, the session value, an external vendor's
 * parameters and each supported portal are tried in a fixed order, and the first user found gets a
 * new or renewed token. Roles read from vendor headers are left in per-thread storage for later
 * code on the same thread to read and reset.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.ISessionParamCallback;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.SessionObject;
import com.quaretec.shr.sso.client.config.ExternalSSOParser;
import com.quaretec.shr.sso.client.config.ExternalSSOVendor.ProtocolObject;
import com.quaretec.shr.sso.common.ISecureHash;
import com.quaretec.shr.sso.common.LDAPNameNormalizer;
import com.quaretec.shr.sso.common.SerializeSesssion;
import com.quaretec.shr.sso.common.SessionStruct;
import com.quaretec.shr.sso.common.SessionUUIDGenerator;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class SessionIDImplementation implements SessionID {
	/**
	 * Read once at class load from the optimizations system property. It is true only when the
	 * character 's' appears after the first position of that value. When true, getSessionUserID
	 * caches user IDs per token string.
	 */
	private final static boolean sessionIDoptimization;
	static {
		String tmp = System.getProperty("optimizations","");
		sessionIDoptimization = (tmp.indexOf('s') > 0)? true: false; 
	}
   /**
    * Shared by every instance; the methods below log through it under the SSO category.
    */
   private final static  ILoggerCategory _log = LoggerFactory.getInstance(SessionIDImplementation.class);
   
   /**
    * Name of the request value that isSessionValid(ISessionParamCallback) looks up in every
    * location ("ALL"). It is public, static and not final, so the value is shared by all
    * instances.
    */
   public static String EpiSessionName = "com.quaretec.SessionID";

   /**
    * Key material passed to every verify, serialize and renew call. getSharedSecretHash also sums
    * it.
    */
   private byte[] theSharedSecret;

   /**
    * Hash strategy paired with theSharedSecret when signing and checking tokens.
    */
   private ISecureHash theSecureHash;

   //Default session duration is 30 minutes
   private long defaultSessionDuration = 1800L;

   /**
    * Derived from the duration in seconds: 1800 / 60 gives 30. generatePortalSession adds it to
    * the start minute of a new token. The constructor recomputes it, so it must be kept in step
    * with defaultSessionDuration.
    */
   private int defaultSessionDurationInMinutes
      = (int)defaultSessionDuration/60;

   /**
    * The same number of seconds as the session duration; getCookieMaxAge returns it.
    */
   private int defaultMaxAge = (int) defaultSessionDuration;

   private String _cookieDomain = ".epiphanyRulesCRM.com";

   private String _cookiePath = "/";

	/**
	 * Role separator taken from the first portal protocol that getPortalUserID sees. Once it is
	 * set it is never read again from a portal, so later calls reuse it whichever portal they use.
	 */
	private String _headerSeparatorString = null;

   /**
    * Portals tried in array order by getUserIDFromAllPortals. While it stays empty, that step
    * finds no user.
    */
   private IPortalSupport[] portalsSupported = new IPortalSupport[0];
   
   /**
    * On unless the system property is set to something other than "true", ignoring case.
    * normalizeLDAPName reads it.
    */
   private final static boolean normalizeExternalNames =
		System.getProperty(
			"com.quaretec.shr.sso.client.SessionIDImplementation.normalizeExternalNames",
			"true").equalsIgnoreCase("true");

   /**
    * Optional vendor integration. While it is null, isSessionValid(ISessionParamCallback) skips
    * the vendor step and isEpiSessionACookie returns true.
    */
   private IExternalSSOVendorSupport _externalSSOVendor;

   /**
    * Keyed by token string with weak keys, so an entry can go once nothing else holds that string.
    * It is wrapped as synchronized because all threads share it. The 353 is only the starting
    * capacity.
    */
   private static Map sessionUserIDCache = Collections.synchronizedMap(new WeakHashMap(353));


	/**
	 * Default separator for splitting role header values. It is static and public, and
	 * breakHeaderusingSeparator overwrites it with _headerSeparatorString when that is set, so the
	 * change affects every instance.
	 */
	public static String roleMemSeparator = System.getProperty(
			"com.quaretec.shr.sso.client.SessionIDImplementation.roleMembershipSeparator",
			", ");

		
	//UserID, RoleMemString
	private static final int ROLEMEMBERSHIP_ARRAYLENGTH = 2;
	/**
	 * Slots of the two-element per-thread array: user ID at 0, role array at 1.
	 */
	private static final int ROLEMEMBERSHIP_UIDINDEX = 0;
	private static final int ROLEMEMBERSHIP_RMSINDEX = 1;
			
	/**
	 * Holds one Object[2] per thread. setRoleMembershipTLS fills it, the getters read it and
	 * resetRoleMembershipTLS clears it.
	 */
	private static final ThreadLocal roleMembershipStorage = new RoleMembershipLocalStorage();
		
	/**
	 * Gives each thread a fresh empty two-slot array the first time it calls get, so the getters
	 * can index it without a null check.
	 */
	private static class RoleMembershipLocalStorage extends ThreadLocal {
		public final Object initialValue() {
			return new Object[ROLEMEMBERSHIP_ARRAYLENGTH];
		}
	}
			
   /**
    * The duration is taken in seconds, and both derived fields are recomputed from it. For
    * example, 3600 gives 60 minutes and a cookie max age of 3600. The ExternalSSOParser call comes
    * last and gets this instance, so any setter it invokes sees the fields already set.
    */
   public SessionIDImplementation(ISecureHash a_Hash,
                                  byte[] a_SharedSecret,
                                  long a_DefaultSessionDuration,
								  String SystemConfiguration,
								  String a_CookieDomain,
								  String a_CookiePath) {
      this.theSecureHash = a_Hash;
      this.theSharedSecret = a_SharedSecret;
      this.defaultSessionDuration = a_DefaultSessionDuration;
      this.defaultSessionDurationInMinutes = (int)defaultSessionDuration/60;
      this.defaultMaxAge = (int) defaultSessionDuration;
      this._cookieDomain = a_CookieDomain;
      this._cookiePath = a_CookiePath;
      ExternalSSOParser parser = new ExternalSSOParser();
	   parser.parse(this,SystemConfiguration);
   }



   /**
    * Replaces the key for later calls; tokens signed with the old key will then fail
    * verifySessionID.
    */
   public void setSharedSecret(byte[] a_SharedSecret) {
      this.theSharedSecret = a_SharedSecret;
   }

   public void setSecureHash(ISecureHash a_Hash) {
      this.theSecureHash = a_Hash;
   }

   public void setExternalSSOVendor(IExternalSSOVendorSupport a_VendorObj) {
      this._externalSSOVendor = a_VendorObj;
   }

   /**
    * Verifies the signature, rejects an expired token, then applies a sliding renewal. Before the
    * start minute the token is returned unchanged. For example, with start 100, end 130 and now
    * 110, the new start is 110 and the new end is 130 + (110 - 100) = 140.
    */
   public String isSessionValid(String a_Session) throws InvalidSession,
                                                         SessionExpired {
      byte[] sessionID = null;
      try {
         sessionID = a_Session.getBytes("UTF-8");
         if(!SerializeSesssion.verifySessionID( sessionID,
                                       theSharedSecret,
                                       theSecureHash)) {
            // Thrown inside the try, so the catch (Exception) at the end takes it too and rethrows
            // it as InvalidSession with a different code. A null a_Session also ends there.
            throw new InvalidSession("EXP_SESSION_IN_INVALID5",
               "Session id {0}, with sharedsecret {1} is invalid",new Object[]{
                	sessionID != null? new String(sessionID) : null,
                	theSharedSecret != null? "****" : null
               });
         }
         // Minutes since the epoch fit in an int, which matches the units of the times stored in
         // the token.
         int CurrentTimeMinutes = (int)(System.currentTimeMillis()/60000L);
         int ExpirationEndTimeMinutes
                   = SerializeSesssion.getExpirationEndTime(sessionID);
         if(CurrentTimeMinutes > ExpirationEndTimeMinutes) {
            throw new SessionExpired("EXP_SESSION_ID_IMPLEMENTATION1",
               "Session expired,as system was idle for {0} minutes",
               new Object[] {new Integer(
                  ExpirationEndTimeMinutes-CurrentTimeMinutes
                  )}
                  );
         }
         int ExpirationStartTimeMinutes
                   = SerializeSesssion.getExpirationStartTime(sessionID);
         // Inside the window, before its start minute, no renewal is needed, so the caller gets
         // back the identical string.
         if(CurrentTimeMinutes <= ExpirationStartTimeMinutes) {
            return a_Session;
         }

         //Renewing the session now
         int NewExpirationStartTimeMinutes = CurrentTimeMinutes;
         // Shifts the end by the minutes that have passed since the start, so the window keeps its
         // length and slides forward.
         int NewExpirationEndTimeMinutes = ExpirationEndTimeMinutes
                            + (CurrentTimeMinutes-ExpirationStartTimeMinutes);
         SerializeSesssion.renewSession( sessionID,
                                NewExpirationStartTimeMinutes,
                                NewExpirationEndTimeMinutes,
                                theSharedSecret,
                                theSecureHash);
         // Built from the same sessionID array given to renewSession, so the result is whatever
         // bytes that call left in the array.
         return new String(sessionID, "UTF-8");
      }catch (GeneralSecurityException Ex) {
         throw new SSORuntimeException("EXP_FAILED_RENEWING_SESSION_SSID1",
               "Failed renewing the session {0}", Ex, new Object[]{sessionID});
      }catch( UnsupportedEncodingException Ex ) {
    	 throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID1", 
    	   "Failed renewing the session {0} due to failure in encoding", 
    	   Ex, new Object[]{sessionID});
      }catch (SessionExpired Ex) {
         // Caught and rethrown on its own so that the general Exception handler below does not
         // turn an expiry into InvalidSession.
         throw Ex;
      }catch (Exception Ex) {
         throw new InvalidSession("EXP_SESSION_IN_INVALID21",
               "Session id is invalid", Ex);
      }
   }

   /**
    * Extracts the user ID from the token bytes. When the optimization flag is on, a hit in
    * sessionUserIDCache skips decoding entirely, and each decoded result is stored under the token
    * string.
    */
   public String getSessionUserID(String a_Session) throws InvalidSession {
   	  String userId = null;
   	  if(sessionIDoptimization) {
   	  	userId = (String)sessionUserIDCache.get(a_Session);
   	  	if(userId != null) {
   	  		return userId;
   	  	}
   	  }
      try {
         byte[] sessionID = a_Session.getBytes("UTF-8");
         userId = SerializeSesssion.getUserID(sessionID);
         if (sessionIDoptimization) {
             sessionUserIDCache.put(a_Session, userId);
         }
         return userId;
      }catch(InvalidData Ex) {
         throw new InvalidSession("EXP_SESSION_IS_INVALID5",
               "Session id {0} is invalid while getttig the session if for user {1}",
               new Object[]{a_Session != null? a_Session : null, userId});
         
      }catch(UnsupportedEncodingException Ex) {
		  throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID6", 
		  	"Failed retriving session userid due to failure in encoding", Ex);
      }
   }

   /**
    * The stored end minute is cast to long before it is multiplied by 60000. Minutes since the
    * epoch times 60000 is far past the int range, so the cast is needed to get correct
    * milliseconds.
    */
   public java.util.Date getSessionExpiryDate(String a_Session) throws InvalidSession {
      byte[] sessionID = null;
      try {
         sessionID = a_Session.getBytes("UTF-8");
         SessionStruct ss = SerializeSesssion.materializeSession(sessionID);
         return new java.util.Date(((long)ss.ExpiryEndTime)*60000L);
      }catch(InvalidData Ex) {
         throw new InvalidSession("EXP_SESSION_IN_INVALID12",
               "Session id {0} is invalid while getting the expired session date", Ex,
               new Object[]{sessionID != null? new String(sessionID) : null}
            );
         
      }catch(UnsupportedEncodingException Ex) {
		  throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID7", 
		  	"Failed retriving session expiry date due to failure in encoding", Ex);
      }
   }

   /**
    * Returns the part of the token that SerializeSesssion reports as immutable. materialize uses
    * this as the SessionObject's sessionID.
    */
   public String getSessionImmutablePart(String a_Session) throws InvalidSession {
      try {
         byte[] sessionID = a_Session.getBytes("UTF-8");
         byte[] ret = SerializeSesssion.getImmutablePart(sessionID);
         return new String(ret,"UTF-8");
      }catch(UnsupportedEncodingException Ex) {
	  	 throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID81", 
	  	 	"Failed retriving session Immutable part due to failure in encoding", Ex);
 	  }
   }

   public String getSessionMutablePart(String a_Session) throws InvalidSession {
      try {
         byte[] sessionID = a_Session.getBytes("UTF-8");
         byte[] ret = SerializeSesssion.getMutablePart(sessionID);
         return new String(ret,"UTF-8");
      }catch( UnsupportedEncodingException Ex ) {
	  	 throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID9", 
	  	 	"Failed retriving session mutable part due to failure in encoding", Ex);
 	  }   
   }

   /**
    * Returns the token string that the SessionObject was built from; nothing is re-encoded here.
    */
   public String serialize(SessionObject a_SessionObject) throws
      InvalidSession, SessionExpired {
	  return a_SessionObject.generatingSession;
   }

   /**
    * Decodes the token once into a SessionStruct for the user ID and end time. The immutable and
    * mutable parts become sessionID and sessionTicket. generatingSession keeps the input, so
    * serialize can return it.
    */
   public SessionObject materialize(String a_serializedSession) throws
      InvalidSession, SessionExpired {
      byte[] sessionID = null;
      try {
         SessionObject ssObj = new SessionObject();
         sessionID = a_serializedSession.getBytes("UTF-8");
         SessionStruct ss = SerializeSesssion.materializeSession(sessionID);
         ssObj.generatingSession = a_serializedSession;
         ssObj.sessionID
                  = new String(SerializeSesssion.getImmutablePart(sessionID),"UTF-8");
         ssObj.sessionTicket
                  = new String(SerializeSesssion.getMutablePart(sessionID),"UTF-8");
         ssObj.userID = ss.UserID;
         ssObj.expiryDate = new Date(((long)ss.ExpiryEndTime)*60000L);
         return ssObj;
      }catch(InvalidData Ex) {
         throw new InvalidSession("EXP_SESSION_IS_INVALID3",
               "Session id {0} is invalid while materializing the session, to get the session object",
               Ex, new Object[]{sessionID != null? new String(sessionID) : null}
               );
      }catch(UnsupportedEncodingException Ex) {
	  	 throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID10", 
	  	 	"Failed retriving session while materializing session due to failure in encoding", Ex);
      }
   }

   /**
    * Returns an empty string for any input and does not check the token.
    */
   public String logoutSession(String a_Session) throws InvalidSession {
	  //This should be deprecated
	  return "";
   }

   /**
    * Like isSessionValid(String), but the caller sets the new window. The given dates are
    * truncated to whole minutes, for example 90,000 ms becomes minute 1. The expiry check uses the
    * token's current end, before the new one is written.
    */
   public String renew(String a_Session,
                       Date a_ValidFromDate,
                       Date a_ValidToDate) throws InvalidSession,
                                                  SessionExpired {
      byte[] sessionID = null;
      try {
         sessionID = a_Session.getBytes("UTF-8");
         if(!SerializeSesssion.verifySessionID( sessionID,
                                       theSharedSecret,
                                       theSecureHash)) {
            throw new InvalidSession("EXP_SESSION_IS_INVALID4",
               "Session id {0} is invalid while renewing  the session, to get the session object",
               new Object[]{sessionID != null? new String(sessionID) : null}
               );
         }
         //Checking the vaildity of the session
		   int CurrentTimeMinutes = (int)(System.currentTimeMillis()/60000L);

		   int ExpirationEndTimeMinutes
		             = SerializeSesssion.getExpirationEndTime(sessionID);

		   if(CurrentTimeMinutes > ExpirationEndTimeMinutes) {
		      throw new SessionExpired("EXP_SESSION_ID_IMPLEMENTATION1",
		         "Session expired,as system was idle for {0} minutes",
		         new Object[] {new Integer(
		            ExpirationEndTimeMinutes-CurrentTimeMinutes
		            )}
		            );
		   }
         // Dividing by 60000 drops any seconds, so a window can start up to a minute earlier than
         // the Date passed in.
         int NewExpirationStartTimeMinutes = (int)(a_ValidFromDate.getTime()/60000L);
         int NewExpirationEndTimeMinutes = (int)(a_ValidToDate.getTime()/60000L);
         SerializeSesssion.renewSession( sessionID,
                                NewExpirationStartTimeMinutes,
                                NewExpirationEndTimeMinutes,
                                theSharedSecret,
                                theSecureHash);
         // The renewed bytes come back through the same array that renewSession received.
         return new String(sessionID, "UTF-8");
      }catch (GeneralSecurityException Ex) {
         throw new SSORuntimeException("EXP_FAILED_RENEWING_SESSION_SSID4",
               "Failed renewing the session {0}", Ex, new Object[]{sessionID});
      }catch(UnsupportedEncodingException Ex) {
	  	 throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID12", 
	  	 	"Failed retriving session while renewing session due to failure in encoding", Ex);
      }
   }

   public String getEpiSessionName() {
      return  EpiSessionName;
   }

   public long getDefaultSessionDuration() {
      return defaultSessionDuration;
   }

   /**
    * Returns false only when a vendor is configured and required. In that case the token is passed
    * through the portal protocol instead of a cookie.
    */
   public boolean isEpiSessionACookie() {
	  if(_externalSSOVendor != null) {
	    //if the external vendor is required, that means, we need
	    //to pass the session you generate via the portal protocol
	    return (_externalSSOVendor.isRequired())? false:true;
	  }
      return true;

   }

   public String getCookieDomain() {
      return this._cookieDomain;
   }

   public String getCookiePath() {
      return  _cookiePath;
   }

   /**
    * Returns the duration in seconds set at construction.
    */
   public int getCookieMaxAge() {
   	return	defaultMaxAge;
   }

   //Returns a valid session for the request, otherwise throws InvalidData
   public String isSessionValid(ISessionParamCallback a_ParamCallback)
                                                   throws InvalidData {
   	// Tries sources in a fixed order: the named session value, then the external vendor, then
   	// renewal of the old token, then the supported portals. If none yields a result, InvalidData
   	// is thrown. A user found through the vendor or a portal also reuses or replaces oldSession
   	// through generatePortalSession.
   	try {
   		 //First try the case of an Epiphany Cookie
         String oldSession = null;
         if(a_ParamCallback.isNamedValuePresent(EpiSessionName,"ALL")) {
            // Any failure while reading or unquoting the value is caught below and turns into
            // oldSession being null, so a bad value only skips this source. An empty value, for
            // example, fails at charAt(0).
            try {
               oldSession = a_ParamCallback.getNamedValue(EpiSessionName,"ALL");
               //Some clients send the value quoted,
               //other clients remove quotes automatically
               if (oldSession.charAt(0) == '"') {
                  //strip the quotes from both sides
                  int endQuoteIndex = oldSession.indexOf("\"",1);
				  // A leading quote with no second quote makes indexOf return -1. Throwing then
				  // sends control to the catch below, which sets oldSession to null.
				  if(endQuoteIndex <= 0){
					//logged here; the exception is ignored by the catch below
					_log.debug("LOG_SSOSESSIONIDIMP_MISSING_QUOTE",
					"SessionIDImplementation found token that has beginning quotes but no end quotes. Throwing InvalidData",
					SuggestedCategory.SSO);
					throw new InvalidData("EXP_SSOSESSIONIDIMP_MISSING_QUOTE",
					    "SessionIDImplementation found token that has beginning quotes "
					    + "but no end quotes. Throwing InvalidData");
				  }
                  StringBuffer buf = new StringBuffer(oldSession);
                  // The closing quote is deleted first so its index stays correct. For example,
                  // "abc" in quotes has its second quote at index 4; deleting 4 and then 0 leaves
                  // abc.
                  buf.deleteCharAt(endQuoteIndex);
                  buf.deleteCharAt(0);
                  oldSession = buf.toString();
                  buf = null;
               }
               _log.debug("LOG_SSOSESSIONIDIMP_FOUND_EPI_COOKIE",
               	"SessionIDImplementation found epiphany token using callback {0}",
               	SuggestedCategory.SSO, oldSession);
            }catch(Exception Ex) {
               oldSession = null;
            }
         }
         //Parse the request now to get the role membership info
		 if(_externalSSOVendor != null ) {
            String portalUserID = getPortalUserID(a_ParamCallback,_externalSSOVendor);
            _log.info("TXT_USER_ID_RETURNED_BY_EXTERNAL_SSO_TOKEN","User id returned from External Token is {0} ", SuggestedCategory.SSO, new Object[]{portalUserID});
            if (portalUserID != null) {
   			   // Vendor IDs are lowercased before roles are looked up and the session is built.
   			   // generatePortalSession compares user IDs without regard to case.
   			   portalUserID = portalUserID.toLowerCase();
               _log.debug("LOG_SSOSESSIONIDIMP_FOUND_PORTAL_ID",
               	"SessionIDImplementation: Found External Vendor ID {0}",
               	SuggestedCategory.SSO, portalUserID);
               //Role membership parsing
               if(_externalSSOVendor.isRoleMembershipInfoAvailableInProtocol(
               	a_ParamCallback.getProtocol())) {
               	String[] roles = getExternalRoleMembershipInfo(portalUserID,
                                                   a_ParamCallback,
                                                   _externalSSOVendor);
               	if(roles != null) {
               		for(int r=0;r<roles.length;r++) {
               			_log.debug("LOG_SSOSESSIONIDIMP_HTTP_ROLES_RL",
               			  	"SessionIDImplementation: According to external vendor thro the protocol, {0} has role {1} ",
               			    SuggestedCategory.SSO, portalUserID, roles[r]);
               		}
				}else {
                    _log.debug("LOG_SSOSESSIONIDIMP_HTTP_ROLES_NULL",
					  "SessionIDImplementation: External vendor returned null as roles for {0}. "
					  +	"Converting this to a list of 0 roles",
					  SuggestedCategory.SSO, portalUserID);
					// A null from the vendor becomes an empty array, so the per-thread storage
					// always holds an array.
					roles = new String[0];
               	}
               	//save off this info for this processing
				if(roles != null) SessionIDImplementation.setRoleMembershipTLS(portalUserID, roles);
               }
               // A vendor user wins over both the old token's own user and the portals;
               // generatePortalSession decides whether oldSession can be kept.
               return generatePortalSession(a_ParamCallback, portalUserID, oldSession);

   		 }
   		 // With no vendor user found and the vendor marked required, the request fails here. The
   		 // old token and the portals are not tried.
   		 if(_externalSSOVendor.isRequired()) {
   		    _log.debug("LOG_SSOSESSIONIDIMP_EXT_VEND_REQ",
   		       "SessionIDImplementation: External Vendor has been deemed  required. "
   		       +	"However, no external vendor ID was found. Throwing an Invaliddata exception",
   		       SuggestedCategory.SSO);
   		 	throw new InvalidData("EXP_SSOSESSIONIDIMP_EXT_VEND_REQ",
	   		 	"SessionIDImplementation: External Vendor has been deemed  required. "
	   		 	+	"However, no external vendor ID was found. Throwing an Invaliddata exception");
   		 }
         }
         if(oldSession != null) {
            try{
               // Calls the String overload, which verifies, expiry-checks and perhaps slides the
               // window. Its InvalidSession and SessionExpired are logged and swallowed so that
               // the portal step can still run.
               String newSession = isSessionValid(oldSession);
               _log.debug("LOG_SSOSESSION_RENEWED",
               	"SessionIDImplementation: Successfully renewed old epiphany Session {0}"
               	+ " New session is {1} ", SuggestedCategory.SSO, oldSession, newSession);
               return newSession;
            }catch(InvalidSession Ex) {
               //Hide the exception and  do nothing
               _log.debug("LOG_SSOSESSIONIDIMP_INVALID_SESSION",
               	"SessionIDImplementation: Epiphany session was invalid {0}", SuggestedCategory.SSO, oldSession);
            }catch(SessionExpired Ex) {
               _log.debug("LOG_SSOSESSIONIDIMP_EXPIRED_SESSION",
               	"SessionIDImplementation: Epiphany session has expired {0}", SuggestedCategory.SSO, oldSession);
               //Hide the exception and  do nothing
            }
         }

         //Check if portal integration and in turn, get the session ID
         //and also check if external vendor integration for session
         String portalUserID = getUserIDFromAllPortals(a_ParamCallback);
         if(portalUserID != null) {
         	_log.debug("LOG_SSOSESSIONIDIMP_FOUND_PORTAL_USERID",
         		"SessionIDImplementation: Found Users from portals {0}", SuggestedCategory.SSO, portalUserID);
            return generatePortalSession(a_ParamCallback, portalUserID, oldSession);

         }
         _log.debug("LOG_SSOSESSIONIDIMP_NOTHING_HAPPENED",
         	"SessionIDImplementation: Nothing valid session - No epiphany session, "
         	+	"no portal integration or and external vendor. Throwing an Invaliddata exception",
         	SuggestedCategory.SSO);
         // Reached when there is no usable token, no vendor user and no portal user.
         throw new InvalidData("EXP_SSOSESSIONIDIMP_NOTHING_HAPPENED",
	         "SessionIDImplementation: Nothing valid session - No epiphany session, "
	             	+	"no portal integration or and external vendor. Throwing an Invaliddata exception");
      }catch (GeneralSecurityException Ex) {
         throw new SSORuntimeException("EXP_FAILED_RENEWING_SESSION_SSID5",
               "Failed renewing  the session",Ex);
      }catch(UnsupportedEncodingException Ex) {
	  	 throw new SSORuntimeException("EXP_FAILED_ENCODING_SESSION_SSID11", 
	  	 	"Failed retriving session while validating session due to failure in encoding", Ex);
      }

   }


   /**
    * Returns the first non-null user ID in portalsSupported order. It returns null for an empty
    * array or when no portal matches.
    */
   private String getUserIDFromAllPortals(ISessionParamCallback a_ParamCallback
                                          ) throws
		  InvalidData, GeneralSecurityException, UnsupportedEncodingException {
      for(int i=0;i<portalsSupported.length;i++) {
         IPortalSupport ps = portalsSupported[i];
         String UserID = getPortalUserID(a_ParamCallback,ps);
         if(UserID !=null) return UserID;
      }
      return null;
   }


   /**
    * Collects every authentication parameter the portal lists for the request's protocol. A
    * missing required one stops the loop and makes the method return null. A missing optional one
    * uses its default value, or is left out when that default is null. The gathered Hashtable goes
    * to ps.getUserID, and a non-null result is normalized.
    */
   private String getPortalUserID(ISessionParamCallback a_ParamCallback, IPortalSupport ps
                                       ) throws InvalidData, GeneralSecurityException, UnsupportedEncodingException {

	  // Filled only while still null, so only the first portal and protocol to reach here set the
	  // separator.
	  if(_headerSeparatorString == null) {
	  	ProtocolObject po = ps.getProtocol(a_ParamCallback.getProtocol());
	  	_headerSeparatorString = po.getRoleMembershipSeparator();
	   }

      PortalSupportData[] pData = ps.getAllAuthenticationData(a_ParamCallback.getProtocol());
      Hashtable psParams = new Hashtable();
      boolean AllPresent = true;
      for(int j=0;j<pData.length;j++) {
         PortalSupportData portaldata = pData[j];
         String name =  portaldata.getParameterName();

		 _log.info("TXT_EXTERNAL_PARAMETER_NAME","External user parameter name is {0}", SuggestedCategory.SSO, new Object[]{name});

         String protocol_location = portaldata.getProtocolLocation();
         
		 _log.info("TXT_EXTERNAL_PROTOCOL_NAME","External protocol name is {0}", SuggestedCategory.SSO, new Object[]{protocol_location});

		 _log.info("TXT_EXTERNAL_PROTOCOL_VALUE PRESENT","External protocol value present: {0}", SuggestedCategory.SSO, new Object[]{a_ParamCallback.isNamedValuePresent(name,protocol_location)?Boolean.TRUE:Boolean.FALSE});

         if(!a_ParamCallback.isNamedValuePresent(name, protocol_location)) {
			
			 _log.info("TXT_EXTERNAL_PROTOCOL_VALUE REQUIRED","External protocol value present: {0}", SuggestedCategory.SSO, new Object[]{portaldata.isValueforNameRequired()?Boolean.TRUE:Boolean.FALSE});

            // Setting AllPresent to false skips the ps.getUserID call below, so a partly present
            // set of parameters never resolves to a user.
            if(portaldata.isValueforNameRequired()) {
               AllPresent = false;
               break;
            }else {
               String defaultValue = portaldata.getDefaultValue();
			   _log.info("TXT_DEFAULT_VALUE_FOR_PARAMETER","The default value of the parameter  is {0}", SuggestedCategory.SSO, new Object[]{defaultValue});
               if(defaultValue != null) {
                  psParams.put(name, defaultValue);
               }
            }
         }
         else {
            String value = a_ParamCallback.getNamedValue(name, protocol_location);
            _log.info("TXT_ACTUAL_VALUE_FOR_PARAMETER","A value was found for the parameter {0}", SuggestedCategory.SSO, new Object[]{name});
            psParams.put(name, value);
         }
      }

      if( AllPresent) {
         String UserID = ps.getUserID( a_ParamCallback.getProtocol(), psParams);
		 _log.info("TXT_USER_ID_ASSOCIATED_WITH_THE_PARAMETER","The user id associted with the parameter is {0}", SuggestedCategory.SSO, new Object[]{UserID});
         if(UserID != null) {
            // A comma-separated name has its spaces handled by LDAPNameNormalizer when
            // normalization is on; other IDs come back as they are.
            return normalizeLDAPName(UserID);
         }
      }
      return null;
   }

   /**
    * With no old token, creates a new one with a fresh UUID and a window from now to now plus the
    * default minutes. For example, start 1000 gives end 1030 with 30 minutes. An old token is kept
    * or renewed only when it verifies, belongs to the same user ignoring case, and has not
    * expired. Otherwise the method calls itself with null, which always takes the new-token
    * branch, so the recursion is one level deep.
    */
   private String generatePortalSession(ISessionParamCallback a_ParamCallback,
                                        String portalUserID,
                                        String oldSession) throws InvalidData,
                                                	GeneralSecurityException,
                                                	UnsupportedEncodingException {
	  if(oldSession == null) {
		//Create a new session
		//We know that ther is a valid user
		//Generating a session id
		String SessionUUID = SessionUUIDGenerator.generateNewUUID();
		//Creating the session
		int ExpirationStartTimeMinutes
				= (int) (System.currentTimeMillis()/ 60000L);
		//By default, for starters
		int ExpirationEndTimeMinutes
				= ExpirationStartTimeMinutes+ defaultSessionDurationInMinutes;

		byte[] session = SerializeSesssion.serializeSession(SessionUUID,
															 portalUserID,
															 ExpirationStartTimeMinutes,
															 ExpirationEndTimeMinutes,
															 theSharedSecret,
															 theSecureHash
															);
		return new String(session, "UTF-8");
	  }else {
		byte[] sessionID = oldSession.getBytes("UTF-8");
		if(!SerializeSesssion.verifySessionID( sessionID,
									   theSharedSecret,
									   theSecureHash)) {
			//A session that fails verification is replaced by a new one
			//for the portal user
			return generatePortalSession(a_ParamCallback, portalUserID, null);
		 }
		 // Stops a token issued to a different user from being carried over when the portal or
		 // vendor now reports someone else.
		 if(!portalUserID.equalsIgnoreCase(SerializeSesssion.getUserID(sessionID))) {
			return generatePortalSession(a_ParamCallback, portalUserID, null);
		 }
		 //Checking the vaildity of the session
		 int CurrentTimeMinutes = (int)(System.currentTimeMillis()/60000L);

		 int ExpirationEndTimeMinutes
					= SerializeSesssion.getExpirationEndTime(sessionID);

		 //An expired session is replaced by a new one for the portal user
		 if(CurrentTimeMinutes > ExpirationEndTimeMinutes) {
			return generatePortalSession(a_ParamCallback, portalUserID, null);
		 }

		 int ExpirationStartTimeMinutes
								   = SerializeSesssion.getExpirationStartTime(sessionID);

		 // Before the start minute the old token is returned as is, the same rule as in
		 // isSessionValid(String).
		 if(CurrentTimeMinutes <= ExpirationStartTimeMinutes) return oldSession;

		 //Renewing the session now
		 int NewExpirationStartTimeMinutes = CurrentTimeMinutes;
		 // The same sliding step as in isSessionValid(String): with start 100, end 130 and now
		 // 110, the new window is 110 to 140.
		 int NewExpirationEndTimeMinutes = ExpirationEndTimeMinutes
									+ (CurrentTimeMinutes-ExpirationStartTimeMinutes);
		 SerializeSesssion.renewSession( sessionID,
									NewExpirationStartTimeMinutes,
									NewExpirationEndTimeMinutes,
									theSharedSecret,
									theSecureHash);
		 return new String(sessionID, "UTF-8");
	  }
   }

   /**
    * Gathers the role-membership parameters as arrays of strings, with a default wrapped in a
    * one-element array when a value is missing. It asks the portal for roles, then splits and
    * normalizes them. A null role list or an InvalidData error yields a one-element array holding
    * just the user ID.
    */
   private String[] getExternalRoleMembershipInfo(String aUserID,
   												  ISessionParamCallback a_ParamCallback,
   												  IPortalSupport ps) {
	  	try {
		    _log.debug("LOG_SSOEXT_RELMEM_ENTRY",
		    	"SessionIDImplementation: Determined that external vendor supports"
		    	+ " retriving role membership from external headers",
		    	SuggestedCategory.SSO);
			PortalSupportData[] pData = ps.getAllRoleMembershipData(
				a_ParamCallback.getProtocol());
			Hashtable psParams = new Hashtable();
			for(int j=0;j<pData.length;j++) {
				PortalSupportData portaldata = pData[j];
				String name =  portaldata.getParameterName();
				String protocol_location = portaldata.getProtocolLocation();

				if(!a_ParamCallback.isNamedValuePresent(name, protocol_location)) {
				   String defaultValue = portaldata.getDefaultValue();
				   if(defaultValue != null) {
					  psParams.put(name, new String[]{defaultValue});
				   }
				}else {
					// getNamedValues is used so that a header sent more than once keeps every
					// value.
					String[] value = a_ParamCallback.getNamedValues(name, protocol_location);
					psParams.put(name, value);
				 }
			}
			String[] roles = ps.getRoleMembership(
				a_ParamCallback.getProtocol(), psParams);
			if(roles != null) {
			  _log.debug("LOG_SSOEXT_RELMEM_NONUL_PREPARSE",
				"SessionIDImplementation: External Vendor has {0} roles in the header. "
				+	"Parsing to break up multiple values",
				SuggestedCategory.SSO, new Integer(roles.length));
			  //A header value may hold several roles, split by the role membership separator
			  roles = parseHeadersforMultipleValues(roles,aUserID);
			  _log.debug("LOG_SSOEXT_RELMEM_NONUL_POSTPARSE",
			  	"SessionIDImplementation: External Vendor has {0} roles in the header after parsing",
			  	SuggestedCategory.SSO, new Integer(roles.length));
			  for(int r=0;r<roles.length;r++) {
				 _log.debug("LOG_SSOEXT_RELMEM_BEFORENORM",
				 	"SessionIDImplementation: External Vendor role before normalization", SuggestedCategory.SSO, roles[r]);
				roles[r] = normalizeLDAPName(roles[r]);
				  _log.debug("LOG_SSOEXT_RELMEM_AFTERNORM",
				  	"SessionIDImplementation: External Vendor role after normalization", SuggestedCategory.SSO, roles[r]);
			  }
			  return roles;
			}else {
			  _log.debug("LOG_SSOEXT_RELMEM_NULROLES",
			  	"SessionIDImplementation: External Vendor returned null value for "
			  	+	"role membership. Returning reflective role",
			  	SuggestedCategory.SSO);
			  return new String[]{aUserID};
			}
	    }catch (InvalidData Ex) {
		    _log.error("LOG_SSOEXTRLMEM",
			"InvalidData Exception when retrieving role membership from headers", SuggestedCategory.SSO, Ex);
		    //Returns a reflective role
		    return new String[]{aUserID};
	    }
  }

   /**
    * Sums the secret's bytes as signed values. For example, bytes 1, -1 and 5 give 5. Different
    * secrets can give the same sum.
    */
   public long getSharedSecretHash() {
      long sum = 0;
      for(int i=0;i<theSharedSecret.length;i++) {
         sum = sum + theSharedSecret[i];
      }
      return sum;
   }

	private String normalizeLDAPName(String UserID) {
		// Runs only when normalization is on and the ID contains a comma. The debug log below is
		// written only on the path where the ID is returned unchanged.
		if(normalizeExternalNames && !(UserID.indexOf(',') == -1)) return LDAPNameNormalizer.removeSpaces(UserID);
		_log.debug("LOG_SSOSESSIONIDIMP_NORM_LDAP_USERID"
				, "Normalized LDAP User Id is {0}", 0L, UserID);
		return UserID;
   }

	/**
	 * The result always starts with aUserID, followed by the split pieces of each incoming value
	 * in order. For example, with the separator ", ", input "a, b" and "c" for user u gives u, a,
	 * b, c.
	 */
	public String[] parseHeadersforMultipleValues(String[] incomingRoles, String aUserID) {
		//Here there are multiple roles that might appear in a header.
		//the first role should be retained. This should be the main user id
		Vector v = new Vector();
		v.addElement(aUserID);
		for(int i = 0;i<incomingRoles.length; i++) {
			String r = incomingRoles[i];
			breakHeaderusingSeparator(r,v);
		}
		//moving the vector contents into an array
		String[] retRoles = new String[v.size()];
		for(int k=0;k<retRoles.length;k++) {
			String r = (String)v.elementAt(k);
			retRoles[k] = r;
		}
		return retRoles;
	}

	/**
	 * Appends to v each piece of str between separators, then the rest after the last one. For
	 * example, "x, y" gives x and y, and "x, " gives x and an empty string. With no separator
	 * found, str is added whole.
	 */
	public void breakHeaderusingSeparator(String str, Vector v) {
		if(this._headerSeparatorString != null) {
			// Overwrites the static roleMemSeparator, so the portal's separator then stays in
			// effect for all instances.
			roleMemSeparator = this._headerSeparatorString;
		}
		int currPos = 0;
		int lastPos = str.length();	
		int sepPos = str.indexOf(roleMemSeparator,currPos);
		while(sepPos != -1) {	
			String s = str.substring(currPos,sepPos);
			v.add(s);	
			// Moves past the whole separator so that a multi-character separator such as ", " is
			// not partly kept in the next piece.
			currPos = sepPos+roleMemSeparator.length();
			sepPos = str.indexOf(roleMemSeparator,currPos);
		}
		String s = str.substring(currPos,lastPos);
		v.add(s);
	}

	//External Web Vendor RoleMembership to get UserID
	public static String getUserIDFromTLS() {
		// Returns null after resetRoleMembershipTLS, because a stored null replaces the initial
		// two-slot array.
		Object[] objs = (Object[])roleMembershipStorage.get();
		if (objs != null && objs.length == ROLEMEMBERSHIP_ARRAYLENGTH) {
			return (String)objs[ROLEMEMBERSHIP_UIDINDEX];
		}
		return null;
	}

	//External Web Vendor RoleMembership to get an actual list of roles
	public static String[] getRoleMembershipFromTLS() {
		// Holds whatever array setRoleMembershipTLS stored, which is empty when the vendor gave no
		// roles, or null before any set.
		Object[] objs = (Object[])roleMembershipStorage.get();
		if (objs != null && objs.length == ROLEMEMBERSHIP_ARRAYLENGTH) {
			//We always set it as an array even if it only has one value
			return (String[])objs[ROLEMEMBERSHIP_RMSINDEX];
		}
		return null;
	}

	//Cleanup
	public static void resetRoleMembershipTLS() {
		// Stores null rather than removing the entry. Later getters then return null, and
		// setRoleMembershipTLS builds a new array.
		roleMembershipStorage.set(null);
	}

	//Save things away for processing
	private static void setRoleMembershipTLS(String UserID, String[] Roles) {
		// Replaces a null or wrongly sized entry left by a reset before writing both slots.
		Object[] objs = (Object[])roleMembershipStorage.get();
		if (objs == null || objs.length != ROLEMEMBERSHIP_ARRAYLENGTH) {
			objs = new Object[ROLEMEMBERSHIP_ARRAYLENGTH];
			roleMembershipStorage.set(objs);
		}
		objs[ROLEMEMBERSHIP_UIDINDEX] = UserID;
		objs[ROLEMEMBERSHIP_RMSINDEX] = Roles;
	}

}
