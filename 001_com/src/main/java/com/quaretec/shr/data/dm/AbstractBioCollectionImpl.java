package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EmptyFilterFirstException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.DMLogger;

/**
 * Implements the basic functionality for a bio collection - containing all methods <i>except</i> the abstract data access methods defined by
 * com.quaretec.shr.data.bio.BioCollection.
 */

public abstract class AbstractBioCollectionImpl extends DMLogger implements BioCollectionInternal
{

	protected final UnitOfWorkImpl _uow;
	private final ReadOnlyBioCollection _readOnlyWrapper;

	public AbstractBioCollectionImpl(UnitOfWorkImpl uow)
	{
		_uow = uow;
		// One read-only view is created per collection, and every call to getReadOnlyBioCollection
		// returns that same view.
		_readOnlyWrapper = new ReadOnlyBioCollection(this);
	}

	public BioCollection getReadOnlyBioCollection()
	{
		return _readOnlyWrapper;
	}

	public boolean isEmpty() throws EpiDataException
	{
		return size() == 0;
	}

	/**
	 * Declared final so that size() and isEmpty always go through size(true). Subclasses change
	 * counting only by overriding size(boolean).
	 */
	public final int size() throws EpiDataException
	{
		return size(true);
	}

	public Bio filterFirst(Query filter) throws EpiDataException
	{
		BioCollection filtered = filter(filter);
		try {
			// An empty filter result shows up as an index exception here and is reported to the
			// caller as EmptyFilterFirstException.
			return filtered.elementAt(0);
		} catch (IndexOutOfBoundsException ioobe) {
			throw new EmptyFilterFirstException();
		}
	}

	/**
	 * Gets the value associated with a role at a particular index. An EpiDataException is thrown since this method should only be called on bio
	 * collections derived from BIOs and many-to-many relationships. Other types of bio collections should not support this method.
	 * @param index the index of the BIO in the list (range 0 to n-1).
	 * @return the value for a particular role
	 */
	public Object getRole(int index) throws EpiDataException
	{
		// This base version always throws. Collections backed by many-to-many relationships have
		// to override it.
		throw new EpiDataException("EXP_DATA_BC_NOT_MANY_TO_MANY", "The getRole method is only defined for bio collections derived from many-to-many relationships.", null);
	}	

}
