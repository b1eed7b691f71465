/*
 * Runs JUnit 3 tests against the sync package API. SyncPackageFactory supplies a
 * SyncPackageCreator that writes a .sar file into a directory, and an ISyncPackage that reads such
 * a file back. Most tests follow one path: create, add a descriptor and entries, save, reopen
 * through getPackageFile(), then check entry names, entry bytes, manifest attributes or the
 * descriptor. Negative cases put the call that must throw before an Assert.fail in the same try,
 * so only an exception lets them pass. Each test sets pkgDir and pkgFile, which tearDown uses to
 * delete pkg01.sar so the next test can create it again.
 */
package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

/**
 * A test class to test the SyncPackage implementation
 * 
 */
public class SyncPackageTest extends ServerSideEpnyTestCase
{
    /**
     * The application name assigned to this class.
     */
    public static String SYNC_PKG_TEST = "SyncPackageTest";

    /**
     * Constructor taking the test name as an argument
     * 
     * @param testName The test name
     */
    public SyncPackageTest(String testName)
    {
        super(testName);
        // The constructor passes the current value of SYNC_PKG_TEST back in, so on its own it
        // leaves the name unchanged. Because the call is virtual, a subclass override of
        // setApplicationName runs here, before that subclass's own field initialisers.
        setApplicationName(SYNC_PKG_TEST);
    }

    /**
     * Changes the application name associated with this class.
     * 
     * @param appName The modified application name
     */
    public void setApplicationName(String appName)
    {
        // SYNC_PKG_TEST is static, so a name set through any one instance is seen by every
        // instance and by every later construction, which passes it straight back in.
        SYNC_PKG_TEST = appName;
    }

    /**
     * The directory to which the package is being created.
     */
    String pkgDir = null;

    /**
     * The name of the package file without the extension.
     */
    String pkgFile = null;

    /**
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception 
    {
        super.setUp();
    }

    /**
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception
    {
        super.tearDown();
        
        // Remove the package file
        if (pkgDir != null && pkgFile != null)
        {
            // Rebuilds the path of the package file. For pkgDir "C:/temp" and pkgFile "pkg01" this
            // is "C:/temp", the platform separator, then "pkg01.sar". JUnit 3 runs each test on a
            // new instance, so both fields stay null and nothing is deleted unless that test set
            // them.
            File pkg = new File(new StringBuffer(pkgDir).append
                           (File.separator).append(pkgFile).append
                           (".sar").toString());
            try
            {
                // Deleting matters because creating over an existing package must fail, as
                // testExistingPkg requires, so a leftover pkg01.sar would break the next test's
                // create(). File.delete reports a missing file by returning false, and any
                // exception is ignored so teardown never hides the test's own result.
                pkg.delete();
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * Tries to create a package in a non-existing directory.
     *
     * @throws Exception On an unexpected error
     */
    public void testNonExistingPkgDir() throws Exception
    {
        // The directory must not exist. tearDown still tries to delete pkg01.sar there, which
        // simply returns false.
        pkgDir = "/non/existing/dir";
        pkgFile = "pkg01";
        
        SyncPackageFactory spf = SyncPackageFactory.getFactory();

        try
        {
            // The exception may come from the factory call or from create(); either one satisfies
            // the test. Assert.fail throws AssertionFailedError, which is not an Exception, so the
            // empty catch below never swallows that failure.
            SyncPackageCreator cr = spf.getSyncPackageCreator
                    (pkgDir, pkgFile, 0);
            cr.create();
            Assert.fail("Creating a sync package into a non-existing " +
                    "dir should not be allowed");
        }
        catch (Exception e) {}
    }

    /** 
     * Tries to create a package over an already existing one.
     *
     * @throws Exception On an unexpected error
     */
    public void testExistingPkg() throws Exception
    {
        // Relies on fixed local files such as C:/db2/setup.exe and C:\temp\desc.xml. The first
        // package must save successfully so that the second create() meets an existing file.
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        cr.create();
        // add takes a base directory and a path relative to it. Only the relative path becomes the
        // entry name, as testTextEntry checks.
        cr.add("C:/db2", "setup.exe");
        cr.addDescriptor("C:\\temp\\desc.xml");
        cr.save();
        
        try
        {
            cr = null;
            // A fresh creator for the same directory and name must refuse create() because
            // pkg01.sar now exists.
            cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
            cr.create();

            Assert.fail("Creating a package over another existing one " +
                        "should not be allowed");
        }
        catch (Exception e) {}
        
        cr = null;
    }

    /**
     * Do not add any entries to the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testNoEntriesNoDesc() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        
        try
        {
            // Neither a descriptor nor an entry is added, so save() must throw. close() in the
            // catch then releases the creator, and it runs even if create() is the call that
            // threw.
            cr.create();
            cr.save();
            
            Assert.fail("Should not create package when there are no " +
                        "entries in it");
        }
        catch (Exception e)
        {
            cr.close();
        }

        cr = null;
    }
    
    /**
     * Do not add any entries to the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testNoEntries() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        
        // In contrast with testNoEntriesNoDesc, a descriptor with no entries must save without
        // error.
        cr.create();
        cr.addDescriptor("C:/temp/desc.xml");
        cr.save();
        
        cr = null;
    }
    
    /**
     * Add/retrieve a text file from the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testTextEntry() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        
        cr.create();
        cr.addDescriptor("C:/temp/desc.xml");
        // The base "C:\\" is not stored. Only "WINNT/iis5.log" becomes the entry name, which is
        // the name checked below.
        cr.add("C:\\","WINNT/iis5.log");
        cr.save();
        
        // The package is reopened from the path the creator reports, so the checks read what
        // save() wrote to disk.
        ISyncPackage sp = spf.getSyncPackage
                (cr.getPackageFile(), 0);

        // The checksum value is discarded; the call only has to complete without throwing.
        sp.getChecksum();

        Iterator iter = sp.getPackageEntries();
        int cnt = 0;
            
        // Each listed name must equal the single added entry, and the count must come to exactly
        // one. An empty iterator leaves cnt at 0 and fails the assertion.
        while (iter.hasNext())
        {
            String name = (String) iter.next();
            Assert.assertEquals(name,"WINNT/iis5.log");
            cnt++;
        }
        
        Assert.assertEquals(cnt,1); 
        
        InputStream is = sp.getPackageEntry("WINNT/iis5.log");
        BufferedInputStream bis = new BufferedInputStream(is);
        // The extracted bytes go to the source path with ".r" appended.
        FileOutputStream fout = new FileOutputStream("C:/WINNT/iis5.log.r");
        BufferedOutputStream bout = new BufferedOutputStream(fout);
        
        // 16384 is only the chunk size for each read; it does not limit how large an entry may be.
        byte[] bytes = new byte[16384];
        int c = 0;

        // read returns -1 at end of stream and otherwise the count c it filled, which may be less
        // than 16384, so only those c bytes are written. A 20000-byte entry, for example, might
        // arrive as 16384 and then 3616.
        while((c = bis.read(bytes,0,16384)) != -1) 
        {
            bout.write(bytes,0,c);
        }

        is.close();
        // Closing bout flushes its buffer into fout; without this close, the tail of the copy
        // could stay unwritten.
        bout.close();
        bis.close();
        sp.close();
        

        // Clean
        cr = null;
        sp = null;
    }
    
    /**
     * Add/retrieve a binary file from/to the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testBinaryEntry() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        
        cr.create();
        cr.addDescriptor("C:/temp/desc.xml");
        // Same round trip as testTextEntry with a binary file. The copy works on byte arrays only,
        // so bytes pass through unchanged with no character decoding.
        cr.add("C:\\","WINNT/NOTEPAD.EXE");
        cr.save();
        
        ISyncPackage sp = spf.getSyncPackage
                (cr.getPackageFile(), 0);
        
        sp.getChecksum();

        Iterator iter = sp.getPackageEntries();
        int cnt = 0;
            
        while (iter.hasNext())
        {
            String name = (String) iter.next();
            Assert.assertEquals(name,"WINNT/NOTEPAD.EXE");
            cnt++;
        }
        
        Assert.assertEquals(cnt,1); 

        InputStream is = sp.getPackageEntry("WINNT/NOTEPAD.EXE");
        BufferedInputStream bis = new BufferedInputStream(is);
        FileOutputStream fout = new FileOutputStream("C:/WINNT/NOTEPAD.EXE.r");
        BufferedOutputStream bout = new BufferedOutputStream(fout);
        
        byte[] bytes = new byte[16384];
        int c = 0;

        while((c = bis.read(bytes,0,16384)) != -1) 
        {
            bout.write(bytes,0,c);
        }

        is.close();
        bout.close();
        bis.close();
        sp.close();
        

        // Clean
        cr = null;
        sp = null;
    }
    
    /**
     * Add/retrieve a very large binary file to/from the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testLargeEntry() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        // The buffer size is set before create() and before any add, so it is in place when the
        // large file is written.
        cr.setBufSize(20048576);
        
        cr.create();
        cr.addDescriptor("C:/temp/desc.xml");
        // The name has no directory part, so the entry is listed as just "bea.zip".
        cr.add("C:\\","bea.zip");
        cr.save();
        
        ISyncPackage sp = spf.getSyncPackage
                (cr.getPackageFile(), 0);
        
        sp.getChecksum();

        Iterator iter = sp.getPackageEntries();
        int cnt = 0;
            
        while (iter.hasNext())
        {
            String name = (String) iter.next();
            Assert.assertEquals(name,"bea.zip");
            cnt++;
        }
        
        Assert.assertEquals(cnt,1); 
        
        InputStream is = sp.getPackageEntry("bea.zip");
        BufferedInputStream bis = new BufferedInputStream(is);
        FileOutputStream fout = new FileOutputStream("c:/bea.zip.r");
        BufferedOutputStream bout = new BufferedOutputStream(fout);
        
        // Uses a larger read buffer than the other tests; the loop still writes only the c bytes
        // each read returns.
        byte[] bytes = new byte[10485760];
        int c = 0;

        while((c = bis.read(bytes,0,10485760)) != -1) 
        {
            bout.write(bytes,0,c);
        }
        
        is.close();
        bout.close();
        bis.close();
        sp.close();
        

        // Clean
        cr = null;
        sp = null;
    }

    /**
     * Add/retrieve many file types/sizes from the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testManyEntries() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        // Indexed list of relative entry names. The same list drives the adds, the membership
        // check while listing, and the extraction loop.
        ArrayList names = new ArrayList();
        names.add(0,"cygwin/bin/cut.exe");
        names.add(1,"cygwin/bin/cat.exe");
        names.add(2,"cygwin/bin/chmod.exe");
        names.add(3,"cygwin/bin/chown.exe");
        names.add(4,"cygwin/bin/bash.exe");
        names.add(5,"cygwin/bin/who.exe");

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator(pkgDir, pkgFile, 
            0);
        cr.create();
        cr.addDescriptor("C:/temp/desc.xml");
        cr.add("C:\\",(String) names.get(0));
        cr.add("C:\\",(String) names.get(1));
        cr.add("C:\\",(String) names.get(2));
        cr.add("C:\\",(String) names.get(3));
        cr.add("C:\\",(String) names.get(4));
        cr.add("C:\\",(String) names.get(5));
        cr.save();
        
        ISyncPackage sp = spf.getSyncPackage(cr.getPackageFile(), 
            0);
        
        sp.getChecksum();

        Iterator iter = sp.getPackageEntries();
        int cnt = 0;
            
        // Every listed name must be one that was added, and the total must equal names.size(),
        // which is six.
        while (iter.hasNext())
        {
            String name = (String) iter.next();
            if(!names.contains(name))
                Assert.fail("Unexpected entry in packge");
            cnt++;
        }
        
        Assert.assertEquals(cnt,names.size()); 

        for(int i = 0;i < names.size();i++)
        {
            InputStream is = sp.getPackageEntry((String) names.get(i));
            BufferedInputStream bis = new BufferedInputStream(is);
            // The output path is "C:\\" plus the entry name plus ".r", for example
            // C:\cygwin/bin/cut.exe.r beside its source.
            FileOutputStream fout = new FileOutputStream
                    (new StringBuffer("C:\\").append(
                     (String) names.get(i)).append(".r").toString());
            BufferedOutputStream bout = new BufferedOutputStream(fout);
        
            byte[] bytes = new byte[16384];
            int c = 0;

            while((c = bis.read(bytes,0,16384)) != -1) 
            {
                bout.write(bytes,0,c);
            }

            is.close();
            bout.close();
            bis.close();
        } 
        
        // The package stays open across all six extractions and is closed once at the end.
        sp.close();
        
        // Clean
        cr = null;
        sp = null;
    }
    
    /**
     * Add, with different behaviours, files to the package.
     *
     * @throws Exception On an unexpected error
     */
    public void testMiscOnEntries() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);

        cr.create();        
        cr.addDescriptor("C:/temp/desc.xml");
        // Two accepted forms: a base directory with a relative name, and an empty base with an
        // absolute path as the name.
        cr.add("\\Ocelot_Sync", "build.properties");
        cr.add("","C:/cygwin/bin/cat.exe");
        
        try
        {
            // Same empty base and name as the line above, so this call must be rejected as a
            // duplicate entry.
            cr.add("","C:/cygwin/bin/cat.exe");
            Assert.fail("Should not allow addition of duplicate entries");
        }
        catch (Exception e) {}

        try
        {
            // Here the file path is the base and the name is empty, the reverse of the accepted
            // form above, so the call must be rejected.
            cr.add("C:/cygwin/bin/chmod.exe","");
            Assert.fail("Should not allow addition of empty entries");
        }
        catch (Exception e) {}

        try
        {
            // Adding the package itself to the package
            cr.add("C:/temp","pkg01.sar");
            Assert.fail("Should not allow adding of the package file itself " +
                        "to the package");
        }
        catch (Exception e) {}

        try
        {
            cr.add("C:/foo","bar");
            Assert.fail("Should not allow adding of non-existant file into " +
                        "the package");
        }
        catch (Exception e) {}
        
        try
        {
            // Try adding a link/shortcut
            cr.add("C:/Documents and Settings/testuser","Start Menu/Windows Update");
            Assert.fail("Should not allow adding of links/shortcuts, etc into " +
                        "the package");
        }
        catch (Exception e) {}

        // save() must still succeed after the rejected adds.
        cr.save();        
        cr = null;
    }
    
    /** 
     * Add two ISyncDescriptors into the sync package.
     *
     * @throws Exception On an unexpected error
     */
    public void testMultiDescriptor() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);

        cr.create();        
        cr.addDescriptor("C:/temp/desc.xml");

        try
        {
            // Add more than one ISyncDescriptor
            cr.addDescriptor("S:/Ocelot_Sync/build.properties");
            Assert.fail("Should not allow adding more than one descriptor");
        }
        catch (Exception e) {}
        
        cr.save();        

        ISyncPackage sp = spf.getSyncPackage(cr.getPackageFile(), 
            0);
        sp.getChecksum();
        
        // Verify the ISyncDescriptor
        ISyncDescriptor sdesc = sp.getSyncDescriptor();
        Assert.assertNotNull(sdesc);
        
        sp.close();
        sp = null;
    }

    /**
     * Add/retrieve manifest attributes and values from the sync package.
     * 
     * @throws Exception On an unexpected error
     */
    public void testManifest() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);

        // Add some attributes        
        cr.putAttributeValue("Replica","Sync001");
        cr.putAttributeValue("Des:tn","Master");
        cr.putAttributeValue("From","Mo:bile");
        cr.putAttributeValue("Long","This is a long value but is still within one line");

        cr.create();        
        cr.addDescriptor("C:/temp/desc.xml");
        cr.save();        
        
        // Verify attributes and values
        ISyncPackage sp = spf.getSyncPackage(cr.getPackageFile(), 
            0);
        sp.getChecksum();

        Map attrs = sp.getAttributes();
        Iterator iter = attrs.keySet().iterator();
        int cnt = 0;
        
        while(iter.hasNext())
        {
            iter.next();
            cnt++;
        }
        
        // All four keys that were put must appear in the map returned by getAttributes.
        Assert.assertEquals(cnt,4);
        
        String value = sp.getAttributeValue("Replica");
        Assert.assertEquals("Sync001",value);

        value = sp.getAttributeValue("From");
        Assert.assertEquals("Mo:bile",value);

        value = sp.getAttributeValue("Long");
        Assert.assertEquals("This is a long value but is still within one line",value);
        
        // The test requires a lookup by a name containing a colon to return null, while a colon
        // inside a value ("Mo:bile") reads back unchanged. That key still counts among the four
        // above.
        value = sp.getAttributeValue("Des:tn");
        Assert.assertNull(value);
        
        sp.close();
        sp = null;
        cr = null;
    }
    
    /**
     * Perform operations that change state of the SyncPackageCreator.
     *
     * @throws Exception On an unexpected error
     */
    public void testCreatorState() throws Exception
    {
        pkgDir = "C:/temp";
        pkgFile = "pkg01";

        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        
        try
        {
            // Call order enforced on the creator: attributes only before create(), create() once,
            // add and save only between create() and save(), and nothing after save(). Each
            // violation in this test must throw.
            cr.save();
            Assert.fail("Should not allow save() before a create()");
        }
        catch (Exception e) {}
        
        try
        {
            cr.add("C:/","bea/license.bea");
            Assert.fail("Should not allow adding entries before a create()");
        }
        catch (Exception e) {}
        
        cr.create();

        try
        {
            cr.putAttributeValue("Name","Value");
            Assert.fail("Should not allow manifest entries after a create()");
        }
        catch (Exception e) {}
        
        try
        {
            cr.create();
            Assert.fail("Should not allow create() after a create()");
        }
        catch (Exception e) {}
        
        cr.addDescriptor("C:/temp/desc.xml");
        cr.add("C:/","bea/license.bea");
        // The valid sequence in the middle: descriptor and entry after create(), then a single
        // save().
        cr.save();
        
        try
        {
            cr.add("C:/","bea/license.bea");
            Assert.fail("Should not allow adding entries after a save()");
        }
        catch (Exception e) {}

        try
        {
            cr.save();
            Assert.fail("Should not allow save() after save()");
        }
        catch (Exception e) {}

        try
        {
            cr.create();
            Assert.fail("Should not allow create() after save()");
        }
        catch (Exception e) {}
    }

    /**
     * Read/get the package itself from the factory.
     * 
     * @throws Exception On an unexpected error
     */
    public void testReadPackage() throws Exception
    {
        SyncPackageFactory spf = SyncPackageFactory.getFactory();
        
        try
        {
            // A path with no package behind it must make the factory throw rather than return an
            // object.
            spf.getSyncPackage("c:/foo.bar",0);
            Assert.fail("Should not allow creation of non-existent sync packages");
        }
        catch (Exception e) {}
        
        pkgDir = "C:/temp";
        pkgFile = "pkg01";
        SyncPackageCreator cr = spf.getSyncPackageCreator
                (pkgDir, pkgFile, 0);
        
        cr.create();
        cr.add("C:/db2", "setup.exe");
        cr.addDescriptor("C:/temp/desc.xml");
        cr.save();
        
        ISyncPackage sp = spf.getSyncPackage(cr.getPackageFile(), 
            0);
        sp.getChecksum();

        // A name that is not in the package yields null rather than an exception.
        InputStream is = sp.getPackageEntry("foo/bar");
        Assert.assertNull(is);
        
        sp.close();
        sp = null;
        cr = null;
    }
}
