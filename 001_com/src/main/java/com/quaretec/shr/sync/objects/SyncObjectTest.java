/*
 * JUnit-style server-side tests that drive the sync object managers against live bios, each
 * obtaining its own UnitOfWork from the BioService. The first test does a create, update, find and
 * remove round trip on a sync object request, keyed by bio name plus GUID, and then a create and
 * remove of a sync system object. The second serializes a string to a file, reads it back and
 * stores it in a content_data bio before requesting sync for it. The third scans content rows and
 * files a NOT_AVAILABLE request for each id missing from content_data_view.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class SyncObjectTest extends ServerSideEpnyTestCase
{
  public SyncObjectTest(String testName)
  {
    super(testName);
  }

  public void setUp() throws Exception
  {
    super.setUp();
  }

  public void tearDown() throws Exception
  {
    super.tearDown();
  }

  /**
   * The findByAK lookups carry the checks: one must be non-null after the update and null after
   * removal.
   */
  public void testSyncObjectRequestManager()
  {
    try
    {
      SyncObjectRequestManager sorm = new SyncObjectRequestManager();
      UnitOfWork uow = BioServiceUtil.getBioService().getUnitOfWork();
      GUID g = new GUID();
      Calendar c = Calendar.getInstance();
      // The request is opened with status NOT_AVAILABLE and a fresh GUID, so it cannot collide
      // with an existing row.
      Bio b = sorm.createSyncObjectRequest(uow, "content_data", g, c,
                                           "NOT_AVAILABLE", "junk", 0);
      c = Calendar.getInstance();
      // Switches the status to AVAILABLE with a new timestamp; the lookup that follows only checks
      // that the row exists, not its status.
      sorm.updateSyncObjectRequest(uow, "content_data", g, "AVAILABLE", c);
      b = sorm.findByAK(uow, "content_data", g);
      if (b == null)
        fail("failed to find SyncObject Request");
      sorm.removeSyncObjectRequest(uow, "content_data", g);
      b = sorm.findByAK(uow, "content_data", g);
      if (b != null)
        fail("failed to delete SyncObject Request");

      SyncSystemObjectManager som = new SyncSystemObjectManager();
      b = som.create(uow, g, "content_data", "junk");
      // The system object's key is read from the first entry of _bioColumns and rebuilt as a GUID
      // through its string form; remove and findByPk use this key, not g.
      GUID g_som = new GUID(b.get(ISyncSystemObjectManager._bioColumns[0]).toString());
      som.remove(uow, g_som);
      b = som.findByPk(uow, g_som);
      if (b != null)
        fail("failed to delete Sync System Object");
    }
    catch(EpiException e)
    {
      // Any EpiException prints its trace and becomes a plain test failure.
      e.printStackTrace();
      fail();
    }
  }

  public void testSyncObjectRequest()
  {
    try
    {
      // Writes 100 serialized copies of a 10-character string, flushed so the input stream opened
      // below can read them back from the same file.
      ObjectOutputStream p = new ObjectOutputStream(new FileOutputStream("c:/foo.dat"));

      for(int i=0; i<100; i++)
        p.writeObject(new String("AAAAAAAAAA"));
      p.flush();

      UnitOfWork uow = BioServiceUtil.getBioService().getUnitOfWork();
      Bio cBio = uow.createBio("content_data");

      ObjectInputStream in = new ObjectInputStream(new FileInputStream("c:/foo.dat"));
      StringBuffer s = new StringBuffer();
      // Reading all 100 back gives 100 × 10 = 1000 characters, which become the byte array stored
      // in the "data" column.
      for(int i=0; i<100; i++)
        s.append((String)in.readObject());

      byte[] d = s.toString().getBytes();
      cBio.set("data", d);

      uow.save();

      // The content_data_id is read only after save and converted through its string form into a
      // GUID.
      GUID g = new GUID(cBio.get("content_data_id").toString());
      SyncObjectRequestManager sorm = new SyncObjectRequestManager();
      Calendar c = Calendar.getInstance();
      sorm.createSyncObjectRequest(uow, "content_data", g, c,
                                           "NOT_AVAILABLE", "stuff", 0);

    }
    catch(Exception e)
    {
      e.printStackTrace();
      fail();
    }
  }

  public void testAddSyncObjectRequest()
  {
    try
    {
      UnitOfWork uow = BioServiceUtil.getBioService().getUnitOfWork();
      BioCollection bioCollection = null;

      StringBuffer query = new StringBuffer();
      // Fetches every content row, with no filter or ordering.
      bioCollection = uow.findByQuery(new Query("content", null, null));
      Bio b;
      GUID g = null;

      if(bioCollection != null && bioCollection.size() > 0)
      {
        for(int i=0; i<bioCollection.size(); i++)
        {
          b = bioCollection.elementAt(i);
          if(b != null)
          {
            // The cast requires content_data_id to come back as a GUID.
            g = (GUID)b.get("content_data_id");

            StringBuffer q = new StringBuffer();
            // Builds the filter content_data_view.content_data_id = '<guid>' for this one content
            // row.
            q.append("content_data_view.content_data_id = '");
            q.append(g);
            q.append("'");
            BioCollection cdColl = uow.findByQuery(new Query("content_data_view", q.toString(), null));
            // A request is created only when the view has no row for this id; otherwise the first
            // match's id and data are printed.
            if(cdColl != null && cdColl.size() == 0)
            {
              SyncObjectRequestManager sorm = new SyncObjectRequestManager();
              Calendar c = Calendar.getInstance();
              sorm.createSyncObjectRequest(uow, "content_data", g, c,
                                           "NOT_AVAILABLE", "stuff", 0);
            }
            else
            {
              Bio b2 = cdColl.elementAt(0);
              System.out.println(b2.get("content_data_id"));
              System.out.println(b2.get("data"));
            }

          }

        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      fail();
    }
  }

}
