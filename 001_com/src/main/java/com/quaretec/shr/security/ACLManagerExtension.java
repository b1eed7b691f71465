package com.quaretec.shr.security;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.security.acl.ACLConstants;
import com.quaretec.shr.security.acl.ACLManager;
import com.quaretec.shr.security.acl.ACLPermissionCollection;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * The ACLManagerExtension creates default ACLs in the system for a Bio.
 *
 * This extension has the following parameters:
 *
 * boolean  syncPermissionFlag          -> flag to indicate if the ACL
 *                                          permision mask should be SYNC.
 *                                             Note: ACL permission masks must be one of 2 permission types:
 *                                                      SYNC or VISIBLE
 * boolean                everyoneFlag  -> This flag indicates if the ACL should grant
 *                                          access to everyone.  If this flag is set then
 *                                          The agentIdPath or agentIdAttributeName is ignored
 * boolean  createACLForLoggedInUser    -> This flag indicates that the ACL should be created
 *                                          for the logged in user or currently running user.
 *                                          The user is located by what is entered in the agent_user
 *                                          for the username.  This command will also use any supplied
 *                                          path or agent attribute name and create ACL entries for those users
 * boolean  ignoreErrorIfNoAgentsDefined-> if true, will just not create any ACLs if there are no
 *                                          agents defined as users or permission recipients.  Default value
 *                                          is false and will throw the error specified in the exception section
 *                                          if no agents could be found
 * boolean  ignoreErrorIfNoRelatedBioDefined-> if true, will just not create any ACLs if there are no
 *                                          related bios defined. Default value IS FALSE and will throw the
 *                                          error specified in the exception section if the related bio could
 *                                          not be found
 * boolean  onUpdateDeleteExistingACLs  -> if true, existing ACLs are deleted when the new ACL is created
 * String   agentIdAttributeName        -> If defined, the default ACLs will be created
 *                                          restricted to the user ids specified by this attribute.
 * String   agentIdPath                 -> Collection attribute whose bios hold the agentIdAttributeName attribute
 * String   attributeNameToRelatedBioRef-> Attribute holding the BioRef of the resource to be protected
 * String   attributeNameToRelatedBioInstance->
 *                                          The resource to be protected is indicated by this attribute.
 *
 *
 * EpiException       ACL_MGMT_EXTENSION01     There is no agent defined for this ACL
 * EpiException       ACL_MGMT_EXTENSION02     Related bio was not available.  Check your attributeNameToRelatedBioInstance"
 * EpiException       ACL_MGMT_EXTENSION03     Related bio was not available.  Check your attributeNameToRelatedBioRef"
 *
 */
public class ACLManagerExtension extends BioExtensionBase implements ACLConstants {

    // Parameters
    private static final String PARAM_SYNC_PERMISSION = "syncPermissionFlag";
    private static final String PARAM_EVERYONE_FLAG = "everyoneFlag";

    private static final String PARAM_RELATED_BIO_ATTR = "attributeNameToRelatedBioInstance";
    private static final String PARAM_RELATED_BIO_REF = "attributeNameToRelatedBioRef";

    private static final String PARAM_AGENT_ID_PATH = "agentIdPath";
    private static final String PARAM_AGENT_ID_ATTR = "agentIdAttributeName";

    private static final String PARAM_DELETE_ALL_ON_UPDATE = "onUpdateDeleteExistingACLs";
    private static final String PARAM_IGNORE_ERROR_ON_NO_AGENTS = "ignoreErrorIfNoAgentsDefined";
    private static final String PARAM_CREATE_ACL_FOR_LOGGED_IN_USER = "createACLForLoggedInUser";
    private static final String PARAM_IGNORE_ERROR_ON_NO_RELATED_BIO = "ignoreErrorIfNoRelatedBioDefined";

    private static ILoggerCategory _log = LoggerFactory.getInstance( ACLManagerExtension.class );

    ///////////////////////////////////////////////////////////////////////////////
    //  Event Handlers
    ///////////////////////////////////////////////////////////////////////////////

    protected int bioBeforeInsert ( EpnyServiceContext context, Bio bio ) throws EpiException {
        // Insert and update share one path. The result is 0 on success and 1 after an EpiException
        // has been logged.
        return processEvent( context, bio );
    }

    protected int bioBeforeUpdate ( EpnyServiceContext context, Bio bio ) throws EpiException {
        return processEvent( context, bio );
    }

    /**
     * Uses the old relation value, so a relation cleared in this change still finds the bio whose
     * ACLs are removed. Errors are logged and returned as 1, never rethrown.
     */
    protected int bioBeforeDelete ( EpnyServiceContext context, Bio bio ) throws EpiException {
        int ret = 0;
        UnitOfWork uow = null;

        try {
            uow = bio.getUnitOfWork();

            // Find the Bio to ProtectDO
            Bio relatedBio = getRelatedBio( uow, bio, true );
            // getRelatedBio yields null only when the ignore flag is set, so this returns 0
            // without touching any ACL.
            if ( ( relatedBio == null ) && ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_RELATED_BIO, false ) ) ) {
                return ret;
            }

            // If no agent, delete all of the ACLs for the owner Bio
            if ( this.getParameterString( PARAM_AGENT_ID_ATTR, null ) == null ) {
                ACLManager.getInstance().deleteAllACL( uow, relatedBio );
            }
            else {
                int type = bio.getBioAttributeMetadata( this.getParameterString( PARAM_AGENT_ID_ATTR ) ).getType();
                // 11: BioCollection attribute
                if ( type == 11 ) {
                    // Related BioCollection
                    BioCollection agentList = bio.getBioCollection( this.getParameterString( PARAM_AGENT_ID_ATTR ) );
                    // Each element is a row array. Index 0 holds the first requested attribute,
                    // agent_id.
                    Object[] agentIds = agentList.getAttributes( new String[] { "agent_id" } );
                    for ( int i = 0; i < agentIds.length; i++ ) {
                        String agentId = (String) ( (Object[]) agentIds[i] )[0];
                        // Null ids are skipped only when ignoreErrorIfNoAgentsDefined is true;
                        // otherwise deleteACLForAgent is called with null.
                        if ( ( agentId != null )
                                || ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == false ) ) {
                            // Delete ACLs associated with this DO for this agent
                            ACLManager.getInstance().deleteACLForAgent( uow, relatedBio, agentId );
                        }
                    }
                }
                else {
                    // Related BioRef
                    Bio thisAgent = bio.getBio( this.getParameterString( PARAM_AGENT_ID_ATTR ) );
                    if ( ( thisAgent == null )
                            && ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == false ) ) {
                        throw new EpiException( "ACL_MGMT_EXTENSION01", "There is no agent defined for this ACL" ); // No agent defined
                    }
                    if ( thisAgent != null ) {
                        // Delete ACLs associated with this DO for this agent
                        ACLManager.getInstance().deleteACLForAgent( uow, relatedBio,
                                (String) thisAgent.get( "agent_id" ) );
                    }
                }
            }
        }
        catch ( EpiException re ) {
            _log.error( re );
            ret = 1;
        }
        return ret;
    }

    /** Common processing for the insert and update events
    *
    * @param context
    * @param bio
    */
    private int processEvent ( EpnyServiceContext context, Bio bio ) {
        UnitOfWork uow = null;
        int ret = 0;
        // Lets onUpdateDeleteExistingACLs delete at most once per event. After the first ACL is
        // created, later creations pass false, so they don't clear ACLs made earlier in this same
        // event.
        boolean alreadyDeleted = false;
        try {
            uow = bio.getUnitOfWork();

            // Find the Bio to ProtectDO
            Bio relatedBio = getRelatedBio( uow, bio, false );
            if ( ( relatedBio == null ) && ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_RELATED_BIO, false ) ) ) {
                return ret;
            }

            // Get ACL Mask
            ACLPermissionCollection permissionCollection = createPermissionMask();

            // Create ACL for logged in user
            if ( this.getParameterBoolean( PARAM_CREATE_ACL_FOR_LOGGED_IN_USER, false ) ) {
                // Get user
                Bio thisAgent = getAgentUser( context, uow );
                // Generate ACL
                if ( thisAgent != null ) {
                    // Create ACL for this user
                    createNormalACLBio( uow, thisAgent, relatedBio, permissionCollection, false,
                            this.getParameterBoolean( PARAM_DELETE_ALL_ON_UPDATE ) );
                    // Set only when an ACL was created. If no agent_user is found, the flag stays
                    // false and the next creation still does the delete.
                    alreadyDeleted = true;
                }
            }

            // Create ACL for everyone
            if ( this.getParameterBoolean( PARAM_EVERYONE_FLAG, false ) ) {
                // Create ACL for Agent null => everyone
                createNormalACLBio( uow, null, relatedBio, permissionCollection, true,
                        ( alreadyDeleted ) ? false : this.getParameterBoolean( PARAM_DELETE_ALL_ON_UPDATE ) );
            }
            else {
                // If the agent ID wasn't set, don't try to create an ACL for this user
                if ( this.getParameterString( PARAM_AGENT_ID_ATTR ) == null ) {
                    // Returns 0 without agent ACLs. A logged-in user ACL created above is kept.
                    return ret;
                }
                // Fetch agent
                if ( this.getParameterString( PARAM_AGENT_ID_PATH, null ) != null ) {
                    // With agentIdPath set, agentIdAttributeName is read on each bio of that
                    // collection instead of on the event bio.
                    BioCollection agentRelatedCollection = bio.getBioCollection( this
                            .getParameterString( PARAM_AGENT_ID_PATH ) );
                    Object[] agentBios = agentRelatedCollection.getAttributes( new String[] { "Bio" } );
                    for ( int i = 0; i < agentBios.length; i++ ) {
                        Bio agentBio = (Bio) ( (Object[]) agentBios[i] )[0];
                        fetchAgentsAndCreateACL( agentBio, uow, relatedBio, permissionCollection,
                                ( alreadyDeleted ) ? false : this.getParameterBoolean( PARAM_DELETE_ALL_ON_UPDATE ) );
                        // From here on only the first member's call may have deleted existing
                        // ACLs.
                        alreadyDeleted = true;
                    }
                }
                else {
                    fetchAgentsAndCreateACL( bio, uow, relatedBio, permissionCollection,
                            ( alreadyDeleted ) ? false : this.getParameterBoolean( PARAM_DELETE_ALL_ON_UPDATE ) );
                }
            }
        }
        catch ( EpiException re ) {
            _log.error( re );
            ret = 1;
        }
        return ret;
    }

    /** Helper function to fetch the agents from the attribute and create normal ACL BIOs on them
    *
    * @param bio
    * @param uow
    * @param relatedBio
    * @param permissionMask
    * @param deleteExisting
    * @throws EpiException
    */
    private void fetchAgentsAndCreateACL ( Bio bio, UnitOfWork uow, Bio relatedBio,
            ACLPermissionCollection permissionMask, boolean deleteExisting ) throws EpiException {

        Bio thisAgent;
        // The attribute type decides between a collection of agents and a single agent reference.
        int type = bio.getBioAttributeMetadata( this.getParameterString( PARAM_AGENT_ID_ATTR ) ).getType();

        // 11: BioCollection attribute
        if ( type == 11 ) {
            // For a BC, iterate over the collection, creating ACLs.  BC contains bio:agent
            BioCollection agentList = bio.getBioCollection( this.getParameterString( PARAM_AGENT_ID_ATTR ) );
            // A null collection counts as no agents: silent return with the ignore flag,
            // ACL_MGMT_EXTENSION01 otherwise. An empty collection creates nothing and raises no
            // error.
            if ( agentList == null ) {
                if ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == true ) {
                    return;
                }
                else {
                    throw new EpiException( "ACL_MGMT_EXTENSION01", "There is no agent defined for this ACL" ); // No agent defined
                }
            }

            Object[] agents = agentList.getAttributes( new String[] { "Bio" } );
            for ( int i = 0; i < agents.length; i++ ) {
                thisAgent = (Bio) ( (Object[]) agents[i] )[0];
                // Create ACL for this Agent.
                createNormalACLBio( uow, thisAgent, relatedBio, permissionMask, false, deleteExisting );
                if ( thisAgent != null ) {
                    deleteExisting = false;
                }
            }
        }
        else {
            try {
                // An uninitialized agent attribute throws here. With the ignore flag that counts
                // as no agent; otherwise the original exception propagates.
                thisAgent = bio.getBio( this.getParameterString( PARAM_AGENT_ID_ATTR ) );
            }
            catch ( EpiDataReadUninitializedException e ) {
                if ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == true ) {
                    return;
                }
                else {
                    throw e;
                }
            }
            // A null agent without the ignore flag falls through, and createNormalACLBio then
            // raises ACL_MGMT_EXTENSION01.
            if ( ( thisAgent == null ) && ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == true ) ) {
                return;
            }

            // Create ACL for this Agent.
            createNormalACLBio( uow, thisAgent, relatedBio, permissionMask, false, deleteExisting );
        }
    }

    /** Finds the bio the ACLs protect.
    *
    * @param uow
    * @param bio
    * @param useOldValue
    * @return the related bio, or null if there is none and that error is ignored
    * @throws EpiException
    */
    private Bio getRelatedBio ( UnitOfWork uow, Bio bio, boolean useOldValue ) throws EpiException {
        // Resolution order is the instance attribute, then the BioRef attribute, and otherwise the
        // event bio protects itself. Only the first configured parameter is used.
        Bio relatedBio = null;

        // Find the Bio to ProtectDO
        if ( this.getParameterString( PARAM_RELATED_BIO_ATTR ) != null ) {
            relatedBio = bio.getBio( this.getParameterString( PARAM_RELATED_BIO_ATTR ) );
            if ( ( relatedBio == null ) && useOldValue ) {
                // We are looking for the parent, try to use the old value
                relatedBio = (Bio) bio.get( this.getParameterString( PARAM_RELATED_BIO_ATTR ), true );
            }
            // A null result leaves this method only when ignoreErrorIfNoRelatedBioDefined is true.
            if ( ( relatedBio == null ) && ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_RELATED_BIO, false ) == false ) ) {
                throw new EpiException( "ACL_MGMT_EXTENSION02",
                        "Related bio was not available.  Check your attributeNameToRelatedBioInstance" );
            }
            else if ( relatedBio == null ) {
                // There is no bio to associate the ACL to
                return null;
            }
        }
        else if ( this.getParameterString( PARAM_RELATED_BIO_REF ) != null ) {
            // The ignore flag is not consulted on this path. A missing related bio always raises
            // ACL_MGMT_EXTENSION03.
            relatedBio = uow.fetchBio( (BioRef) bio.get( this.getParameterString( PARAM_RELATED_BIO_REF ) ) );
            if ( relatedBio == null ) {
                throw new EpiException( "ACL_MGMT_EXTENSION03",
                        "Related bio was not available.  Check your attributeNameToRelatedBioRef" );
            }
        }
        else {
            relatedBio = bio;
        }

        return relatedBio;
    }

    private ACLPermissionCollection createPermissionMask () {
        // Process the types of ACL to create
        // Need to pick default permission mask
        if ( this.getParameterBoolean( PARAM_SYNC_PERMISSION, false ) ) {
            return ACLPermissionCollection.VISIBLE_SYNC;
        }
        else {
            return ACLPermissionCollection.VISIBLE;
        }
    }

    /** Create ACL for the agent, or for everyone
    * @param uow
    * @param thisAgent
    * @param relatedBio
    * @param permissionCollection
    * @param everyoneFlag
    * @param deleteExisting
    * @throws EpiException
    */
    private void createNormalACLBio ( UnitOfWork uow, Bio thisAgent, Bio relatedBio,
            ACLPermissionCollection permissionCollection, boolean everyoneFlag, boolean deleteExisting ) throws EpiException {
        // A null agent is accepted only for everyone-ACLs, where null stands for everyone.
        // Otherwise the ignore flag decides between a silent skip and ACL_MGMT_EXTENSION01.
        if ( ( thisAgent == null ) && ( everyoneFlag == false ) ) {
            if ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == true ) {
                return;
            }
            else {
                throw new EpiException( "ACL_MGMT_EXTENSION01", "There is no agent defined for this ACL" );  // No agent defined
            }
        }

        ACLManager.getInstance().createACL( uow, thisAgent, relatedBio, permissionCollection, everyoneFlag, deleteExisting );
    }


    /** Looks up the agent_user of the context's user.
    *
    * @param context
    * @param uow
    * @return the agent_user, or null unless exactly one matches
    * @throws EpiException
    */
    public static Bio getAgentUser ( EpnyServiceContext context, UnitOfWork uow ) throws EpiException {
        Bio agent_user = null;
        // Trimmed so spaces around the login don't prevent a match. Escaped because it is placed
        // inside a quoted literal in the query text.
        String userID = QueryHelper.escape( context.getUserName().trim() );

        String agentQry = "agent_user.user_data.user_name = '" + userID + "'";
        Query agentQuery = new Query( "agent_user", agentQry, null );
        BioCollection agents = uow.findByQuery( agentQuery );

        // Zero matches and several matches both give null, so an ambiguous user name gets no
        // personal ACL.
        if ( agents.size() == 1 ) {
            agent_user = agents.elementAt( 0 );
        }
        return agent_user;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //  After Handlers
    ///////////////////////////////////////////////////////////////////////////////////
    protected int bioAfterDelete ( EpnyServiceContext context, Bio bio ) throws EpiException {
        // Runs the same resolution as bioBeforeDelete, but also saves the deletes and always
        // closes the bio's unit of work.
        int ret = 0;
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            uow = bio.getUnitOfWork();

            // Find the Bio to ProtectDO
            Bio relatedBio = getRelatedBio( uow, bio, true );
            if ( ( relatedBio == null ) && ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_RELATED_BIO, false ) ) ) {
                return ret;
            }

            // If no agent, delete all of the ACLs for the owner Bio
            if ( this.getParameterString( PARAM_AGENT_ID_ATTR, null ) != null ) {
                int type = bio.getBioAttributeMetadata( this.getParameterString( PARAM_AGENT_ID_ATTR ) ).getType();
                // 11: BioCollection attribute
                if ( type == 11 ) {
                    // Related BioCollection
                    BioCollection agentList = bio.getBioCollection( this.getParameterString( PARAM_AGENT_ID_ATTR ) );
                    Object[] agentIds = agentList.getAttributes( new String[] { "agent_id" } );
                    for ( int i = 0; i < agentIds.length; i++ ) {
                        String agentId = (String) ( (Object[]) agentIds[i] )[0];
                        if ( ( agentId != null )
                                || ( this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) == false ) ) {
                            // Delete ACLs for this Agent.
                            ACLManager.getInstance().deleteACLForAgent( uow, relatedBio, agentId );
                        }
                    }
                }
                else {
                    // Related BioRef
                    Bio thisAgent = bio.getBio( this.getParameterString( PARAM_AGENT_ID_ATTR ) );
                    // Unlike bioBeforeDelete, a missing single agent with the ignore flag returns
                    // before any delete.
                    if ( ( thisAgent == null )
                            && this.getParameterBoolean( PARAM_IGNORE_ERROR_ON_NO_AGENTS, false ) ) {
                        return ret;
                    }
                    // Delete ACLs for this Agent.
                    ACLManager.getInstance().deleteACLForAgent( uow, relatedBio,
                            (String) thisAgent.get( "agent_id" ) );
                }
            }
            else {
                // With no agent attribute configured, every ACL on the related bio is removed.
                ACLManager.getInstance().deleteAllACL( uow, relatedBio );
            }
            // Reached only when no EpiException was thrown. A failed delete is not saved, but the
            // unit of work is still closed below.
            uow.save();
        }
        catch ( EpiException re ) {
            _log.error( re );
            ret = 1;
        }
        finally {

            if ( uow != null ) {
                uow.close();
                uow = null;
            }
            if ( bioService != null ) {
                bioService.cleanup();
                bioService = null;
            }
        }
        return ret;
    }
}
