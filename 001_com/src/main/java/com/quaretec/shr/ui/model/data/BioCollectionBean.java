/*
 * Presents a bio collection to the UI by keeping a collection reference and the id of a stub bean
 * registered with the UI bean manager, and forwarding each BioCollection call to that stub.
 * getBioCollectionStub looks the stub up by id and, if the manager has none, rebuilds it from the
 * current reference through the unit-of-work bean and records the new id. Sorting and in-place
 * filtering register a new stub in place of the old one. Sorts always start from the original
 * reference, so a new sort replaces the previous ordering rather than stacking on it. While the
 * empty-list flag is set, size and attribute reads return empty results without loading the stub.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.model.data.access.BioCollectionStubBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class BioCollectionBean extends DataBean implements BioCollection
{
	public static final String BIOCOLLECTION_BEANTYPE = "BioCollectionBean";

	/**
	 * Current reference, replaced by filterInPlace, sortList and multiSortList; the stub is
	 * rebuilt from it when the manager no longer holds one.
	 */
	private BioCollectionRef _bioCollRef;
	/**
	 * Base the sorts start from; only init, filterInPlace, copyFrom, readExternal and deepCopy set
	 * it, so sorting changes _bioCollRef but never this.
	 */
	private BioCollectionRef _orgBioCollRef;
	private QBEBioBean _qbeBioBean = null;
	/**
	 * When true, size, getBioRefs, getAttributes and getSizeAndAttributes return empty results and
	 * never touch the stub; setAll, aggregates, elementAt and getRole ignore it.
	 */
	private transient boolean _showEmptyList;
	private transient String _bioCollStubId; // holds id of BioCollectionStubBean
	/**
	 * Collection loaded from _orgBioCollRef for sorting; init, filterInPlace and onUOWChange clear
	 * it so it is reloaded on the next sort.
	 */
	private transient BioCollection _orgBioColl ;	
	//If set, collection returns empty list when no user-preference filter provided in the search screen. 	
	private transient boolean _showEmptyIfNoUserPrefFilter = false;
	
	@Override
	public boolean isTempBio()
	{
		return false;
	}

	@Override
	public boolean isBio()
	{
		return false;
	}

	@Override
	public boolean isBioCollection()
	{
		return true;
	}

	@Override
	public void init(Object[] params)
	{
		// params[0] = id of BioCollectionStubBean
		// params[1] = BioCollectionRef
		// params[2] = UnitOfWorkBean
		_bioCollStubId = (String)params[0];
		_bioCollRef = (BioCollectionRef)params[1];
		// The original reference starts equal to the current one, so the first sort works on this
		// very collection.
		_orgBioCollRef = _bioCollRef;
		// Drops any cached original from an earlier init so a sort cannot run against a stale
		// collection.
		_orgBioColl = null;
		init((UnitOfWorkBean)params[2]);

	}

	public void set(String attr, Object val)
	{
		Assert.notImplemented();
	}

	/**
	 * Wraps the checked EpiDataException in an EpiRuntimeException that keeps its error name,
	 * message and arguments, for callers that cannot declare the checked exception.
	 */
	public int getSize()
	{
		try
		{
			return size();
		}
		catch (EpiDataException ex)
		{
			throw new EpiRuntimeException(ex.getErrorName(), ex.getErrorMessage(), ex, ex.getErrorArguments());
		}
	}
        
        public int getSize(boolean finalSize)
	{
		try
		{
			return size(finalSize);
		}
		catch (EpiDataException ex)
		{
			throw new EpiRuntimeException(ex.getErrorName(), ex.getErrorMessage(), ex, ex.getErrorArguments());
		}
	}

	public Bio elementAt(int index) throws EpiDataException
	{
		BioCollection bioCol = getBioCollectionStub();
		UnitOfWorkBean uowb = getUnitOfWorkBean();
		// The raw bio comes from the stub; the unit-of-work bean then supplies the BioBean
		// returned for it.
		Bio b = bioCol.elementAt(index);
		return uowb.getBioBean(b);
	}

	public BioBean get(String attr) throws EpiDataException
	{
		// The attribute name is read as a position, so "3" returns the element at index 3; a
		// non-numeric name throws NumberFormatException.
		int num = Integer.parseInt(attr);
		return (BioBean)elementAt(num);
	}

	public ArrayList getBioRefs(int first, int window) throws EpiDataException
	{
		if( showEmptyList() ) {
			return new ArrayList();
		}
		BioCollection bioCol = getBioCollectionStub();
		// Only the BioRef attribute is fetched; each row is an Object[] whose first entry is the
		// BioRef, turned into its string form below.
		Object[] refs = bioCol.getAttributes( new String[] {"BioRef"},  first,  window);
		ArrayList arr = new ArrayList();
		for(int i=0;i<refs.length;i++) {
			arr.add( ((BioRef)((Object[]) refs[i])[0]).getBioRefString());
		}
		return arr;
	}
	
	public ArrayList getBioRefs() throws EpiDataException
	{
		return getBioRefs(0,-1);
	}
	
	/**
	 * Forces a refresh of the BioCollection the next time we access the data.
	 */
	public void refresh() {
		// With the id cleared, the next getBioCollectionStub call finds no bean and rebuilds the
		// stub from _bioCollRef.
		getUIBeanManager().removeBean(_bioCollStubId);
		_bioCollStubId = null;
	}

	private void replaceStub(BioCollection bc)
	{
		// The old stub is removed before the new one is registered, so the manager does not keep
		// it after its id is overwritten.
		getUIBeanManager().removeBean(_bioCollStubId);
		BioCollectionStubBean bcStubBean =
			getUnitOfWorkBean().getBioCollectionStubBean(bc);
		_bioCollStubId = bcStubBean.getId();
	}

	protected BioCollection getBioCollectionStub()
	{
		BioCollectionStubBean bioCollStubBean =
			(BioCollectionStubBean)getUIBeanManager().getBeanFromId(_bioCollStubId);
		// No bean comes back after refresh, onUOWChange or once the manager has dropped it; the
		// stub is then rebuilt from the current reference.
		if (bioCollStubBean == null)
		{
			UnitOfWorkBean uowb = getUnitOfWorkBean();
			try {
				bioCollStubBean = uowb.getBioCollectionStub(_bioCollRef);
			} catch (EpiException ex) {
				// A failed rebuild is rethrown unchecked with code EXP_BIO_COLL_BEAN_001, so every
				// delegating method can fail this way.
				throw new EpiRuntimeException("EXP_BIO_COLL_BEAN_001", "Cannot reconstruct bio collection from bio collection reference", ex);
			}
			_bioCollStubId = bioCollStubBean.getId();
		}
		return bioCollStubBean.getBioCollectionStub();
	}

	@Override
	public String getDataType()
	{
		// Returns null when no reference has been set.
		if (_bioCollRef != null)
			return _bioCollRef.getBioTypeName();
		return null;
	}

	public BioCollectionBean filterBean(Query query) throws EpiDataException
	{
		BioCollection bioCol = getBioCollectionStub();
		// This bean is left unchanged; the filtered collection is wrapped in a new bean by the
		// unit-of-work bean.
		bioCol = bioCol.filter(query);
		UnitOfWorkBean uowb = getUnitOfWorkBean();
		return uowb.getBioCollectionBean(bioCol);
	}


	public void filterInPlace(Query query) throws EpiDataException
	{
		BioCollection bioCol = getBioCollectionStub();
		bioCol = bioCol.filter(query);
		//This updates the collection reference, filter does not update the original Collection reference
		_bioCollRef = bioCol.getBioCollectionRef();
		// The filtered result becomes the new base for later sorts, and the cached original is
		// dropped so it is reloaded from that base.
		_orgBioCollRef = _bioCollRef;
		_orgBioColl = null;
		replaceStub(bioCol);
	}

	public BioCollectionBean sort(String sortName) throws EpiDataException
	{
		// Gets a sort query for this bio type and sort name from the metadata, then returns a new
		// bean through filter; this bean keeps its order.
		Query q = MetaDataAccess.getInstance().getQueryForBioSorting(getDataType(), sortName);
		return (BioCollectionBean)filter(q);
	}

	public void multiSortList(String multiSortOrder) throws EpiDataException
	{
		String bioType = getDataType();
		// Takes the caller's order string as is; only the bio type and the order are given, the
		// filter part is null.
		Query query = new Query(bioType, null, multiSortOrder);
		UnitOfWorkBean uowb = getUnitOfWorkBean();
		try 
		{
                    // The original collection is loaded once and cached until init,
                    // filterInPlace or a unit-of-work change clears it.
                    if (_orgBioColl == null) 
                    {
                        BioCollectionStubBean bioCollStubBean = uowb.getBioCollectionStub(getOrgBioCollectionRef());
                        _orgBioColl = bioCollStubBean.getBioCollectionStub();
                    }			
                        // Filters the original, not the current collection, so a previous sort is
                        // discarded; only _bioCollRef moves to the sorted result.
                        BioCollection bioCol = _orgBioColl.filter(query);
			_bioCollRef = bioCol.getBioCollectionRef();
			replaceStub(bioCol);
		} catch (EpiException ex) {
			throw new EpiRuntimeException("EXP_BIO_COLL_BEAN_001", "Cannot reconstruct bio collection from bio collection reference", ex);
		}
	}
	
	public void sortList(String attrName, String order) throws EpiDataException
	{
		String bioType = getDataType();
		StringBuffer sb = new StringBuffer();
		// Builds "<type>.<attr> <order>", e.g. type Order, attribute qty and order DESC give
		// "Order.qty DESC".
		sb.append(bioType).append(".").append(attrName);
		sb.append(" "); 
		sb.append(order);
		Query query = new Query(bioType, null, sb.toString());
		UnitOfWorkBean uowb = getUnitOfWorkBean();
		try 
		{
                    // Loads the original collection once and reuses it until init, filterInPlace
                    // or a unit-of-work change clears the cache.
                    if (_orgBioColl == null) 
                    {
                        BioCollectionStubBean bioCollStubBean = uowb.getBioCollectionStub(getOrgBioCollectionRef());
                        _orgBioColl = bioCollStubBean.getBioCollectionStub();
                    }			
                        BioCollection bioCol = _orgBioColl.filter(query);
			_bioCollRef = bioCol.getBioCollectionRef();
			replaceStub(bioCol);
		} catch (EpiException ex) {
			throw new EpiRuntimeException("EXP_BIO_COLL_BEAN_001", "Cannot reconstruct bio collection from bio collection reference", ex);
		}
	}

	public QBEBioBean getQBEBioBean()
	{
		return _qbeBioBean;
	}

	public void setQBEBioBean(QBEBioBean qbeBioBean)
	{
		_qbeBioBean = qbeBioBean;
	}

	/***************************************************************/
	/**********************BioCollection Interface******************/
	/***************************************************************/
	
	public BioCollection filter(Query query) throws EpiDataException {
		// Interface callers get a new BioCollectionBean rather than the raw filtered stub.
		return filterBean(query);
	}

	public Query getQuery() throws EpiDataException {
		// Reflects the latest sort or in-place filter, since those replace the stub.
		BioCollection bioColStub = getBioCollectionStub();
		return bioColStub.getQuery();
	}

	public BioCollectionRef getBioCollectionRef()
	{
		return _bioCollRef;
	}
	
	public BioCollectionRef getOrgBioCollectionRef()
	{
		return _orgBioCollRef;
	}	

	public String getBioTypeName()
         {
                return getDataType();
         }

	public int size() throws EpiDataException 
	{
		// Returns 0 while the empty-list flag is set, without loading the stub.
		if( showEmptyList() ) {
			return 0;
		}		
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.size();
	}
	public int size(boolean finalSize) throws EpiDataException 
	{
		if( showEmptyList() ) {
			return 0;
		}		
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.size(finalSize);
	}	

	public Bio filterFirst(Query query) throws EpiDataException
	{
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.filterFirst(query);
	}

	public void setAll(String attrPath, Object value) throws EpiDataException 
	{	
		// Writes go to the underlying collection even while the empty-list flag hides it.
		BioCollection bioCollection = getBioCollectionStub();

		bioCollection.setAll(attrPath, value);
	}

	public void setAll(
		String attrPath,
		Object value,
		int startIndex,
		int numBios)
		throws EpiDataException {
		BioCollection bioCollection = getBioCollectionStub();
		bioCollection.setAll(attrPath, value, startIndex, numBios);
	}

	public Object sum(String attrPath) throws EpiDataException {
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.sum(attrPath);
	}

	public Object avg(String attrPath) throws EpiDataException {
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.avg(attrPath);
	}

	public Object min(String attrPath) throws EpiDataException {
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.min(attrPath);
	}

	public Object max(String attrPath) throws EpiDataException {
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.max(attrPath);
	}

	public Object median(String attrPath) throws EpiDataException {
		BioCollection bioCollection = getBioCollectionStub();
		return bioCollection.median(attrPath);
	}

	public boolean showEmptyList() {
		return _showEmptyList;
	}
	
	public void setEmptyList( boolean flagValue ) {
		_showEmptyList = flagValue;
	}
	/**
	 * @return _showEmptyifNoUserPrefFilter
	 */
	public boolean showEmptyListIfNoUserPrefFilter() {
		return _showEmptyIfNoUserPrefFilter;
	}
	
	/**
	 * Sets the flag to true for this Bean.
	 */
	public void setEmptyListIfNoUserPrefFilter( ) {
		// Only raises the flag; this class has no method that lowers it.
		_showEmptyIfNoUserPrefFilter = true;
	}	

	public Object[] getAttributes(String[] attributes)
		throws EpiDataException 
	{
		if( showEmptyList() ) {
			return (new Object[0]);
		}		
		BioCollection bioCol = getBioCollectionStub();
		return bioCol.getAttributes(attributes);
	}

	public Object[] getAttributes(String[] attributes, int first, int window)
		throws EpiDataException {
		if( showEmptyList() ) {
			return (new Object[0]);
		}		
		BioCollection bioCol = getBioCollectionStub();
		return bioCol.getAttributes(attributes, first, window);
	}

	public Object[] getAttributes(
		String[] attrPaths,
		BioAttributesInCollection[] collectionAttrs)
		throws EpiDataException {
		if( showEmptyList() ) {
			// The row-shaped overloads answer with an empty array of rows.
			return (new Object[0][]);
		}			
		BioCollection bioCol = getBioCollectionStub();
		return bioCol.getAttributes(attrPaths, collectionAttrs);
	}

	public Object[] getAttributes(
		String[] attrPaths,
		BioAttributesInCollection[] collectionAttrs,
		int startIndex,
		int numBios)
		throws EpiDataException {
		if( showEmptyList() ) {
			return (new Object[0][]);
		}			
		BioCollection bioCol = getBioCollectionStub();
		return bioCol.getAttributes(
			attrPaths,
			collectionAttrs,
			startIndex,
			numBios);
	}

	public BioCollectionSizeAndAttributes getSizeAndAttributes(
		String[] attrPaths,
		int startIndex,
		int numBios,
		int blockSize)
		throws EpiDataException {
		if( showEmptyList() ) {
			// Reports size 0 and no rows while the flag is set.
			return (new BioCollectionSizeAndAttributes( 0, new Object[] {}));
		}			
		BioCollection bioCol = getBioCollectionStub();
		return bioCol.getSizeAndAttributes(
			attrPaths,
			startIndex,
			numBios,
			blockSize);
	}

	public Object getRole(int i) throws EpiDataException {
		BioCollection bioCol = getBioCollectionStub();
		return bioCol.getRole(i);
	}

	/*******************************************************************/
	/**********************end BioCollection Interface******************/
	/*******************************************************************/

	@Override
	protected void onUOWChange()
	{
		// The stub id and the cached original collection are cleared on a unit-of-work change so
		// they are rebuilt later, while both references are kept.
		_bioCollStubId = null;
		_orgBioColl = null;
	}

	@Override
	protected boolean notifyOnUOWChange()
	{
		// Returning true makes the base class call onUOWChange.
		return true;
	}

	public void copyFrom(BioCollectionBean bean)
	{
		// Takes the other bean's stub id and current reference but keeps this bean's unit of work;
		// init resets the original reference to the current one.
		init(new Object[] {bean._bioCollStubId, bean._bioCollRef, getUnitOfWorkBean()});
		// Restores the other bean's original reference after init overwrote it; the QBE bean and
		// the user-preference flag are not copied.
		_orgBioCollRef = bean._orgBioCollRef;
		_showEmptyList = bean._showEmptyList;
	}

	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		// Both references must be non-null here. The order written (current ref, original ref,
		// flag, QBE bean, superclass state) must match readExternal; the stub id and cached
		// collection are not written.
		EpiSerializer.writeObject(out, _bioCollRef.getBioCollectionRefString());
		EpiSerializer.writeObject(out, _orgBioCollRef.getBioCollectionRefString());
		out.writeBoolean(_showEmptyList);
		EpiSerializer.writeObject(out, _qbeBioBean);		
		super.writeExternal(out);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		// Reads in the same order writeExternal wrote; the stub id stays unset.
		_bioCollRef = BioCollectionRef.createBioCollectionRefFromString((String)EpiSerializer.readObject(in));
		_orgBioCollRef = BioCollectionRef.createBioCollectionRefFromString((String)EpiSerializer.readObject(in));
		_showEmptyList = in.readBoolean();
		_qbeBioBean = (QBEBioBean) EpiSerializer.readObject( in ) ;		
		super.readExternal(in);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.ui.model.data.DataBean#deepCopy()
	 */
	public BioCollectionBean deepCopy() {
	    String bcRef = _bioCollRef.getBioCollectionRefString();
	    String orgBCRef = _orgBioCollRef.getBioCollectionRefString();
	    // The copy is built by the unit-of-work bean from the current reference string, then gets
	    // the original reference so its sorts start from the same base.
	    BioCollectionBean bc = getUnitOfWorkBean().getBioCollection(BioCollectionRef.createBioCollectionRefFromString(bcRef));
	    bc._orgBioCollRef = BioCollectionRef.createBioCollectionRefFromString(orgBCRef);
	    return bc;
	}	    
}
