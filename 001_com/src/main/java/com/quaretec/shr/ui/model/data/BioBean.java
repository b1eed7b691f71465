package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataReadOnlyAttrException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.model.data.access.BioStubBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
* 
* The BioBean provides access to all of the metadata associated with the bio with
* respect to a certain UnitOfWork. Each bio is associated with a UnitOfWorkBean, which 
* represents the BioBean's home. 
* 
* Any method used to invoke functionality on the BioBean 
* is proxied to the BioStub object in the correct UnitOfWork.
* 
* See bio interface for javadocs on methods.
*
*/
public class BioBean extends DataBean implements Bio {

	// HashMap<String, QBEBioBean> 
	private HashMap _bioLinks;
	
	// HashMap<String, ArrayList of QBEBioBeans> 
	private HashMap _bioCollectionLinks;

	// HashMap<String, ArrayList of String (role names)>
	private HashMap _bioCollectionRoles;

	public static final String BIO_BEANTYPE = "BioBean";
	
	/**
	 * Transient and cleared by onUOWChange and castToLowestLevel, so always go through getBioStub,
	 * which rebuilds it from _bioRef when the id no longer yields a stub bean.
	 */
	private transient String _bioStubId;
	
	private BioRef _bioRef;
	private transient String _bioType = null;
	

	/**
	 * Beans of this class always stand for a bio that exists in a unit of work.
	 */
	public boolean isTempBio() {
		return false;
	}
	
	/**
	 * Initializes an existing bio.
	 *
	 * @param params - bioStubId - an opaque id that identifies a bio's location in ECM
	 * @param params - bioRef - the bioRef of a bio. The BioRef can be used to look up a bio.
	 * @param params - uowb - The UnitOfWorkBean the bio lives in.
	 */		
	public void init(Object[] params)
	{
		// Expected order: stub id, BioRef, owning UnitOfWorkBean. Either of the first two may be
		// null, but a bean with neither can only throw BioWasNeverSavedException on access.
		_bioStubId = (String)params[0];
		_bioRef = (BioRef)params[1];
		init((UnitOfWorkBean)params[2]);
	}
	
	/**
	 * Returns the stub in the current unit of work, loading it lazily. Throws
	 * BioWasNeverSavedException when there is neither a stub id that resolves nor a BioRef.
	 */
	protected Bio getBioStub()  throws BioNotFoundException, BioWasNeverSavedException {
		// The id is only a cache. When it yields no bean, the stub is fetched again from the
		// current unit of work by _bioRef and its id is kept for later calls.
		BioStubBean bioStubBean = (BioStubBean)getUIBeanManager().getBeanFromId(_bioStubId);
		if (bioStubBean == null)
		{
			if (_bioRef == null)
			{
				// no stub and no bio ref: the bio was never saved
				throw new BioWasNeverSavedException();
			}
			UnitOfWorkBean uowb = getUnitOfWorkBean();
			bioStubBean = uowb.getBioStub(_bioRef);
			_bioStubId = bioStubBean.getId();
		}
		return bioStubBean.getBioStub();
	}
	
	protected void setBioRef(BioRef ref)
	{
		_bioRef = ref;
	}

	/**
	* allows the setting of a value
	*
	* @param attribute the attribute name
	* @param value the new attribute value
	* @param oldValue the old attribute value
	*/ 
	public void setValue(String attribute, Object value, Object oldValue)
	{
		set(attribute, value, false);
		set(attribute, oldValue, true);
	}

	/**
	 * Set a attribute value
	 */
	public void set( String attr, Object val )
	{
		set(attr, val, false);
	}
	
	/**
	 * Sets an attribute on the bio.
	 *
	 * @param attr The XPATH of the attribute affected.
	 * @param val The value to set the attribute to.
	 */	
	public void set( String attr, Object val, boolean isOldValue )
	{
		// Values are converted before the stub sees them. Forms are marked as changed only after
		// the stub accepts the value, so a read-only or failing set leaves the forms untouched.
		try
		{
			Bio bioStub = getBioStub();
			val = modifySetValue(bioStub, attr, val, isOldValue);			
			bioStub.set(attr, val, isOldValue);
			// mark the attribute as changed on the forms
			// showing this bioBean
			setFieldChanged(attr);
						
		}
		catch(EpiDataReadOnlyAttrException ex)
		{
			// read-only attributes are only logged
			getLogger().debug("LOG_BIOBEAN_SET_READONLY", "Trying to set a readonly attribute on a BioBean", ex);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attr, ex);
		}
		catch(EpiDataException re)
		{			
			throwUserException(attr, re);
		}		
	}
	

	/**
	 * Causes the bioFieldChanges to be updated with 
	 * the value that was changed.
	 */	
	private void setFieldChanged(String attr)
	{
		Iterator iter = _forms.iterator();
		while(iter.hasNext())
		{
			RuntimeForm form = (RuntimeForm)iter.next();
			// The change key is the form's bucket name for this bean, a "|", then the attribute
			// path. For example, bucket "b1" and "@last_name" give "b1|@last_name".
			form.addFieldChanged(form.getBucketName(this) + "|" + attr);
		}
	}
	
	/**
	 * Sets all the attributes, if errors occur an exception is thrown
	 */	
	public void set( String[] attrPaths, Object[] values, boolean isOldValue ) throws EpiDataException
	{
		// A null values array is a no-op. attrPaths must be at least as long as values. Unlike the
		// single-value set, errors propagate to the caller and forms are not marked as changed.
		if (values != null) {			
			Bio bioStub = getBioStub();
			Object[] vals = new Object[values.length];
			for (int i=0; i<values.length; i++)
			{
				vals[i] = modifySetValue(bioStub, attrPaths[i], values[i], isOldValue);
			}
			bioStub.set(attrPaths, vals, isOldValue);
		}
	}
	
	public void set( String[] attrPaths, Object[] values ) throws EpiDataException
	{
		set(attrPaths, values, false);
	}
	
	/**
	 * Converts a UI-side value into the form the stub's set expects for the attribute's type code.
	 * Values of codes not listed below pass through unchanged. A failed type lookup is turned into
	 * an unchecked exception, so a set on an unknown attribute never reaches the stub.
	 */
	private Object modifySetValue(Bio bioStub, String attr, Object val, boolean isOldValue)
	{
		int at = -1;
		try
		{
			at = bioStub.getType(attr);
		}
		catch(EpiDataException ex)
		{
			throw new EpiRuntimeException("EXP_UNKNOWN_BIO_ATTR_TYPE", "There was an error retrieving the type of the bio attribute " +
				"{0} for bio with bio ref {1}", ex, new Object[]{attr, _bioRef});
		}
		
		switch (at) {
			case 2:
			case 3:
			case 4:
			case 6:
				// numeric and date values given as text are parsed with the state's formatter
				if(val != null && val instanceof String)
				{
					EpnyState state = getUIBeanManager().getState();
					BioAttributeFormatter bioAttributeFormatter = state.getBioAttributeFormatter();
					try
					{
						// One-element array used as an out parameter. The formatter may put a
						// localized data type in it alongside the parsed value.
						String[] localizedDataTypeValue = new String[1];
						String bioTypeName = bioStub.getTypeName();
						val = bioAttributeFormatter.parse((String)val, bioTypeName, attr, state, at, this, localizedDataTypeValue, isOldValue);
						if (localizedDataTypeValue[0] != null)
						{
							// we have a localized data type, that needs to set on the appropriate attribute
							AttributeType att = MetaDataAccess.getInstance().getBioAttributeType(bioTypeName, 
								attr);
							
							// the attribute on the metadata holds the name of the attribute that 
							// stores the localized data type
							AttributeType relatedTo = att.getLocalizedDataTypeAttributeType();
							// The companion attribute is set directly on the stub with the same
							// old-value flag. It does not pass through modifySetValue, and forms
							// are not marked as changed for it.
							if (relatedTo != null)
								bioStub.set(relatedTo.getName(), localizedDataTypeValue[0], isOldValue);
						}
					}
					catch(NumberFormatException nfe)
					{
						throwUserException(attr, new UserException("EXP_NUMBER_PARSE", "Invalid characters in numeric field. Only numbers are allowed in a numeric field",	nfe));
					}
					
					catch(ParseException ex)
					{
						throwUserException(attr, new EpiException("EXP_DATE_PARSE", "badly formatted date string, must be {0}", 
												SuggestedCategory.UI, ex, new String[] {"MM/dd/yyyy HH:mm:ss z"}));
						
					}
					catch(Exception ex)
					{
						throwUserException(attr, new EpiException("EXP_INVALID_DATE", "Invalid date entered", 
							SuggestedCategory.UI, ex));
					}
				}
				break;
			case 5:
				// externalField values need to be stored as byte arrays. If the String
				// is sent go ahead and encode it into its bytes. 
				if (val instanceof String)
				{
					// The same charset rule is used when reading in get, so text written here
					// decodes back unchanged. For example, "é" is stored as the two UTF-8 bytes C3
					// A9 and read back as "é".
					String charset = "UTF-8";
					String type = getDataType();
					// content bios carry their own charset
					if ("content".equals(type))
					{
						// Only "content" bios supply their own charset. A null charset_java_name
						// falls back to UTF-8.
						charset = (String)get("charset_java_name");
						if (charset == null)
							charset = "UTF-8";
					}
					try
					{
						val = ((String)val).getBytes(charset);
					}
					catch(UnsupportedEncodingException enc)
					{
						throwUserException(attr, new EpiException(
							"LOG_BAD_CHARSET", 
							"Error: the server does not support charset {0} defined in charset source table", 
							enc,
							new Object[] {charset}));
					}
				}
				break;
			case 8:
				// binary values if they are a String should be encoded into an
				// InputStream
				if (val instanceof String)
				{
					String charset = "UTF-8";
					String type = getDataType();
					if ("content".equals(type))
					{
						charset = (String)get("charset_java_name");
						if (charset == null)
							charset = "UTF-8";
					}
					try
					{
						// Each call wraps the bytes in a new stream, so the stub receives a stream
						// positioned at the start.
						val = new ByteArrayInputStream(((String)val).getBytes(charset));
					}
					catch(UnsupportedEncodingException e)
					{
						throwUserException(attr, new EpiException(
							"LOG_BAD_CHARSET2", 
							"Error: the server does not support charset {0} defined in charset source table", 
							e,
							new Object[] {charset}));
					}
				}
				else if (val instanceof byte[])
				{
					val = new ByteArrayInputStream((byte[])val);
				}						
				break;
			case 10:
				// bioType relationships can accept a BioBean, a BioRef or a bioRef
				// as a String. Convert these to a bio stub
				if (val instanceof BioBean)
				{
					try {
						val = ((BioBean)val).getBioStub();						
					} catch (BioNotFoundException bnfe) {
						throw new EpiRuntimeException("EXP_CANNOT_RET_BIO_FROM_REF", 
							"The bio could not be retrieved from the bio reference {0}", 
							bnfe, new Object[] {_bioRef});
					}
				}
				else if (val instanceof BioRef)
				{
					try {
						val = getUnitOfWorkBean().getBioStub((BioRef)val).getBioStub();						
					} catch (BioNotFoundException bnfe) {
						throw new EpiRuntimeException("EXP_CANNOT_RET_BIO_FROM_REF", 
							"The bio could not be retrieved from the bio reference {0}", 
							bnfe, new Object[] {_bioRef});
					}
				}
				else if (val instanceof String)
				{
					BioRef bioRef = BioRef.createBioRefFromString((String)val);
					try
					{
						val = getUnitOfWorkBean().getBioStub(bioRef).getBioStub();
					} catch (BioNotFoundException bnfe) {
						throw new EpiRuntimeException("EXP_CANNOT_RET_BIO_FROM_REF", 
							"The bio could not be retrieved from the bio reference {0}", 
							bnfe, new Object[] {_bioRef});						
					}						
				}
				break;
				
			case 11:
				// the value needs to be a BioCollectionStub, so try and get it
				val = ((BioCollectionBean)val).getBioCollectionStub();
				break;				
			case 12:
				if (val instanceof String)
				{
					// Only strings are converted. A BioRef or null passes through unchanged.
					val = BioRef.createBioRefFromString((String)val);
				}
				break;
		}		
		return val;
	}
	
	/**
	 * Get the bioRef for this bio.
	 *
	 */	
	public BioRef getBioRef()
	{
		return _bioRef;
	}
	
	/**
	 * Get an attribute value from the bio.
	 *
	 * @param attr The XPATH into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
	 * @return The attribute value.
	 */	
	public Object get( String attr )
	{
		return get(attr, false);
	}
	
	/**
	 * Get an attribute value from the bio.
	 *
	 * @param attr The XPATH into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
	 * @return The attribute value.
	 */	
	public Object get( String attr, boolean oldValue )
	{
		Object val = null;
		try
		{
			Bio bioStub = getBioStub();
			UnitOfWorkBean uowb = getUnitOfWorkBean();
			// Related bios and collections are returned as beans of this unit of work rather than
			// as raw stubs. Byte arrays are decoded to a String.
			val = bioStub.get(attr, oldValue);		
			// some bio attributes need to be handled differently
			if (val instanceof Bio)
				return uowb.getBioBean((Bio)val);
			else if (val instanceof BioCollection)
				return uowb.getBioCollectionBean((BioCollection)val);
			else if (val instanceof byte[])
			{
				// the data type is compatible with a String
				// decode the bytes into the proper character encoding
				String charset = "UTF-8";
				String type = getDataType();
				if ("content".equals(type))
				{
					// The charset is read from the stub directly, so that value does not pass back
					// through this method's conversions.
					charset = (String)bioStub.get("charset_java_name");
					if (charset == null)
						charset = "UTF-8";
				}
				
				try
				{
					return new String((byte[])val, charset);
				}
				catch(UnsupportedEncodingException enc)
				{
					throwUserException(attr, new EpiException(
						"LOG_BAD_CHARSET", 
						"Error: the server does not support charset {0} defined in charset source table", 
						enc,
						new Object[] {charset}));
				}
			}
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attr, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attr, re);
		}
		return val;		
	}
	
	/**
	 * Get the value of the specified attribute as a String.
	 */
	public String getString( String attrPath ) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		return bioStub.getString(attrPath);		
	}	
	
	
	public Bio getBio(String attrPath) throws EpiDataException {
		Bio bioStub = getBioStub();
		return bioStub.getBio(attrPath);		
	}

	public BioCollection getBioCollection(String attrPath) throws EpiDataException {
		Bio bioStub = getBioStub();
		return bioStub.getBioCollection(attrPath);		
	}
	
	/**
     * Returns one or more attributes from within a collection of this bio.
	 *
	 * @param collectionXPath The xpath into the bio to the collection of bios.
	 * @param attributeXpaths An array of xpaths to attributes that should be retrieved, relative to the collectionField.
	 */
	public Object[] getCollectionAttributes(String collectionXPath, String[] attributeXpaths) throws EpiDataException {
		Bio bioStub = getBioStub();
		return bioStub.getCollectionAttributes(collectionXPath, attributeXpaths);		
	}  
	
	
	/**
	 *  Add a bio to a collection of this bio.
	 *
	 * @param attrPath The xpath into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
	 * @param bio An instance of a bio 
	 */	 
	public void addToBioCollection( String attrPath, Bio bio  ) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio actualBioStub = null;
		// The stub layer works with stubs, so a BioBean argument is unwrapped to its own stub
		// first. Other Bio implementations are passed through. The same rule applies to the
		// overloads below.
		if (bio instanceof BioBean)
			actualBioStub = ((BioBean)bio).getBioStub();
		else
			actualBioStub = bio;
			
		bioStub.addToBioCollection(attrPath, actualBioStub);
	}
	
	/**
	 * Remove a bio from a collection of this bio.  
	 *
	 * @param attrPath The xpath into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
	 * @param bio An instance of a bio 
	 */			 
	public void removeFromBioCollection( String attrPath, Bio bio ) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio actualBioStub = null;
		if (bio instanceof BioBean)
			actualBioStub = ((BioBean)bio).getBioStub();
		else
			actualBioStub = bio;
			
		bioStub.removeFromBioCollection(attrPath, actualBioStub);
	}

    /**
	 *  Add a relationship to a collection of this bio.
	 *  This is the version used when additional relationship attributes need to be set.
	 *
	 * @param attrPath The xpath into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
	 * @param bio An instance of the relationship
     * @param role The name of the relationship role when the related inverse relationship is needed
	 */	
	public void addToBioCollection( String attrPath, Bio bio, Object role  ) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio actualBioStub = null;
		if (bio instanceof BioBean)
			actualBioStub = ((BioBean)bio).getBioStub();
		else
			actualBioStub = bio;
			
		bioStub.addToBioCollection(attrPath, actualBioStub, role);
	}
	
	/**
	 * Remove the relationship from a collection of this bio.
	 *
	 * @param attrPath The xpath into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
	 * @param bio An instance of the relationship
     * @param role The name of the relationship role when the related inverse relationship is needed
     */			 
	public void removeFromBioCollection( String attrPath, Bio bio, Object role ) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio actualBioStub = null;
		if (bio instanceof BioBean)
			actualBioStub = ((BioBean)bio).getBioStub();
		else
			actualBioStub = bio;
			
		bioStub.removeFromBioCollection(attrPath, actualBioStub, role);
	}

	public Bio getRelationship(String attrPath, Bio bio, Object role) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio actualBioStub = null;
		if (bio instanceof BioBean)
			actualBioStub = ((BioBean)bio).getBioStub();
		else
			actualBioStub = bio;
			
		return bioStub.getRelationship(attrPath, actualBioStub, role);		
	}
	
	public BioCollection getRelationships(String attrPath, Bio bio) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio actualBioStub = null;
		if (bio instanceof BioBean)
			actualBioStub = ((BioBean)bio).getBioStub();
		else
			actualBioStub = bio;
			
		return bioStub.getRelationships(attrPath, actualBioStub);		
	}
	
	
	public void delete(int logicalDeleteFlag) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		bioStub.delete(logicalDeleteFlag);
	}
	
	/**
	 * A bio whose stub can no longer be found counts as deleted.
	 */
	public boolean isDeleted(int logicalDeleteFlag)
	{
		Bio bioStub = null;
		try
		{
			bioStub = getBioStub();
		}
		catch(BioNotFoundException bnfe)
		{
			return true;
		}
		return bioStub.isDeleted(logicalDeleteFlag);
	}
	
	public boolean isDeleted()
	{
		Bio bioStub = null;
		try
		{
			bioStub = getBioStub();
		}
		catch(BioNotFoundException bnfe)
		{
			return true;
		}		
		return bioStub.isDeleted();
	}
		
	public boolean havePermissions( int permType ) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		return bioStub.havePermissions(permType);		
	}
	
	public boolean havePermissions(String attributeName, int permType) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		return bioStub.havePermissions(attributeName, permType);		
	}


	public boolean haveDynamicPermissions(int permType, String userID)  throws EpiDataException
	{
		Bio bioStub = getBioStub();
		return bioStub.haveDynamicPermissions(permType, userID);
	}
	

	public Query getQuery() throws EpiDataException
	{
		Bio bioStub = getBioStub();
		Query q = bioStub.getQuery();
		return q;
	}
	
	/**
	 * The type name is taken from the BioRef when there is one, so no stub lookup is needed. The
	 * result stays cached until castToLowestLevel clears it.
	 */
	public String getDataType() {
		// the type name is looked up once and cached
		if (_bioType == null) {
			// if the bioBean was initialzed with a BioRef, 
			// get the type from there
			if (_bioRef != null)
				_bioType = _bioRef.getBioTypeName();
			else {
				Bio bioStub = null;
				try {
					bioStub = getBioStub();
				} catch(BioNotFoundException bnfe) {
					throw new EpiRuntimeException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", bnfe);
				}
				_bioType = bioStub.getTypeName();
			}
		}
		return _bioType;
	}

	public String getActualTypeName() throws EpiDataException
	{
		Bio bioStub = null;
		try {
			bioStub = getBioStub();
		} catch(BioNotFoundException bnfe) {
			throw new EpiRuntimeException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", bnfe);
		}

		return bioStub.getActualTypeName();
	}
	
	public String getTypeName()
	{
		return getDataType();
	}
	
	public Bio cast(String bioTypeName) throws  BioClassCastException, EpiDataException
	{
		Bio bioStub = getBioStub();
		Bio newBioStub = bioStub.cast(bioTypeName);
		return getUnitOfWorkBean().getBioBean(newBioStub);
	}	

	public boolean hasBeenUpdated(String attrName) throws EpiDataInvalidAttrException
	{
		try
		{
			return getBioStub().hasBeenUpdated(attrName);
		}
		catch(BioNotFoundException bnfe)
		{
			throw new EpiRuntimeException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", bnfe);
		}		
	}

	public List getUpdatedAttributes() 
	{
		try
		{
			return getBioStub().getUpdatedAttributes();
		}
		catch(BioNotFoundException bnfe)
		{
			throw new EpiRuntimeException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", bnfe);
		}
	}

	/**
     * Retrieves an attribute's label.
     * 
	 * @param attrPath Xpath to the attribute to retrieve the label for.
	 * @param isOldValue A flag that indicates whether to return an old value.
	 * @param labelType the type of label to return, currently either LABEL_TEXT
	 * or LABEL_DATA_CODE
	 */ 
    public Object getLabel(String attrPath, boolean isOldValue, int labelType) {
		Object retVal = null;
		try
		{
			Bio bioStub = getBioStub();
			retVal = bioStub.getLabel(attrPath, isOldValue, labelType);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attrPath, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attrPath, re);
		}
		return retVal;		
    }

	/**
     * Retrieves an attribute's label.
     * 
	 * @param attrPath Xpath to the attribute to retrieve the label for.
	 */     
    public Object getLabel(String attrPath) {
		Object retVal = null;
		try
		{
			Bio bioStub = getBioStub();
			retVal = bioStub.getLabel(attrPath);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attrPath, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attrPath, re);
		}
		return retVal;		
	}
	
	/**
     * Retrieves an attribute's label value
     * 
	 * @param attrPath Xpath to the attribute to retrieve the label for.
	 * @param isOldValue A flag that indicates whether to return an old value.
	 */     
    public Object getLabel(String attrPath, boolean isOldValue) {
		Object retVal = null;
		try
		{
			Bio bioStub = getBioStub();
			retVal = bioStub.getLabel(attrPath, isOldValue);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attrPath, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attrPath, re);
		}
		return retVal;		
    }
	
	/**
     * Sets an attribute's label.
     * 
	 * @param attrPath Xpath to the attribute to set the label value for.
	 * @param labelValue the label value to set the label object with 
	 * @param isOldValue A flag that indicates whether to return an old value.
	 * @param labelType the type of label to set, currently either LABEL_TEXT
	 * or LABEL_DATA_CODE
	 */     
    public void setLabel(String attrPath, Object labelValue, boolean isOldValue, int labelType) {
		try
		{
			Bio bioStub = getBioStub();
			bioStub.setLabel(attrPath, labelValue, isOldValue, labelType);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attrPath, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attrPath, re);
		}
    }
	
	/**
     * Sets an attribute's label.
     * 
	 * @param attrPath Xpath to the attribute to set the label value for.
	 * @param labelValue the label value to set the label object with
	 * @param isOldValue A flag that indicates whether to return an old value.
	 */     
    public void setLabel(String attrPath, Object labelValue, boolean isOldValue) {
		try
		{
			Bio bioStub = getBioStub();
			bioStub.setLabel(attrPath, labelValue, isOldValue);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attrPath, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attrPath, re);
		}
    }
	
	/**
     * Sets an attribute's label.
     * 
	 * @param attrPath Xpath to the attribute to set the label value for.
	 * @param value the label value to set the label object with
	 */  				
	public void setLabel(String attrPath, Object value)
	{
		try
		{
			Bio bioStub = getBioStub();
			bioStub.setLabel(attrPath, value);
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attrPath, ex);
		}
		catch(EpiDataException re)
		{
			throwUserException(attrPath, re);
		}
	}
	
	public BioAttributeMetadata getBioAttributeMetadata(String attributeXPath) throws EpiDataException {
		try
		{
			Bio bioStub = getBioStub();
			return bioStub.getBioAttributeMetadata(attributeXPath);		
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(attributeXPath, ex);
		}
		catch(EpiDataException ex)
		{
			throwUserException(attributeXPath, ex);
		}
		return null;		
	}

	public BioAttributeMetadata[] getBioAttributeMetadata()
	{
		try
		{
			Bio bioStub = getBioStub();
			return bioStub.getBioAttributeMetadata();		
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(null, ex);
		}
		catch(EpiDataException ex)
		{
			throwUserException(null, ex);
		}
		return null;
	}

	public BioMetadata getBioMetadata()
	{
		try
		{
			Bio bioStub = getBioStub();
			return bioStub.getBioMetadata();		
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(null, ex);
		}
		catch(EpiDataException ex)
		{
			throwUserException(null, ex);
		}
		return null;
	}
	
	public UnitOfWork getUnitOfWork() {
		try
		{
			Bio bioStub = getBioStub();
			return bioStub.getUnitOfWork();		
		}
		catch(BioNotFoundException ex)
		{	
			throwUserException(null, ex);
		}
		return null;
	}
	

	/**
     * Returns the type of the attribute pointed to by the xpath.
	 *
	 * @param attrPath The xpath into the bio, (ie @last_name or @authorList[@author_name='scale'].@last_name)
     */
	public int getType(String attrPath) throws EpiDataException
	{
		Bio bioStub = getBioStub();
		return bioStub.getType(attrPath);		
	}
	
	/**
	 * set a Qbe bio as a link to the specified attribute on the bio
	 *
	 * @param attrName The name of the attribute
	 * @param qbe The QBEBioBean that is being established as a link to the given attribute
	 */		
	public void setLink(String attrName, QBEBioBean qbe )
	{
		if (_bioLinks == null)
			_bioLinks = new HashMap();
			
		// Replaces any earlier link for this attribute. The parent is set with false here and with
		// true for collection links.
		_bioLinks.put(attrName, qbe);
		
		// set this bio as the parent of the link 
		qbe.setParentBio(attrName, this, false);
	}
	
	
	/**
	 * removes a link from the given attibute on the bio
	 *
	 * @param attrName The name of the attribute
	 */		
	protected void removeLink( String attrName )
	{
		// Only the map entry is removed. The link's parent reference is left as it was.
		if (_bioLinks != null)
			_bioLinks.remove(attrName);
	}

	/**
	 * adds a link to the given bioCollectionAttribute on the bio 
	 -- parallel array of roles that is used in situations when adding self-referential collection relationships
	 *
	 * @param attrName The name of the attribute
	 * @param qbe The QBEBioBean that is being established as a link to the given attribute
     * @param roleName The role of the relationship
	 */		
	public void addBioCollectionLink(String attrName, QBEBioBean qbe, String roleName)
	{
		// _bioCollectionRoles is a parallel list: the role at index i belongs to the link at index
		// i. This alignment holds only while every link for the attribute is added through this
		// overload.
		if (_bioCollectionLinks == null)
			_bioCollectionLinks = new HashMap();
        
		if (_bioCollectionRoles == null)
			_bioCollectionRoles = new HashMap();
		
		ArrayList al = null;
		ArrayList roleList = null;
		
		al = (ArrayList)_bioCollectionLinks.get(attrName);
		
		if (al == null)
		{
			al = new ArrayList();
            roleList = new ArrayList();
			_bioCollectionLinks.put(attrName, al);
		}
		
		roleList = (ArrayList)_bioCollectionRoles.get(attrName);
		
		if (roleList == null)
		{
            roleList = new ArrayList();
			_bioCollectionRoles.put(attrName, roleList);
		}
        	    
		// only add the qbe1/role1 pair if we don't already have it
		if (!al.contains(qbe))
		{
			al.add(qbe);
			roleList.add(roleName);
			
			// set this bio as the parent of the link 
			qbe.setParentBio(attrName, this, true);
		}
	}
	
	/**
	 * adds a link to the given bioCollectionAttribute on the bio 
	 *
	 * @param attrName The name of the attribute
	 * @param qbe The QBEBioBean that is being established as a link to the given attribute
	 */		
	public void addBioCollectionLink(String attrName, QBEBioBean qbe )
	{
		if (_bioCollectionLinks == null)
			_bioCollectionLinks = new HashMap();
			
		ArrayList al = null;
		al = (ArrayList)_bioCollectionLinks.get(attrName);
		
		if (al == null)
		{
			al = new ArrayList();
			_bioCollectionLinks.put(attrName, al);
		}
			
		// only add the qbe if we don't already have it
		if (!al.contains(qbe))
		{
			al.add(qbe);			
			// set this bio as the parent of the link 
			qbe.setParentBio(attrName, this, true);
		}
	}
	

	/**
	 * removes a link from the given bioCollectionAttribute on the bio
	 *
	 * @param attrName The name of the attribute
	 */		
	protected void removeBioCollectionLink( String attrName )
	{		
		// Removes both the links and the parallel roles for the attribute, so the two maps stay in
		// step.
		if (_bioCollectionLinks != null)
			_bioCollectionLinks.remove(attrName);
        
		if (_bioCollectionRoles != null)
			_bioCollectionRoles.remove(attrName);
	}
	
	public void addToBioCollection(String attrPath, BioBean bio) throws EpiException
	{
		Bio bioStub = null;
		try
		{
			bioStub = getBioStub();
		}
		catch(BioNotFoundException bnfe)
		{
			throw new EpiException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", bnfe);
		}
		// The argument is unwrapped to its stub. Unlike the Bio overloads, a missing stub for this
		// bean is reported as a checked EpiException.
		bioStub.addToBioCollection(attrPath, bio.getBioStub());
	}
	
	public void removeFromBioCollection(String attrPath, BioBean bio) throws EpiException
	{
		Bio bioStub = null;
		try
		{
			bioStub = getBioStub();
		}
		catch(BioNotFoundException bnfe)
		{
			throw new EpiException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", bnfe);
		}		
		bioStub.removeFromBioCollection(attrPath, bio.getBioStub());		
	}
	
	
	/**
	 * internally used to get the HashMap of bioStuff links
	 *
	 */		
	protected HashMap getBioLinks()
	{
		return _bioLinks;
	}

	protected void clearBioLinks()
	{
		if (_bioLinks != null)
		{
			_bioLinks.clear();
			_bioLinks = null;
		}
	}	

	/**
	 * internally used to get the HashMap of bioCollectionStuff links
	 *
	 */		
	protected HashMap getBioCollectionLinks()
	{
		return _bioCollectionLinks;
	}
    
    /**
	 * internally used to get the HashMap of bioCollection Roles
	 *
	 */		
	protected HashMap getBioCollectionRoles()
	{
		return _bioCollectionRoles;
	}


	protected void clearBioCollectionLinks()
	{
		if (_bioCollectionLinks != null)
		{
			// The roles are cleared and dropped together with the links, since a role list has no
			// meaning without the links it indexes.
			_bioCollectionLinks.clear();
            // roles only exist when links were added with a role name
            if (_bioCollectionRoles != null)
                _bioCollectionRoles.clear();
            _bioCollectionRoles = null;
			_bioCollectionLinks = null;                       
		}
	}
	
	/**
	 * Get the the bioBean representing attr.
	 *
	 */		
	protected BioBean getBioBean( String attr ) throws EpiException
	{
		Bio bioStub = null;
		try
		{
			bioStub = getBioStub();
		}
		catch(BioNotFoundException ex)
		{
			throw new EpiException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", ex);		
		}
		
		Bio bio = null;
		try
		{
			bio = bioStub.getBio(attr);
		}
		catch(EpiDataException bioEx)
		{
			throw new EpiException("EXP_RETRIEVE_BIO_002", "Exception retrieving Bio {0} from bio", bioEx, new String[] {attr});
		}
		UnitOfWorkBean uowb = getUnitOfWorkBean();
		// An empty relationship gives null rather than a bean.
		if (bio != null)
			return uowb.getBioBean(bio, null);
		
		return null;
	}
		

	public String getErrorMessage(EpnyControllerState state, String bioAttribName)
	{
		Object key = getErrorKey();
		return state.getBioFieldErrorMessage(key, bioAttribName);
	}
    
    
    // the bio ref string when there is one, otherwise the bio type name
	public String getErrorKey()
	{		
		// A bean with a BioRef is keyed by the ref string. One without a ref falls back to its
		// type name, which is shared by every unsaved bio of that type.
		if (getBioRef() == null) {
			String type = null;
			type = getDataType();
			return type;
		} else {
			return getBioRef().getBioRefString();
		}
	}	
	
	/**
	 * Metadata is looked up by getDataType, so it follows the cached or ref-derived type name
	 * rather than the actual stub type.
	 */
	public BioType getBioType() throws EpiException
	{
		return Metadata.getInstance().getBioType(getDataType());
	}
	
	public Object[] get(String[] attributes) throws EpiDataException {
		return get(attributes,false);
	}
	
	public Object[] get(String[] attributes, boolean oldValues) throws EpiDataException {
		Bio bioStub = getBioStub();
		return bioStub.get(attributes,oldValues);
	}
	
	public Object[] getAttributes(String[] attributes) throws EpiDataException {
		return get(attributes);
	}	

    
	public boolean isLowestLevel() 
	{
		try
		{
			// getTypeName may come from the BioRef or the cache, while getActualTypeName always
			// asks the stub. They are equal only when the bio is already of its most specific
			// type.
			return (getTypeName().equals(getActualTypeName()));
		}
		catch(EpiException epiEx)
		{
			getLogger().error(epiEx);
			// A failure here is logged and asserted, and the bio is treated as not being at the
			// lowest level.
			Assert.assertCondition(false, "getDataType() on bio should never throw an exception");
			return false;
		}
	}	
    
    
	public void castToLowestLevel() throws EpiException
	{
		Bio bioStub = null;
		try
		{
			bioStub = getBioStub();
		}
		catch(BioNotFoundException ex)
		{
			throw new EpiException("EXP_RETRIEVE_BIO", "Exception retrieving Bio from bio reference", ex);		
		}
		
		String bioTypeName = null;
		try {
			// The actual type comes from the stub, and the cast result's BioRef becomes this
			// bean's new identity.
			bioTypeName = getActualTypeName();
			bioStub = bioStub.cast(bioTypeName);
			// stuff that needs to be reset for the new object
			_bioRef = bioStub.getBioRef();
			// The old stub id and cached type belong to the pre-cast stub. Clearing them makes
			// getBioStub and getDataType resolve again through the new _bioRef.
			_bioStubId = null;
			_bioType = null;
		} catch (EpiException ex) {
			// Any failure while casting is reported as a cast error for the requested type name.
			// This bean's state is updated only when the cast succeeds.
			throw new EpiException("EXP_CAST_BIO", "Cannot cast BioBean to type {0}", 
				new String[] {bioTypeName});			
		}
		
	}	

	/**
	 * Delete the bio.
	 */	
	public void delete() throws EpiDataException
	{
		Bio bioStub = getBioStub();
		bioStub.delete();
	}	
	
	/**
	 * Deletes the bio; same as delete().
	 */	
	public void deleteBio() throws EpiDataException {delete();}
	   	



	/*
	* BioStuff implementation.
	*/
	public boolean isBio()
	{
		return true;
	}
	
	public boolean isBioCollection()
	{
		return false;
	}

	/**
	 * called when the unitOfWork needs to be changed.
	 * Basically, if the bioStub was resolved, the
	 * bioStub needs to be reset so that one will be
	 * looked up in the new unitOfWork 
	 *
	 */	
	protected void onUOWChange()
	{
		// Clearing the id forces getBioStub to look the bio up again by _bioRef in the new unit of
		// work.
		_bioStubId = null;
	}
	

	/**
	 * Opts in to onUOWChange so the cached stub id is dropped whenever the unit of work changes.
	 */
	protected boolean notifyOnUOWChange() {
		return true;
	}


	/**
	 * The read order in readExternal must match this write order exactly: collection links,
	 * collection roles, single links, bio ref string, then the superclass state. The BioRef is
	 * written as its string form; the stub id and cached type name are not written at all.
	 */
	public void writeExternal( ObjectOutput out )
	  throws IOException
	{			
		EpiSerializer.writeObject(out, _bioCollectionLinks);
		EpiSerializer.writeObject(out, _bioCollectionRoles);
		EpiSerializer.writeObject(out, _bioLinks);
		// A null ref is written explicitly, so readExternal always finds a value in this position.
		if (_bioRef != null)
			EpiSerializer.writeObject(out, _bioRef.getBioRefString());
		else
			EpiSerializer.writeObject(out, null);		
			
		super.writeExternal(out);
	}
	
	public void readExternal( ObjectInput in )
	  throws IOException, ClassNotFoundException	
	{
		_bioCollectionLinks = (HashMap)EpiSerializer.readObject(in);
		_bioCollectionRoles = (HashMap)EpiSerializer.readObject(in);
		_bioLinks = (HashMap)EpiSerializer.readObject(in);
		// A null string means the bean had no BioRef. _bioRef is then left unset, and getBioStub
		// will throw BioWasNeverSavedException until a ref is set.
		String bioRefString = (String)EpiSerializer.readObject(in);
		if (bioRefString != null)
			_bioRef = BioRef.createBioRefFromString(bioRefString);
		// The superclass state comes last, matching writeExternal.
		super.readExternal(in);
	}
	
		
}
