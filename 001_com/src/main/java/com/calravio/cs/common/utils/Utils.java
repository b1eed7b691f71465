/*
 * Static helpers that convert between arrays, maps, lists, enumerations and vectors, plus lookups
 * against a registry service. Every registry lookup goes through registrySearch, which keeps the
 * first match for a context path and object type, or null. The calling method then reads
 * attributes from that object. getProductIDFromRegistry decrypts a stored product ID with a key
 * derived from the context ID. On empty input, some conversions return null and others return an
 * empty collection, so callers must check which one they are using.
 */
package com.calravio.cs.common.utils;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.sec.crypto.api.SymmetricCipher;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.SecretKey;

public class Utils {
	/**
	 * Used only to log registry search failures.
	 */
	private static Log m_log = LogFactory.getLog(Utils.class.getName());
    
    public static Object[] createArray(Object obj){
      Object [] objArray = null;
      // Always a one-element array, even when obj is null.
      objArray = new Object[] {obj};
      return objArray;
    }  

    public static Object[] createArray(Map map){
      Object [] array = null;
        // A null or empty map gives null, not an empty array. Values are copied in the map's
        // iteration order.
        if(map != null && !map.isEmpty()) {
            Iterator pair = map.entrySet().iterator();
            int i = 0;
            array = new Object[map.size()];
            while(pair.hasNext()){
              Map.Entry entry = (Map.Entry)pair.next();
              array[i] = entry.getValue();
              i++;
           } // while
        }
      return array;
    }  

    public static java.util.Enumeration getEnumFromArray(Object [] array){
      Vector vector = new Vector();
      if (array != null){
    	for(int j =0; j < array.length; j++){
          vector.add(array[j]);
        } // for
      } //if  
      // A null or empty array gives null, not an empty enumeration.
      if (!vector.isEmpty()){
       return vector.elements();
      } 
      return null;
    }
    
        
    public static java.util.Enumeration getEnumFromMap(Map map){
    java.util.Enumeration enumerator = null;
   
      if (map != null && !map.isEmpty() ){
       if (map.size() > 0){
        Vector vector = new Vector();
        String key; 
        Iterator pair = map.keySet().iterator();
        while(pair.hasNext()) {
          // Keys are cast to String, so a map with any other key type throws ClassCastException.
          key = (String)pair.next();
          vector.add(key);
        } // while
      enumerator = vector.elements();
     } // if
    } 
      return enumerator;
    }
    
    public static java.util.Enumeration getEnumFromList(List list){
      java.util.Enumeration enumerator = null;
        // A null or empty list gives null. Otherwise a Vector copy backs the enumeration, so later
        // changes to the list are not seen.
        if (list != null && !list.isEmpty() ){
          if (list.size() > 0){
            Vector vector = new Vector();
            Object object;
            Iterator pair = list.iterator();
            while(pair.hasNext()){
               object = pair.next();
               vector.add(object);
            } // while
          enumerator = vector.elements();
         }
       }  
    return enumerator;
    }
    
    public static Object [] getArrayFromEnum(java.util.Enumeration enumerator, Object[] typeArray){
      ArrayList list = getListFromEnum(enumerator);
      // toArray uses typeArray's runtime type. A null enumeration gives an empty list, so the
      // result is an empty array of that type, or typeArray itself with a null at index 0 if it
      // has room.
      if (null != list) {
       return list.toArray(typeArray);
      }
      return null;
    }
    
   public static ArrayList getListFromArray(Object[] array){
     ArrayList alist = new ArrayList();
     if (array != null){
      for(int j =0; j < array.length; j++){
        alist.add(array[j]);
      } // for
     } //if  
     // Empty or null input gives null, unlike getListFromEnum, which returns an empty list.
     if (!alist.isEmpty())
       return alist;
      
     return null;
    }
    
    /**
     * Obtain a string representation of the input parameter obj.
     * If obj is null or a Date object, an empty string is returned.
     */
    public static String getStringFromObject(Object obj) {
      String retVal = "";
      // Null and java.util.Date values both give "".
      if(obj != null && ! (obj instanceof Date))
         retVal = obj.toString();

      return retVal;
    }

    
    public static ArrayList getListFromMap(Map map){
      ArrayList list = new ArrayList();
        // A null map gives an empty list.
        if(map != null) {
           Collection collect = map.values();
           Iterator it = collect.iterator();
           while(it.hasNext()) {
           list.add(it.next());
          } // while
        } 
      return list;
    }
     
    public static ArrayList getListFromEnum(java.util.Enumeration enum1){
      ArrayList list = new ArrayList();
        if(enum1 != null) {
          while(enum1.hasMoreElements()) {
            list.add(enum1.nextElement());
          } // while
        } // if  
      return list;
    }

    public static java.util.Vector getVectorFromEnum(java.util.Enumeration enum1){
      Vector vect = new Vector(); 
        if(enum1 != null) {
          while(enum1.hasMoreElements()) {
            vect.add(enum1.nextElement());
          } // while
        }
      return vect;
    }
    
    public static Map sortHashMapByValues(HashMap passedMap, boolean ascending) {
      // Keys and values are sorted separately, so both must be mutually Comparable, or
      // Collections.sort throws ClassCastException.
      List mapKeys = new ArrayList(passedMap.keySet());
      List mapValues = new ArrayList(passedMap.values());
      Collections.sort(mapValues);
      Collections.sort(mapKeys);
      if(!ascending)
          Collections.reverse(mapValues);
      LinkedHashMap someMap = new LinkedHashMap();
      // The result always begins with an ""->"" entry ahead of the sorted pairs.
      someMap.put("", "");
      Iterator valueIt = mapValues.iterator();
           while (valueIt.hasNext()) {
               Object val = valueIt.next();
               Iterator keyIt = mapKeys.iterator();
               while (keyIt.hasNext()) {
                   Object key = keyIt.next();
                   // For each sorted value, the first key in sorted key order whose value has the
                   // same toString is taken. That key is removed from both mapKeys and the
                   // caller's passedMap, so duplicate values get distinct keys and the caller's
                   // map loses each matched entry. For example, {b=1, a=1, c=0} ascending gives
                   // {""="", c=0, a=1, b=1}.
                   if(passedMap.get(key).toString().equals(val.toString())) {
               passedMap.remove(key);
               mapKeys.remove(key);
               someMap.put(key, val);
               break;
                  }
           }
      }
          
      return someMap;
    } 
    public static String getPasswordChars(String chars) {
        SecureRandom rand = new SecureRandom();
        String pswdChars = "";
        int temp; 
        // Picks 26 characters uniformly, with repeats allowed, from chars. An empty chars makes
        // nextInt(0) throw IllegalArgumentException.
        for(int i=0;i<26;i++) {
           temp = rand.nextInt(chars.length());
           pswdChars += chars.charAt(temp);
        }
    
        return pswdChars;
    }
    
	public static RegistryObject registrySearch(String ctx, String objType) {
		RegistryObject regObj = null;
		Iterator it;
		try {
			RegistryService registry = RegistryService.getDefaultInstance(new Context());
			// Only the first search result is kept, and no match leaves regObj null.
			it = registry.search(objType, ctx, new Attributes(), Integer.MAX_VALUE, 0, true, false);
            if(it.hasNext()) {
                    regObj = (RegistryObject)it.next();
		    }
        } catch (GenException e) {
			// On GenException the error is logged and null is returned. Callers that read
			// attributes straight from the result then throw NullPointerException.
			m_log.error(e);
		}

		return(regObj);
	}
    
	public static long getProductIDFromRegistry(String contextID) {
        String encryptedProductID = null;
        String decryptedProductID = null;
        // -1 signals no context, no stored product ID, or any failure during lookup, decryption or
        // parsing.
        if(contextID == null) {
            return -1L;
        }
        try {
            DeploymentData dd = (DeploymentData) registrySearch(contextID,"deployment");
            if(dd != null) {
              encryptedProductID = dd.getProductID();
            }
              if(encryptedProductID == null || encryptedProductID.trim().length() == 0) {
                  return -1L;
              } else {
                  SymmetricCipher sc = SymmetricCipher.getInstance();
                  // The key is derived from the context ID with "Normal", the same way
                  // CryptoUtil.getEncryptedProductID builds it, so IDs encrypted there decrypt
                  // here.
                  SecretKey k = sc.generateKey(contextID, "Normal");
                  decryptedProductID = sc.decrypt(encryptedProductID, k);
                  // Decrypted text "AAAA" maps to 0.
                  if(decryptedProductID.equals("AAAA")) {
                      return 0L;
                  }
                  else {
                      // Non-numeric text, or a value outside int range, throws
                      // NumberFormatException and ends in -1.
                      return Integer.parseInt(decryptedProductID);
                  }
              }
	      } catch(Exception e) {
              // any lookup or decryption failure yields -1
	      }
          return -1L;
    }

    public static boolean isBootStrapUser (String userDN) {
        // A null or blank DN returns false before any registry lookup.
        if (null==userDN||0==userDN.trim().length()) {
            return false;
        }
        String contextID = "/solutions/Technology/Platform/Client/UMSClient";
        String objType = "configuration";
        RegistryObject registryObject;
        String adminUserDN;

        registryObject = registrySearch(contextID, objType);
        // A missing registry object or AdminUserDN attribute throws NullPointerException here.
        adminUserDN = registryObject.getAttribute("AdminUserDN").getValue().toString();
        if (userDN.equals(adminUserDN)) {
            return true;
        }

        contextID = "/solutions/Technology/Platform/UMS/ldap";
        objType = "configuration";
        RegistryObject registryObject1 = registrySearch(contextID, objType);
        String uniqueIDAttr = registryObject1.getAttribute("uniqueid").getValue().toString();
        // With uniqueid "uid" and userDN "admin", this builds "uid=admin", which matches an admin
        // DN of "uid=admin" or "uid=admin,ou=x".
        String userRDN = uniqueIDAttr + "=" + userDN;
        if (adminUserDN.equals(userRDN) || adminUserDN.startsWith(userRDN + ",")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getBootStrapUser () {
        String userDN = null;
        String contextID = "/solutions/Technology/Platform/Client/UMSClient";
        String objType = "configuration";

        RegistryObject registryObject = registrySearch(contextID, objType);
        String adminUserDN = registryObject.getAttribute("AdminUserDN").getValue().toString();
        if (userDN.equals(adminUserDN)) {
           return true;
        }
        else if(adminUserDN.startsWith(userDN)){
           return true; 
        } 
        else{
           return false;
        }
        
    }
  
    public static String getDirManager () {
       String contextID = "/solutions/Technology/Platform/Auth/authldapconfig";
       String objType = "configuration";
       String LdapAdminUser;
       RegistryObject registryObject;
       
       registryObject = registrySearch(contextID, objType);
       // A missing registry object or LDAPAdminUserID attribute throws NullPointerException rather
       // than returning null.
       LdapAdminUser = registryObject.getAttribute("LDAPAdminUserID").getValue().toString();
       if(LdapAdminUser!=null)
        return LdapAdminUser;
       else
        return null;
    }
    
    public static String getExtUserID() {
       String contextID = "/solutions/Technology/Platform/UMS/ums";
       String objType = "configuration";
       String extUserID;
       RegistryObject registryObject;
       
       registryObject = registrySearch(contextID, objType);
       // A NullPointerException from a missing registry object or EXTUSERID attribute is caught
       // below and turned into null.
       try {
       extUserID = registryObject.getAttribute("EXTUSERID").getValue().toString();
       if(extUserID==null)
        return null;
       else
        return extUserID;
       }
       catch(NullPointerException npe){
        return null;
       }
    }
    
    /*
     * This method checks if authentication is happening in external system
     * It returns true, if the isUMSAuth property is set to false and 
     * the "ExtAuthLogoutURI" attribute is present in the UMS configuration.
     * Returns false, in all the other cases.
     */
    public static boolean isAuthenticationExternal() {

       String umsContext = "/solutions/Technology/Platform/UMS/ums";
       RegistryObject regObj = registrySearch(umsContext, "configuration");

       // The isUMSAuth attribute must exist, or this throws NullPointerException. ExtAuthLogoutURI
       // is only checked for presence, and its value is never read.
       String isUmsAuth = regObj.getAttribute("isUMSAuth").getValue().toString();
       Attribute attrExtAuthLogoutURI = regObj.getAttribute("ExtAuthLogoutURI");

       // The comparison ignores case, so "FALSE" also counts as false.
       if(attrExtAuthLogoutURI != null && isUmsAuth.equalsIgnoreCase("false")){
            return true;
       } else{
            return false;
       }

 } 
 } //Utils Class Ends!
