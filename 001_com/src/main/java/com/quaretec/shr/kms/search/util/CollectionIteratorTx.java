package com.quaretec.shr.kms.search.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

/**
<pre>
 A wrapper class around code that iterates over a collection of bios of a specific type from the DM server.

 The bios are read sorted by primary key in batches of BATCH_SIZE, each batch with its own BioService.
 The next batch is restricted to primary keys greater than the last one examined. Inside each batch,
 this class calls a separate callback which actually does the processing of the Bio.
 </pre>

 @see com.quaretec.shr.kms.search.util.CollectionIteratorBody
 */
public class CollectionIteratorTx
{
	private String bioName;
	private String bioPKName;
	CollectionIteratorBody transBody;
	/**
	 * The loop stops after examining index BATCH_SIZE - 1, so each batch holds at most 1000 bios.
	 */
	private final int BATCH_SIZE = 1000;

	/**
	  Constructor, used to transfer the name of the bio type to query for as well as the primary key name.
	  The primary key (typically the guid) is used to transfer the location of the earlier transactions.

	  @param bioName Name of the specific bio type in which to read.
	  @param bioPKName Name of the primary key of the bio type (typically guid).
	  @param body Instance of body that implements the examine(bio) callback.
	 */
	public CollectionIteratorTx(String bioName, String bioPKName, CollectionIteratorBody body)
	{
		this.bioName = bioName;
		this.bioPKName = bioPKName;
		transBody = body;
	}

	/**
	  Constructs a CollectionIteratorTx and runs it.
	  Useful if there are no local members that need to be queried after the iteration through
	  the bios has occurred.

	  @param bioName Name of the specific bio type in which to read.
	  @param bioPKName Name of the primary key of the bio type (typically guid).
	  @param body Instance of body that implements the examine(bio) callback.
	 */
	public static void Run(String bioName, String bioPKName, CollectionIteratorBody body) throws EpiException
	{
		CollectionIteratorTx instance = new CollectionIteratorTx(bioName, bioPKName, body);
		instance.run();
	}

	/**
	  Used to kick off the iteration across the collection. After BATCH_SIZE Bios have been iterated,
	  the primary key of the last one is used as the starting point of the next batch, which is read
	  with a new BioService.
	 */
	public void run() throws EpiException
	{
		// For bioName "content" and bioPKName "guid" this gives "content.guid ASC". The order must
		// be ascending, because the next batch is restricted with ">".
		String sort = new StringBuffer().append(bioName).append('.').append(bioPKName).append(" ASC").toString();
		String restriction = null;
		BioService bs = null;

		try
		{
			while (true)
			{
				// Each batch gets its own BioService for the application named by the system
				// property "application.name".
				bs = BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_TEMP);

				UnitOfWork uow = bs.getUnitOfWork();

				Query query = new Query(bioName, restriction, sort);

				BioCollection coll = uow.findByQuery(query);

				for (int i = 0; i < coll.size(true); i++)
				{
					transBody.examine(coll.elementAt(i));

					// This batch is full. Remember its last key, release this BioService and start
					// a new query. If there are exactly 1000 bios, the next query returns none and
					// the loop then ends normally.
					if (i >= (BATCH_SIZE - 1))
					{
						// This replaces the previous restriction, for example content.guid >
						// "last-guid". Ascending order means no bio is examined twice.
						restriction = new StringBuffer().append(bioName).append('.').append(bioPKName).append(" > \"").append(coll.elementAt(
								i).get(bioPKName)).append('"').toString();

						bs.cleanup();

						// Nulling bs keeps finally from cleaning it up a second time. It also
						// tells the check below that more batches may follow.
						bs = null;
						break;
					}
				}

				// bs is still set only when the whole collection was examined
				if (bs != null)
				{
					break;
				}
			}
		}
		finally
		{
			// Releases the last BioService, both on normal completion (including an empty
			// collection) and when examine or the query throws.
			if (bs != null)
			{
				bs.cleanup();
			}
		}
	}
}
