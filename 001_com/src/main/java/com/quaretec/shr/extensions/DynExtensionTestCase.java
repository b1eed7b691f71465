/*
 * Drives dynamic extension registration, firing and unregistration across threads against freshly
 * created bios of type dyn_ext_test_bio. The test creates the bios and one TestRecord per bio,
 * keyed by a cut key string, and then feeds the bio refs to a registration thread. That thread
 * registers three copies of DynamicExtensionTestExtension at rising priorities and passes each ref
 * to a firing thread through a second queue. The firing thread fires the test event with the test
 * case as the only argument and then unregisters all extensions for that ref. Each extension copy
 * checks its TestRecord and marks its own slot, while the driver waits for both queues to drain
 * and rethrows the first exception any runner recorded.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class DynExtensionTestCase extends ServerSideEpnyTestCase {

  /**
   * One thread of each kind is started; the queues are plain lists shared by all threads of a
   * kind.
   */
  private static final int NUM_THREADS = 1;

  /**
   * Number of bios created, and so the number of refs that pass through both queues.
   */
  private static final int NUM_BIOS = 1;
  
  private static final String BIO_TYPE_NAME = "dyn_ext_test_bio";

  /**
   * The same category and type codes are used for registering and for firing, and
   * DynamicExtensionTestExtension handles only this exact pair; any other pair goes to the base
   * class.
   */
  private static final int EVENT_CATEGORY_CODE = 9999;

  private static final int EVENT_TYPE_CODE = 9999;

  /**
   * Name passed to registerExtension and later looked up through metadata when the event fires; it
   * uses the nested class's dollar-sign form.
   */
  private static final String EXTENSION_NAME = "DynExtensionTestCase$DynamicExtensionTestExtension";
  
  private String applicationName;

  /**
   * Shared by all instances and read and written only under the class lock in loadMetadata, so
   * metadata loading is attempted at most once.
   */
  private static boolean initialized = false;

  private static ILoggerCategory _log = ExtensionManager._log;

  /* non-transient */
  private BioRef bioRefs[];

  /* non-transient */
  private List bioRefQueue;

  /* non-transient */
  private List registeredBioRefQueue;

  /**
   * Public because the static DynamicExtensionTestExtension reaches it through the test case
   * passed as args[0]; createBios replaces it with a new map.
   */
  public Map testRecordsMap = new HashMap();

  private static final String APPLICATION_NAME = "DynExtTest"; 
  
  /**
   * The load_module parameter defaults to "true", and only that value loads the DynExtTest
   * metadata; initialized is set either way, so later instances never try again.
   */
  private void loadMetadata() throws Exception {
    synchronized (DynExtensionTestCase.class) {
      if (!initialized) {
        String load_module = getParam("load_module", "true");
        if (load_module.equals("true")) {
          Metadata.getInstance(APPLICATION_NAME);
        }
        initialized = true;
      }
    }
  }

  public DynExtensionTestCase(String name) throws Exception {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    loadMetadata();
    setSuperUserContext();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Tests dynamic extensions. These include registering extensions and
   * unregistering extensions. 
   */
  public void testDynamicExtensions() throws Exception {
    /*
     * Create bios
     */
    createBios();

    List runners = new ArrayList(2);
    List threads = new ArrayList(2);

    /* setup registration runners/threads */
    bioRefQueue = new ArrayList();
    // Registration runners drain bioRefQueue and fill registeredBioRefQueue, which the firing
    // runners drain, so a ref is fired only after it has been registered.
    registeredBioRefQueue = new ArrayList();
    for (int i = 0; i < NUM_THREADS; i++) {
      Runner runner = new RegistrationRunner(bioRefQueue);
      runners.add(runner);
      Thread t = new Thread(runner);
      t.setName("Registrar - " + i);
      threads.add(t);
    }

    /* setup fire event runners/threads */
    Object args[] = { this };
    for (int i = 0; i < NUM_THREADS; i++) {
      Runner runner = new FireEventRunner(registeredBioRefQueue, args);
      runners.add(runner);
      Thread t = new Thread(runner);
      t.setName("Event Firer - " + i);
      threads.add(t);
    }

    // kick off threads
    Iterator ti = threads.iterator();
    // The threads start before any ref is queued, so they first block in queue.wait() until the
    // loop below notifies them.
    while (ti.hasNext()) {
      Thread t = (Thread) ti.next();
      t.start();
    }

    // add bioRefs to the bioRefQueue
    for (int i = 0; i < bioRefs.length; i++) {
      // Each add is followed by notifyAll under the queue lock to wake runners blocked in
      // queue.wait().
      synchronized (bioRefQueue) {
        bioRefQueue.add(bioRefs[i]);
        bioRefQueue.notifyAll();
      }
    }

    // wait for queue to empty
    _log.info("LOG_DYN_EXT_TEST_012", "Waiting for bio ref queue to empty.",
        SuggestedCategory.TESTING);
    // The wait releases the lock so the registrar can drain the queue, and runners notify once it
    // is empty. If it is still not empty after a wake or a 20-second timeout, the first recorded
    // runner exception is rethrown; if there is none, the test fails.
    synchronized (bioRefQueue) {
      while (!bioRefQueue.isEmpty()) {
        try {
          bioRefQueue.wait(20000);
        } catch (InterruptedException e) {
        }
        if (!bioRefQueue.isEmpty()) {
          Iterator it = runners.iterator();
          while (it.hasNext()) {
            Runner r = (Runner) it.next();
            if (r.exception != null) {
              r.exception.printStackTrace();
              throw r.exception;
            }
          }
          assertTrue("how can this be?", false);
        }
      }
    }
    _log.info("LOG_DYN_EXT_TEST_013", "Done waiting for bio ref queue to empty.",
        SuggestedCategory.TESTING);

    // wait for queue to empty
    _log.info("LOG_DYN_EXT_TEST_014",
        "Waiting for registered bio ref queue to empty.", SuggestedCategory.TESTING);
    // Same drain check for the second queue, which empties only as the firing runner takes refs to
    // fire and unregister.
    synchronized (registeredBioRefQueue) {
      while (!registeredBioRefQueue.isEmpty()) {
        try {
          registeredBioRefQueue.wait(20000);
        } catch (InterruptedException e) {
        }
        if (!registeredBioRefQueue.isEmpty()) {
          Iterator it = runners.iterator();
          while (it.hasNext()) {
            Runner r = (Runner) it.next();
            if (r.exception != null) {
              r.exception.printStackTrace();
              throw r.exception;
            }
          }
          assertTrue("how can this be?", false);
        }
      }
    }
    _log.info("LOG_DYN_EXT_TEST_015",
        "Done waiting for registered bio ref queue to empty.", SuggestedCategory.TESTING);

    /* throw first exception */
    Iterator it = runners.iterator();
    while (it.hasNext()) {
      Runner r = (Runner) it.next();
      if (r.exception != null) {
        r.exception.printStackTrace();
        throw r.exception;
      }
    }
  }

  /**
   * Deletes old test bios, creates new ones and keeps a test record for each,
   * in which the extensions record that they have been called.
   */
  private void createBios() throws EpiDataException, EpiException {
    // The bio service is released in the finally block whether or not creation succeeds.
    BioService bioService = BioServiceUtil.getBioService(getApplicationName());
    UnitOfWork uow = bioService.getUnitOfWork();
    try {

      _log.info("LOG_DYN_EXT_TEST_011","Cleaning up old bios.", SuggestedCategory.TESTING);
      // Every bio this query returns for the test type is deleted, and the deletion is saved
      // before any new bio is created.
      Query q = new Query(BIO_TYPE_NAME, "", "");
      BioCollection bc = uow.findByQuery(q);
      for (int i = 0; i < bc.size(); i++) {
        Bio bio = bc.elementAt(i);
        bio.delete();
      }
      uow.save();
      _log.info("LOG_DYN_EXT_TEST_010","Deleted {0} bios.", SuggestedCategory.TESTING,
          new Object[] { new Integer(bc.size()) });

      
      _log.info("LOG_DYN_EXT_TEST_009", "Creating {0} bios.", SuggestedCategory.TESTING, 
          new Object[] { new Integer(NUM_BIOS) } );
      
      /*
       * Create the test bios
       */
      Bio[] bios = new Bio[NUM_BIOS];
      for (int i = 0; i < NUM_BIOS; i++) {
        bios[i] = uow.createBio(BIO_TYPE_NAME);
      }
  
      // The new bios are saved before their bio refs and key strings are read below.
      uow.save();
      testRecordsMap = new HashMap(2);
      bioRefs = new BioRef[NUM_BIOS];
  
      for (int i = 0; i < NUM_BIOS; i++) {
        TestRecord tr = new TestRecord();
        tr.id = i;
  
        tr.dateCreated = Calendar.getInstance();
        // One flag per registered copy, indexed by the int property 0 to 2 that RegistrationRunner
        // assigns.
        tr.extsCalled = new boolean[3];
        BioRef br = bios[i].getBioRef();
        String keyString = br.getKeyString();
  
        // Cut the key string at the first "20" so that the keys built here
        // and in the extensions match
        int idxOfS = keyString.indexOf("20");
        // Example: a key string ab20cd20 becomes ab; a key without 20 is kept whole.
        keyString = idxOfS != -1 ? keyString.substring(0, idxOfS) : keyString;
  
        testRecordsMap.put(keyString, tr);
  
        bioRefs[i] = br;
  
        _log.info("LOG_DYN_EXT_TEST_008", "Created bio with bio ref {0}.",
            SuggestedCategory.TESTING, new Object[] { br.getBioRefString() });
      }
  
      // The unit of work is closed only on success; the finally block still cleans up the bio
      // service.
      uow.close();
  
      _log.info("LOG_DYN_EXT_TEST_007", "Created {0} bios.", SuggestedCategory.TESTING,
          new Object[] { new Integer(NUM_BIOS) });
    }
    finally {
      bioService.cleanup();
    }
  }

  /**
   * Takes refs from the registered queue, fires the test event on the ref's extensions and then
   * unregisters all of them for that ref.
   */
  private class FireEventRunner extends Runner {

    private Object args[];

    FireEventRunner(List bioRefs, Object args[]) {
      super(bioRefs);
      this.args = args;
    }

    void action(Object bioRefObject) throws Exception {
      BioRef bioRef = (BioRef) bioRefObject;
      _log.info("LOG_DYN_EXT_TEST_003", "Firing extensions for {0} on thread {1}.",
          SuggestedCategory.TESTING, new Object[] { bioRef.getBioRefString(),
              Thread.currentThread().getName() });
      IExtension exts = ExtensionManager.getExtensions(bioRef);
      exts.fireEvent(EVENT_CATEGORY_CODE, EVENT_TYPE_CODE, args);
      _log.info("LOG_DYN_EXT_TEST_004", "Fired extensions for {0} on thread {1}.",
          SuggestedCategory.TESTING, new Object[] { bioRef.getBioRefString(),
              Thread.currentThread().getName() });
      _log.info("LOG_DYN_EXT_TEST_005", "Unregistering extensions for {0} on thread {1}.",
          SuggestedCategory.TESTING, new Object[] { bioRef.getBioRefString(),
              Thread.currentThread().getName() });
      ExtensionManager.unregisterAllExtensions(bioRef);
      _log.info("LOG_DYN_EXT_TEST_006", "Unregistered extensions for {0} on thread {1}.",
          SuggestedCategory.TESTING, new Object[] { bioRef.getBioRefString(),
              Thread.currentThread().getName() });      
    }
  }

  /**
   * Takes refs from bioRefQueue, registers three extension copies for each ref and then hands the
   * ref on to registeredBioRefQueue.
   */
  private class RegistrationRunner extends Runner {

    RegistrationRunner(List bioRefs) {
      super(bioRefs);
    }

    void action(Object bioRefObject) throws Exception {

      BioRef bioRef = (BioRef) bioRefObject;

      String keyString = bioRef.getKeyString();

      // Cut the key string at the first "20" so that it matches the key
      // used in createBios()
      int idxOfS = keyString.indexOf("20");
      keyString = idxOfS != -1 ? keyString.substring(0, idxOfS) : keyString;
      // tr is null when createBios put no record under this cut key, and tr.id below then throws
      // NullPointerException.
      TestRecord tr = (TestRecord) testRecordsMap.get(keyString);

      // register extensions in specific order on different priorities
      Map properties = new HashMap(5);
      for (int i = 0; i < 3; i++) {

        // Priorities are 10, 20 and 30 for i = 0, 1 and 2; the copy with int i asserts that the
        // flags for all smaller i were already set.
        int priority = (i + 1) * 10;

        properties.put("bioRef", bioRef);
        // The string, int and date properties are what the extension compares with the TestRecord:
        // the id, the flag index and the creation time.
        properties.put("string", Integer.toString(tr.id));
        properties.put("int", new Integer(i));
        properties.put("date", tr.dateCreated);

        _log.info("LOG_DYN_EXT_TEST_001",
            "Registering extensions for {0} on thread {1}.",
            SuggestedCategory.TESTING, new Object[] { bioRef.getBioRefString(),
                Thread.currentThread().getName() });

        ExtensionManager.registerExtension(bioRef, EXTENSION_NAME,
            EVENT_CATEGORY_CODE, EVENT_TYPE_CODE, priority, properties);

        _log.info("LOG_DYN_EXT_TEST_002", "Registered extensions for {0} on thread {1}.",
            SuggestedCategory.TESTING, new Object[] { bioRef.getBioRefString(),
                Thread.currentThread().getName() });
      }

      // The ref is queued for firing only after all three registrations have returned.
      synchronized (registeredBioRefQueue) {
        registeredBioRefQueue.add(bioRef);
        registeredBioRefQueue.notifyAll();
      }
    }
  }

  /**
   * Extension Runner. This is used to keep track of threads for multithreaded
   * testing.
   */
  private abstract static class Runner implements Runnable {

    private List queue;

    /**
     * Set only through setDone; run keeps serving its queue until this is true or an action
     * throws.
     */
    private boolean done;

    /**
     * First failure from action, with an Error wrapped in an Exception; the driver thread reads it
     * after waking from a queue wait.
     */
    Exception exception;

    Runner(List queue) {
      this.queue = queue;
    }

    synchronized void setDone() {
      done = true;
    }

    synchronized boolean isDone() {
      return done;
    }

    /**
     * Holds the queue lock for the whole loop and releases it only inside queue.wait(), so runners
     * on one queue act one at a time. Each element is taken from the end of the list, last in
     * first out. After each action, an emptied queue is signalled so the waiting driver thread can
     * check it.
     */
    public void run() {
      synchronized (queue) {
        while (!isDone()) {
          if (queue.isEmpty()) {
            try {
              queue.wait();
            } catch (InterruptedException e) {
            }
          } else {
            try {
              action(queue.remove(queue.size() - 1));
            } catch (Exception e) {
              exception = e;
              // Breaking ends this runner, so any refs still on its queue stay there until the
              // driver's wait times out.
              break;
            } catch (Error e) {
              exception = new Exception(e);
              break;
            } finally {
              /* wake up driver thread */
              if (queue.isEmpty()) {
                queue.notifyAll();
              }
            }
          }
        }
      }
    }

    abstract void action(Object arg) throws Exception;

  }

  /**
   * Registered three times per ref with int 0, 1 and 2. On the test event it checks call order, id
   * and creation time against the TestRecord and returns 0; every other event goes to the base
   * class.
   */
  public static class DynamicExtensionTestExtension extends ExtensionBaseclass {

    public int fireEvent(int eventCategoryCode, int eventTypeCode, Object args[])
        throws EpiException {

      if (eventCategoryCode == EVENT_CATEGORY_CODE) {

        if (eventTypeCode == EVENT_TYPE_CODE) {

          BioRef br = (BioRef) getParameter("bioRef");
          int i = getParameterInt("int");
          String s = getParameterString("string");
          Calendar dateCreated = (Calendar) getParameter("date");

          DynExtensionTestCase m = (DynExtensionTestCase) args[0];

          /* get test record for assert */
          String keyString = br.getKeyString();

          // Cut the key string at the first "20" so that it matches the key
          // used in createBios()
          int idxOfS = keyString.indexOf("20");
          keyString = idxOfS != -1 ? keyString.substring(0, idxOfS) : keyString;
          TestRecord tr = (TestRecord) m.testRecordsMap.get(keyString);

          m.testRecordsMap.keySet().size();

          // Example: the copy with int 2 requires extsCalled[0] and extsCalled[1] to be true
          // already, which means the priority 10 and 20 copies ran first.
          for (int j = 0; j < i; j++) {
            boolean b = tr.extsCalled[j];
            Assert.assertEquals(true, b);
          }

          Assert.assertEquals(Integer.toString(tr.id), s);

          long trms = tr.dateCreated.getTime().getTime();
          long dms = dateCreated.getTime().getTime();

          long diff = trms - dms;

          // The stored and the passed creation times may differ by at most 1000 ms in either
          // direction.
          Assert.assertTrue("The difference was " + diff, diff <= 1000
              && diff >= -1000);

          // Set only after every check passes, so a failed assertion leaves this copy's slot false
          // for the copies that run after it.
          tr.extsCalled[i] = true;

          return 0;

        }
      }

      return super.fireEvent(eventCategoryCode, eventTypeCode, args);

    }
  }

  /**
   * Per-bio expectations shared by the test and the extension copies: the id sent as a string, one
   * called flag per copy, and the creation time.
   */
  public static class TestRecord {
    public int id;

    public boolean extsCalled[];

    public Calendar dateCreated;
  }

  private synchronized String getApplicationName() {
    return APPLICATION_NAME;
  }
}
