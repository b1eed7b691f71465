/*
 * Base for attribute transforms between an external and an internal Bio during a PIMSync session.
 * customAttributeTransform loads the current PIMSyncLogic from the user context into a field, then
 * dispatches by direction to one of two abstract methods that each subclass implements. The helper
 * methods all read through that field, so they work only after setContextVariables has run.
 */
package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bioxform.extensions.BioTransformExtensionBase;
import com.quaretec.shr.pimsync.pimsynclogic.PIMSyncLogic;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sf.util.variables.ContextVariables;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/*
 * A base class for custom transform extensions that want to transform source
 * data to/from target business objects in Exchange or other PIMSync ECSProvider.
 */
public abstract class PIMSyncCustomTransformExtensionBase extends BioTransformExtensionBase
{
    //~ Methods ------------------------------------------------------------------------
    protected void setContextVariables()
    {
        // The logic object is read from the current user's context variables under "PIMSyncLogic".
        // Any other callback that uses the helpers must call this first, as
        // customAttributeTransform does.
        ContextVariables contextVariables = EpnyServiceManagerServer.getInstance().getUserContext().getContextVariables();
        _pimSyncLogic = (PIMSyncLogic)contextVariables.getObjectVariable( "PIMSyncLogic" );
    }
    protected int customAttributeTransform(Object source, Object target, int attrTransformDirection,
                                       String srcAttrName, String trgAttrName) throws EpiException
    {
        // Set other context variables
        setContextVariables();
        // The source is always treated as the external Bio and the target as the internal one, in
        // both directions.
        Bio extBio = (Bio) source;
        Bio intBio = (Bio) target;

        // Direction 0 fills the internal attribute from the external one, and direction 1 writes
        // the external attribute from the internal one. Any other value runs neither, and 0 is
        // returned in every case.
        switch (attrTransformDirection) {
        case 0:
            // internal from external
            if( _log.isDebugEnabled() )
                _log.info("LOG_PIMSYNC_CUSTOM_XFORM_EXT_S_T",
                    "PIMSync custom transform mapping from {0}.{1} to {2}.{3} using extension {4}", 0L,
                    new String[] {extBio.getTypeName(),srcAttrName,intBio.getTypeName(),trgAttrName,this.getClass().getName()});
            transformIntFromExtCustom(intBio, trgAttrName, extBio, srcAttrName);
            break;

        // The log text reorders the placeholders so it reads from internal to external, while the
        // argument array matches the one above.
        case 1:
            // external from internal
            if( _log.isDebugEnabled() )
                _log.info("LOG_PIMSYNC_CUSTOM_XFORM_EXT_T_S",
                    "PIMSync custom transform mapping from {2}.{3} to {0}.{1} using extension {4}", 0L,
                    new String[] {extBio.getTypeName(),srcAttrName,intBio.getTypeName(),trgAttrName,this.getClass().getName()});
            // Argument order matches direction 0: trgAttrName is passed as the internal name and
            // srcAttrName as the external name.
            transformExtFromIntCustom(intBio,trgAttrName, extBio, srcAttrName);
            break;
        }
        return 0;
    }

    // Methods to implement custom mapping
    protected abstract void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException;
    protected abstract void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException;

    ////////////////////////////////////////////////////////////
    // Convenience functions
    ////////////////////////////////////////////////////////////

    protected PIMSyncLogic getPIMSyncLogic()
    {
        return _pimSyncLogic;
    }

    protected String getUserPref(String prefName) throws EpiException
    {
        // User preferences come from the "user_data_helper" session property, which must be a
        // UserDataBio.
        UserDataBio userDataHelper = (UserDataBio) _pimSyncLogic.getSessionProperty("user_data_helper");
        return 
            userDataHelper.getPreference(prefName);
    }

    protected Object getSessionProperty(String propertyName) throws EpiException
    {
        return _pimSyncLogic.getSessionProperty(propertyName);
    }

    protected void setSessionProperty(String propertyName, Object value) throws EpiException
    {
         _pimSyncLogic.setSessionProperty(propertyName, value);
    }
    
    //~ Fields -----------------------------------------------------------------------
    private PIMSyncLogic        _pimSyncLogic = null;

    /**
     * One static logger, named after this base class, is shared by every subclass.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(PIMSyncCustomTransformExtensionBase.class);
}
