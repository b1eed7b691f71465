package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.GUID;

/**
 * Manager class for a system object bio.
 */
public class SyncSystemObjectManager implements ISyncSystemObjectManager {

  
	/**
	 * Column names come from _bioColumns on the implemented interface; index 0 is the key matched
	 * by remove and findByPk. The create overloads differ only in the type stored in column 2.
	 * Each one saves the caller's unit of work before returning.
	 */
	public Bio create(UnitOfWork p_uow,
					  GUID p_system_object_instance_id,
					  String p_system_object_recordset_name,
					  String p_description) throws EpiDataException
	{
		// create the bio
		Bio soBio = p_uow.createBio("e_sync_system_object");

		// set the bio values
		soBio.set(_bioColumns[1], p_system_object_recordset_name);
		soBio.set(_bioColumns[2],p_system_object_instance_id);
		soBio.set(_bioColumns[5], p_description);
		// Column 6 is always "GUID", even in the int and String overloads.
		soBio.set(_bioColumns[6], "GUID");

		// save the bio
		p_uow.save();

		// return the bio
		return soBio;
	}

	public Bio create(UnitOfWork p_uow,
					  int p_system_object_instance_id,
					  String p_system_object_recordset_name,
					  String p_description) throws EpiDataException
	{
		// create the bio
		Bio soBio = p_uow.createBio("e_sync_system_object");

		// set the bio values
		soBio.set(_bioColumns[1], p_system_object_recordset_name);
		soBio.set(_bioColumns[2], new Integer(p_system_object_instance_id));
		soBio.set(_bioColumns[5], p_description);
		soBio.set(_bioColumns[6], "GUID");

		// save the bio
		p_uow.save();

		// return the bio
		return soBio;
	}

	public Bio create(UnitOfWork p_uow,
					  String p_system_object_instance_id,
					  String p_system_object_recordset_name,
					  String p_description) throws EpiDataException
	{
		// create the bio
		Bio soBio = p_uow.createBio("e_sync_system_object");

		// set the bio values
		soBio.set(_bioColumns[1], p_system_object_recordset_name);
		soBio.set(_bioColumns[2], p_system_object_instance_id);
		soBio.set(_bioColumns[5], p_description);
		soBio.set(_bioColumns[6], "GUID");

		// save the bio
		p_uow.save();

		// return the bio
		return soBio;
	}

	public void remove(UnitOfWork p_uow,
					   GUID p_sync_system_object_id) throws EpiDataException
	{
		// initialise bio collection
		BioCollection bioCollection = null;

		// build the sql query
		StringBuffer query = new StringBuffer();
		query.append("e_sync_system_object");
		query.append(".");
		query.append(_bioColumns[0]);
		query.append("= '");
		// The GUID is quoted via its string form. A null id appends "null", so the clause becomes
		// = 'null' and matches only that literal text.
		query.append(p_sync_system_object_id);
		query.append("'");

		// execute the query
		bioCollection = p_uow.findByQuery(new Query("e_sync_system_object",
													query.toString(),
													null));
		// Every matching row is deleted, not just the first. The unit of work is saved even when
		// nothing matched.
		if (bioCollection != null && bioCollection.size() > 0)
		{
			for (int i = 0;
				 i < bioCollection.size();
				 i++)
			{
				Bio b = bioCollection.elementAt(i);

				// delete the bio
				b.delete();
			}
		}
		// save to the db
		p_uow.save();
	}

	public void remove(UnitOfWork p_uow,
					   int p_sync_system_object_id) throws EpiDataException
	{
		// initialise bio collection
		BioCollection bioCollection = null;

		// build the sql query
		StringBuffer query = new StringBuffer();
		query.append("e_sync_system_object");
		query.append(".");
		query.append(_bioColumns[0]);
		// Unquoted numeric compare, e.g. id 42 gives "e_sync_system_object.<col0>= 42".
		query.append("= ");
		query.append(p_sync_system_object_id);

		// execute the query
		bioCollection = p_uow.findByQuery(new Query("e_sync_system_object",
													query.toString(),
													null));
		if (bioCollection != null && bioCollection.size() > 0)
		{
			for (int i = 0;
				 i < bioCollection.size();
				 i++)
			{
				Bio b = bioCollection.elementAt(i);

				// delete the bio
				b.delete();
			}
		}
		// save to the db
		p_uow.save();
	}

	public void remove(UnitOfWork p_uow,
					   String p_sync_system_object_id) throws EpiDataException
	{
		// initialise bio collection
		BioCollection bioCollection = null;

		// build the sql query, escaping quotes in the id
		StringBuffer query = new StringBuffer();
		query.append("e_sync_system_object");
		query.append(".");
		query.append(_bioColumns[0]);
		query.append("= '");
		// Single quotes are doubled, so "a'b" becomes 'a''b'. A null id appends "null", giving =
		// 'null'.
		query.append(p_sync_system_object_id == null ? null : p_sync_system_object_id.replace("'", "''"));
		query.append("'");

		// execute the query
		bioCollection = p_uow.findByQuery(new Query("e_sync_system_object",
													query.toString(),
													null));
		if (bioCollection != null && bioCollection.size() > 0)
		{
			for (int i = 0;
				 i < bioCollection.size();
				 i++)
			{
				Bio b = bioCollection.elementAt(i);

				// delete the bio
				b.delete();
			}
		}
		// save to the db
		p_uow.save();
	}

	public Bio findByPk(UnitOfWork p_uow,
						GUID p_sync_system_object_id) throws EpiDataException
	{
		// initilase the Bio Collection
		BioCollection bioCollection = null;

		// initialise the bio
		Bio b = null;

		// construct he sql query
		StringBuffer query = new StringBuffer();
		query.append("e_sync_system_object");
		query.append(".");
		query.append(_bioColumns[0]);
		query.append("= '");
		query.append(p_sync_system_object_id);
		query.append("'");

		// execute the query
		bioCollection = p_uow.findByQuery(new Query("e_sync_system_object",
													query.toString(),
													null));
		// If several rows match, the first element of the collection is returned; null when none
		// match.
		if (bioCollection != null && bioCollection.size() > 0)
		{
			b = bioCollection.elementAt(0);
		}

		// return the bio
		return b;
	}

	public Bio findByPk(UnitOfWork p_uow,
						int p_sync_system_object_id) throws EpiDataException
	{
		// initilase the Bio Collection
		BioCollection bioCollection = null;

		// initialise the bio
		Bio b = null;

		// construct he sql query
		StringBuffer query = new StringBuffer();
		query.append("e_sync_system_object");
		query.append(".");
		query.append(_bioColumns[0]);
		query.append("=");
		query.append(p_sync_system_object_id);

		// execute the query
		bioCollection = p_uow.findByQuery(new Query("e_sync_system_object",
													query.toString(),
													null));
		if (bioCollection != null && bioCollection.size() > 0)
		{
			b = bioCollection.elementAt(0);
		}

		// return the bio
		return b;
	}

	public Bio findByPk(UnitOfWork p_uow,
						String p_sync_system_object_id) throws EpiDataException
	{
		// initilase the Bio Collection
		BioCollection bioCollection = null;

		// initialise the bio
		Bio b = null;

		// construct he sql query, escaping quotes in the id
		StringBuffer query = new StringBuffer();
		query.append("e_sync_system_object");
		query.append(".");
		query.append(_bioColumns[0]);
		query.append("= '");
		query.append(p_sync_system_object_id == null ? null : p_sync_system_object_id.replace("'", "''"));
		query.append("'");

		// execute the query
		bioCollection = p_uow.findByQuery(new Query("e_sync_system_object",
													query.toString(),
													null));
		if (bioCollection != null && bioCollection.size() > 0)
		{
			b = bioCollection.elementAt(0);
		}

		// return the bio
		return b;
	}
}
