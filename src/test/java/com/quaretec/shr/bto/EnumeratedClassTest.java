package com.quaretec.shr.bto;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.SQLAttributeDomain;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.template.Template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * The BTO generator's enumerated class: the values and labels of an attribute domain (here an SQL
 * domain on the data source "SQL" of the application "example", server/shared and the database of
 * .ci/run) become a type-safe enumeration, written with templates/bto/EnumeratedClass.vm once the
 * program's Velocity start (Template.start) has run; main below runs it in a JVM of its own.
 */
public class EnumeratedClassTest extends TestCase
{
   public static void main(String[] args) throws Exception
   {
      Template.start(true);
      Metadata md = Metadata.getInstance();
      String sql = md.getMetaFactory().getDataSourceFactory().getByName("SQL").getID();
      SQLAttributeDomain ad = new SQLAttributeDomain(md, "order_status", new GUID(sql),
         "SELECT '1', 'Open' UNION ALL SELECT '2', 'On \"hold\"' UNION ALL SELECT '3', 'open'", 0);
      new EnumeratedClass("OrderStatus", "demo.bto", ad).generate(args[0], "UTF-8");
   }

   /** Two constants of one class with the same value. */
   static class Size extends EnumeratedImpl
   {
      static final Size SMALL = new Size("S");
      static final Size ALSO_SMALL = new Size("S");

      Size(String name)
      {
         super(name);
      }
   }

   public void testAConstantReadBackIsTheOneWritten() throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(Size.ALSO_SMALL);
      out.close();
      assertSame(Size.ALSO_SMALL, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
   }

   public void testEnumerationOfAnAttributeDomain() throws Exception
   {
      File dir = Files.createTempDirectory("bto").toFile();
      File source = new File(dir, "demo/bto/OrderStatus.java");
      ProgramJvm r = ProgramJvm.run(new String[] { "-Dshared.root=server/shared", "-Dapplication.name=example",
         EnumeratedClassTest.class.getName(), source.getPath() }, null);
      assertEquals(r.output, 0, r.exit);
      String text = new String(Files.readAllBytes(source.toPath()), "UTF-8");
      assertTrue(text, text.indexOf("public class OrderStatus extends com.quaretec.shr.bto.EnumeratedImpl") != -1);
      assertTrue(text, text.indexOf("public static final String _ONHOLD = \"On \\\"hold\\\"\";") != -1);
      assertTrue(text, text.indexOf("public static final OrderStatus OPEN1 = new OrderStatus(3, _OPEN1);") != -1);
      assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new String[] { "-d", dir.getPath(), "-cp",
         System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), source.getPath() }));
   }
}
