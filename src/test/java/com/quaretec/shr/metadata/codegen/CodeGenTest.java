/*
 * Writes a two-table data model, a type map and a CodeGen configuration into a temporary folder,
 * then runs CodeGen in its own JVM through ProgramJvm. The expected bean files are checked for
 * their class declaration and a typed getter and setter. The two beans are then compiled with the
 * system Java compiler. The model, type map and configuration link to one another only by the
 * absolute paths written into codegen.xml, so the three files must exist before the run.
 */
package com.quaretec.shr.metadata.codegen;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * CodeGen's command line runs the generations of its configuration file over a data model: the
 * bean template templates/java/Bean.vm (in server/shared/src/Web/templates, the template folder of
 * shared.root) once per table gives a bean class of the table's columns, a parent's key kept as
 * its id.
 */
public class CodeGenTest extends TestCase
{
   /**
    * Replaces any earlier content of the file with the text, written in the platform's default
    * charset.
    */
   private static void write(File f, String text) throws IOException
   {
      FileWriter w = new FileWriter(f);
      w.write(text);
      w.close();
   }

   public void testBeansOfADataModel() throws Exception
   {
      // A fresh temporary folder per run, so files left by another run cannot satisfy the
      // existence checks below.
      File dir = Files.createTempDirectory("codegen").toFile();
      File out = new File(dir, "out");
      out.mkdir();
      new File(dir, "scripts").mkdir();
      // The orders table carries customer_id as a foreign key to customer with cardinality P, and
      // its total column allows NULL; customer has only a key and a name.
      write(new File(dir, "model.xml"), "<schema>"
         + "<table name=\"customer\"><columns><column name=\"customer_id\" datatype=\"id\" ispk=\"true\"/>"
         + "<column name=\"name\" datatype=\"name\"/></columns></table>"
         + "<table name=\"orders\"><columns><column name=\"orders_id\" datatype=\"id\" ispk=\"true\"/>"
         + "<column name=\"customer_id\" datatype=\"id\"/><column name=\"total\" datatype=\"amount\" nulloption=\"NULL\"/></columns>"
         + "<fk col=\"customer_id\" relTable=\"customer\" relCol=\"customer_id\" cardinality=\"P\" parentDeleteRIAction=\"CASCADE\""
         + " childDeleteRIAction=\"RESTRICT\" verbPhrase=\"places\"/></table></schema>");
      // Maps each model domain to a Java type: id and name become String and amount becomes
      // Double, so customer_id yields String accessors and total yields Double ones.
      write(new File(dir, "custom.xml"), "<custom>"
         + "<typemap domain=\"id\" javatype=\"String\" loadertype=\"GUID\" bioattr=\"GUID_TYPE\" width=\"16\"/>"
         + "<typemap domain=\"name\" javatype=\"String\" loadertype=\"STRING\" bioattr=\"STRING_TYPE\" width=\"80\"/>"
         + "<typemap domain=\"amount\" javatype=\"Double\" loadertype=\"DOUBLE\" bioattr=\"DECIMAL_TYPE\" nullable=\"true\"/>"
         + "</custom>");
      File config = new File(dir, "codegen.xml");
      // A single generation with foreachtable set runs Bean.vm once per table, and the output name
      // is built from the table name and the suffix; orders plus Bean.java is expected as
      // OrdersBean.java.
      write(config, "<codegen><erwinfile>" + new File(dir, "model.xml").getPath() + "</erwinfile>"
         + "<ccs><scriptsdir>" + new File(dir, "scripts").getPath() + "</scriptsdir></ccs>"
         + "<application><customfile>" + new File(dir, "custom.xml").getPath() + "</customfile>"
         + "<generation><description>Beans</description><template>templates/java/Bean.vm</template><package>demo.beans</package>"
         + "<outdir>" + out.getPath() + "</outdir><suffix>Bean.java</suffix><foreachtable>true</foreachtable></generation>"
         + "</application></codegen>");

      // shared.root is given relative to the working directory, so the test must be run from the
      // folder that holds server/shared for the template to be found.
      ProgramJvm r = ProgramJvm.run(new String[] { "-Dshared.root=server/shared", CodeGen.class.getName(), "-configFile", config.getPath() }, null);
      File orders = new File(out, "OrdersBean.java");
      // The child JVM's output is the failure message, so a failed generation shows CodeGen's own
      // report.
      assertTrue(r.output, orders.exists() && new File(out, "CustomerBean.java").exists());
      String text = new String(Files.readAllBytes(orders.toPath()), "UTF-8");
      assertTrue(text, text.indexOf("public class OrdersBean implements java.io.Serializable") != -1);
      assertTrue(text, text.indexOf("public Double getTotal()") != -1);
      // The column customer_id is expected as the property CustomerId, typed String through the id
      // domain.
      assertTrue(text, text.indexOf("public void setCustomerId(String value)") != -1);
      // Both beans are compiled in one run into the temporary folder; a result of 0 means the
      // generated source compiles, and getSystemJavaCompiler returns null when the tests run on a
      // runtime without a compiler.
      assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new String[] { "-d", dir.getPath(),
         orders.getPath(), new File(out, "CustomerBean.java").getPath() }));
   }
}
