/*
 * Holds the service context of the user behind a unit of work and caches lookups made through it:
 * the user-data bio, the agent bio, profile names, profile IDs and role names. The bio and array
 * getters are synchronized, and each lookup runs only until its field is non-null. A bio that is
 * not found is cached as the BioImpl._nonExistentBio sentinel, so the query is not repeated, and
 * the public getters turn that sentinel back into null. The locale comes from the metadata and
 * falls back to the JVM default.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Locale;

/**
 * Class to define the user and the user information
 * 
 */
public final class UserInfo {  
    // needs to in metadata the following string constants
    public static final String AGENT_BIO_TYPE = "agent";
    /**
     * getBio prefixes the type name, giving the path "agent.user_data.user_name".
     */
    public static final String AGENT_USER_NAME_ATTR_TYPE = "user_data.user_name";
    public static final String AGENT_USER_ID_ATTR_TYPE = "user_data_id";
    
    public static final String USER_BIO_TYPE = "user_data";
    public static final String USER_NAME_ATTR_TYPE = "user_name";
    public static final String USER_ID_ATTR_TYPE = "user_data_id";
    
    
    public UserInfo(EpnyServiceContext ctxt, UnitOfWorkImpl uow) {
        _ctxt = ctxt;
        _uow = uow;
    }
    
    //---------------------------------------------------------
    public synchronized Bio getUserBio()
    throws EpiDataException {
        // Null means no lookup has been made yet; after the first lookup the field holds either a
        // bio or the sentinel.
        if (_userBio == null) {
            try {
                _userBio = UserDataBio.getUserData(_uow,_ctxt.getUserName(),false,false);
            } catch (EpiException ex) {
                throw new EpiDataException("EXP_GETTING_USER_DATA",
                "Exception encountered while getting user data info for user {0}", new Object[] {_ctxt.getUserName()}, ex);
            }
            // Caches a missing user as the sentinel so that later calls skip the lookup.
            if (_userBio == null) {
                _userBio = BioImpl._nonExistentBio;
            }
        }
        return (_userBio != BioImpl._nonExistentBio) ? _userBio : null;
    }

    //---------------------------------------------------------
    public synchronized Bio getAgentBio()
    throws EpiDataException {
        // CurrentUserBio will be null for any internal invocation 
        if (_agentBio == null) {
            // Now, someone might ask us for CurrentUserAgent, but needlessly,
            // Agent might live in another DB that we don't work with.
            // So schedulers etc dont work in the case that UserData lives across DB
            if(BioImpl.getBioTypeFromName(AGENT_BIO_TYPE, _uow).getPrimaryKeyRecordSetType().getDataSource() ==
                BioImpl.getBioTypeFromName(USER_BIO_TYPE, _uow).getPrimaryKeyRecordSetType().getDataSource()) {
                // When agent and user data share a data source, the agent is found directly by
                // user name through the path; otherwise the user-data bio is loaded first and the
                // agent is matched on its id.
                _agentBio = getBio(AGENT_BIO_TYPE,AGENT_USER_NAME_ATTR_TYPE,_ctxt.getUserName());
            } else {
                // the reason we don't do this initially is because we need UserData Bio to 
                // find the Agent Bio, so might as well cache UserData bio first
                Bio userBio = getUserBio();
                // Without user data there is no id to match, so the agent is cached as missing.
                if (userBio == null) {
                    _agentBio = BioImpl._nonExistentBio;
                } else {
                    _agentBio = getBio(AGENT_BIO_TYPE,AGENT_USER_ID_ATTR_TYPE,
                                                    userBio.getString(USER_ID_ATTR_TYPE));
                }
            }
        }
        return (_agentBio != BioImpl._nonExistentBio) ? _agentBio : null;    
    }

    //---------------------------------------------------------
    private Bio getBio(String userBioType, String attrPath, String attrValue)
    throws EpiDataException {
        // Matches a single attribute path by equality, for example "agent.user_data_id" equal to
        // the user's id.
        Query q = new Query(_uow,_uow.getMetadata(),BioImpl.getBioTypeFromName(userBioType, _uow),
                new ComparisonExpression(new AttributeElement(userBioType + "." + attrPath),
                                    BooleanOperator.EQUALS,new ConstantElement(attrValue)));
        
        // Static and dynamic permission checks are turned off for this internal lookup.
        q.setCheckStaticPermissions(false);
        q.setCheckDynamicPermissions(false);
        BioCollectionImpl bc = (BioCollectionImpl)_uow.findByQuery(q);
        Object[] attrs = bc.getAttributes(new String[] {"Bio"},-1,1,-1,false);
        // The first value in the first row is the Bio. An empty result gives the sentinel rather
        // than null.
        return attrs.length > 0 ? (Bio)((Object[])attrs[0])[0] : BioImpl._nonExistentBio;
    }
    
    //---------------------------------------------------------  
    public EpnyServiceContext getUserContext() {
        return this._ctxt;   
    }
    
    //---------------------------------------------------------
    public Locale getUserLocale() {
        EpnyLocale epnyLocale = getUserEpnyLocale();
        if (epnyLocale == null) {
            // Applies when the metadata has no locale for the user's locale.
            return Locale.getDefault();
        }
        
        return epnyLocale.getJavaLocale();
    }
    
    //---------------------------------------------------------
    public EpnyLocale getUserEpnyLocale() {
        return _uow.getApplication().getMetadata().getLocale(
            _ctxt.getUserContext().getLocale());
    }
    
    //---------------------------------------------------------
    public synchronized String[] getProfilesForUser() {
        if (_profileNames == null) {
            // Built once and then shared; every caller gets the same array instance.
            _profileNames = (String[])_ctxt.getUserContext().getUserProfiles().toArray(new String[0]);
        }
        return _profileNames;
    }
    
    //---------------------------------------------------------
    public synchronized GUID[] getProfileIDsForUser() {
        if (_profileIDs == null) {
            _profileIDs = (GUID[])_ctxt.getUserContext().getUserProfileIDs().toArray(new GUID[0]);
        }
        return _profileIDs;
    }
    
    //---------------------------------------------------------
    // returns the egAdmin roles for the currently logged in user
    public synchronized String[] getUserRolesForUser() {
        if (_roleNames == null) {
            // Only the role names are kept, in the order the context returns them.
            UserRole[] roles = _ctxt.getAllUserRolesForCurrentUser();
            _roleNames = new String[roles.length];
            for (int i=0; i<roles.length; i++) {
                _roleNames[i] = roles[i].getName();
            }
        }
        return _roleNames;
    }
    
    //---------------------------------------------------------
    protected String getUserName() {
        // The only accessor here that accepts a null context.
        return _ctxt != null ? _ctxt.getUserName() : null;
    }
    
    //---------------------------------------------------------
    protected EpnyServiceContext _ctxt;
    /**
     * Null until looked up; after that, the bio or BioImpl._nonExistentBio.
     */
    protected Bio _userBio;
    protected Bio _agentBio;
    protected UnitOfWorkImpl _uow;
    
    private String[] _profileNames;
    private GUID[] _profileIDs;
    private String[] _roleNames;
}
