/*
 * Tests RemoteFileServiceImpl once through the RMI registry its main creates and otherwise as a
 * plain object. compressFiles must pack only the .mdf files of a folder into a jar with slice
 * attributes, return the number of bytes packed, and write the jar inside the folder even without
 * a trailing separator. copyFile must copy within the folder of the source, and must raise
 * RemoteException for a missing source or for a target in another folder. Each test works in a
 * temporary folder of its own.
 */
package com.quaretec.shr.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import junit.framework.TestCase;

/**
 * The RMI file service the slicer calls on the database machine: started from its main on a
 * port, it packs the .mdf database files of a folder into a slice package (and answers the bytes
 * packed) and copies files.
 */
public class RemoteFileServiceImplTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      // The temp file's unique name is reused for the folder.
      dir = File.createTempFile("slice", "");
      dir.delete();
      dir.mkdir();
   }

   protected void tearDown()
   {
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++)
         files[i].delete();
      dir.delete();
   }

   private void write(String name, String text) throws Exception
   {
      FileOutputStream os = new FileOutputStream(new File(dir, name));
      os.write(text.getBytes("ISO-8859-1"));
      os.close();
   }

   public void testPacksTheDatabaseFilesThroughTheRegistry() throws Exception
   {
      // Binding port 0 and closing the socket yields a port that was free a moment ago, on which
      // main creates its registry.
      ServerSocket free = new ServerSocket(0);
      int port = free.getLocalPort();
      free.close();
      // The lookup that follows works only if main has bound the service under the name
      // RemoteFileService before it returns.
      RemoteFileServiceImpl.main(new String[] { Integer.toString(port) });

      RemoteFileService service = (RemoteFileService) LocateRegistry.getRegistry("localhost", port)
            .lookup("RemoteFileService");
      write("user.mdf", "data");
      write("user.ldf", "log");
      List files = new ArrayList();
      files.add("user.mdf");
      files.add("user.ldf");
      // The bytes of the files packed: user.mdf's four.
      assertEquals(4, service.compressFiles("user.esa", files, dir.getPath() + File.separator, 2, 9));

      JarFile jar = new JarFile(new File(dir, "user.esa"));
      try
      {
         assertEquals("data", RemoteZipUtil.getJarEntryAsText(jar, "user.mdf"));
         // Only the .mdf files go into the package.
         assertNull(jar.getEntry("user.ldf"));
         // The third argument of compressFiles, 2, comes back as the sliceType attribute.
         assertEquals("2", RemoteZipUtil.getAttributeValue(jar, "sliceType"));
         assertEquals("0", RemoteZipUtil.getAttributeValue(jar, RemoteFileServiceImpl.SLICEPACKAGEFORMAT_JARENTRYNAME));
      }
      finally
      {
         jar.close();
      }

      // Source and target share a folder, so the copy is allowed. Its length of 3 is that of
      // "log".
      service.copyFile(new File(dir, "user.ldf").getPath(), new File(dir, "copy.ldf").getPath());
      assertEquals(3, new File(dir, "copy.ldf").length());
   }

   public void testPacksIntoTheFolderGivenWithoutATrailingSeparator() throws Exception
   {
      write("user.mdf", "data");
      List files = new ArrayList();
      files.add("user.mdf");
      // This is where a plain string join of folder and name would write, beside the folder rather
      // than in it. It is deleted in finally either way.
      File sibling = new File(dir.getPath() + "user.esa");
      try
      {
         // The folder is given with no trailing separator.
         assertEquals(4, new RemoteFileServiceImpl().compressFiles("user.esa", files, dir.getPath(), 2, 9));

         // The package goes inside the folder, beside the files packed.
         JarFile jar = new JarFile(new File(dir, "user.esa"));
         try
         {
            assertEquals("data", RemoteZipUtil.getJarEntryAsText(jar, "user.mdf"));
         }
         finally
         {
            jar.close();
         }
      }
      finally
      {
         sibling.delete();
      }
   }

   public void testCopyOfAMissingFileIsReported() throws Exception
   {
      try
      {
         // A missing source must reach the caller as RemoteException, not pass silently.
         new RemoteFileServiceImpl().copyFile(new File(dir, "none.mdf").getPath(), new File(dir, "copy.mdf").getPath());
         fail("the failed copy is reported to the caller");
      }
      catch (RemoteException expected)
      {
      }
   }

   public void testCopiesOnlyWithinTheFolderOfTheFile() throws Exception
   {
      write("user.mdf", "data");
      File other = new File(dir, "other");
      other.mkdir();
      try
      {
         // The target lies in a sub-folder, so the copy must be refused and nothing written there.
         new RemoteFileServiceImpl().copyFile(new File(dir, "user.mdf").getPath(), new File(other, "user.mdf").getPath());
         fail("a copy into another folder is refused");
      }
      catch (RemoteException expected)
      {
         assertFalse(new File(other, "user.mdf").exists());
      }
      finally
      {
         // Removes a stray copy if one was made. tearDown then deletes the now-empty other folder
         // along with the files.
         new File(other, "user.mdf").delete();
      }
   }
}
