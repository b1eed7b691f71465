package com.quaretec.shr.sync.test;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

/**
 * The two tests share one component, identified by name "SyncComponentTest" and type
 * "EXTENSION_INSTANCE"; testDelete only finds it after testCreate has stored it.
 */
public class SyncComponentTest extends ServerSideEpnyTestCase {

    public SyncComponentTest(String p_name) {
        super(p_name);
    }

    //-----------------------------------------------------------------------
    // test creating a sync component
    //-----------------------------------------------------------------------
    public void testCreate() {

        // Localize our UOW Reference
        UnitOfWork uow = null;

        try {
            // Get an UOW reference
            uow = BioServiceUtil.getBioService().getUnitOfWork();

            // Create a new SyncComponent object
            SyncComponent sc = new SyncComponent(
                    Metadata.getInstance(),
                    new GUID(), "SyncComponentTest",
                    "A Test Component", "EXTENSION_INSTANCE", null, null,
                    false, false, null, true, 0, false, false, 0, null );
            // The component exists only in memory until this call stores it through the unit of
            // work.
            sc.createSyncComponent( uow );
        }
        catch(Exception e) {
            // Any exception is printed and rethrown, so the test fails on it.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            // Closed only if it was obtained; a failure in getUnitOfWork leaves it null.
            if ( uow != null ) {
                uow.close();
            }
        }
    }

    //-----------------------------------------------------------------------
    // test deleting a sync component
    //-----------------------------------------------------------------------
    public void testDelete()  {

        // Localize our UOW Reference
        UnitOfWork uow = null;

        try {
            // Get a reference to the sync metadata manager
            SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance());

            // Get an UOW reference
            uow = BioServiceUtil.getBioService().getUnitOfWork();

            // Get/Delete the component we previously added
            SyncComponent sc = mgr.getSyncComponent( "SyncComponentTest", "EXTENSION_INSTANCE" );
            // If testCreate has not run, sc is null and the resulting exception fails the test like
            // any other.
            sc.deleteSyncComponent( uow );
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            if ( uow != null ) {
                uow.close();
            }
        }
    }


}
