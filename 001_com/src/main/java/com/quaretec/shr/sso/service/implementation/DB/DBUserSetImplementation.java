package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class DBUserSetImplementation implements UserSet
{

    private static ILoggerCategory _log = LoggerFactory.getInstance(DBUserSetImplementation.class);

	/**
	 * Ask the server if the given user exists in the directory server
	 *
	 *@param UserID Identifyer of the user to be checked
	 *
	 *@return True if user exists. Otherwise False
	 *
	 *@exception NoServerAvailableException
	 *@exception RemoteException
	 */
    public boolean doesUserExist( String UserID )
        throws NoServerAvailableException, RemoteException
    {
        BioService bio_service = null;
        EpnyUserContext old_context = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
        // 1. Check for null
        if (UserID == null)
        {
            EpnyServiceManagerServer.getInstance().setUserContext(old_context);
            throw new SSORuntimeException("EXP_USERID_IS_NULL_DBUSI1",
                     "UserID is null while checking if the user exists.");
        }
        
        try
        {   
            bio_service = DBDirectorySpecHelper.getBioService();
		    String expr = "sso_user.fully_qualified_id='"+
		                  QueryHelper.escape(UserID) + "'";
		
		    BioCollection users = 
		             DBDirectorySpecHelper.getBioData( "sso_user" , expr, bio_service) ;
		    if (users == null || users.size() == 0)
		    {
		        bio_service.cleanup();
                EpnyServiceManagerServer.getInstance().setUserContext(old_context);
		        return false;
		    }
		    bio_service.cleanup();          
		    EpnyServiceManagerServer.getInstance().setUserContext(old_context);
		    return true;
	    }
        catch (EpiException bse) //IGNORE CHECKSTYLE
        {
            if (bio_service != null) bio_service.cleanup();
            SSORuntimeException epnyEx = new SSORuntimeException(bse);
            _log.error(epnyEx);
            throw epnyEx;
        }
        finally
        {
            EpnyServiceManagerServer.getInstance().setUserContext(old_context);
        }
    }

	/**
	* Ask the server which of the given users have been deleted
	*
	* @param UserIDs a list of users you wish to check
	*
	* @return those users that are found to be deleted
	*
	* @exception NoServerAvailableException
	* @exception RemoteException
	*/
    public String[] getDeletedUsers( String[] UserIDs )
        throws NoServerAvailableException, RemoteException
    {
        return null;
    }
    /**
     * Ask the server if the given user exists in the directory server
     *
     *@param UserID Identifyer of the user to be checked
     *@param searchOrder Order in which searches for entries would take
     *     effect
     *
     *@return True if user exists. Otherwise False
     *
     *@exception NoServerAvailableException
     *@exception RemoteException
     */
    public boolean doesUserExist( String UserID, String searchOrder )
        throws NoServerAvailableException, RemoteException
    {
        return doesUserExist(UserID);
    }

	/**
	 * Get all the user id...etc in the directory server
	 *
	 *@return All the user id, etc in the directory server
	 *
	 *@exception NoServerAvailableException
	 *@exception RemoteException
     */
    public String[] getAllUsers() 
        throws NoServerAvailableException, RemoteException
    {
        BioService bio_service = null;
        EpnyUserContext old_context = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
        try
        {   
            bio_service= DBDirectorySpecHelper.getBioService();
		    String expr = "";
		    String[] roles = 
		             DBDirectorySpecHelper.getBioDataStrings("sso_user","fully_qualified_id",expr, bio_service);
		    
		    bio_service.cleanup();          
		    EpnyServiceManagerServer.getInstance().setUserContext(old_context);
		    return roles;
	    }
        catch (EpiException bse) //IGNORE CHECKSTYLE
        {
            if (bio_service != null) bio_service.cleanup();
            SSORuntimeException epnyEx = new SSORuntimeException(bse);
            _log.error(epnyEx);
            throw epnyEx;
        }
        finally
        {
            EpnyServiceManagerServer.getInstance().setUserContext(old_context);
        }
    }
    /**
     * Get all the user id...etc in the directory server
     *
     *@param searchOrder Order in which searches for entries would 
     *     take effect
     *
     *@return All the user id, etc in the directory server
     *
     *@exception NoServerAvailableException
     *@exception RemoteException
     */
    public String[] getAllUsers(String searchOrder) 
        throws NoServerAvailableException, RemoteException                  
    {
        return getAllUsers();
    }

	/**
	 * Get all users whose ids, etc. begin with the given substring in the directory server
	 *
	 *@param substring String at the begining of user ids etc to look for
	 *
	 *@return All the user id, etc beginning with the substring
	 *
	 *@exception InvalidData
	 *@exception NoServerAvailableException
	 *@exception RemoteException
     */
    public String[] getAllUsersBeginningWith( String substring )
        throws InvalidData, NoServerAvailableException, RemoteException
    {
        BioService bio_service = null;
        EpnyUserContext old_context = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();        
        if (substring == null)
        {
            EpnyServiceManagerServer.getInstance().setUserContext(old_context);
            throw new InvalidData("EXP_SUBSTRING_NULL_DBUSI1",
                                  "Get all user beginning with {0} cannot be null", 
                                  new Object[] {substring});        
        }
        substring = substring.trim();
        if (substring.length() == 0)
        {
            EpnyServiceManagerServer.getInstance().setUserContext(old_context);
            throw new InvalidData("EXP_SUBSTRING_LENGTH_ZERO_DBUSI2",
                                  "Get all user beginning with {0} cannot be of length zero", 
                                  new Object[] {substring});        
        }
        try
        {        
            bio_service = DBDirectorySpecHelper.getBioService();
        
            //We search for lower case first letter & upper case first letter both
            String lowerCaseCriteria = substring.toLowerCase();
            String upperCaseCriteria = substring.toUpperCase();
            String lowerCaseCriteriaFirstLetter = lowerCaseCriteria.substring(0, 1);
            String upperCaseCriteriaFirstLetter = upperCaseCriteria.substring(0, 1);
            ArrayList userArr=new ArrayList();
            String tmpExpr = "sso_user.sso_user_name ~='" + QueryHelper.escape(lowerCaseCriteriaFirstLetter)+"%'";
            BioCollection users = 
                 DBDirectorySpecHelper.getBioData( "sso_user" , tmpExpr, bio_service);
            if ((users != null) && (users.size() > 0))
            {
               for (int i = 0; i < users.size(); i++)
               {
                   String shortname = (String) (users.elementAt(i)).get("sso_user_name");
                   if (shortname != null)
                   {
                       shortname = shortname.toLowerCase();
                       if(shortname.startsWith(lowerCaseCriteria))
                       {
                           String fullyQualifiedId =(String) (users.elementAt(i)).get("fully_qualified_id") ;
                           if (fullyQualifiedId != null && userArr.contains(fullyQualifiedId) == false)
                           {
                               userArr.add(fullyQualifiedId);
                           }
                       }
                   }
               }
            }
        
            tmpExpr = "sso_user.sso_user_name ~='" + QueryHelper.escape(upperCaseCriteriaFirstLetter)+"%'";
            users = 
                 DBDirectorySpecHelper.getBioData( "sso_user" , tmpExpr, bio_service);
            if ((users != null) && (users.size() > 0))
            {
               for (int i = 0; i < users.size(); i++)
               {
                   String shortname = (String) (users.elementAt(i)).get("sso_user_name");
                   if (shortname != null)
                   {
                       shortname = shortname.toLowerCase();
                       if(shortname.startsWith(lowerCaseCriteria))
                       {
                           String fullyQualifiedId =(String) (users.elementAt(i)).get("fully_qualified_id") ;
                           if (fullyQualifiedId != null && userArr.contains(fullyQualifiedId) == false)
                           {
                               userArr.add(fullyQualifiedId);
                           }
                       }
                   }
               }
            }

            bio_service.cleanup();
            String[] idConvertedToArray = new String[userArr.size()];
            userArr.toArray(idConvertedToArray);
            return idConvertedToArray;
        }
        catch (EpiException bse) //IGNORE CHECKSTYLE        
        {          
            if (bio_service != null) bio_service.cleanup();
            SSORuntimeException epnyEx = new SSORuntimeException(bse);
            _log.error(epnyEx);
            throw epnyEx;
        }
        finally
        {
            EpnyServiceManagerServer.getInstance().setUserContext(old_context);
        }        
    }
    /**
     * Get all users whose ids, etc. begin with the given substring 
     * in the directory server
     *
     *@param substring String at the begining of user ids etc to look for
     *@param searchOrder Order in which searches for entries would 
     *     take effect
     *
     *@return All the user id, etc beginning with the substring
     *
     *@exception InvalidData
     *@exception NoServerAvailableException
     *@exception RemoteException
     */
    public String[] getAllUsersBeginningWith( String substring, String searchOrder )
        throws InvalidData, NoServerAvailableException, RemoteException
    {
        return getAllUsersBeginningWith(substring);
    }

	/**
	* Ask the server which of the given users have been deleted
	*
	* @param UserIDs a list of users you wish to check
	* @param searchOrder Order in which searches for entries 
	*    would take effect
	*
	* @return those users that are found to be deleted
	*
	* @exception NoServerAvailableException
	* @exception RemoteException
	*/
    public String[] getDeletedUsers( String[] UserIDs, String searchOrder )
        throws NoServerAvailableException, RemoteException
    {
        return getDeletedUsers(UserIDs);
    }

    
}
