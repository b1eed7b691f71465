package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.action.Action;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents a basic meta data enabled data bean. It is the base
 * class for both BioBean and BioCollection bean, which represents a bio (i.e. QBE bio and
 * search colletion) and a bio collection respectively.
 */

public abstract class DataBean
    extends UIBean
{

	private UnitOfWorkBean _uowBean;
	transient private ILoggerCategory _logger = null;
	protected transient Set _forms = new HashSet();

    /**
     * This method is called after the instance is created. It is the responsibility
     * of the clients to initialize an instance.
     * 
     * @param uowBean UnitOfWorkBean the bean containing this attribute
     */
    protected void init(UnitOfWorkBean uowBean) {
    	// The bean is stored before registering so that listener callbacks and cleanup() can reach
    	// it. cleanup() removes the listener only when this field is set.
    	_uowBean = uowBean;
    	
        if (notifyOnUOWChange()){
            // register this as a listener on the uowbean
            _uowBean.registerListener(this);
        }
    }

    protected boolean usesPathMappedAttributes() {
    	return false;
    }

    public UnitOfWorkBean getUnitOfWorkBean() {
    	return _uowBean;
    }

    public abstract String getDataType();

    public abstract boolean isTempBio();

    public abstract boolean isBio();

    public abstract boolean isBioCollection();

    /**
     * @param bioReference the BIO reference for the requested BIO or BIO Collectio
     * @return the requested BIO or BIO Collection
     * @throws BioNotFoundException
     */
    public Object get(BioReference bioReference)
        throws BioNotFoundException
    {

    	Iterator paths = bioReference.getPath();
        Object current = this;
        StringBuffer sb = new StringBuffer();

        // When this bean is itself a collection, the reference's own filter and sort are applied
        // before any path step. Narrowing then picks the first or last element, and an empty
        // result falls back to a QBE bio.
        if(isBioCollection()){
            BioCollectionBean bc = (BioCollectionBean)current;
            BioSorting sortOrder = bioReference.getSorting();
            String queryString = bioReference.getQuery();

            try {
                // The attribute name is empty because the collection is this bean and not an
                // attribute of it. The name only appears in error messages.
                current = filter(bc, sortOrder, queryString, "", sb);
                if(bioReference.shouldNarrowToBio()) {
                    int size = ((BioCollectionBean)current).size();
                    if (size > 0) {
                        if (bioReference.isFirstInCollection()) {
                            // Elements are looked up by their index as a string. With size 5,
                            // "first" reads "0" and otherwise "4" is read.
                            current = ((BioCollectionBean)current).getValue("0"); 
                        } else {
                            current = ((BioCollectionBean)current).getValue(Integer.toString(size - 1));
                        }
                    } else {
                        try {
                        	// The cast runs only when isTempBio() is true. A QBE bean that is not
                        	// for a new bio gets a helper without defaults; every other case gets
                        	// one with defaults.
                        	if (isTempBio() && !((QBEBioBean)this).isForNewBio()) {

								// Just pull back the qbe bio and don't set
								// any of the defaults
                                current = getUnitOfWorkBean().getQBEBio(bc.getDataType());
                            } else {
								// If this is a new bio or not normal QBEBio
								// then pull it back w/ defaults
                                current = getUnitOfWorkBean().getQBEBioWithDefaults(bc.getDataType());
                            }
                        
                        } catch (DataBeanException dataEx) {
                            String[] args = { bc.getDataType(), "", sb.toString() };
                            throw new EpiException("EXP_CANNOT_CREATE_HELPER_BIO",
                                "There was an error creating the helper bio for type {0} for the bio collection {1} in the bio reference {2}",
                                dataEx, args);                                    
                        }
                    }
                }
            } catch (EpiException ex) {
                 throw new BioNotFoundException(bioReference, ex);
            }
            
        }

        // Each path step resolves one attribute of the current bean. sb collects ".attr" segments,
        // for example ".account.contacts", and is used only in error messages.
        while(paths.hasNext())
        {
            BioReferencePath refPath = (BioReferencePath) paths.next();
            try {

                // A bean that is itself a collection may not be followed by path steps. The
                // assertion always fails when this bean is a collection and the reference has any
                // steps.
                if(isBioCollection()){
                    Assert.assertCondition(false,"Invalid bio reference path.  You may not have permission to see this BIO.  Or a non-terminal node in the bio reference path may be a BIO collection instead of a BIO.");
                }
                
                current = resolveBioPathToDataBean((DataBean)current, refPath, sb);
            } catch (EpiException ex) {
                 throw new BioNotFoundException(bioReference, ex);
            }
        }

        sb = null;

        return current;
    }


    /**
     * Resolves one attribute of currentObj. Collection results are filtered, sorted and optionally
     * narrowed. An empty narrowed collection, or a null single link, gets a new QBE bio that is
     * linked into currentObj, so reading a path can change the bean.
     */
    private Object resolveBioPathToDataBean(DataBean currentObj, BioReferencePath refPath, StringBuffer sb)
                                                                                                   throws EpiException {
        Object value = currentObj;
        String refAttribute = refPath.getAttribute().getName();
        sb.append(".").append(refAttribute);
        int refAttributeType = refPath.getAttribute().getAttributeType();
        // This is null when the attribute declares no target bio type.
        String targetBioType = (refPath.getAttribute().getTargetBioType() == null)
                                   ? null
                                   : refPath.getAttribute().getTargetBioType().getName();

        try {
            value = ((DataBean)value).getValue(refAttribute);

        } catch (DataBeanRuntimeException ex) {
            String[] args = { refAttribute, sb.toString() };
            throw new EpiException("EXP_CANNOT_RETRIEVE_ATTRIB",
                                   "There was an error while resolving the attribute {0} in the bio reference {1}", ex,
                                   args);
        }

        // attribute type 11 is a multi-link (collection), 10 a single link
        if ((value instanceof BioCollectionBean) || (refAttributeType == BioAttributeTypes.BIOCOLLECTION_TYPE)) {

            // A QBE bio held by a multi-link attribute is returned as is, with no filtering,
            // sorting or narrowing.
            if (value instanceof QBEBioBean) {
                return value;
            }

            BioCollectionBean collection = (BioCollectionBean)value;

            BioSorting sortOrder = refPath.getSorting();
            String queryString = refPath.getQuery();

            collection = filter(collection, sortOrder, queryString, refAttribute, sb);

            if (refPath.shouldNarrowToBio()) {
                int size = collection.getSize();

                // When nothing matches, a helper QBE bio is created and linked into the attribute,
                // so later reads of that attribute find it.
                if (size == 0) {
                    try {
                    	if (isTempBio() && !((QBEBioBean)this).isForNewBio()) {

							// Just pull back the qbe bio and don't set
							// any of the defaults
                            value = getUnitOfWorkBean().getQBEBio(collection.getDataType());
                        } else {
							// If this is a new bio or not normal QBEBio
							// then pull it back w/ defaults
                            value = getUnitOfWorkBean().getQBEBioWithDefaults(collection.getDataType());
                        }

						// Set this new qbebio in the attribute of the bio
                    	((BioBean)currentObj).addBioCollectionLink(refAttribute, (QBEBioBean)value);
                    } catch (DataBeanException dataEx) {
                        String[] args = { collection.getDataType(), refAttribute, sb.toString() };
                        throw new EpiException("EXP_CANNOT_CREATE_HELPER_BIO",
                            "There was an error creating the helper bio for type {0} for the bio collection {1} in the bio reference {2}",
                            dataEx, args);
                    }
                } else {
                    if (refPath.isFirstInCollection()) {
                        // With size 3, "first" reads "0" and otherwise "2" is read.
                        value = (DataBean)collection.getValue("0");
                    } else {
                        value = (DataBean)collection.getValue(Integer.toString(size - 1));
                    }
                }
            } else {
                // Without narrowing, the filtered and sorted collection itself is the result of
                // this step.
                value = collection;
            }
        } else {
            // A null single link always gets a QBE bio with defaults, unlike the collection case.
            // Other plain values, and null values of other attribute types, pass through
            // unchanged.
            if ((refAttributeType == BioAttributeTypes.BIO_TYPE) && (value == null)) {

				// If this is a non-multilink and the attribute value is null
				// then create a new qbebio
				value = getUnitOfWorkBean().getQBEBioWithDefaults(targetBioType);
				((BioBean)currentObj).setLink(refAttribute, (QBEBioBean)value);
            }
        }

        return value;
    }

    /**
     * Filters first and then sorts the filtered result. A null query or sort order skips that
     * step, and a null collection is returned unchanged. refAttribute and sb only feed the error
     * messages.
     */
    private BioCollectionBean filter(BioCollectionBean collection, BioSorting sortOrder, String queryString, String refAttribute, StringBuffer sb) throws EpiException {

        BioCollectionBean c = collection;

        if ((queryString != null) && (collection != null)) {
        	Query query = new Query(collection.getDataType(), queryString, null);
            try {
                c = collection.filterBean(query);
            } catch (EpiDataException ex) {
                String[] args = { queryString, refAttribute, sb.toString() };
                throw new EpiException("EXP_CANNOT_FILTER_COLLECTION",
                    "There was an error while applying the filter {0} to the bio collection {1} in the bio reference {2}",
                    ex, args);
            }
        }

        if ((sortOrder != null) && (c != null)) {
            try {
                c = c.sort(sortOrder.getName());
            } catch (EpiDataException ex) {
                String[] args = { refAttribute, sb.toString(), sortOrder.getName() };
                throw new EpiException("EXP_CANNOT_SORT_COLLECTION",
                    "There was an error while sorting the bio collection {0} in the bio reference {1} using the sort order {2}",
                    ex, args);
            }
        }

        return c;
    }

    /**
     * Always throws. If ex carries a user exception, it is logged, registered forms are marked for
     * redisplay, and a DataBeanRuntimeException for attr is thrown. Otherwise a system runtime
     * exception wraps ex.
     */
    protected void throwUserException(String attr, EpiException ex) {

        UserException userEx = Action.getUserException(ex);

        if (userEx != null) {
            getLogger().error(ex);
            // Forms are flagged before the throw, because nothing after the throw runs.
            onUserError();
            throw new DataBeanRuntimeException(attr, userEx);
        }

        throw new EpiRuntimeException("EXP_SYSTEM_EXCEPTION_DATA_BEAN", "System Exception in data bean",
                                      ex);
    }

    private void onUserError() {
        // Forms are not written by writeExternal, so only forms registered on this instance are
        // flagged.
        if (_forms != null) {
            Iterator iter = _forms.iterator();

            while (iter.hasNext()) {
                RuntimeForm form = (RuntimeForm)iter.next();
                form.setRedisplay(true);
            }
        }
    }

    protected void throwDataBeanException(EpiDataException ex)
        throws DataBeanException {
        throw new DataBeanException(ex);
    }

    protected ILoggerCategory getLogger() {
        // The logger is transient and is created on first use.
        if (_logger == null) {
            _logger = LoggerFactory.getInstance(DataBean.class);
        }

        return _logger;
    }

    public String getErrorMessage(EpnyControllerState state, String bioAttribName) {
        return null;
    }
    
    /**
     * Return the key of any error associated with this bean
     *
     * @return String the key of the error for this bean if it contains an error
     * or null if this bean is error free.
     */
    public String getErrorKey() {
        return null;
    }

    
    /**
     * Register the Form with this DataBean.  This is used for control processing
     * in interests of allowing the controls to process actions after errors without
     * relying on the state erroring out.  Also allows for partial processing of a
     * set of forms.
     */
    public void registerForm(RuntimeForm form) {
        // The set is created on first registration. Registering the same form twice stores it
        // once.
        if (_forms == null) {
            _forms = new HashSet();
        }
        _forms.add(form);
    }
    
    /**
     * Unregister the Form with this DataBean.  This is used for control processing
     * in interests of allowing the controls to process actions after errors without
     * relying on the state erroring out.  Also allows for partial processing of a
     * set of forms.
     */
    public void unRegisterForm(RuntimeForm form) {
        if (_forms != null) {
            _forms.remove(form);
        }
    }

    protected void onUOWChange() {
    }

    protected boolean notifyOnUOWChange() {
        return false;
    }
    
    protected void cleanup() {
        super.cleanup();

        // This guard covers beans that were cleaned up without ever being initialised.
        if (_uowBean != null) {
            _uowBean.removeListener(this);
        }
    }

    public void readExternal(java.io.ObjectInput input)
                      throws java.io.IOException,
                             java.lang.ClassNotFoundException {
        // The read order must match writeExternal: the unit of work first, then the superclass
        // state.
        _uowBean = (UnitOfWorkBean)EpiSerializer.readObject(input);
        super.readExternal(input);
    }

    public void writeExternal(java.io.ObjectOutput output)
                       throws java.io.IOException {
        // The write order must match readExternal.
        EpiSerializer.writeObject(output, _uowBean);
        super.writeExternal(output);
    }

}
