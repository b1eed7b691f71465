/*
 * The test writes a data model with two tables and one foreign key, plus a customisation file that
 * maps three column domains. It runs BioMetadataGen.main on both and checks fragments of the
 * generated module text. Both inputs live in a fresh temporary folder, and its out subfolder is
 * passed as -outdir.
 */
package com.quaretec.shr.metadata.codegen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * BioMetadataGen's command line turns a data model (tables, columns, keys, a foreign key) and the
 * type map of a customisation file into the bio metadata module BIO_METADATA_GEN.ebm in the
 * output folder.
 */
public class BioMetadataGenTest extends TestCase {

    private static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    public void testModuleFromDataModel() throws IOException {
        // createTempFile only reserves a unique name; deleting the file lets that name become a
        // folder through mkdirs.
        File dir = File.createTempFile("biometagen", "");
        dir.delete();
        File out = new File(dir, "out");
        out.mkdirs();
        File erwin = new File(dir, "model.xml");
        // customer has a primary key and an alternate key on name; orders has a primary key, a
        // customer_id column referring to customer and a total column that allows null.
        write(erwin, "<schema>"
            + "<table name=\"customer\"><columns>"
            + "<column name=\"customer_id\" datatype=\"id\" ispk=\"true\"/>"
            + "<column name=\"name\" datatype=\"name\"/></columns>"
            + "<ak><col name=\"name\"/></ak></table>"
            + "<table name=\"orders\"><columns>"
            + "<column name=\"orders_id\" datatype=\"id\" ispk=\"true\"/>"
            + "<column name=\"customer_id\" datatype=\"id\"/>"
            + "<column name=\"total\" datatype=\"amount\" nulloption=\"NULL\"/></columns>"
            + "<fk col=\"customer_id\" relTable=\"customer\" relCol=\"customer_id\" cardinality=\"P\""
            + " parentDeleteRIAction=\"CASCADE\" childDeleteRIAction=\"RESTRICT\" verbPhrase=\"places\"/></table>"
            + "</schema>");
        File custom = new File(dir, "custom.xml");
        // Each typemap is keyed by a column's datatype domain, so the id, name and amount columns
        // take their types from the matching entry.
        write(custom, "<custom>"
            + "<typemap domain=\"id\" javatype=\"GUID\" loadertype=\"GUID\" bioattr=\"GUID_TYPE\" width=\"16\"/>"
            + "<typemap domain=\"name\" javatype=\"String\" loadertype=\"STRING\" bioattr=\"STRING_TYPE\" width=\"80\"/>"
            + "<typemap domain=\"amount\" javatype=\"Double\" loadertype=\"DOUBLE\" bioattr=\"DECIMAL_TYPE\" nullable=\"true\"/>"
            + "</custom>");

        BioMetadataGen.main(new String[] { "-erwinXMLFile", erwin.getPath(), "-customXMLFile", custom.getPath(),
                                           "-outdir", out.getPath() });

        File ebm = new File(out, "BIO_METADATA_GEN.ebm");
        assertTrue(ebm.exists());
        byte[] b = new byte[(int) ebm.length()];
        FileInputStream in = new FileInputStream(ebm);
        in.read(b);
        in.close();
        String module = new String(b, "UTF-8");
        assertTrue(module.indexOf("<module name=\"BIO_METADATA_GEN\"") != -1);
        // Two tables give two bio_class rows, and the single fk element gives one relationship
        // row.
        assertTrue(module.indexOf("<bio_class rows=\"2\"") != -1);
        assertTrue(module.indexOf("<relationship rows=\"1\"") != -1);
        // The class name is the table name with a meta_ prefix, so orders becomes meta_orders.
        assertTrue(module.indexOf("<attribute name=\"bio_class_name\" value=\"meta_orders\"") != -1);
        // The amount domain maps to bioattr DECIMAL_TYPE, and the module is expected to hold
        // DECIMAL as the attribute type.
        assertTrue(module.indexOf("<attribute name=\"bio_attribute_type\" value=\"DECIMAL\"") != -1);
        // The role name joins child table, parent table and column with underscores and ends in
        // _rel: orders, customer and customer_id give orders_customer_customer_id_rel.
        assertTrue(module.indexOf("<attribute name=\"role_name\" value=\"orders_customer_customer_id_rel\"") != -1);
    }
}
