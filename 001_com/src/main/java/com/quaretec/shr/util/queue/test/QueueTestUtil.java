/*
 * Reads a qitem_test record by integer key for queue tests. It opens an optimistic unit of work
 * named by the application.name system property, under a dummy security context.
 */
package com.quaretec.shr.util.queue.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.error.EpiQueuingException;

public class QueueTestUtil {
    private static ILoggerCategory _log = LoggerFactory.getInstance(QueueTestUtil.class);

    //////////////////////////////////////////////////////////////////
    // Support Methods
    //////////////////////////////////////////////////////////////////

    public static Bio readQitemTest(int key) {
        // Opens a new unit of work per call and closes it right after the query, before the
        // collection is read. A null result means either no matching row or a logged failure.
        try {
            UnitOfWork uw = new UnitOfWorkImpl(System.getProperty("application.name"), UnitOfWork.TRANSACTION_OPTIMISTIC, new
            	DMTestCase.DummyContext("dummy",new String[] {"dummy_role"}));
            HelperBio qitem_test = uw.createHelperBio("qitem_test");
            // The key is boxed as an Integer for the qitem_key attribute of the query.
            qitem_test.set("qitem_key", new Integer(key));
            Query qry = qitem_test.getQuery();
            BioCollection coll = uw.findByQuery(qry);
            uw.close();
            // When several rows match, only the first one is returned.
            if (coll.size() == 0) {
                return null;
            } else {
                Bio r = coll.elementAt(0);
                return r;
            }
        } catch (Throwable e) {
            _log.error(new EpiQueuingException("EXP_READ_QUEUE_ITEM", "Failed to read Queue Item for Testing", 0l, e));
        }
        return null;
    }
}
