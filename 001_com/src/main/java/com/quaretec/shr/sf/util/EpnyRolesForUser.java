package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *  Holds the name and the SSO roles of a user.  The user roles
 *   matching the SSO roles and their associated profiles are
 *   looked up lazily from the metadata.
 */

public class EpnyRolesForUser
    implements Serializable
{
    private final String _userName;
    private final String[] _ssoRoles;
    /**
     * These fields are transient. After deserialization they are null and are rebuilt from the
     * metadata on first use, while the name and SSO roles travel with the object.
     */
    private transient UserRole[] _userRoles = null;
    private transient List _profileNameList;
    private transient List _profileIDList;

    protected final static ILoggerCategory _log =  
        LoggerFactory.getInstance(EpnyRolesForUser.class);

  
    /**
     *  This constructor specifies that the user
     *  contains the specified roles in the string
     *  array.
     *  <p>
     *  @param userName this is the name of the user
     *  @param ssoRoles the roles of the user from SSO
     */      
        
    public EpnyRolesForUser( String userName, String[] ssoRoles )
    {
        _userName  = userName;
        _ssoRoles  = ssoRoles;
    }

    /**  return the roles for the user from SSO  */
    
    public String[] getSSORoles()
    {
        // Returns the held array itself, so changes made by the caller show in this object.
        return _ssoRoles;
    }
    
    /**  return the name of the user  */
    public String getUserName()
    { return _userName; }

    /**  return the bean user roles associated with the 
     *   roles of the user.
     */
        
    public UserRole[] getUserRoles()
    {
      // A count of -1 in these log lines means the array is null, not empty.
      _log.info("EXP_ERFU1","userroles size is {0} ",
                SuggestedCategory.SSO,	     
             new Object[] { _userRoles != null ? new Integer(_userRoles.length) : new Integer(-1) });	     
  
      _log.info("EXP_ERFU2","ssoRoles size is  {0} ",
                SuggestedCategory.SSO,	     
             new Object[] { _ssoRoles != null ? new Integer(_ssoRoles.length) : new Integer(-1) });
	     
        // Computed once. An empty result is cached too, so later calls on this object do not
        // consult the metadata again.
        if ( _userRoles == null )
        {
            if ( _ssoRoles != null )
            {
                Metadata meta = Metadata.getInstance();
                ArrayList userRoles = new ArrayList(_ssoRoles.length);
                for( int i = 0; i < _ssoRoles.length; i++ )
                {
                  _log.info("EXP_ERFU3","sso role used to get user role from meta is {0} ",
                        SuggestedCategory.SSO,	     			
                	 new Object[] { _ssoRoles[i] });
			
                    // SSO roles with no matching user role are dropped, so the result can be
                    // shorter than the SSO role array.
                    UserRole role = 
                        meta.getUserRoleForSSORole(_ssoRoles[i]);
                		    if ( role != null )
	                   {
  		                 _log.info("EXP_ERFU4","user role got from metadata is {0} ",
        	                      SuggestedCategory.SSO,	     
			                   new Object[] { role } );
				
                     userRoles.add(role);
       	          }	      	 
                 }	              	 
               _userRoles = (UserRole[])userRoles.
                                         toArray(new UserRole[0]);
            }
            else 
            { _userRoles = new UserRole[0]; }
        }
        _log.info("EXP_ERFU5","no of user role got from metadata is {0} ",
             SuggestedCategory.SSO,	     
             _userRoles != null ? new Integer(_userRoles.length) : new Integer(-1));	         	 

        return _userRoles;
    }
    
    private void initProfiles()
    {
        // Both lists are filled together, so the name list alone guards this work. The HashSets
        // drop profiles shared by several roles, and the order of the lists is unspecified.
        if ( _profileNameList == null )
        {
            UserRole[] userRoles = getUserRoles();
            HashSet profileNameList = new HashSet();
            HashSet profileIDList = new HashSet();
            for( int i = 0; i < userRoles.length; i++ )
            { 
                profileNameList.addAll(userRoles[i].getAssociatedProfiles());                                        	
        		 profileIDList.addAll(userRoles[i].getAssociatedProfileIDs()); 
                }
            _profileIDList = new ArrayList(profileIDList);		
            _profileNameList = new ArrayList(profileNameList);
            }	
    }
    
    public List getProfileNameList()
    {
        if ( _profileNameList == null )
        { initProfiles(); }

        return _profileNameList;
    }    

    public List getProfileIDList()
    {
        if ( _profileIDList == null )
        { initProfiles(); }

        return _profileIDList;
    }    

}
