/*
 * Tests GenIgnoreDupIndexesScripts.main on a temporary folder holding business_data.sql and
 * business_data_locked.sql. It compares the create and drop index scripts the tool writes there
 * with the exact expected text. It also checks the SQL that DBQueryUtils builds to read one bit of
 * a masked attribute.
 */
package com.quaretec.shr.util.etl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import junit.framework.TestCase;

/**
 * From the business data table scripts, the tool writes the scripts that create and drop a
 * unique ignore_dup_key index on each table's primary key.
 */
public class GenIgnoreDupIndexesScriptsTest extends TestCase
{
   private File dir;

   protected void setUp() throws Exception
   {
      // The temp file's unique name is reused for a folder.
      dir = File.createTempFile("ignoredup", "");
      dir.delete();
      dir.mkdir();
   }

   protected void tearDown()
   {
      // Only plain files are expected in the folder, so a flat delete empties it before the folder
      // itself is removed.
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

   private String read(String name) throws Exception
   {
      File f = new File(dir, name);
      FileInputStream is = new FileInputStream(f);
      byte[] b = new byte[(int) f.length()];
      is.read(b);
      is.close();
      return new String(b, "ISO-8859-1");
   }

   public void testWritesCreateAndDropScriptsForEveryPrimaryKey() throws Exception
   {
      // The first table has a column line before its key and a two-column key. The second has no
      // space before its parenthesis. Each index is named uq_idx_<table>_id whatever its key
      // columns, and the key list is copied as written, for example (id, ver).
      write("business_data.sql", "CREATE TABLE account (\n  id binary(16) NOT NULL,\n"
            + "  PRIMARY KEY (id, ver)\n)\nCREATE TABLE note(\n  PRIMARY KEY (note_id)\n)\n");
      write("business_data_locked.sql", "CREATE TABLE lock_t (\n  PRIMARY KEY (k)\n)\n");

      // Tables from business_data.sql come before those of business_data_locked.sql, as the
      // expected order shows.
      GenIgnoreDupIndexesScripts.main(new String[] { dir.getPath() + File.separator });

      // No space separates the column list from WITH, and each statement is followed by a blank
      // line.
      assertEquals("CREATE UNIQUE INDEX uq_idx_account_id ON account(id, ver)WITH ignore_dup_key;\n\n"
            + "CREATE UNIQUE INDEX uq_idx_note_id ON note(note_id)WITH ignore_dup_key;\n\n"
            + "CREATE UNIQUE INDEX uq_idx_lock_t_id ON lock_t(k)WITH ignore_dup_key;\n\n",
            read("business_data_create_ignore_dup_indexes.sql"));
      assertEquals("DROP INDEX account.uq_idx_account_id\n\nDROP INDEX note.uq_idx_note_id\n\n"
            + "DROP INDEX lock_t.uq_idx_lock_t_id\n\n", read("business_data_drop_ignore_dup_indexes.sql"));
   }

   /** The SQL that reads bit 3 of a masked attribute divides by 8 (2 to the power 3). */
   public void testMaskedAttributeBitSQLDividesByThePowerOfTwo()
   {
      // Dividing by 8 and flooring moves bit 3 down to bit 0, and Mod 2 keeps only that bit. For
      // example, 12 (binary 1100) gives Floor(12/8) = 1 and Mod(1,2) = 1. NVL turns a null
      // attribute into 0.
      assertEquals("Mod(Floor(NVL(masked_attribute,0)/8),2)", DBQueryUtils.getMaskedAttributeBitSQL(0, "masked_attribute", 3));
   }
}
