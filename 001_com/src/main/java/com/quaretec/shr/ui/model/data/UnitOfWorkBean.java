/*
 * Wraps a data-service unit of work for the UI layer. It hands out bean wrappers for bios and bio
 * collections, and it turns pending query-by-example (QBE) beans into real bios before saving.
 * Static lookups find or build the default, system and temporary unit-of-work beans through the
 * UIBeanManager. getUOW lazily reopens the underlying unit of work from the captured
 * UnitOfWorkState whenever the reference is null. saveUOW runs in a fixed order: it creates bios
 * for QBE links held by persistent BioBeans, then for one-to-many parent links, then optionally
 * for every remaining QBE bean, then saves and captures state, and finally either rewires links
 * and refs in onSave or unlinks the new bios in onSaveFailure. Between requests the uncommitted
 * flag, type, state and listener list are serialized ahead of the superclass data, while the live
 * unit of work and the bean lists are rebuilt.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.access.BioCollectionStubBean;
import com.quaretec.shr.ui.model.data.access.BioStubBean;
import com.quaretec.shr.ui.model.data.access.BioSvcAccessBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * The UI counterpart of the BioPI UnitOfWork
 *
 */
public class UnitOfWorkBean extends UIBean implements Externalizable {

    /**
     * Bean type names under which the UIBeanManager holds the default, temporary and system
     * unit-of-work beans; the static helpers look beans up by these names.
     */
    private static final String DEFAULT_UOW_BEAN = "DefaultUOW";
    private static final String TEMP_UOW_BEAN = "TempUOW";
    private static final String SYSTEM_UOW_BEAN = "SystemUOW";
 
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(com.quaretec.shr.ui.model.data.UnitOfWorkBean.class);

    /**
     * Live unit of work. It is null before being reopened, after a save failure and after
     * refreshUnitOfWork, and getUOW recreates it from _uowState on demand.
     */
    private UnitOfWork _uow;
    /**
     * Snapshot of the unit of work taken after each save and at the end of each request. getUOW
     * hands it to the service when reopening, and reset or clearState drop it.
     */
    private UnitOfWorkState _uowState;

    /**
     * Transaction type handed to the bio service, such as UnitOfWork.TRANSACTION_OPTIMISTIC or
     * TRANSACTION_TEMP; it is serialized so a restored bean asks for the same kind.
     */
    private int _uowType;

    /**
     * Every BioBean made through getBioBean; onSave copies the saved bio ref into each one. Being
     * transient, it is null after deserialization until getBioBean recreates it.
     */
    private transient ArrayList beans = null;
    /**
     * QBE beans that have had a bio created from them; onSave notifies them and onSaveFailure
     * clears their new-bio link.
     */
    private transient ArrayList _newBios = new ArrayList();

    /**
     * DataBeans told of unit-of-work changes by notifyListeners; unlike the other lists it
     * survives serialization.
     */
    private ArrayList _registeredBeans = new ArrayList();
    /**
     * _saveDone becomes true only after a committed save and onSave both succeed, _saveFailure
     * after any failed save, and _uncommittedSaveDone records the flag of the last successful
     * saveUOW, which preserve also passes to getState.
     */
    private transient boolean _saveDone = false;
    private transient boolean _saveFailure = false;
    private transient boolean _uncommittedSaveDone = false;

    /**
     * Set by the static reset helper so that preserve does not capture again the state reset has
     * just thrown away.
     */
    private transient boolean _reset = false;


    //Attributes of each bio bean that were linked to newly created bios during a save
    private transient HashMap bioToBioLinksMap = null;
    /**
     * Both link maps are created at the start of saveUOW and set back to null by onSave, which
     * reads them without a null check.
     */
    private transient HashMap bioToBioCollectionLinksMap = null;


    /**
     * Reuses the bean already registered under beanType, so repeated calls in a session give the
     * same unit of work; only when none exists is one built through getUOW.
     */
    private static UnitOfWorkBean getOrMakeUOW(UIBeanManager ubm, String beanType, int uowTransactionType)
    {
        UIBean b = ubm.getBeanOfType(beanType);
        if(b != null)
            return (UnitOfWorkBean)b;
        else
            return getUOW(ubm, beanType, uowTransactionType);
    }
    /**
     * The default and system beans both use the optimistic transaction type and differ only in the
     * bean name they are stored under.
     */
    public static UnitOfWorkBean getDefaultUOW(UIBeanManager ubm) {
        return getOrMakeUOW(ubm, DEFAULT_UOW_BEAN, UnitOfWork.TRANSACTION_OPTIMISTIC);
    }
    public static UnitOfWorkBean getSystemUOW(UIBeanManager ubm) {
        return getOrMakeUOW(ubm, SYSTEM_UOW_BEAN, UnitOfWork.TRANSACTION_OPTIMISTIC);
    }

    /**
     * Does not first check for an existing bean, so each call asks the bio service for a unit of
     * work of the temporary transaction type.
     */
    public static UnitOfWorkBean getTempUOW(UIBeanManager ubm)
    {
        return getUOW(ubm, TEMP_UOW_BEAN, UnitOfWork.TRANSACTION_TEMP);
    }

    /**
     * Two-step build: the BioSvcAccess bean is obtained for the application name and type, its
     * unit of work is fetched, and that stub plus the type become the init parameters of the new
     * UnitOfWorkBean.
     */
    private static UnitOfWorkBean getUOW(UIBeanManager ubm, String type, int uowType)
    {
        // Only two service parameters here; getUOW adds the captured UnitOfWorkState as a third
        // when it reopens a unit of work.
        Object params[] = {System.getProperty("application.name"),
                           new Integer(uowType) };

        //Using TUOW and DUOW -both use BioSvcAccessBeans as long as they have uowType set.
        BioSvcAccessBean bioService =  (BioSvcAccessBean)ubm.getBeanOfType("BioSvcAccess",params);


        UnitOfWork uowStub = null;
        try
        {
            uowStub = bioService.getUOW();//Actually get the UOW and make UOWStub
        }
        catch(EpiException ex)
        {
            // Service failures are rethrown unchecked, so callers of the static getters need not
            // declare EpiException.
            throw new EpiRuntimeException("EXP_CANNOT_GET_UOW","Cannot get UOW from Bio Service",ex);
        }

        /* * * * * * * * * * * * * * * * * * * * * * * * * * *
        * Make another UOWBean using the UOW Stub and UOWType
        * * * * * * * * * * * * * * * * * * * * * * * * * * */
        Object param[] = {uowStub, new Integer(uowType)};
        UnitOfWorkBean uowBean = (UnitOfWorkBean)ubm.getBeanOfType(type, param); //With uowStub = uowStub and uowType = uowType
        return uowBean;
    }

    /**
     * Expects the array built in the static getUOW: index 0 must be a UnitOfWork and index 1 an
     * Integer, or the casts throw ClassCastException.
     */
    public void init( Object[] params )
    {
        _uow = (UnitOfWork)params[0]; //The UOWStub
        _uowType = ((Integer)params[1]).intValue(); //The UOWType
        beans = new ArrayList();
    }

    public int getUOWType() {
        return _uowType;
    }

    /*****************************
    *
    * Creating BioBeans in a UOW
    *
    ******************************/

    public QBEBioBean getQBEBio(HelperBio helperBio) {
        Object[] beanParams = new Object[] {helperBio, this};
        QBEBioBean helperBioBean = (QBEBioBean)getUIBeanManager().getBeanOfType("QBEBioBean",beanParams);
        return helperBioBean;
    }

    public QBEBioBean getQBEBioForInsert(HelperBio helperBio) {
        // The trailing Boolean.TRUE is the only difference from getQBEBio(HelperBio);
        // getQBEBioWithDefaults passes the same flag, and getNewBio's error message points to that
        // method for creating new bios.
        Object[] beanParams = new Object[] {helperBio, this, Boolean.TRUE};
        QBEBioBean helperBioBean = (QBEBioBean)getUIBeanManager().getBeanOfType("QBEBioBean",beanParams);
        return helperBioBean;
    }

    public QBEBioBean getQBEBio(String type) throws DataBeanException{
        HelperBio helperBio = null;
        try
        {
            helperBio = getUOW().createHelperBio(type);
            // Marks the fresh helper for query-by-example use before wrapping it;
            // getQBEBioWithDefaults skips this call and asks for a helper with defaults instead.
            helperBio.useForQBE();
        }
        catch(EpiDataException re)
        {
            // Data-layer errors are wrapped in DataBeanException, the checked type this method
            // declares.
            throw new DataBeanException(re);
        }
        Object beanParams[] = {helperBio,this};
        QBEBioBean helperBioBean = (QBEBioBean)getUIBeanManager().getBeanOfType("QBEBioBean", beanParams);
        return helperBioBean;
    }

    public QBEBioBean getQBEBioWithDefaults(String type) throws DataBeanException{
        HelperBio helperBio = null;
        try
        {
            helperBio = getUOW().createHelperBioWithDefaults(type);
        }
        catch(EpiDataException re)
        {
            throw new DataBeanException(re);
        }
        Object beanParams[] = {helperBio,this,Boolean.TRUE};
        QBEBioBean helperBioBean = (QBEBioBean)getUIBeanManager().getBeanOfType("QBEBioBean", beanParams);
        return helperBioBean;
    }

    public QBEBioBean getSystemQBEBio(String type) throws DataBeanException {
        try {
            HelperBio helper = getUOW().createHelperBio(type);
            Object[] beanParams = new Object[] {helper, this};
            String beanType = "SystemQBEBioBean";
            QBEBioBean qbe = (QBEBioBean)getUIBeanManager().getBeanOfType(beanType, beanParams);
            // Fails at once if the bean manager returns null for this bean type, rather than
            // letting a null reach the caller.
            Assert.assertCondition(qbe != null, "Failed to make bean of type " + beanType);
            return qbe;
        } catch (EpiDataException ex) {
            throw new DataBeanException(ex);
        }
    }

    /**
     * Creates, at most once per QBE bean, a real bio from its helper stub. It wraps the bio in a
     * BioBean, records the QBE bean for save notifications and links the new bio to the parents
     * registered on the QBE bean.
     */
    public BioBean getNewBio(QBEBioBean tempBio) throws EpiException {
        //Cache this call.
        if(tempBio.getNewBio() != null)
            return tempBio.getNewBio();

        // A QBE bean not flagged for new bios is rejected with an unchecked exception naming its
        // data type.
        if(!tempBio.isForNewBio())
            throw new EpiRuntimeException("EXP_QBE_QUERY_USED_FOR_NEW",
                                          "Trying to create a new bio of type {0} from a QBE bio that was created for running queries. " +
                                          "You shoud use the getQBEBioBeanWithDefaults(String) in order to create a new bio.",
                                          new String[] {tempBio.getDataType()});

        HelperBio tempBioStub = tempBio.getQueryBioStub();
        Bio bioStub = null;
        try
        {
            bioStub = getUOW().createBio(tempBioStub);
        }catch(EpiDataException re)
        {
            Object[] args = {tempBio.getDataType()};
            throw new EpiException("EXP_CREATE_NEW_BIO", "Error creating new bio for type {0}", re, args);
        }
        // The bio is unsaved, so the BioBean gets a null ref until onSave copies the saved ref
        // into it.
        BioBean bioBean = getBioBean(bioStub, null);
        // Stored on the QBE bean before the parent links are made; a second getNewBio on the same
        // QBE bean then returns it from the check at the top.
        tempBio.setNewBio(bioBean);
        _newBios.add(tempBio);
        setParentRelationships(tempBio, bioBean);
        return bioBean;
    }

    /**
     * Runs after a committed save. It drops from each BioBean the QBE link attributes recorded in
     * saveUOW, notifies each QBE bean whose bio was created, and gives every tracked BioBean the
     * ref of its now-saved bio.
     */
    private void onSave() throws EpiException{
        Iterator iter = bioToBioLinksMap.keySet().iterator();
        while(iter.hasNext())
        {
            BioBean bioBean = (BioBean) iter.next();
            ArrayList attrs = (ArrayList) bioToBioLinksMap.get(bioBean);
            for(int i=0; i<attrs.size(); i++)
            {
                bioBean.removeLink((String)attrs.get(i));
            }
        }
        iter = bioToBioCollectionLinksMap.keySet().iterator();
        while(iter.hasNext())
        {
            BioBean bioBean = (BioBean) iter.next();
            ArrayList attrs = (ArrayList)bioToBioCollectionLinksMap.get(bioBean);
            for(int i=0; i<attrs.size(); i++)
            {
                bioBean.removeBioCollectionLink((String)attrs.get(i));
            }
        }
        // Both maps are released here; saveUOW creates fresh ones at its start.
        bioToBioLinksMap.clear();
        bioToBioCollectionLinksMap.clear();
        bioToBioLinksMap = null;
        bioToBioCollectionLinksMap = null;

        for(int i=0; i<_newBios.size(); i++)
        {
            QBEBioBean qbeBean = (QBEBioBean)_newBios.get(i);
            qbeBean.notifyOnSave();
        }
        // beans is transient and can be null if no BioBean was made since deserialization.
        if(beans == null) return;
        for(int i=0; i<beans.size(); i++){
            BioBean bioBean = (BioBean)beans.get(i);
            BioRef newRef = null;

            try {
                // The ref is read after the commit, so it is the saved bio's ref; a missing-bio or
                // unsaved-bio error here is reported as a failure to save the whole unit of work.
                newRef = bioBean.getBioStub().getBioRef();
            }catch( BioNotFoundException bioEx ){
                throw new EpiException("EXP_CANNOT_SAVE_UOW","Exception while saving unit of work",bioEx);
            }catch( EpiDataRefOnUnsavedBioException ex ){
                throw new EpiException("EXP_CANNOT_SAVE_UOW","Exception while saving unit of work",ex);
            }

            bioBean.setBioRef(newRef);
        }//for
    }

    /**
     * Undoes the in-memory side of a failed save. QBE beans lose their created bio, so a retry
     * makes new ones, and the unit of work is dropped so getUOW reopens one from the last captured
     * state.
     */
    private void onSaveFailure() {
        for(int i=0; i<_newBios.size(); i++)
        {
            QBEBioBean qbeBean = (QBEBioBean)_newBios.get(i);
            // Errors while unlinking are ignored so that every QBE bean in the list still gets its
            // turn.
            try{
                qbeBean.setNewBio(null);
            }
            catch(EpiException ex){}
        }
        _uow = null;

        _saveFailure = true;
    }

    public boolean wasSaveDone() {
        return _saveDone;
    }

    public boolean hasSaveFailed() {
        return _saveFailure;
    }

    public boolean wasUncommitedSaveDone() {
        return _uncommittedSaveDone;
    }
    /**
     * Returns one BioBean per QBE bean, in the same order. If none of the QBE beans has a bio yet,
     * all helpers go to the service in one createBios call; otherwise the beans that already have
     * one keep it and the rest are created one at a time. Example: for [q1 with bio b1, q2
     * without], b1 is reused and only q2's helper is passed to createBio.
     */
    private BioBean[] getBioBeansFromQbe(QBEBioBean[] tempBioArray) throws EpiException {
        BioBean[] bioBeans = new BioBean[tempBioArray.length];
        HelperBio[] helperBioStubs = new HelperBio[tempBioArray.length];
        boolean bioBeanCreated = false;

        //Construct the array of helpers
        for(int i=0; i<tempBioArray.length; i++)
        {
            QBEBioBean tempBio = tempBioArray[i];
            if(tempBio.getNewBio() != null)
            {
                bioBeans[i] = tempBio.getNewBio();
                bioBeanCreated = true;
            }else
            {
                // Slots for QBE beans that already have a bio stay null in helperBioStubs, and the
                // per-bean branch skips them by that null.
                helperBioStubs[i] = tempBio.getQueryBioStub();
            }
        }

        if(!bioBeanCreated)
        {
            Bio[] bioStubs = null;
            try
            {
                // Index i of the returned bios is matched with tempBioArray[i], so the order of
                // createBios results must follow the order of the helpers.
                bioStubs = getUOW().createBios(helperBioStubs);
                for(int i=0; i<bioStubs.length; i++)
                {
                    bioBeans[i] = getBioBean(bioStubs[i], null);
                    tempBioArray[i].setNewBio(bioBeans[i]);
                    _newBios.add(tempBioArray[i]);
                }
            }catch(EpiDataException re)
            {
                // A batch failure is reported with the first QBE bean's data type, whichever
                // element caused it.
                Object[] args = {tempBioArray[0].getDataType()};
                throw new EpiException("EXP_CREATE_NEW_BIO", "Error creating new bio for type {0}", re, args);
            }
        }
        else
        {
            for(int i=0; i<tempBioArray.length; i++)
            {
                if(helperBioStubs[i] == null) continue;
                try
                {
                    bioBeans[i] = getBioBean(getUOW().createBio(helperBioStubs[i]), null);
                }catch(EpiDataException re)
                {
                    Object[] args = {tempBioArray[i].getDataType()};
                    throw new EpiException("EXP_CREATE_NEW_BIO", "Error creating new bio for type {0}", re, args);
                }
                tempBioArray[i].setNewBio(bioBeans[i]);
                _newBios.add(tempBioArray[i]);
            }
        }
        return bioBeans;
    }

    /**
     * Links the new bio to each parent registered on the QBE bio.
     */
    private void setParentRelationships(QBEBioBean tempBio, BioBean bioBean) throws EpiException
    {
        // Each parent key gives a parent bean and an attribute on it. Keys missing either are
        // skipped; otherwise the key is marked saved, the flag saveUOW tests with isLinkSaved
        // before creating bios.
        Iterator parentAttrKeys = tempBio.getParentKeys();
        if(parentAttrKeys != null)
        {
            while(parentAttrKeys.hasNext())
            {
                String key = (String)parentAttrKeys.next();
                String attrName = tempBio.getParentAttribute(key);

                BioBean parentBio = tempBio.getParentBio(key);
                tempBio.setNewBio(bioBean);

                if(parentBio == null || attrName == null)
                    continue;
                tempBio.markLinkSaved(key);

                // One-to-many parents receive the bio in a collection attribute; otherwise the bio
                // is set directly as the attribute's value.
                if(tempBio.isParentRelationshipOneToMany(key))
                {
                    parentBio.addToBioCollection(attrName,bioBean);
                }else
                {
                    parentBio.set(attrName, bioBean);
                }
            }
        }
    }

    /* Creates bios for the QBE bios and adds them to the collections of their one-to-many parents */
    public BioBean[] getNewBioCollection(String[] keys, QBEBioBean[] tempBioArray, ArrayList rolesList)
    throws EpiException {
        // keys, tempBioArray and rolesList are parallel, so entry i of each belongs to the same
        // QBE bean; rolesList may be null or empty, and then no roles are used.
        BioBean[] bioBeans = getBioBeansFromQbe(tempBioArray);
        for(int i=0; i<bioBeans.length; i++)
        {
            BioBean bioBean = bioBeans[i];
            QBEBioBean tempBio = tempBioArray[i];
            BioBean parentBio = tempBio.getParentBio(keys[i]);
            if(parentBio == null) //Check if parent is HelperBio
            {
                // When the parent is itself still a QBE bean, the bio already created for it is
                // used; if it has none yet, the child is left unlinked.
                QBEBioBean parentHelper = tempBio.getParentHelperBio(keys[i]);
                if(parentHelper != null)
                {
                    parentBio = parentHelper.getNewBio();
                }
            }

            String attrName = tempBio.getParentAttribute(keys[i]);
            tempBio.setNewBio(bioBean);

            if(parentBio == null || attrName == null) continue;

            if(tempBio.isParentRelationshipOneToMany(keys[i]))
            {
                // Example: with rolesList [r0, r1] the second bio is added with role r1; with a
                // null rolesList both are added without a role.
                Object roleName = null;
                if(rolesList == null || rolesList.isEmpty())
                    roleName = null;
                else
                    roleName = rolesList.get(i);

                if(roleName != null)
                    parentBio.addToBioCollection(attrName,bioBean,roleName);
                else
                    parentBio.addToBioCollection(attrName,bioBean);

                tempBio.markLinkSaved(keys[i]);
            } else
            {
                Assert.assertCondition(false,"This should never have happened. Cannot use this method to create 1-1 relationships");
            }

            bioBeans[i] = bioBean;
        }
        return bioBeans;
    }

    /**
     * Creates an empty bio of the named type with no QBE bean, so no parent links are made and
     * nothing is added to _newBios.
     */
    public BioBean getNewBio(String type) throws EpiException {
        Bio bioStub;
        try
        {
            bioStub = getUOW().createBio(type);
        }
        catch(EpiDataException re)
        {
            Object[] args = {type};
            throw new EpiException("EXP_CREATE_NEW_BIO", "Error creating new bio for type {0}", re, args);
        }
        return getBioBean(bioStub, null);
    }

    /***************
     *
     * Getting Bios
     *
     ***************/

    protected final BioStubBean getBioStub(BioRef ref) throws BioNotFoundException
    {
        return getBioStub(ref, false);
    }

	protected final BioStubBean getBioStub(BioRef ref, boolean forceFetch) throws BioNotFoundException
    {
        Bio bioStub = null;

        // The second fetchBio argument is false on every path; only forceFetch varies between
        // callers.
        bioStub = getUOW().fetchBio(ref,false,forceFetch);

        Object[] param = new Object[]{bioStub};
        // The raw bio is wrapped in a BioStubBean through the bean manager; BioBeans refer to such
        // stub beans by their id.
        BioStubBean bioStubBean = (BioStubBean) getUIBeanManager().getBeanOfType("BioStubBean", param);
        return bioStubBean;
    }

    protected final BioCollectionStubBean getBioCollectionStub(Query query) throws EpiException {
        BioCollection bioCollStub = null;
        try
        {
            bioCollStub = getUOW().findByQuery(query);
        }catch(EpiDataException ex)
        {
            // The query expression is put into the message arguments so the failing query shows in
            // the error.
            throw new EpiException("EXP_BIO_COLL_FROM_QUERY", "Error getting a bio collection for the query {0}",0L, ex, new Object[] {query.getQueryExpression()});
        }
        Object[] param = new Object[]{bioCollStub};
        BioCollectionStubBean bioCollStubBean = (BioCollectionStubBean)getUIBeanManager().getBeanOfType("BioCollectionStubBean", param);
        return bioCollStubBean;
    }

    protected final BioCollectionStubBean getBioCollectionStub(BioCollectionRef collRef) throws EpiException  {
        BioCollection bioCollStub = null;
        try
        {
            bioCollStub = getUOW().fetchBioCollection(collRef);
        }catch(EpiDataException ex)
        {
            throw new EpiException("EXP_BIO_COLL_FROM_REF", "Error getting a bio collection for the bio collection reference {0}",0L,ex, new Object[] {collRef});
        }
        Object[] param = new Object[]{bioCollStub};
        BioCollectionStubBean bioCollStubBean = (BioCollectionStubBean)getUIBeanManager().getBeanOfType("BioCollectionStubBean", param);
        return bioCollStubBean;
    }

    public BioBean getBioBean(BioRef ref) throws BioNotFoundException
    {
        return getBioBean(ref,false);
    }

    /**
     * Fetches through the unit of work, then wraps the fetched stub, keeping the caller's ref on
     * the new BioBean.
     */
    public BioBean getBioBean(BioRef ref, boolean forceFetch) throws BioNotFoundException{
        BioStubBean bioStubBean = getBioStub(ref,forceFetch);

        return getBioBean(bioStubBean.getBioStub(),ref);
    }

    /**
     * Runs the query for a collection stub, reads its ref and wraps both in a BioCollectionBean; a
     * checked error in either step becomes an EpiRuntimeException.
     */
    public BioCollectionBean getBioCollectionBean(Query query) {
        BioCollectionStubBean bioCollStubBean = null;
        BioCollectionRef collRef = null;
        try
        {
            bioCollStubBean = getBioCollectionStub(query);
            collRef = bioCollStubBean.getBioCollectionStub().getBioCollectionRef();
        }catch(EpiException ex)
        {
            throw new EpiRuntimeException("EXP_UOW_BEAN_001", "Error getting bio collection reference for bio collection", ex);
        }
        return getBioCollectionBean(bioCollStubBean.getBioCollectionStub(), collRef);
    }

    public BioCollectionBean getBioCollection(BioCollectionRef ref) {
        try
        {
            BioCollectionStubBean bioCollStub = getBioCollectionStub(ref);
            return getBioCollectionBean(bioCollStub.getBioCollectionStub(), ref);
        }catch(EpiException ex)
        {
            throw new EpiRuntimeException("EXP_UOW_BEAN_002", "Error getting bio collection from bio collection ref {0}", ex, new Object[] {ref});
        }

    }


    /**
     * Takes the ref from the stub itself, so it works only for bios that have one; the unsaved-bio
     * exception is rethrown unchecked with the same name, message and arguments.
     */
    public BioBean getBioBean(Bio bioStub) {
        try
        {
            return getBioBean(bioStub, bioStub.getBioRef());
        }catch(EpiDataRefOnUnsavedBioException ex)
        {
            throw new EpiRuntimeException(ex.getErrorName(), ex.getErrorMessage(), ex.getErrorArguments());
        }
    }

	/**
	 * Each BioBean holds only its stub bean's id, the ref and this unit of work. It is added to
	 * beans so that onSave can update its ref after a commit.
	 */
	public BioBean getBioBean(Bio bioStub, BioRef bioRef)
	{
		 Object[] param = new Object[]{bioStub};
		 BioStubBean bioStubBean = (BioStubBean) getUIBeanManager().getBeanOfType("BioStubBean", param);

		 //Make the entity bean
		String stubId = bioStubBean.getId();
		Object[] beanParams = new Object[]{stubId, bioRef, this};
        String bioBeanType = "BioBean";
        BioBean bioBean = (BioBean)getUIBeanManager().getBeanOfType(bioBeanType, beanParams);

        // beans is transient, so after deserialization it is null until the first bean is added
        // here.
        if (beans == null) {
            beans = new ArrayList();
        }
        beans.add(bioBean);

        return bioBean;
    }

    /**
     * A failure reading the ref is logged, not thrown, and the collection bean is then built with
     * a null ref.
     */
    protected BioCollectionBean getBioCollectionBean(BioCollection bioCollectionStub) {
        BioCollectionRef ref = null;
        try {
            ref = bioCollectionStub.getBioCollectionRef();
        } catch (EpiDataException ex) {
            _logger.error(ex);
            _logger.error("BIOPI_NEED_TO_HANDLE", "Need to handle this BIOPI exception", SuggestedCategory.UI);
        }

        return getBioCollectionBean(bioCollectionStub, ref);
    }

    protected BioCollectionStubBean getBioCollectionStubBean(BioCollection bioCollectionStub)
    {
        Object[] param = new Object[]{bioCollectionStub};
        return (BioCollectionStubBean)getUIBeanManager().getBeanOfType("BioCollectionStubBean", param);
    }

	/**
	 * Mirrors getBioBean, with the collection bean holding its stub bean's id, the ref and this
	 * unit of work, but it is not added to beans, so onSave leaves it alone.
	 */
	public BioCollectionBean getBioCollectionBean(BioCollection bioCollectionStub, BioCollectionRef ref){
		BioCollectionStubBean bioCollectionStubBean = getBioCollectionStubBean(bioCollectionStub);
		String id = bioCollectionStubBean.getId();
        Object[] beanParam = new Object[]{id, ref, this};
        //Making the collection
        String bioCollBeanType = "BioCollectionBean";
        BioCollectionBean bioCollBean = (BioCollectionBean) getUIBeanManager().getBeanOfType(bioCollBeanType, beanParam);
		
		return bioCollBean;
	}

    public BioCollectionBean getBioCollection(String bioTypeName, BioRef[] bioRefs) {
        BioCollection bioCollStub = null;
        try
        {
            bioCollStub = getUOW().fetchBioCollection(bioTypeName, bioRefs);
            // A null collection from the service is passed on as null rather than treated as an
            // error.
            if(bioCollStub == null)
                return null;
            BioCollectionRef collRef = bioCollStub.getBioCollectionRef();
            return getBioCollectionBean(bioCollStub, collRef);
        }catch(EpiDataException ex)
        {
            throw new EpiRuntimeException(ex.getErrorName(), ex.getErrorMessage(), ex.getErrorArguments());
        }
    }

    /*********
    *
    * Saves
    *
    ***********/
    public UnitOfWork getUOW() {
        // Lazily reopens the unit of work. init sets it directly, but after a save failure,
        // refreshUnitOfWork or deserialization it is null and is rebuilt here with the last
        // captured _uowState, which is null after reset or clearState.
        if (_uow == null) {

            UIBeanManager ubm = (UIBeanManager) beanManager;
		    Object[] params = new Object[] {System.getProperty("application.name"),
                                            new Integer(_uowType),
                                            _uowState };

            //Get a new UOW from the BioSvcAccess, restoring the saved state
			BioSvcAccessBean bioService =  (BioSvcAccessBean)ubm.getBeanOfType("BioSvcAccess", params);

			try
			{
				_uow = bioService.getUOW();
			} catch(EpiException ex)
			{
				 throw new EpiRuntimeException("EXP_CANNOT_GET_UOW","Cannot get UOW from Bio Service",ex);
			}

        }

        return _uow;
    }

    /**
     * Only delegates to UIBean.save; preserve calls it before capturing state.
     */
    public void save()
    {
        super.save();
    }

    /**
     * Called at the end of a request through the static save helper. With error true or after
     * reset, no state is captured, so _uowState keeps its earlier value or the null that reset
     * left.
     */
    protected void preserve(boolean error){
        save();
        // Keep the UOW state at the end of the request so it can be brought back.
        if(!error && !_reset)
        {
            try
            {
                // Passing _uncommittedSaveDone keeps an uncommitted save marked as uncommitted in
                // the state carried to the next request.
                _uowState = getUOW().getState(_uncommittedSaveDone,false);
            }catch(EpiException epiEx)
            {
                // this exception is ok to ignore because it is programmer error.
                // we simply should not try to pass 2 conflicting flags together
            }catch(EpiDataError epiDataError)
            {
                _logger.warn("EXP_SAVE_UOW_STATE",
                             "Error retrieving UOW state on completion of a request." +
                             " Will use old UOWState",
                             SuggestedCategory.UI,
                             epiDataError);
            }
        }
    }

   /*
    *    Creates bios from the pending QBE bios and saves the UOW.
    *    saveAll        : also create bios from every QBE bio that should be saved.
    *    uncommittedSave : only take the UOW state, without committing the UOW.
    */
   public void saveUOW(boolean saveAll, boolean uncommittedSave) throws EpiException {
       //This will be cleared at the end.
       bioToBioLinksMap = new HashMap(); //Holds the attributes that have temp bios.
       bioToBioCollectionLinksMap = new HashMap(); //Holds the attributes that have temp bio collections.

        //Make all my Bios from QBEBios
       ArrayList bioBeansList = getUIBeanManager().getPersistentBeansOfClass(BioBean.class);
        // Only persistent beans are scanned; either list may be null, and each phase below checks
        // for that.
        ArrayList qbeBeansList = getUIBeanManager().getPersistentBeansOfClass(QBEBioBean.class);

        if(bioBeansList != null)
        {
            for(int i=0; i<bioBeansList.size(); i++)
            {
                BioBean bioBean = (BioBean)bioBeansList.get(i);
                String dataType = bioBean.getDataType();

                //Parse through all the bio links
                HashMap qbeBios = bioBean.getBioLinks();
                // Pass one, single links: each non-empty, not-yet-linked QBE bean gets a bio
                // through getNewBio, and its attribute name is recorded so onSave can drop the
                // link after the commit.
                if(qbeBios != null)
                {
                    Object[] keys = new Object[qbeBios.keySet().size()];
                    int ctr = 0;
                    Iterator iterator = qbeBios.keySet().iterator();
                    ArrayList keyList = new ArrayList(keys.length);
                    while(iterator.hasNext())
                    {
                        String attrName = (String)iterator.next();
                        QBEBioBean qbe = (QBEBioBean)qbeBios.get(attrName);
                        if(qbe.isEmpty()) continue; //skip if the qbe is empty
                        if(qbe.isLinkSaved(attrName+dataType)) continue; //skip if it was one of the parent objects
                        getNewBio(qbe);//Create the Bio
                        keys[ctr++] = attrName;
                        keyList.add(attrName);
                    }
                    if(!keyList.isEmpty())
                        bioToBioLinksMap.put(bioBean, keyList);
                }

                //Parse through all the bio collections
                qbeBios = bioBean.getBioCollectionLinks();
                // Roles are stored per attribute and, when present, indexed like the QBE list, so
                // roleList.get(j) is the role of the j-th QBE bean.
                HashMap roles = bioBean.getBioCollectionRoles();
                // Pass two, collection links: for each attribute the usable QBE beans, their keys
                // and their roles are gathered in parallel lists and created in one
                // getNewBioCollection call.
                if(qbeBios != null)
                {
                    Object[] keys = new Object[qbeBios.keySet().size()];
                    int ctr = 0;
                    Iterator iterator = qbeBios.keySet().iterator();
                    ArrayList keyList = new ArrayList(keys.length);
                    while(iterator.hasNext())
                    {
                        String attrName = (String)iterator.next();
                        ArrayList qbeList = (ArrayList)qbeBios.get(attrName);
                        ArrayList roleList = null;
                        if(roles != null)
                            roleList = (ArrayList)roles.get(attrName);
                        if(qbeList == null) continue;
                        ArrayList al = new ArrayList(qbeList.size());
                        ArrayList attrs = new ArrayList(qbeList.size());
                        ArrayList filteredRoles = new ArrayList(qbeList.size());
                        for(int j=0; j<qbeList.size(); j++)
                        {
                            QBEBioBean qbe = (QBEBioBean)qbeList.get(j);
                            if(qbe.isEmpty()) continue; //skip if the qbe is empty
                            if(qbe.isLinkSaved(attrName+dataType)) continue; //skip if it was one of the parent objects
                            al.add(qbe);
                            // The key is the attribute name followed by the bean's data type, for
                            // example attribute lines on data type X gives linesX, the same form
                            // tested by isLinkSaved just above.
                            attrs.add(attrName+dataType);
                            // With no roles given, filteredRoles stays empty and
                            // getNewBioCollection adds the bios without roles.
                            if(roleList != null && !roleList.isEmpty())
                                filteredRoles.add(roleList.get(j));
                        }
                        if(al.size() > 0)
                        {
                            QBEBioBean[] qbeArray = new QBEBioBean[al.size()];
                            String[] attrArray = new String[attrs.size()];
                            al.toArray(qbeArray);
                            attrs.toArray(attrArray);
                            getNewBioCollection(attrArray, qbeArray, filteredRoles);//Create the Bio
                            keys[ctr++] = attrName;
                            keyList.add(attrName);
                        }
                    }
                    if(!keyList.isEmpty())
                        bioToBioCollectionLinksMap.put(bioBean, keyList);
                }
            }
        }

       //Make the parent collections
       if(qbeBeansList != null)
       {
           // Pass three, parent collections: QBE beans with an unsaved one-to-many parent link are
           // collected once per key, so a bean with two such keys appears twice, and all are
           // created in one batch.
           ArrayList attrs = new ArrayList();
           ArrayList qbeBeans = new ArrayList();
           for(int i=0; i<qbeBeansList.size(); i++)
           {
               QBEBioBean qbeBean = (QBEBioBean)qbeBeansList.get(i);
               Iterator attrIter = qbeBean.getParentKeys();
               if(attrIter != null)
               {
                   while(attrIter.hasNext())
                   {
                       String attr = (String)attrIter.next();
                       if(qbeBean.isEmpty()) continue; //skip if the qbe was not modified
                       if(!qbeBean.isParentRelationshipOneToMany(attr)) continue; //Cannot have 1-1. Take care of later.
                       if(qbeBean.isLinkSaved(attr)) continue;
                       //Collected so that all bios are created in one getNewBioCollection call
                       attrs.add(attr);
                       qbeBeans.add(qbeBean);
                   }
               }
           }
           if(attrs.size() > 0)
               getNewBioCollection((String[])attrs.toArray(new String[0]),(QBEBioBean[])qbeBeans.toArray(new QBEBioBean[0]), null);
       }

       //Now make the rest of the Bios.
       if(saveAll && qbeBeansList != null)
       {
           // Pass four, only with saveAll: each QBE bean whose shouldSave is true gets a bio;
           // getNewBio returns the stored bio for beans handled in earlier passes, so none is
           // created twice.
           for(int i=0; i<qbeBeansList.size(); i++)
           {
               QBEBioBean qbeBean = (QBEBioBean)qbeBeansList.get(i);
               if(qbeBean.shouldSave())
               {
                   if(_logger.isDebugEnabled())_logger.debug("LOG_SAVE_QBE","Creating new bio of type {0} from QBEBioBean with id {1}",SuggestedCategory.UI, qbeBean.getDataType(), qbeBean.getId());
                   getNewBio(qbeBean); //Create the remaining bios without parents
               }
           }
       }

       //Finally save the UOW
       try
       {
           // With uncommittedSave the UOW is not saved; only its state is taken, flagged as
           // uncommitted, so it can be restored later. _saveDone stays false and onSave is not
           // run.
           if(!uncommittedSave)
           {
                getUOW().save();
           }
           // Captured after a commit too, so the next request reopens from the saved data.
           _uowState = getUOW().getState(uncommittedSave, false);
       } catch (EpiException e)
       {
           // On failure, new bios are unlinked and the unit of work is dropped before rethrowing.
           // If a nested error is an optimistic lock failure, the original is logged and replaced
           // by a UserException asking the user to reload; otherwise the original is rethrown.
           EpiException ex = e;
           onSaveFailure();
           Enumeration innerErrors = ex.elements();
           while(innerErrors.hasMoreElements())
           {
               Throwable innerT = (Throwable)innerErrors.nextElement();
               if(innerT instanceof OptimisticLockFailureException)
               {
                   _logger.error(ex);
                   ex = new UserException("EXP_OPTIMISTIC_LOCK_ERROR","This record has been changed since the time you queried. "+
                                                                                 "Please reload and redo your changes.");
                   break;
               }
           }
           throw ex;
       }


       // Reached only on success, so a failed save leaves the previous flag in place.
       _uncommittedSaveDone = uncommittedSave;

       if(!uncommittedSave)
       {
           onSave();//This is executed only if uncommitted save is false.
           _saveDone = true;
       }
   }

   /**
    * Committed save that creates bios only for QBE beans reached through links and parent
    * collections.
    */
   public void saveUOW() throws EpiException {
        saveUOW(false, false);

   }

   /**
    * Committed save in which saveAll also turns every QBE bean marked shouldSave into a bio.
    */
   public void saveUOW(boolean saveAll) throws EpiException{
      saveUOW(saveAll, false);
   }

    /**
     * Reads the fields in exactly the order writeExternal writes them, with _uowType travelling as
     * a short. The unit of work itself is not stored, so _uow stays null until getUOW reopens it
     * from _uowState, and _newBios starts empty.
     */
    public void readExternal(ObjectInput in) throws IOException,
                ClassNotFoundException {
        _uncommittedSaveDone = in.readBoolean();
        _uowType = in.readShort();
        _uowState = (UnitOfWorkState)EpiSerializer.readObject(in);
        _registeredBeans = (ArrayList)EpiSerializer.readObject(in);
        _newBios = new ArrayList();

        super.readExternal(in);
    }

    /**
     * The superclass data comes last in both methods, so any field added here must be written and
     * read before it.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeBoolean(_uncommittedSaveDone);
        out.writeShort(_uowType);
        EpiSerializer.writeObject(out,_uowState);
        EpiSerializer.writeObject(out,_registeredBeans);

        super.writeExternal(out);
    }

     /*********
     *
     *  Static Helpers
     *
     ***********/

    //Preserving state
    public static void save(UIBeanManager ubm, boolean error) {
        // Only beans that already exist are preserved; without these checks getDefaultUOW and
        // getSystemUOW would build new beans just to save them.
        if (ubm.getBeanOfType(DEFAULT_UOW_BEAN) != null) {
            getDefaultUOW(ubm).preserve(error);
        }

        if(ubm.getBeanOfType(SYSTEM_UOW_BEAN) != null) {
            getSystemUOW(ubm).preserve(error);
        }
    }

    //Throwing away state
    public static void reset(UIBeanManager ubm){
        // Setting _reset stops the following preserve from capturing state again, and dropping the
        // state makes the next getUOW reopen without it.
        if (ubm.getBeanOfType(DEFAULT_UOW_BEAN) != null) {
            getDefaultUOW(ubm)._reset = true;
            getDefaultUOW(ubm)._uowState = null;
        }
        //If there is no such bean, nothing happens
        if(ubm.getBeanOfType(SYSTEM_UOW_BEAN) != null) {
            getSystemUOW(ubm)._uowState = null;
            getSystemUOW(ubm)._reset = true;
        }
    }

    public Calendar getCurrentTimeFromMetadata(){
        return getUOW().getCurrentTimeFromMetadata();
    }

    public BioMetadata getBioMetadata(String bioTypeName) throws DataBeanException{
        try{
            return getUOW().getBioMetadata(bioTypeName);
        }catch(EpiDataException ex)
        {
            throw new DataBeanException(ex);
        }
    }

    /**
     * Logs, then removes with a refresh, so the current unit of work is closed afterwards.
     */
    public void removeBio(BioRef bioRef) {
        if(_logger.isInfoEnabled())_logger.info("LOG_REMOVE_BIO_UI","Removing bio with bioref [{0}] from the UI UnitOfWork",SuggestedCategory.UI,bioRef.getBioRefString());
        removeBio(bioRef,true);
    }

    public void removeBio(BioBean bioBean) {
    	removeBio(bioBean.getBioRef(),true);
    }

    /**
     * Removal works on the state, not on the live unit of work: the current state is captured, the
     * bio is taken out of it and, with refresh, the unit of work is closed so getUOW reopens it
     * from the reduced state.
     */
    protected void removeBio(BioRef bioRef, boolean refresh) {
        updateUnitOfWorkState();
        if (_uowState != null)
            _uowState.removeFromState(bioRef);
        if(refresh)
        {
            refreshUnitOfWork();
        }
    }

    protected void removeBio(BioBean bioBean, boolean refresh) {
    	removeBio(bioBean.getBioRef(),refresh);
    }

    /**
     * Closing and nulling _uow makes the next getUOW build a new one from _uowState; registered
     * DataBeans are then told through onUOWChange.
     */
    protected void refreshUnitOfWork() {
        if(_logger.isInfoEnabled())_logger.info("LOG_REFRESH_UI_UOW","Closing the default UI UnitOfWork and creating a new unit of work",SuggestedCategory.UI);
        if(_uow != null)
        {
            _uow.close();
            _uow = null;
        }
        notifyListeners();
    }

    public void clearState() {
        // The state is dropped before the refresh, so the reopened unit of work is given no
        // earlier state.
        _uowState = null;
        refreshUnitOfWork();
    }

    private void updateUnitOfWorkState() {
        try {
            // getUOW creates a unit of work when none exists, so this check only guards against
            // the service returning null.
            if (getUOW() != null) {
                _uowState = getUOW().getState();
            }
        } catch (EpiDataException ex) {
            throw new EpiRuntimeException("EXP_CANNOT_GET_UOW_STATE",
                                          "Cannot retrieve UnitOfWorkState from the unit of work",ex);
        }
    }



    private void notifyListeners()
    {
        // Beans are notified in registration order; a bean registered twice is notified twice, and
        // removeListener takes out only its first registration.
        for(int i=0; i<_registeredBeans.size(); i++)
        {
            DataBean dataBean = (DataBean)_registeredBeans.get(i);
            dataBean.onUOWChange();
        }
    }

    protected void registerListener(DataBean bean){
        _registeredBeans.add(bean);
    }

    protected void removeListener(DataBean bean)
    {
        _registeredBeans.remove(bean);
    }
}
