package com.quaretec.shr.tf.stubs;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;

import java.util.Calendar;

/**
 * Unit of work stub. Bios created through it are stored in this information
 * object and can be fetched again by bio ref; most other operations return null.
 *
	@see UnitOfWork
 */
public class UowStub extends Info implements UnitOfWork 
{
	/**
	 * Session key under which each stub registers itself; a null session leaves the stub
	 * unregistered.
	 */
	public static final String _UOW_STUB = "_uowStub";
	/**
	 * Counter appended to bio type names to form pids; it only grows, once per createBio(Info,
	 * String).
	 */
	int _i;
	
	public UowStub( Info session)
	{
		if ( session != null )
			session.add( _UOW_STUB, this, null );
	}





	/**
	 * @param bioTypeName
	 * @return null
	 * @throws EpiDataException
	 */
	public HelperBio createHelperBio(String bioTypeName) throws EpiDataException {
		// Helper bios are not supported; callers receive null.
		return null;
	}
	
	/**
	 * Create bio in information model and in session cache. Set persistent identifier.
	 * 
	 * @param type Bio type information
	 * @param bioTypeName Bio type name
	 * @return Bio - the new bio in the session
	 * @throws EpiDataException
	 * 
	 * @see Bio
	 * @see BioAdapter
	 */
	public Bio createBio(Info type, String bioTypeName) throws EpiDataException 
	{
		BioStub bio = new BioStub( type );
		bio.add( "bioType", new Info( bioTypeName ), null );
		// The pid is the type name plus the counter, so Account with a counter of 0 gives
		// Account0.
		String pid = bioTypeName + Integer.toString( _i++ );
		int l = pid.length();
		// Odd-length pids get a trailing underscore so every pid has even length: Account10 (9
		// chars) becomes Account10_.
		if ( l / 2 * 2 != l)
			pid += "_";
		// Stored under the pid, which is what fetchBio later extracts from the bio ref string and
		// looks up.
		put( null, pid, bio, null );
		String[] keys = BioAdapter.getPrimaryKeyNames( bioTypeName, null );
		// Only the first primary key receives the pid; a non-null array must hold at least one
		// name, and a null array leaves the keys unset.
		if ( keys != null )
			bio.set( keys[0], pid );
		return bio;
	}
	/**
	 * @param bioTypeName
	 * @return null
	 * @throws EpiDataException
	 */
	public HelperBio createHelperBioWithDefaults(String bioTypeName) throws EpiDataException 
	{
		return null;
	}
	
	/**
	 * @param bioTypeName
	 * @return null
	 * 
	 * @throws EpiDataException
	 */
	public Bio createBio(String bioTypeName) throws EpiDataException 
		{return null;}
	
	/**
	 * @param temp
	 * @return null
	 * @throws EpiDataException
	 */
	public Bio createBio(HelperBio temp) throws EpiDataException 
		{return null;}
	
	/**
	 * @param temp
	 * @return null
	 */
	public Bio[] createBios(HelperBio[] temp) 
		{return null;}
	
	/**
	 * @param bioType
	 * @param ref
	 * @return null
	 * @throws EpiDataException
	 */
	public BioCollection fetchBioCollection(String bioType, BioRef[] ref)
			throws EpiDataException 
	{return null;}

	/**
	 * @param ref
	 * @return null
	 * @throws EpiDataException
	 */
	public BioCollection fetchBioCollection(BioRefSupplier ref)
			throws EpiDataException 
	{return null;}

	/**
	 * @param ref
	 * @return null
	 * @throws EpiDataException
	 */
	public BioCollection fetchBioCollection(BioCollectionRef ref)
			throws EpiDataException 
	{return null;}
	
	/**
	 * @param query
	 * @return null
	 * @throws EpiDataException
	 */
	public BioCollection findByQuery(Query query) throws EpiDataException 
		{return null;}
	
	/**
	 * Nothing is persisted; created bios stay only in this stub.
	 */
	public void save() throws UnitOfWorkException, UOWIllegalSaveException {}
	
	/**
	 * @param bioRef
	 * @return the bio stored under the pid in the bio ref string
	 * @throws BioNotFoundException
	 */
	public Bio fetchBio(BioRef bioRef) throws BioNotFoundException {
		// A null bioRef throws NullPointerException here.
		String ref = bioRef.getBioRefString();
		if (ref != null) { // Retrieve the generated pid from the bio ref string
			// Keeps the text between the first and second @, so x@Account0@y yields Account0; a
			// string without two @ throws StringIndexOutOfBoundsException.
			ref = ref.substring(ref.indexOf("@") + 1);
			ref = ref.substring(0, ref.indexOf("@"));
		}
		// A null ref string is passed on to findLink unchanged.
		return (Bio)findLink(ref);
	}
	
	
	/**
	 * @param bioRef
	 * @param doJustInTimePermissionChecking
	 * @return the bio stored under the pid in the bio ref string
	 * @throws BioNotFoundException
	 */
	public Bio fetchBio(BioRef bioRef, boolean doJustInTimePermissionChecking)
			throws BioNotFoundException 
	{
		// The permission flag is ignored; the lookup is the same as the one-argument form.
		return fetchBio( bioRef );
	}

	/**
	 * @param bioRef
	 * @param doJustInTimePermissionChecking
	 * @param isContainment
	 * @return the bio stored under the pid in the bio ref string
	 * @throws BioNotFoundException
	 */
	public Bio fetchBio(BioRef bioRef, boolean doJustInTimePermissionChecking, boolean isContainment)
			throws BioNotFoundException 
		{ return fetchBio(bioRef); }
	
	/**
	 * @param keepUncommittedBios
	 * @param clearPendingDeleteSet
	 * @return null
	 * @throws EpiDataException
	 */
	public UnitOfWorkState getState(boolean keepUncommittedBios, boolean clearPendingDeleteSet) throws EpiDataException 
		{return null;}
	
	/**
	 * @return null
	 * @throws EpiDataException
	 */
	public UnitOfWorkState getState() throws EpiDataException 
		{return null;}
	
	public void close() {}
	
	/**
	 * @return null
	 */
	public String getApplicationName() {return null;}
		
	/**
	 * @return null
	 */
	public Calendar getCurrentTimeFromMetadata() {return null;}

	/**
	 * @param bioTypeName
	 * @return null
	 * @throws EpiDataException
	 */
	public BioMetadata getBioMetadata(String bioTypeName) throws EpiDataException 
		{return null;}

	/**
	 * @return null
	 */
	public String[] getBioTypeNames() {return null;}

	/**
	 * @param bioTypeName
	 * @return null
	 * @throws EpiDataException
	 */
	public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName)
			throws EpiDataException 
		{return null;}

	/**
	 * @param bioTypeName
	 * @param attributeName
	 * @return null
	 * @throws EpiDataException
	 */
	public BioAttributeMetadata getBioAttributeMetadata(String bioTypeName,
			String attributeName) throws EpiDataException 
		{return null;}

	/**
	 * @param o
	 * @return null
	 * @throws EpiDataException
	 */
	public BioRef preserveNewBio(Bio o) throws EpiDataException 
		{return null;}

	/**
	 * @param attributeNames
	 * @param bioQuery
	 * @return null
	 * @throws EpiDataException
	 */
	public Object[] queryDistinct(String[] attributeNames, Query bioQuery)
			throws EpiDataException 
		{return null;}

	/**
	 * @param attributeNames
	 * @param bioQuery
	 * @param maxRows
	 * @return null
	 * @throws EpiDataException
	 */
	public Object[] queryDistinct(String[] attributeNames, Query bioQuery, int maxRows)
			throws EpiDataException 
		{return null;}

	/**
	 * @return true
	 * @param entityType
	 * @param permissions
	 * @throws EpiDataException
	 */
	public boolean havePermissions(String entityType, int permissions)
			throws EpiDataException 
		{return true;}

	/**
	 * @return true
	 * @param bioTypeName
	 * @param attributeName
	 * @param permissions
	 * @throws EpiDataException
	 */
	public boolean havePermissions(String bioTypeName, String attributeName, int permissions)
			throws EpiDataException {return true;}
	
	/**
	 * 
	 * @throws EpiDataException
	 */
	public void checkLockIntegrityFailure() throws EpiDataException {}
}
