package com.quaretec.shr.util.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import junit.framework.TestCase;

/**
 * The generator turns ${shared.root}/schema/scripts/parent_child_rel.csv into the
 * object_type_dependent inserts of dependency.sql beside it.
 */
public class ObjectDependencyGeneratorTest extends TestCase
{
   private static final String INSERT = "INSERT INTO object_type_dependent(object_type_dependent_id,object_type_id,"
         + "child_object_type_id,migrated_attr_name,masked_attrs) VALUES(";

   public void testWritesOneInsertPerRelation() throws Exception
   {
      String nl = System.getProperty("line.separator");
      assertEquals(INSERT + "'0x01','account','contact','account_id',0)" + nl + "go" + nl + nl
            + INSERT + "'0x02','order','line','order_id',0)" + nl + "go" + nl + nl,
            generate("account,contact,0x01,account_id\n order,line,0x02,order_id,extra \n"));
   }

   public void testSkipsABlankLine() throws Exception
   {
      String nl = System.getProperty("line.separator");
      assertEquals(INSERT + "'0x01','account','contact','account_id',0)" + nl + "go" + nl + nl,
            generate("account,contact,0x01,account_id\n\n"));
   }

   /**
    * Runs the generator on a relation file of the given text in a shared root of its own and
    * returns the dependency.sql it writes. The folder is read when the class is first used, so a
    * fresh copy of the class is run.
    */
   private static String generate(String relations) throws Exception
   {
      File root = File.createTempFile("shared", "");
      root.delete();
      File scripts = new File(root, "schema" + File.separator + "scripts");
      scripts.mkdirs();
      File csv = new File(scripts, "parent_child_rel.csv");
      File sql = new File(scripts, "dependency.sql");
      String old = System.getProperty("shared.root");
      try
      {
         FileOutputStream os = new FileOutputStream(csv);
         os.write(relations.getBytes("ISO-8859-1"));
         os.close();
         System.setProperty("shared.root", root.getPath());
         ClassLoader fresh = new java.net.URLClassLoader(new java.net.URL[] {
               ObjectDependencyGenerator.class.getProtectionDomain().getCodeSource().getLocation() }, null);
         fresh.loadClass(ObjectDependencyGenerator.class.getName()).getMethod("main", new Class[] { String[].class })
               .invoke(null, new Object[] { new String[0] });

         FileInputStream is = new FileInputStream(sql);
         byte[] b = new byte[(int) sql.length()];
         is.read(b);
         is.close();
         return new String(b, "ISO-8859-1");
      }
      finally
      {
         if (old == null)
            System.getProperties().remove("shared.root");
         else
            System.setProperty("shared.root", old);
         csv.delete();
         sql.delete();
         scripts.delete();
         scripts.getParentFile().delete();
         root.delete();
      }
   }
}
