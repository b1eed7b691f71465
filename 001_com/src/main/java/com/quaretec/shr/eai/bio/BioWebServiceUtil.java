package com.quaretec.shr.eai.bio;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.xml.ObjectDeserializer;
import com.quaretec.shr.metadata.xml.ObjectSerializer;
import com.quaretec.shr.metadata.xml.XMLException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.soap.encoding.soapenc.Base64;

/**
 * Static entry points for the bio web service. Every operation temporarily switches the service
 * manager to the caller's SSO token and, when one is given, application. The short overloads pass
 * a null application and keep the current one.
 */
public class BioWebServiceUtil
{

    /**
     * Compared only with upper-cased attribute names, so they must stay in upper case for the
     * match to work.
     */
    private static final String BIO = "BIO";
    private static final String BIOREF = "BIOREF";


    /**
     * The null application keeps whatever application the service manager's user context already
     * has.
     */
    public static void createBio(String ssoToken, String bioTypeName, String[] attributeNames, Object[] attributeValues)
            throws BioAccessException
    {

        createBio(ssoToken, null, bioTypeName, attributeNames, attributeValues);
    }

    /**
     * @method public static void createBio(String ssoToken, String application, String bioTypeName, String[]
     *         attributeNames, Object[] attributeValues) throws BioAccessException @desc Creates a Bio of bioTypeName,
     *         with attributeNames of names and their corresponding values of attributeValues. The parameter ssoToken is
     *         the Single Sign On credential provided by the caller.
     * @param ssoToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName :
     *            String - The type name of the bio to create.
     * @param attributeNames :
     *            String[] - An array of attributeNames whose values have to be set.
     * @param attributeValues :
     *            Object[] - An array of attributeValues which correspond to the values of the bio attributeNames.
     * @return void @exception BioAccessException -
     */
    public static void createBio(String ssoToken, String application, String bioTypeName, String[] attributeNames,
            Object[] attributeValues) throws BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        // The caller's security handle and application are read before anything is switched and
        // are put back in finally. This leaves the service manager as it was after a return or a
        // throw.
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(ssoToken);
            // A null application keeps the current one. The finally block restores oldApp either
            // way, which does nothing when the application was not changed.
            if (application != null)
            {
              ctx.setApplication(application);
            }
            createBio(bioTypeName, attributeNames, attributeValues);
        }
        finally
        {
            // Runs on every exit, including BioAccessException, so the next use of the service
            // manager sees the caller's own handle and application again.
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }

    }

    /**
     * @method public static void createBioUsingXML(String ssoToken, String xmlBioDoc)
     * @desc Deserializes the given Bio XML document. The parameter ssoToken is the Single Sign On credential provided
     *       by the caller.
     * @param ssoToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param xmlBioDoc
     *            : String - valid XML document that conforms to Bio XSD.
     * @return void
     * @exception BioAccessException
     *                -
     */
    public static void createBioUsingXML(String ssoToken, String xmlBioDoc) throws BioAccessException
    {

      createBioUsingXML(ssoToken, null, xmlBioDoc);
    }

    /**
     * @method public static void createBioUsingXML(String ssoToken, String application, String xmlBioDoc)
     * @desc Deserializes the given Bio XML document. The parameter ssoToken is the Single Sign On credential provided
     *       by the caller.
     * @param ssoToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param xmlBioDoc :
     *            String - valid XML document that conforms to Bio XSD.
     * @return void
     * @exception BioAccessException -
     */
    public static void createBioUsingXML(String ssoToken, String application, String xmlBioDoc) throws BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(ssoToken);
            if(application != null)
            {
              ctx.setApplication(application);
            }

            ObjectDeserializer od = new ObjectDeserializer();

            try
            {
                // Only XMLException is converted to BioAccessException here, and any other
                // exception from deserialize leaves this method as is. No BioService unit of work
                // is opened or saved in this method.
                od.deserialize(xmlBioDoc);
            }
            catch (XMLException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }

    }


    /**
     * Every caller in this class assigns the result to a local and calls cleanup() on it in a
     * finally block once it is non-null.
     */
    private static BioService getBioServiceClient() throws EpiException
    {
        
          return BioServiceUtil.getBioService();
        
    }

    /**
     * Creates one bio of bioTypeName and sets each named attribute from the parallel values array.
     * Callers must already have set the security handle and application.
     */
    private static void createBio(String bioTypeName, String[] attributeNames, Object[] attributeValues)
            throws BioAccessException
    {
        BioService bc = null;
        try
        {
            bc = getBioServiceClient();

            UnitOfWork uow = bc.getUnitOfWork();
            Bio bio = uow.createBio(bioTypeName);
            // Value i is converted for name i. Extra values are ignored, and a values array
            // shorter than the names throws ArrayIndexOutOfBoundsException, reported as
            // BioAccessException.
            for (int i = 0; i < attributeNames.length; i++)
            {
                // The type stored in the new bio's metadata, not the runtime class of the incoming
                // value, picks the conversion in deseralizeObject.
                BioAttributeMetadata bam = bio.getBioAttributeMetadata(attributeNames[i]);
                int attrType = bam.getType();

                Object returnValue = deserializeObject(attrType, attributeValues[i]);
                bio.set(attributeNames[i], returnValue);
            }
            // Reached only after every attribute converts and sets without error, so one bad value
            // means this call saves nothing.
            uow.save();
        }
        catch (EpiException e)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
            // EpiException failures carry their full stack trace text as the detail, and any other
            // Throwable carries only its toString().
            throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
        }
        catch (Throwable t)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
            throw new BioAccessException("Bio Access Error", t.toString());
        }
        finally
        {
            // bc stays null when getBioServiceClient throws, so cleanup() runs only for a client
            // that was actually obtained.
            if (bc != null)
            {
                bc.cleanup();
            }
        }
    }

    /**
     * @method public static void deleteBioUsingExpression(String ssoToken, String bioTypeName, String queryExpression)
     *         throws BioNotFound, MultipleBiosFound, BioAccessException @desc Deletes the Bio which matches the
     *         queryExpression. The parameter ssoToken is the Single Sign On credential provided by the caller. This
     *         method throws BioNotFound exception and MultipleBiosFound exception when no bio or multiple bios are
     *         found.
     * @param ssoToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio which has to be deleted.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @return void @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception
     *         BioAccessException -
     */
    public static void deleteBioUsingExpression(String ssoToken, String bioTypeName, String queryExpression)
            throws BioNotFound, MultipleBiosFound, BioAccessException
    {
      
      deleteBioUsingExpression(ssoToken, null, bioTypeName, queryExpression);

    
    }

    /**
     * @method public static void deleteBioUsingExpression(String ssoToken, String application, String bioTypeName,
     *         String queryExpression) throws BioNotFound, MultipleBiosFound, BioAccessException @desc Deletes the Bio
     *         which matches the queryExpression. The parameter ssoToken is the Single Sign On credential provided by
     *         the caller. This method throws BioNotFound exception and MultipleBiosFound exception when no bio or
     *         multiple bios are found.
     * @param ssoToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio which has to be deleted.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @return void @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception
     *         BioAccessException -
     */
    public static void deleteBioUsingExpression(String ssoToken, String application, String bioTypeName,
            String queryExpression) throws BioNotFound, MultipleBiosFound, BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        // Declared outside both try blocks so the outer finally can read them.
        boolean multiBiosFound = false;
        boolean bioNotFound = false;
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(ssoToken);
            if(application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            try
            {
                bc = getBioServiceClient();
                UnitOfWork uow = bc.getUnitOfWork();
                Query query = new Query(bioTypeName, queryExpression, null);
                BioCollection col = uow.findByQuery(query);
                // The size is checked before any change, so a query matching more than one bio
                // deletes nothing and raises MultipleBiosFound. Zero matches raise BioNotFound, so
                // only a single match is ever deleted.
                if (col.size() > 1)
                {
                    multiBiosFound = true;
                }
                else if (col.size() == 0)
                {
                    bioNotFound = true;
                }
                else
                {
                    // Only reached with exactly one match. The delete is committed by the save
                    // that follows.
                    Bio bio = col.elementAt(0);
                    bio.delete();
                    uow.save();
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
            // These are thrown in the outer finally, after the caller's handle and application are
            // back. Both flags are set only on paths that throw nothing of their own. Throwing
            // here rather than inside the try keeps the Throwable catch from turning them into
            // BioAccessException.
            if (multiBiosFound)
            {
                throw new MultipleBiosFound(new StringBuffer().append("Multiple ").append(bioTypeName)
                        .append(" bios were found with query ").append(queryExpression).append(".").toString());
            }
            if (bioNotFound)
            {
                throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName)
                        .append(" bio was found with query ").append(queryExpression).append(".").toString());
            }
        }

    }


    /**
     * @method public static void deleteBioUsingBioRef(String newSSOToken, String bioRefString) throws BioNotFound,
     *         BioAccessException @desc Deletes the Bio which matches the bioRef. The parameter newSSOToken is the
     *         Single Sign On credential provided by the caller. This method throws BioNotFound exception when a bio is
     *         not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioRefString
     *            : String - The bioRef of the bio which has to be deleted.
     * @return void @exception BioNotFound exception - @exception BioAccessException -
     */
    public static void deleteBioUsingBioRef(String newSSOToken, String bioRefString) throws BioNotFound,
            BioAccessException
    {
      deleteBioUsingBioRef(newSSOToken, null, bioRefString);
    }

    /**
     * @method public static void deleteBioUsingBioRef(String newSSOToken, String application, String bioRefString)
     *         throws BioNotFound, BioAccessException @desc Deletes the Bio which matches the bioRef. The parameter
     *         newSSOToken is the Single Sign On credential provided by the caller. This method throws BioNotFound
     *         exception when a bio is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioRefString
     *            : String - The bioRef of the bio which has to be deleted.
     * @return void @exception BioNotFound exception - @exception BioAccessException -
     */
    public static void deleteBioUsingBioRef(String newSSOToken, String application, String bioRefString)
            throws BioNotFound, BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            boolean bioNotFound = false;
            try
            {
                bc = getBioServiceClient();

                UnitOfWork uow = bc.getUnitOfWork();
                // A ref string that does not parse fails here, and the catch blocks below report
                // it as BioAccessException, not as BioNotFound.
                BioRef bioref = BioRef.createBioRefFromString(bioRefString);
                Bio bio = null;
                try
                {
                    bio = uow.fetchBio(bioref);
                }
                catch (BioNotFoundException e)
                {
                    EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                    bioNotFound = true;
                }
                // bio is non-null here, because the flag is set only when fetchBio throws.
                if (!bioNotFound)
                {
                    bio.delete();
                    uow.save();
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
                // Thrown from the finally block so the two catch blocks above, which turn every
                // Throwable into BioAccessException, do not catch it. A missing bio therefore
                // reaches the caller as BioNotFound, after cleanup() has run and before the outer
                // finally restores the context.
                if (bioNotFound)
                {
                    throw new BioNotFound(new StringBuffer().append("Bio ").append(bioRefString).append(" was not found.")
                            .toString());
                }
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }

    }

    /**
     * @method public static String[] getBioRefs(String newSSOToken, String bioTypeName, String queryExpression, String
     *         sortOrders) throws BioNotFound, BioAccessException @desc Returns the BioRefs of all bios which matches
     *         the queryExpression, ordered by sortOrders. The parameter newSSOToken is the Single Sign On credential
     *         provided by the caller. This method throws BioNotFound exception when bios is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio which has to be searched.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param sortOrders
     *            : String - The order by expression for the query.
     * @return String[] - The list of ordered BioRefs in String format, which matches the query expression.
     * @exception BioNotFound exception - @exception BioAccessException -
     */
    public static String[] getBioRefs(String newSSOToken, String bioTypeName, String queryExpression, String sortOrders)
            throws BioNotFound, BioAccessException
    {
      return getBioRefs(newSSOToken, null, bioTypeName, queryExpression, sortOrders);
    }

    /**
     * @method public static String[] getBioRefs(String newSSOToken, String application, String bioTypeName, String
     *         queryExpression, String sortOrders) throws BioNotFound, BioAccessException @desc Returns the BioRefs of
     *         all bios which matches the queryExpression, ordered by sortOrders. The parameter newSSOToken is the
     *         Single Sign On credential provided by the caller. This method throws BioNotFound exception when bios is
     *         not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio which has to be searched.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param sortOrders
     *            : String - The order by expression for the query.
     * @return String[] - The list of ordered BioRefs in String format, which matches the query expression.
     * @exception BioNotFound exception - @exception BioAccessException -
     */
    public static String[] getBioRefs(String newSSOToken, String application, String bioTypeName, String queryExpression,
            String sortOrders) throws BioNotFound, BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        String bioRefs[] = null;
        boolean bioNotFound = false;
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            try
            {
                bc = getBioServiceClient();

                UnitOfWork uow = bc.getUnitOfWork();
                Query query = new Query(bioTypeName, queryExpression, sortOrders);
                BioCollection col = uow.findByQuery(query);
                // An empty result raises BioNotFound rather than giving an empty array, so a
                // normal return is never empty or null.
                if (col.size() == 0)
                {
                    bioNotFound = true;
                }
                else
                {
                    bioRefs = new String[col.size()];
                    // Refs are returned in collection order, which follows the sortOrders passed
                    // to the query.
                    for (int i = 0; i < col.size(); i++)
                    {
                        Bio bio = col.elementAt(i);
                        bioRefs[i] = bio.getBioRef().getBioRefString();
                    }
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
                if (bioNotFound)
                {
                    throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName)
                            .append(" bio was found with query ").append(queryExpression).append(".").toString());
                }
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return bioRefs;
    }

    /**
     * @method public static void setBioAttributeValuesUsingExpression(String newSSOToken, String bioTypeName, String
     *         queryExpression, String[] attributeNames, Object[] attributeValues, boolean createIfNotExists) throws
     *         BioNotFound, MultipleBiosFound, BioAccessException @desc Sets the current attributeValues of
     *         attributeNames to new values for the Bio which matches the queryExpression. The parameter newSSOToken is
     *         the Single Sign On credential provided by the caller. This method throws BioNotFound exception and
     *         MultipleBiosFound exception when no bio or multiple bios are found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio for which current attributes have to be set.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param attributeNames :
     *            String[] - An array of attributeNames whose values have to be set.
     * @param attributeValues :
     *            Object[] - An array of new values which correspond to the values of the bio attributeNames.
     * @param createIfNotExists :
     *            boolean - Whether to create the bio when no bio matches the query.
     * @return void @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception
     *         BioAccessException -
     */
    public static void setBioAttributeValuesUsingExpression(String newSSOToken, String bioTypeName,
            String queryExpression, String[] attributeNames, Object[] attributeValues, boolean createIfNotExists)
            throws BioNotFound, MultipleBiosFound, BioAccessException
    {
      
      setBioAttributeValuesUsingExpression(newSSOToken, null, bioTypeName, queryExpression,
                                          attributeNames, attributeValues, createIfNotExists);
    }

    /**
     * @method public static void setBioAttributeValuesUsingExpression(String newSSOToken, String application, String
     *         bioTypeName, String queryExpression, String[] attributeNames, Object[] attributeValues, boolean
     *         createIfNotExists) throws BioNotFound, MultipleBiosFound, BioAccessException @desc Sets the current
     *         attributeValues of attributeNames to new values for the Bio which matches the queryExpression. The
     *         parameter newSSOToken is the Single Sign On credential provided by the caller. This method throws
     *         BioNotFound exception and MultipleBiosFound exception when no bio or multiple bios are found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio for which current attributes have to be set.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param attributeNames :
     *            String[] - An array of attributeNames whose values have to be set.
     * @param attributeValues :
     *            Object[] - An array of new values which correspond to the values of the bio attributeNames.
     * @param createIfNotExists :
     *            boolean - Whether to create the bio when no bio matches the query.
     * @return void @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception
     *         BioAccessException -
     */
    public static void setBioAttributeValuesUsingExpression(String newSSOToken, String application, String bioTypeName,
            String queryExpression, String[] attributeNames, Object[] attributeValues, boolean createIfNotExists)
            throws BioNotFound, MultipleBiosFound, BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        boolean multiBiosFound = false;
        boolean bioNotFound = false;
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            try
            {
                bc = getBioServiceClient();

                UnitOfWork uow = bc.getUnitOfWork();
                Query query = new Query(bioTypeName, queryExpression, null);
                BioCollection col = uow.findByQuery(query);
                // More than one match raises MultipleBiosFound and changes nothing.
                if (col.size() > 1)
                {
                    multiBiosFound = true;
                }
                else
                {
                    Bio bio = null;
                    // With no match, createIfNotExists turns the update into a create of a new bio
                    // of bioTypeName. Without it, BioNotFound is raised.
                    if (col.size() == 0)
                    {
                        if (createIfNotExists)
                        {
                            bio = uow.createBio(bioTypeName);
                        }
                        else
                        {
                            bioNotFound = true;
                        }
                    }
                    else
                    {
                        if (!bioNotFound)
                        {
                            bio = col.elementAt(0);
                        }
                    }
                    if (!bioNotFound)
                    {
                        // attributeNames and attributeValues are parallel: value i goes to name i,
                        // values past the last name are ignored, and a shorter values array throws
                        // ArrayIndexOutOfBoundsException. An empty name list still reaches save(),
                        // which with createIfNotExists stores a bio with no attributes set.
                        for (int i = 0; i < attributeNames.length; i++)
                        {
                            BioAttributeMetadata bam = bio.getBioAttributeMetadata(attributeNames[i]);
                            int attrType = bam.getType();

                            Object returnValue = deserializeObject(attrType, attributeValues[i]);
                            bio.set(attributeNames[i], returnValue);
                        }
                        // Called once after every attribute is converted and set, so a conversion
                        // failure on any attribute stops the update before it is saved.
                        uow.save();
                    }
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
                if (multiBiosFound)
                {
                    throw new MultipleBiosFound(new StringBuffer().append("Multiple ").append(bioTypeName)
                            .append(" bios were found with query ").append(queryExpression).append(".").toString());
                }
                if (bioNotFound)
                {
                    throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName)
                            .append(" bio was found with query ").append(queryExpression).append(".").toString());
                }
            }
        }

        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
    }

    /**
     * @method public static void setBioAttributeValuesUsingBioRef(String newSSOToken, String bioRefString, String[]
     *         attributeNames, Object[] attributeValues) throws BioNotFound, BioAccessException @desc Sets the current
     *         attributeValues of attributeNames to new values for the Bio which matches the bioRef. The parameter
     *         newSSOToken is the Single Sign On credential provided by the caller. This method throws BioNotFound
     *         exception when bios is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioRefString
     *            : String - The bioRef of the bio for which current attributes have to be set.
     * @param attributeNames :
     *            String[] - An array of attributeNames whose values have to be set.
     * @param attributeValues :
     *            Object[] - An array of new values which correspond to the values of the bio attributeNames.
     * @return void @exception BioNotFound exception - @exception BioAccessException -
     */
    public static void setBioAttributeValuesUsingBioRef(String newSSOToken, String bioRefString,
            String[] attributeNames, Object[] attributeValues) throws BioNotFound, BioAccessException
    {
      setBioAttributeValuesUsingBioRef(newSSOToken, null, bioRefString, attributeNames, attributeValues);
    }

    /**
     * @method public static void setBioAttributeValuesUsingBioRef(String newSSOToken, String application, String
     *         bioRefString, String[] attributeNames, Object[] attributeValues) throws BioNotFound, BioAccessException
     *         @desc Sets the current attributeValues of attributeNames to new values for the Bio which matches the
     *         bioRef. The parameter newSSOToken is the Single Sign On credential provided by the caller. This method
     *         throws BioNotFound exception when bios is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioRefString
     *            : String - The bioRef of the bio for which current attributes have to be set.
     * @param attributeNames :
     *            String[] - An array of attributeNames whose values have to be set.
     * @param attributeValues :
     *            Object[] - An array of new values which correspond to the values of the bio attributeNames.
     * @return void @exception BioNotFound exception - @exception BioAccessException -
     */
    public static void setBioAttributeValuesUsingBioRef(String newSSOToken, String application, String bioRefString,
            String[] attributeNames, Object[] attributeValues) throws BioNotFound, BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        boolean bioNotFound = false;
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            try
            {
                bc = getBioServiceClient();

                UnitOfWork uow = bc.getUnitOfWork();
                BioRef bioref = BioRef.createBioRefFromString(bioRefString);
                Bio bio = null;
                try
                {
                    bio = uow.fetchBio(bioref);
                }
                catch (BioNotFoundException e)
                {
                    EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                    bioNotFound = true;
                }
                // bio is non-null here. Conversions follow the same parallel-array rule as the
                // create path, and nothing is saved unless every attribute sets.
                if (!bioNotFound)
                {
                    for (int i = 0; i < attributeNames.length; i++)
                    {
                        BioAttributeMetadata bam = bio.getBioAttributeMetadata(attributeNames[i]);
                        int attrType = bam.getType();

                        Object returnValue = deserializeObject(attrType, attributeValues[i]);
                        bio.set(attributeNames[i], returnValue);
                    }
                    uow.save();
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
                if (bioNotFound)
                {
                    throw new BioNotFound(new StringBuffer().append("Bio ").append(bioRefString).append(" was not found.")
                            .toString());
                }
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
    }


    /**
     * @method public static int deleteMultipleBios(String newSSOToken, String bioTypeName, String queryExpression)
     *         throws BioNotFound, BioAccessException, RemoteException @desc Delete multiples bios which matches the
     *         queryExpression The parameter newSSOToken is the Single Sign On credential provided by the caller. This
     *         method throws BioNotFound exception when bios is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bios which have to be deleted.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @return int number of deleted bios @exception BioNotFound exception - @exception BioAccessException -
     */
    public static int deleteMultipleBios(String newSSOToken, String bioTypeName, String queryExpression)
            throws BioNotFound, BioAccessException, RemoteException
    {
      return deleteMultipleBios(newSSOToken, null, bioTypeName, queryExpression);
    }

    /**
     * @method public static int deleteMultipleBios(String newSSOToken, String application, String bioTypeName, String
     *         queryExpression) throws BioNotFound, BioAccessException, RemoteException @desc Delete multiples bios
     *         which matches the queryExpression The parameter newSSOToken is the Single Sign On credential provided by
     *         the caller. This method throws BioNotFound exception when bios is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bios which have to be deleted.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @return int number of deleted bios @exception BioNotFound exception - @exception BioAccessException -
     */
    public static int deleteMultipleBios(String newSSOToken, String application, String bioTypeName,
            String queryExpression) throws BioNotFound, BioAccessException, RemoteException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        boolean bioNotFound = false;
        int numDeleteBios = 0;
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            try
            {
                bc = getBioServiceClient();
                UnitOfWork uow = bc.getUnitOfWork();
                Query query = new Query(bioTypeName, queryExpression, null);
                BioCollection col = uow.findByQuery(query);
                // No match raises BioNotFound rather than returning 0, so a normal return is
                // always at least 1.
                if (col.size() == 0)
                {
                    bioNotFound = true;
                }
                else
                {
                    // The count is taken before any delete, so the returned value is the number of
                    // matches found. All deletes are committed by the single save below, and if
                    // any delete throws, save() is not reached.
                    numDeleteBios = col.size();
                    for (int i = 0; i < numDeleteBios; i++)
                    {
                        Bio bio = col.elementAt(i);
                        bio.delete();
                    }
                    uow.save();
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
                if (bioNotFound)
                {
                    throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName)
                            .append(" bio was found with query ").append(queryExpression).append(".").toString());
                }
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return numDeleteBios;
    }

    /**
     * @method public static BioAttributeMetadataVO[] getListOfBioAttributes(String newSSOToken, String bioTypeName)
     *         throws BioNotFound, BioAccessException @desc Get the metadata of all attributes of a Bio for a given
     *         bioTypeName. This method throws BioNotFound exception when a bio is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio for which the metadata has to be retrieved.
     * @return BioAttributeMetadataVO[] - The array of metadata of all attributes in a bio.
     * @exception BioNotFound exception - @exception BioAccessException -
     */
    public static BioAttributeMetadataVO[] getListOfBioAttributes(String newSSOToken, String bioTypeName)
            throws BioNotFound, BioAccessException
    {
      return getListOfBioAttributes(newSSOToken, null, bioTypeName);
    }

    /**
     * @method public static BioAttributeMetadataVO[] getListOfBioAttributes(String newSSOToken, String application,
     *         String bioTypeName) throws BioNotFound, BioAccessException @desc Get the metadata of all attributes of a
     *         Bio for a given bioTypeName. This method throws BioNotFound exception when a bio is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio for which the metadata has to be retrieved.
     * @return BioAttributeMetadataVO[] - The array of metadata of all attributes in a bio.
     * @exception BioNotFound exception - @exception BioAccessException -
     */
    public static BioAttributeMetadataVO[] getListOfBioAttributes(String newSSOToken, String application,
            String bioTypeName) throws BioNotFound, BioAccessException
    {
        BioAttributeMetadataVO[] attrMetadata = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            attrMetadata = getListOfBioAttributes(bioTypeName);
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return attrMetadata;
    }

    /**
     * @method public static BioAttributeMetadataVO[] getListOfBioAttributesForBio(String newSSOToken, String bioRef)
     *         throws BioNotFound, BioAccessException @desc Get the metadata of all attributes of a Bio for a given bio
     *         ref. This method throws BioNotFound exception when a bio is not found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioRef
     *            : String - The generic bio reference for the bio for which the metadata has to be retrieved.
     * @return BioAttributeMetadataVO[] - The array of metadata of all attributes in a bio.
     * @exception BioNotFound exception - @exception BioAccessException -
     */
    public static BioAttributeMetadataVO[] getListOfBioAttributesForBio(String newSSOToken, String bioRef)
            throws BioNotFound, BioAccessException
    {
      return getListOfBioAttributesForBio(newSSOToken, null, bioRef);
    }

    /**
     * @method public static BioAttributeMetadataVO[] getListOfBioAttributesForBio(String newSSOToken, String
     *         application, String bioRef) throws BioNotFound, BioAccessException @desc Get the metadata of all
     *         attributes of a Bio for a given bio ref. This method throws BioNotFound exception when a bio is not
     *         found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioRef
     *            : String - The generic bio reference for the bio for which the metadata has to be retrieved.
     * @return BioAttributeMetadataVO[] - The array of metadata of all attributes in a bio.
     * @exception BioNotFound exception - @exception BioAccessException -
     */
    public static BioAttributeMetadataVO[] getListOfBioAttributesForBio(String newSSOToken, String application,
            String bioRef) throws BioNotFound, BioAccessException
    {
        BioAttributeMetadataVO[] attrMetadata = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        // Unlike getListOfBioAttributes, this path fetches no bio, so only the ref string's type
        // name needs to be valid.
        try
        {
            mgr.setSecurityHandle(newSSOToken);
            if (application != null)
            {
              ctx.setApplication(application);
            }

            // Only the type name in the ref is used and the bio itself is never fetched, so a ref
            // to a bio that no longer exists still returns its type's metadata. This parse sits
            // outside any catch, and the method declares no other checked exception, so a failure
            // here reaches the caller unwrapped.
            BioRef bioref = BioRef.createBioRefFromString(bioRef);
            attrMetadata = getListOfBioAttributes(bioref.getBioTypeName());
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return attrMetadata;
    }

    /**
     * Lists name, type string and default value for every attribute of bioTypeName. The order
     * follows the iteration order of the metadata's attribute set and is not sorted.
     */
    private static BioAttributeMetadataVO[] getListOfBioAttributes(String bioTypeName) throws BioNotFound,
            BioAccessException
    {
        BioAttributeMetadataVO[] attrMetadata = null;
        boolean bioNotFound = false;
        BioService bc = null;
        try
        {
            bc = getBioServiceClient();

            UnitOfWork uow = bc.getUnitOfWork();

            BioMetadata bm = null;
            try
            {
                // An EpiDataException from the metadata lookup means the type name did not
                // resolve. It is reported as BioNotFound without being logged, while any other
                // failure becomes BioAccessException.
                bm = uow.getBioMetadata(bioTypeName);
            }
            catch (EpiDataException e)
            {
                bioNotFound = true;
            }
            if (!bioNotFound)
            {
                Set attrs = bm.getAttributes();
                Iterator itr = attrs.iterator();
                attrMetadata = new BioAttributeMetadataVO[attrs.size()];
                // The array length and the loop bound both come from attrs.size(), so the iterator
                // is advanced exactly once per element.
                for (int i = 0; i < attrs.size(); i++)
                {
                    BioAttributeMetadataVO attrMeta = new BioAttributeMetadataVO();
                    String attrName = (String) itr.next();
                    BioAttributeMetadata attr = uow.getBioAttributeMetadata(bioTypeName, attrName);
                    attrMeta.setAttributeName(attrName);
                    // The numeric type code indexes TYPE_STRINGS. A code outside that table throws
                    // ArrayIndexOutOfBoundsException, which is reported as BioAccessException.
                    attrMeta.setAttributeType(BioAttributeTypes.TYPE_STRINGS[attr.getType()]);
                    // Only this listing fills in the default value. getBioAttributes leaves it
                    // unset.
                    attrMeta.setDefaultValue(attr.getDefaultValue());
                    attrMetadata[i] = attrMeta;
                }
            }
        }
        catch (EpiException e)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
            throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
        }
        catch (Throwable t)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
            throw new BioAccessException("Bio Access Error", t.toString());
        }
        finally
        {
            if (bc != null)
            {
                bc.cleanup();
            }
            if (bioNotFound)
            {
                // Only the type name is reported, because no query is involved.
                throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName).append(" bio was found.")
                        .toString());
            }
        }
        return attrMetadata;
    }


    /**
     * @method public static String getBioAttributeValues(String newSSOToken, String bioTypeName, String queryExpression,
     *         boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound,
     *         BioAccessException @desc Get all the attribute values of bio which matches the queryExpression. The
     *         parameter newSSOToken is the Single Sign On credential provided by the caller. This method throws
     *         BioNotFound exception and MultipleBiosFound exception when no bio or multiple bios are found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio for which attribute values want to be retrieved.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the query expression.
     * @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception BioAccessException -
     */
    public static String getBioAttributeValues(String newSSOToken, String bioTypeName, String queryExpression,
            boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound,
            BioAccessException
    {
      return getBioAttributeValues(newSSOToken, null, bioTypeName, queryExpression, onlyLazyLoadedAttributes, changeToLookupValues);

    }

    /**
     * @method public static String getBioAttributeValues(String newSSOToken, String application, String bioTypeName,
     *         String queryExpression, boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws
     *         BioNotFound, MultipleBiosFound, BioAccessException @desc Get all the attribute values of bio which
     *         matches the queryExpression. The parameter newSSOToken is the Single Sign On credential provided by the
     *         caller. This method throws BioNotFound exception and MultipleBiosFound exception when no bio or multiple
     *         bios are found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio for which attribute values want to be retrieved.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the query expression.
     * @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception BioAccessException -
     */
    public static String getBioAttributeValues(String newSSOToken, String application, String bioTypeName,
        String queryExpression, boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException
    {

        String attrValues = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();

        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);

            if (application != null)
            {
              ctx.setApplication(application);
            }

            // null names: only the onlyLazyLoadedAttributes rule decides what is suppressed.
            attrValues = getBioAttributeValues(bioTypeName, queryExpression, onlyLazyLoadedAttributes, null, changeToLookupValues);
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return attrValues;

    }

    /**
     * @method public static String getBioAttributeValuesUsingNames(String newSSOToken, String bioTypeName, String
     *         queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues)
     *         throws BioNotFound, MultipleBiosFound, BioAccessException @desc Get the attributeNames attribute values
     *         of bio which matches the queryExpression. The parameter newSSOToken is the Single Sign On credential
     *         provided by the caller. This method throws BioNotFound exception and MultipleBiosFound exception when no
     *         bio or multiple bios are found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio for which attribute values want to be retrieved.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param attributeNames
     *            : An array of attribute names that need to be retrieved.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the query expression.
     * @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception BioAccessException -
     */
    public static String getBioAttributeValuesUsingNames(String newSSOToken, String bioTypeName,
            String queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames,
            boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException
    {
      return getBioAttributeValuesUsingNames(newSSOToken, null, bioTypeName, queryExpression, onlyLazyLoadedAttributes, attributeNames, changeToLookupValues);

    }

    /**
     * @method public static String getBioAttributeValuesUsingNames(String newSSOToken, String application, String
     *         bioTypeName, String queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean
     *         changeToLookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException @desc Get the
     *         attributeNames attribute values of bio which matches the queryExpression. The parameter newSSOToken is
     *         the Single Sign On credential provided by the caller. This method throws BioNotFound exception and
     *         MultipleBiosFound exception when no bio or multiple bios are found.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio for which attribute values want to be retrieved.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param attributeNames
     *            : An array of attribute names that need to be retrieved.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the query expression.
     * @exception BioNotFound exception - @exception MultipleBiosFound exception - @exception BioAccessException -
     */
    public static String getBioAttributeValuesUsingNames(String newSSOToken, String application, String bioTypeName,
      String queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues) throws BioNotFound,
            MultipleBiosFound, BioAccessException
    {
        String attrValues = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);

            if (application != null)
            {
              ctx.setApplication(application);
            }

            attrValues = getBioAttributeValues(bioTypeName, queryExpression, onlyLazyLoadedAttributes, attributeNames, changeToLookupValues);
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return attrValues;
    }

    /**
     * Serializes the single bio matching the query, filtered by setupSuppressedAttrs. A null
     * attributeNames list means no name filter.
     */
    private static String getBioAttributeValues(String bioTypeName, String queryExpression, boolean onlyLazyLoadAttributes,
        String[] attributeNames, boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException
    {

        String attrValues = null;
        boolean multiBiosFound = false;
        boolean bioNotFound = false;
        BioService bc = null;
        try
        {
            bc = getBioServiceClient();
            UnitOfWork uow = bc.getUnitOfWork();
            Query query = new Query(bioTypeName, queryExpression, null);
            BioCollection col = uow.findByQuery(query);
            // Exactly one match is required. More than one raises MultipleBiosFound and none
            // raises BioNotFound. Only one of the two flags can be set.
            if (col.size() > 1)
            {
                multiBiosFound = true;
            }
            else if (col.size() == 0)
            {
                bioNotFound = true;
            }
            else
            {
                // Serialize the bio, suppressing the attributes that were not requested
                Bio bio = col.elementAt(0);
                ObjectSerializer os = new ObjectSerializer();
                // When set, attribute domain values are written as their labels rather than their
                // stored values.
                os.setLabelsForAttributeDomains(changeToLookupValues);
                ArrayList suppressedAttrs = new ArrayList();
                // Must run before serialize(), because the suppressions are read when the bio is
                // written.
                setupSuppressedAttrs(os, bio, attributeNames, onlyLazyLoadAttributes);

                attrValues = os.serialize(bio);
            }
        }
        catch (EpiException e)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
            throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
        }
        catch (Throwable t)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
            throw new BioAccessException("Bio Access Error", t.toString());
        }
        finally
        {
            if (bc != null)
            {
                bc.cleanup();
            }
            // Checked before bioNotFound, though both flags are never set together.
            if (multiBiosFound)
            {
                throw new MultipleBiosFound(new StringBuffer().append("Multiple ").append(bioTypeName)
                        .append(" bios were found with query ").append(queryExpression).append(".").toString());
            }
            if (bioNotFound)
            {
                throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName)
                        .append(" bio was found with query ").append(queryExpression).append(".").toString());
            }
        }

        return attrValues;
    }

    // Extracts the upper-cased attribute part that follows "<bioTypeName>." up to the next '.'
    private static String getAttrName(String bioTypeName, String attributeName)
    {
        String attrName = null;
        // The type prefix is skipped by its length and is never compared. With bioTypeName
        // "account" the prefix length is 8: "account.name" gives "NAME", "account.name.first"
        // stops at the dot at index 12 and also gives "NAME", and "acct.name.x" gives "E" because
        // its first 8 characters are dropped whatever they are. A name of exactly "account." gives
        // an empty string, and a name shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        int prefixLength = bioTypeName.length() + 1;
        int endIndex = attributeName.indexOf('.', prefixLength);
        if (endIndex == -1)
        {
            attrName = attributeName.substring(prefixLength);
        }
        else
        {
            attrName = attributeName.substring(prefixLength, endIndex);
        }
        // Upper-cased so the match against the upper-cased metadata names in setupSuppressedAttrs
        // ignores case.
        return attrName.toUpperCase();
    }

    /**
     * Builds the set of requested attribute names in upper case. A null list gives an empty set.
     * Duplicates, names that differ only in case, and names that share a first segment collapse:
     * "account.name.first" and "account.name.last" both add only "NAME".
     */
    private static HashSet getRequiredAttrs(String bioTypeName, String[] attributeNames)
    {
        HashSet requiredAttrs = new HashSet();
        if (attributeNames != null)
        {
            for (int i = 0; i < attributeNames.length; i++)
            {
                requiredAttrs.add(getAttrName(bioTypeName, attributeNames[i]));
            }
        }
        return requiredAttrs;
    }

    /**
     * Tells the serializer which attributes of this bio to leave out. With onlyLazyLoadAttributes
     * false, only the name list filters: a null list suppresses nothing and a list suppresses
     * every attribute not in it. With onlyLazyLoadAttributes true, attributes of types 10, 11 and
     * 12 are suppressed unless requested, except an attribute named BIO of type 10 and one named
     * BIOREF of type 12, which are always kept. Attributes of other types are filtered only when a
     * name list is given.
     */
    private static void setupSuppressedAttrs(ObjectSerializer os, Bio bio, String[] attributeNames,
            boolean onlyLazyLoadAttributes) throws EpiDataException
    {
        String bioTypeName = bio.getTypeName();
        HashSet requiredAttrs = getRequiredAttrs(bioTypeName, attributeNames);

        // A null result here, from a metadata failure in getBioAttributes, fails on the length
        // read below, and the caller's Throwable catch reports it as BioAccessException.
        BioAttributeMetadataVO[] attrsMetadata = getBioAttributes(bio);

        if (onlyLazyLoadAttributes)
        {
            // Lazy loaded attributes are suppressed unless requested; the BIO and BIOREF attributes are always kept
            for (int i = 0; i < attrsMetadata.length; i++)
            {

                // The BIO exemption applies only to type 10. An attribute named BIO of any other
                // type gets no exemption and is filtered like the rest.
                if (attrsMetadata[i].getAttributeType().equals(
                        BioAttributeTypes.TYPE_STRINGS[10]))
                {
                    // Compared after upper-casing, so "Bio" and "bio" are kept as well.
                    if (attrsMetadata[i].getAttributeName().toUpperCase().equals(BIO))
                    {
                        continue;
                    }
                    else if (!requiredAttrs.contains(attrsMetadata[i].getAttributeName().toUpperCase()))
                    {
                        os.addSuppressAttr(bioTypeName, attrsMetadata[i].getAttributeName());
                    }
                }
                else if (attrsMetadata[i].getAttributeType().equals(
                        BioAttributeTypes.TYPE_STRINGS[12]))
                {
                    // As with BIO, the BIOREF exemption applies only to attributes of type 12.
                    if (attrsMetadata[i].getAttributeName().toUpperCase().equals(BIOREF))
                    {
                        continue;
                    }
                    else if (!requiredAttrs.contains(attrsMetadata[i].getAttributeName().toUpperCase()))
                    {
                        os.addSuppressAttr(bioTypeName, attrsMetadata[i].getAttributeName());
                    }
                }
                else if (attrsMetadata[i].getAttributeType().equals(
                        BioAttributeTypes.TYPE_STRINGS[11]))
                {
                    // Type 11 has no exemption, so with no name list every attribute of this type
                    // is suppressed.
                    if (!requiredAttrs.contains(attrsMetadata[i].getAttributeName().toUpperCase()))
                    {
                        os.addSuppressAttr(bioTypeName, attrsMetadata[i].getAttributeName());
                    }
                }
                else
                { // Other types are suppressed only when a name list is given and they are not in it.
                    // With onlyLazyLoadAttributes true and a null list, all attributes of these
                    // other types stay in the output.
                    if (attributeNames != null)
                    {
                        if (!requiredAttrs.contains(attrsMetadata[i].getAttributeName().toUpperCase()))
                        {
                            os.addSuppressAttr(bioTypeName, attrsMetadata[i].getAttributeName());
                        }
                    }
                }

            }

        }
        else
        {
            for (int i = 0; i < attrsMetadata.length; i++)
            { // Suppress attributes that are not in the given name list.
                // A null list leaves every attribute in, so the whole bio is serialized.
                if (attributeNames != null)
                {
                    if (!requiredAttrs.contains(attrsMetadata[i].getAttributeName().toUpperCase()))
                    {
                        os.addSuppressAttr(bioTypeName, attrsMetadata[i].getAttributeName());
                    }
                }
            }

        }
    }


    /**
     * Same name and type listing as getListOfBioAttributes, but read from the bio's own metadata
     * and without default values. On an EpiDataException the error is logged and null is returned
     * instead of being thrown.
     */
    private static BioAttributeMetadataVO[] getBioAttributes(Bio bio)
    {

        BioAttributeMetadataVO[] attrMetadata = null;
        try
        {
            BioMetadata bm = bio.getBioMetadata();
            Set attrs = bm.getAttributes();
            attrMetadata = new BioAttributeMetadataVO[attrs.size()];
            Iterator itr = attrs.iterator();

            attrMetadata = new BioAttributeMetadataVO[attrs.size()];

            // The loop is bounded by the array length, which equals the set size, so itr.next() is
            // called once per attribute.
            for (int i = 0; i < attrMetadata.length; i++)
            {
                BioAttributeMetadataVO attrMeta = new BioAttributeMetadataVO();
                String attrName = (String) itr.next();
                BioAttributeMetadata attr = bio.getBioAttributeMetadata(attrName);
                attrMeta.setAttributeName(attrName);
                attrMeta.setAttributeType(BioAttributeTypes.TYPE_STRINGS[attr.getType()]);
                attrMetadata[i] = attrMeta;
            }
        }
        catch (EpiDataException e)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
        }
        return attrMetadata;
    }

    /**
     * @method public static String getBioAttributeValuesForBioRef(String newSSOToken, String bioRefString, boolean
     *         onlyLazyLoadedAttributes, boolean changeToLookupValues)
     * @desc Get all the attribute values of bio which matches the bioRef.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param bioRefString
     *            : String - The bioref String which is unique for a bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the bioRef.
     * @exception BioNotFound
     *                exception -
     * @exception BioAccessException
     *                -
     */
    public static String getBioAttributeValuesForBioRef(String newSSOToken, String bioRefString,
            boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, BioAccessException
    {
      return getBioAttributeValuesForBioRef(newSSOToken, null, bioRefString, onlyLazyLoadedAttributes, changeToLookupValues);

    }

    /**
     * @method public static String getBioAttributeValuesForBioRef(String newSSOToken, String application, String
     *         bioRefString, boolean onlyLazyLoadedAttributes, boolean changeToLookupValues)
     * @desc Get all the attribute values of bio which matches the bioRef.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioRefString
     *            : String - The bioref String which is unique for a bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the bioRef.
     * @exception BioNotFound
     *                exception -
     * @exception BioAccessException
     *                -
     */
    public static String getBioAttributeValuesForBioRef(String newSSOToken, String application, String bioRefString,
        boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, BioAccessException
    {
        String attrValues = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);

            if (application != null)
            {
              ctx.setApplication(application);
            }

            attrValues = getBioAttributeValuesForBioRef(bioRefString, onlyLazyLoadedAttributes, null, changeToLookupValues);
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return attrValues;
    }

    /**
     * @method public static String getBioAttributeValuesForBioRefUsingNames(String newSSOToken, String bioRefString,
     *         boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues)
     * @desc Get the attributeNames attribute values of bio which matches the bioRef.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param bioRefString
     *            : String - The bioref String which is unique for a bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param attributeNames
     *            : An array of attribute names that need to be retrieved.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the bioRef.
     * @exception BioNotFound
     *                exception -
     * @exception BioAccessException
     *                -
     */
    public static String getBioAttributeValuesForBioRefUsingNames(String newSSOToken, String bioRefString,
            boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues)
            throws BioNotFound, BioAccessException
    {
      return getBioAttributeValuesForBioRefUsingNames(newSSOToken, null, bioRefString, onlyLazyLoadedAttributes, attributeNames, changeToLookupValues);

    }

    /**
     * @method public static String getBioAttributeValuesForBioRefUsingNames(String newSSOToken, String application,
     *         String bioRefString, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean
     *         changeToLookupValues)
     * @desc Get the attributeNames attribute values of bio which matches the bioRef.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioRefString
     *            : String - The bioref String which is unique for a bio.
     * @param onlyLazyLoadedAttributes
     *            : boolean - Indicate whether to retrieve only lazy loaded attribute values or not.
     * @param attributeNames
     *            : An array of attribute names that need to be retrieved.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String - The string of the attribute names and values pair of the bio which matches the bioRef.
     * @exception BioNotFound
     *                exception -
     * @exception BioAccessException
     *                -
     */
    public static String getBioAttributeValuesForBioRefUsingNames(String newSSOToken, String application,
        String bioRefString, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues)
            throws BioNotFound, BioAccessException
    {
        String attrValues = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);

            if (application != null)
            {
              ctx.setApplication(application);
            }

            attrValues = getBioAttributeValuesForBioRef(bioRefString, onlyLazyLoadedAttributes, attributeNames,
                    changeToLookupValues);
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return attrValues;
    }

    /**
     * Same serialization as getBioAttributeValues, but the bio is fetched by its ref, so there is
     * no multiple-match case.
     */
    private static String getBioAttributeValuesForBioRef(String bioRefString, boolean onlyLazyLoadAttributes,
            String[] attributeNames, boolean changeToLookupValues) throws BioNotFound, BioAccessException
    {
        String attrValues = null;
        boolean bioNotFound = false;
        BioService bc = null;
        try
        {
            bc = getBioServiceClient();
            UnitOfWork uow = bc.getUnitOfWork();
            BioRef bioref = BioRef.createBioRefFromString(bioRefString);
            Bio bio = null;
            try
            {
                // A missing bio is caught right at the fetch so it becomes BioNotFound rather than
                // the generic BioAccessException that the outer catch blocks would produce.
                bio = uow.fetchBio(bioref);
            }
            catch (BioNotFoundException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                bioNotFound = true;
            }
            if (!bioNotFound)
            {
                ObjectSerializer os = new ObjectSerializer();
                os.setLabelsForAttributeDomains(changeToLookupValues);
                ArrayList suppressedAttrs = new ArrayList();
                setupSuppressedAttrs(os, bio, attributeNames, onlyLazyLoadAttributes);
                attrValues = os.serialize(bio);
            }
        }
        catch (EpiException e)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
            throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
        }
        catch (Throwable t)
        {
            EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
            throw new BioAccessException("Bio Access Error", t.toString());
        }
        finally
        {
            if (bc != null)
            {
                bc.cleanup();
            }
            if (bioNotFound)
            {
                throw new BioNotFound(new StringBuffer().append("Bio ").append(bioRefString).append(" was not found.")
                        .toString());
            }
        }
        return attrValues;
    }

    /**
     * @method public static void setBioAttributeValuesUsingXML(String newSSOToken, String xmlBioDoc) @desc
     *         Deserializes the given Bio XML document, the same way as createBioUsingXML. The parameter newSSOToken is
     *         the Single Sign On credential provided by the caller.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param xmlBioDoc
     *            : String - valid XML document that conforms to Bio XSD.
     * @return void @exception BioAccessException -
     */
    public static void setBioAttributeValuesUsingXML(String newSSOToken, String xmlBioDoc)
            throws BioAccessException
    {

      setBioAttributeValuesUsingXML(newSSOToken, null, xmlBioDoc);
    }

    /**
     * @method public static void setBioAttributeValuesUsingXML(String newSSOToken, String application, String
     *         xmlBioDoc) @desc Deserializes the given Bio XML document, the same way as createBioUsingXML. The
     *         parameter newSSOToken is the Single Sign On credential provided by the caller.
     * @param newSSOToken :
     *            String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param xmlBioDoc :
     *            String - valid XML document that conforms to Bio XSD.
     * @return void @exception BioAccessException -
     */
    public static void setBioAttributeValuesUsingXML(String newSSOToken, String application, String xmlBioDoc)
            throws BioAccessException
    {
        // Updating through XML goes through the same deserializing path as creating, so the
        // document alone decides what is changed.
        createBioUsingXML(newSSOToken, application, xmlBioDoc);
    }

    /**
     * @method public static String[] getBiosUsingNames(String newSSOToken, String bioTypeName, String queryExpression,
     *         String sortOrders, String[] attributeNames, boolean changeToLookupValues) throws BioNotFound,
     *         BioAccessException @desc Returns the String representation of the BIO_XML of all bios which matches the
     *         queryExpression, ordered by sortOrders. The parameter newSSOToken is the Single Sign On credential
     *         provided by the caller. This method throws BioNotFound exception when bios is not found.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param bioTypeName
     *            : String - The name of the bio which has to be searched.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param sortOrders
     *            : String - The order by expression for the query.
     * @param attributeNames
     *            : String[] - The attribute names to include; all attributes when null.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String[] - The list of ordered Bios in String format, which matches the query expression.
     * @exception BioNotFound
     *                exception -
     * @exception BioAccessException
     *                -
     */
    public static String[] getBiosUsingNames(String newSSOToken, String bioTypeName, String queryExpression,
            String sortOrders, String[] attributeNames, boolean changeToLookupValues) throws BioNotFound, BioAccessException
    {
      return getBiosUsingNames(newSSOToken, null, bioTypeName, queryExpression, sortOrders, attributeNames, changeToLookupValues);

    }

    /**
     * @method public static String[] getBiosUsingNames(String newSSOToken, String application, String bioTypeName,
     *         String queryExpression, String sortOrders, String[] attributeNames, boolean changeToLookupValues) throws
     *         BioNotFound, BioAccessException @desc Returns the String representation of the BIO_XML of all bios which
     *         matches the queryExpression, ordered by sortOrders. The parameter newSSOToken is the Single Sign On
     *         credential provided by the caller. This method throws BioNotFound exception when bios is not found.
     * @param newSSOToken
     *            : String - The Single Sign On credential provided by the caller.
     * @param application :
     *            String - The application name to use; the current one is kept when null.
     * @param bioTypeName
     *            : String - The name of the bio which has to be searched.
     * @param queryExpression
     *            : String - The query expression for the bio.
     * @param sortOrders
     *            : String - The order by expression for the query.
     * @param attributeNames
     *            : String[] - The attribute names to include; all attributes when null.
     * @param changeToLookupValues
     *            : boolean - Indicate whether to change the attribute values to lookup attribute values or not.
     * @return String[] - The list of ordered Bios in String format, which matches the query expression.
     * @exception BioNotFound
     *                exception -
     * @exception BioAccessException
     *                -
     */
    public static String[] getBiosUsingNames(String newSSOToken, String application, String bioTypeName,
        String queryExpression, String sortOrders, String[] attributeNames, boolean changeToLookupValues) throws BioNotFound, BioAccessException
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        Serializable oldSSOToken = mgr.getSecurityHandle();
        String bios[] = null;
        boolean bioNotFound = false;
        EpnyUserContext ctx = mgr.getUserContext();
        String oldApp = ctx.getApplication();
        try
        {
            mgr.setSecurityHandle(newSSOToken);

            if (application != null)
            {
              ctx.setApplication(application);
            }

            BioService bc = null;
            try
            {
                bc = getBioServiceClient();

                UnitOfWork uow = bc.getUnitOfWork();
                Query query = new Query(bioTypeName, queryExpression, sortOrders);
                BioCollection col = uow.findByQuery(query);
                if (col.size() == 0)
                {
                    bioNotFound = true;
                }
                else
                {
                    bios = new String[col.size()];

                    // One serializer is shared by the whole loop, so suppressions added for one
                    // bio stay in effect for the bios after it. They are keyed by each bio's type
                    // name.
                    ObjectSerializer os = new ObjectSerializer();
                    os.setLabelsForAttributeDomains(changeToLookupValues);

                    for (int i = 0; i < col.size(); i++)
                    {
                        Bio bio = col.elementAt(i);
                        // false here means only the name list filters, so a null attributeNames
                        // serializes every attribute of every bio.
                        setupSuppressedAttrs(os, bio, attributeNames, false);
                        bios[i] = os.serialize(bio);
                    }
                }
            }
            catch (EpiException e)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));
                throw new BioAccessException("Bio Access Error", e.getStackTraceAsString());
            }
            catch (Throwable t)
            {
                EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t));
                throw new BioAccessException("Bio Access Error", t.toString());
            }
            finally
            {
                if (bc != null)
                {
                    bc.cleanup();
                }
                if (bioNotFound)
                {
                    throw new BioNotFound(new StringBuffer().append("No ").append(bioTypeName)
                            .append(" bio was found with query ").append(queryExpression).append(".").toString());
                }
            }
        }
        finally
        {
            mgr.setSecurityHandle(oldSSOToken);
            ctx.setApplication(oldApp);
        }
        return bios;

    }

    // Converts an incoming value to the Java type of the given bio attribute type code
    private static Object deserializeObject(int attrType, Object attributeValue) throws BioAccessException
    {

        Object returnValue = null;
        // Type codes without a case here, including 8, 10 and 11, fall to the default and return
        // null, and callers then set that null on the attribute as is. Every listed case calls
        // toString() first, so a null incoming value throws NullPointerException, which the
        // callers' Throwable catch turns into BioAccessException.
        switch (attrType)
        {
            case 1:
                // Any object is accepted and stored as its toString() text.
                returnValue = attributeValue.toString();
                break;
            case 2:
                // Integer.decode reads radix prefixes: "0x10" and "#10" give 16, "010" gives 8 as
                // octal, and "08" fails as bad octal. A value past the int range, such as
                // "2147483648", throws NumberFormatException, which callers wrap as
                // BioAccessException.
                returnValue = Integer.decode(attributeValue.toString());
                break;
            case 3:
                // Out-of-range text does not fail here: "1e40" gives Float infinity and "1e-50"
                // gives 0.0. Only text that is not a number throws NumberFormatException.
                returnValue = Float.valueOf(attributeValue.toString());
                break;
            case 4:
                // BigDecimal keeps the scale of the text, so "12.30" is stored with scale 2 and is
                // not equal() to the value parsed from "12.3".
                returnValue = new BigDecimal(attributeValue.toString());
                break;
            case 5:
                // The text is decoded from Base64 to raw bytes.
                returnValue = Base64.decode(attributeValue.toString());
                break;
            case 6:
                try
                {
                    // The text must be in the UI date format that BioAttributeFormatter parses. A
                    // parse failure is logged and reported with the parser's message, and the
                    // calling method's catch blocks then catch this BioAccessException and wrap it
                    // once more.
                    Calendar cal = BioAttributeFormatter.parseDateWithUIDateFormat(attributeValue.toString());
                    returnValue = cal;
                }
                catch (ParseException pe)
                {
                    EAIFrameWorkLogger.errorLog(new EAIError("EAI_FAILURE_IN_PARSING_DATE",
                            "Failure in parsing the data.", pe));
                    throw new BioAccessException("Failure in parsing the data.", pe.getMessage());
                }

                break;
            case 7:
                // Only "true" in any letter case gives true. Any other text, such as "1", "yes" or
                // an empty string, gives false with no error, so a bad boolean is never rejected.
                returnValue = Boolean.valueOf(attributeValue.toString());
                break;
            case 9:
                returnValue = new GUID(attributeValue.toString());
                break;
            case 12:
                // The string must be in the format BioRef.createBioRefFromString accepts. Other
                // text fails, and callers report that as BioAccessException.
                returnValue = BioRef.createBioRefFromString(attributeValue.toString());
                break;
            default:
                ;

        }
        return returnValue;
    }
}
