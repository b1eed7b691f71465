package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  This class handles the task of writing out the elements of a module 
 *  file.  It itself has no knowledge of the schema--it merely wraps 
 *  as few calls to a PrintWriter (the channel on which the module is 
 *  written).
 */

public class ModuleWriter {
   private static final String TEXT_ATTRIBUTE_OPEN = "\t\t\t<attribute name=\"";
   private static final String TEXT_VALUE_OPEN = "\" value=\"";
   private static final String TEXT_TEXT_OPEN = "\" text=\"";
   private static final String TEXT_CLOSE_TAG = "\"/>";
   private static final String TEXT_CLOSE_OBJECT = "\t\t</object>";
   private static final String TEXT_OBJECT_OPEN = "\t\t<object";
   public static boolean VERBOSE = false;
   private static final String TEXT_DELETE_OPEN = "\t\t<delete";
   private static final String TEXT_TYPE_OPEN = " type=\"";
   private static final String TEXT_PK_OPEN = "\" primary-key=\"";
   private static final String TEXT_PK_VALUE_OPEN = "\" primary-key-value=\"";
   private static final String TEXT_CASCADE_DELETE_OPEN = "\" cd=\"";

   /**
    * Represents the current module's file encoding.
    */
   static final String MODULE_FILE_ENCODING = "UTF-8";

   /** 
    * Writes the module.  
    */
   private PrintWriter _writer = null;

   /** 
    * Reveals the writer so that it can be used by ModuleSave which handles 
    * unstructured output.
    * @return a writer to the module.
    */
   public PrintWriter getWriter() {
      return _writer;
   }

   /** 
    * Stores the filename that this object is writing to.  
    * The module is first written out to a temporary file, which is 
    * copied to this filename when the summary info is replaced.
    */
   String _filename;
   /** @see #_filename
    */
   String _tmpFilename;

   /** @see #_filename
    */
   private static final String TMP_EXTENSION = ".tmp";

   /** Buffers not thread safe */
   /* Some buffers used in writing binary data to the module file. */
   byte[] _byteBuf = new byte [64*80];

   /** @see #_byteBuf
    */
   char[] _charBuf = new char[_byteBuf.length];

   /** @see #_byteBuf
    */
   char[] _byteCharBuf = new char[_byteBuf.length*2];
   // ---------------
   /**
    * A data member that indicates whether or not 
    * to write ModuleID's to the module file.
    * If set to true, Module ID's will be written to the file.
    * If set to false, ModuleID's will be excluded from the module file.
    * Default is false.
    * For applications, it is a good idea to set this value to true
    * (explicitly), and for all other module types, it is a good idea
    * to set this value to false (explicitly--remembering that the 
    * default initialized value for this data member is false).
    */
   public boolean _writeModuleIds = false;

   /** Reports the target file if it has data written to it.
    * The file itself is not deleted; the caller has to delete it.
    */
   public void delete () {
      if (_filename == null) { return; }
      try {
         File file = new File(_filename);
         // File.length returns 0 for a missing file too, so only an existing non-empty file is
         // reported.
         if (file.length() != 0) {
            System.out.println(_filename + " was not empty. Length: " 
                  + file.length() + " Not deleting it.");

         }
      } catch (Exception e) { e.printStackTrace(); }
   }


   /**
    * Run checks on the file:
    * 1. Does it exist?
    * 2. Can it be read?
    * 3. Can it be written to?
    * 4. Is it hidden?
    */
   public static boolean checkFile(String filename, boolean mustBeFile) {
      boolean writeToConsole = false;
      try {
         File f = new File(filename);
         if (!f.exists()) {
            if (writeToConsole)
               System.out.println(filename + " does not exist.");
            EpnyCriticalMessage.log("FILECHECK_FILE_DOES_NOT_EXIST",
                  "File {0}, does not exist", filename);
            return false;
         }
         if (!f.canRead()) {
            if (writeToConsole)
               System.out.println(filename + " cannot be read.");
            EpnyCriticalMessage.log("FILECHECK_FILE_NOT_READABLE",
                  "File {0}, cannot be read", filename);
            return false;
         }
         if (!f.canWrite()) {
            if (writeToConsole)
               System.out.println(filename + " cannot be written to.");
            EpnyCriticalMessage.log("FILECHECK_FILE_NOT_WRITEABLE",
                  "File {0}, cannot be written to", filename);
            return false;
         }
         if (f.isHidden()) {
            if (writeToConsole)
               System.out.println(filename + " is a hidden file.");
            EpnyCriticalMessage.log("FILECHECK_FILE_IS_HIDDEN",
                  "File {0}, is a hidden file", filename);
            return false;
         }

         // With mustBeFile true, anything that is not a directory passes; with false, the path
         // must be a regular file. Any exception counts as a failed check.
         if (mustBeFile) {
            if (f.isDirectory()) {
               if (writeToConsole)
                  System.out.println(filename + " is a directory and should " 
                        + "be a file.");
               EpnyCriticalMessage.log("FILECHECK_FILE_IS_DIRECTORY",
                     "Supposed file {0}, is a directory but should be a file.",
                     filename);
               return false;
            }
            else {
               return true;
            }
         }
         else {
            if (f.isFile()) {
               return true;
            }
            else {
               if (writeToConsole)
                  System.out.println(filename + " was not a file.");
               EpnyCriticalMessage.log("FILECHECK_NOT_A_FILE",
                     "Object {0}, was not a file", filename);
               return false;
            }
         }
      } catch (Exception e) {
         if (writeToConsole)
            e.printStackTrace();
         return false;
      }
   }

   /** The target module file is path + moduleName + extension.
    * Output is first written to a temporary file in the same path.
    */
   public ModuleWriter (String path, String moduleName, String extension) 
      throws FileNotFoundException, UnsupportedEncodingException        {

      // The separator is appended once so the names join correctly. With "/m", "core" and ".xml"
      // on a '/' system, the target is "/m/core.xml" and the temporary file is "/m/core.tmp". The
      // temporary name ignores the extension, and an existing temporary file is truncated.
      if (!path.endsWith(File.separator)) {
         path = path + File.separator;
      }
      _filename = path + moduleName + extension;
      _tmpFilename = path + moduleName + TMP_EXTENSION;
      _writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter
               (new FileOutputStream(new File(_tmpFilename)), 
                MODULE_FILE_ENCODING)));
   }

   public ModuleWriter () { ; }

   /**
    * Mirrors the constructor for instances made with the no-argument constructor.
    */
   public void init(String path, String moduleName, String extension) 
      throws FileNotFoundException, UnsupportedEncodingException     {   

      if (!path.endsWith(File.separator)) {
         path = path + File.separator;
      }
      _filename = path + moduleName + extension; 
      _tmpFilename = path + moduleName + TMP_EXTENSION;
      _writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter
               (new FileOutputStream(new File(_tmpFilename)),
                MODULE_FILE_ENCODING)));
   }

   /** Allows a reset of initialized values. */ 
   public void clear() {
      // Closing here only finishes the temporary file; the target file is written only by
      // replaceSummaryInfo.
      _filename = null;
      _tmpFilename = null;
      if (_writer != null) {
         _writer.close();
         _writer = null;
      }
   }

   void replaceSummaryInfo(Map summaryInfo)                      throws 
      FileNotFoundException, UnsupportedEncodingException, IOException 
   {
      BufferedReader in = null;
      boolean copied = false;
      try {
         if (_writer != null) {
            // Closing the temporary writer flushes its buffer, so the reader below sees the whole
            // file before _writer is pointed at the target file.
            _writer.close();
            in = new BufferedReader(new InputStreamReader
                  (new FileInputStream(_tmpFilename), 
                   MODULE_FILE_ENCODING));
            _writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter
                     (new FileOutputStream(_filename),
                      MODULE_FILE_ENCODING)));
            replaceSummaryInfoInternal(in, _writer, summaryInfo);
            _writer.flush();
            if (_writer.checkError()) {
               throw new IOException("Could not write " + _filename);
            }
         }
         copied = true;
      } catch (Exception ex) {
         ex.printStackTrace();
         if (ex instanceof IOException) { throw (IOException) ex; }
         throw new IOException(ex.toString());
      }
      finally {
         // Failures inside the copy are printed and thrown. The temporary file is deleted only
         // when no failure occurred, including when _writer was null and nothing was copied.
         if (in != null) { in.close(); }
         if (_writer != null) { _writer.flush(); _writer.close();  }
         if (copied) {
            File f = new File(_tmpFilename);
            f.delete();
         }
      }
   }

   private void replaceSummaryInfoInternal
      (BufferedReader in, PrintWriter out, Map summaryInfo) throws IOException 
   {
      int lineNum = 0;
      String line = null;
      while ((line = in.readLine()) != null) {
         // Only the third line is scanned for placeholders. moduleHeader writes the XML
         // declaration (line 0) and "<root>" (line 1), so line 2 is the module tag from
         // openModuleTag. Any change to the number of header lines must move this index.
         if (lineNum == 2) {
            Iterator i = summaryInfo.keySet().iterator();
            while (i.hasNext()) {
               String param = (String)i.next();
               String value = (String)summaryInfo.get(param);
               // A null summary value replaces its placeholder with an empty string instead of
               // being passed on as null.
               if (value == null) { value = ""; }
               line = Algorithms.stringReplace(line, param, value);
            }
            out.println(line);
         }
         else {
            out.println(line);
         }
         lineNum++;
      }
   }

   /**
    * This just converts a set to a list.
    * @param set a Set to be converted to a list.
    * @return a List version of the set.
    */
   public List convo (Set set) {
      // Element order follows the set's iterator; callers that need a fixed order sort the result.
      List l = new ArrayList();
      Iterator it = set.iterator();
      while (it.hasNext())
         l.add(it.next());
      return l;
   }

   /** Writes an insert object as an object element whose attributes
    * are sorted by name.
    */
   void writeInsertObject (ModuleSave.InsertObject io) {
      String objectOpen = TEXT_OBJECT_OPEN + TEXT_TYPE_OPEN + io.getTableName()
         + TEXT_PK_OPEN + io.getPK() + TEXT_PK_VALUE_OPEN;
      _writer.println(objectOpen + XMLUtil.xmlEscape(io.getPKValue()) + "\">");

      List convol = convo(io.getAttr().entrySet());
      // Sorting by key makes attribute order independent of the map's iteration order.
      Collections.sort(convol, new Comparator() {
         public int compare(Object first, Object second) {
            return ((String)((Map.Entry)first).getKey()).compareTo
               ((String)((Map.Entry)second).getKey());
         }
      });
      Iterator entryIter = convol.iterator();
      while (entryIter.hasNext()) {
         Map.Entry entry = (Map.Entry)entryIter.next();
         String label = (String)io.getLabels().get(entry.getKey());
         if (io.getTableName().equals("app_module")) {
            // This is set for every attribute, so each app_module object writes its own
            // app_module_id through the first-module branch of writeAttribute. For any other table
            // the flag is false.
            _firstModuleID = true;
         }
         else {
            _firstModuleID = false;
         }
         writeAttribute ((String)entry.getKey(), 
                         (String)entry.getValue(), label);
      }

      closeObject ();
   }

   /** 
    * True if the string argument is a 32 character hex string (case insensitive).
    */
   public boolean isGUID (String text) {
      if (text == null) return false;
      if (text.length() == 32) {
         // Upper-casing lets both cases pass, so "0123456789abcdef0123456789ABCDEF" is accepted.
         // Any other length is rejected.
         for (int i=0;i<32;i++) { char ch = Character.toUpperCase(text.charAt(i));
            if (!(Character.isDigit(ch) || ch >= 'A' && ch <= 'F')) return false;
         }
         return true;
      }
      return false;
   }

   /** 
    * Column numbers for ResultSet's start at 1.  This search
    * is case insensitive.
    */
   public int getIndexForName (String name, String[] cols) {
      // Returns a 1-based position for ResultSet use, e.g. "B" in {"a","b"} gives 2, and -1 when
      // the name is absent.
      int result = -1;
      for (int i=0;i<cols.length;i++) {
         if (cols[i].equalsIgnoreCase(name))
            return i+1;
      }
      return result;
   }


   /** 
    * This method writes the result set to the module file.
    * @see InsertObject
    */
   int writeResultSet(Connection conn,
                      OTTable table,
                      boolean[] colHasLabelAsWell,
                      ResultSet rs          ) 
      throws SQLException, IOException
   {
      /* The object begins like this: 
       * <object type="app_table" primary-key="appTableID" primary-key-value="...">
       */
      String tableName = table.getTableName();
      String primaryKeyColumn = table.getKeyCol();
      String objectOpen = TEXT_OBJECT_OPEN + TEXT_TYPE_OPEN + tableName + 
         TEXT_PK_OPEN + primaryKeyColumn + TEXT_PK_VALUE_OPEN;
      String[] cols = table.getColumnArray();
      // Sorting gives the same name order as writeInsertObject. From here on, index i refers to
      // the sorted order, so colHasLabelAsWell must follow that order too.
      Arrays.sort(cols);

      rs.getMetaData();

      int count = 0;
      while (rs.next()) {

         _writer.println
            (objectOpen + 
             XMLUtil.xmlEscape(
                ModuleSave.InsertObject.convertToGUIDString(
                   rs.getString(primaryKeyColumn)))+ 
             "\">");

         for (int i=0;i<cols.length;i++) {

            String colName = cols[i];
            int colType = table.getType(colName);
            getIndexForName(colName, cols);
            String value = null;
            String value2b = null;
            String value3 = null;
            switch (colType)
            {
               case Types.TINYINT:
               case Types.BIGINT:
               case Types.LONGVARCHAR:
               case Types.CHAR:
               case Types.NUMERIC:
               case Types.DECIMAL:
               case Types.INTEGER:
               case Types.SMALLINT:
               case Types.FLOAT:
               case Types.DOUBLE:
               case Types.VARCHAR:
                  {
                     value = ModuleSave.InsertObject.convertToGUIDString(
                           rs.getString(colName));
                     break;
                  }
               case Types.DATE:
               case Types.TIMESTAMP:
                  {
                     Timestamp ts = rs.getTimestamp(colName);
                     // The null check must come right after getTimestamp, since wasNull reports on
                     // the last column read. A SQL null leaves value null, and the column is
                     // omitted.
                     if (!rs.wasNull()) { value = ModuleLoad.formatDate(ts); }
                     break;
                  }
               // Binary and CLOB columns are streamed straight to the writer. value stays null for
               // them, so no second attribute is written below. Types not listed are skipped
               // entirely.
               case Types.LONGVARBINARY:
               case Types.BINARY:
               case Types.BLOB:
                  {
                     writeBinary(colName, rs, _byteBuf, _byteCharBuf);
                     break;
                  }
               case Types.CLOB:
                  {
                     writeCharStream(colName, rs, _charBuf);
                     break;
                  }
               default:
                  {
                     break;
                  }
            }
            if (colHasLabelAsWell != null && 
                  colHasLabelAsWell[i]) 
            {
               String mappedValue = null;
               // Column i+1 of the row is read only when the named column is blank and that
               // positional column is not. Otherwise the named column's own value becomes the
               // label.
               if (rs.getString(i+1) == null || 
                     rs.getString(i+1).trim().equals("") ||
                     rs.getString(colName) != null &&
                     !rs.getString(colName).trim().equals("")) {
                  // Use the label from the same table.
                  mappedValue = ModuleSave.InsertObject.convertToGUIDString(
                        rs.getString(colName));
               }
               else { // Use the label from the OT (e.g., col+1).
                  mappedValue = ModuleSave.InsertObject.convertToGUIDString(
                        rs.getString(i+1));
               }
               // A label that is itself a 32-digit hex id is replaced by the named column's value.
               if (isGUID(mappedValue)) {
                  mappedValue = ModuleSave.InsertObject.convertToGUIDString(
                     rs.getString(colName));
               }
               // An empty label keeps writeAttribute from escaping a null text.
               if (mappedValue == null) { mappedValue = ""; }
               /* A hack for application modules, to ensure that the app module id is 
                * written to the file. */
               if (tableName.equals("app_application"))
                  _firstModuleID = true;

               /* Ensures that we don't write a null just because we don't have 
                * a label. */
               if (value != null) {
                  writeAttribute(colName, value, mappedValue);
               }

            }
            else 
            { // If a label is not found
               // Without a label entry, a null value means the column is left out of the object.
               if (value != null)
               { // If a value was found for the column.
                  // If value was a GUID, get its label.
                  String value2 = "";
                  if (isGUID(value)) {
                     value2 = ModuleSave.InsertObject.convertToGUIDString(
                           rs.getString(colName));
                  }
                  else
                  {
                     value2 = value;
                  }
                  writeAttribute(colName, value, value2);
               }
            }
            value = null;
         }
         closeObject();
         count++;
      }
      // The count is the number of rows written as objects.
      return count;
   }

   void writeDelete (String table, String pk, String pkValue, int cascadeDelete) {
      _writer.println(TEXT_DELETE_OPEN + TEXT_TYPE_OPEN + table + 
            TEXT_PK_OPEN + pk + TEXT_PK_VALUE_OPEN + pkValue + 
            TEXT_CASCADE_DELETE_OPEN + cascadeDelete + TEXT_CLOSE_TAG);
   }

   /** 
    * A variable that indicates whether or not to write the application's
    * module ID.  Used internally to distinguish between writing this
    * when appropriate when resolving the FK lookup.
    */
   public boolean _firstModuleID = true;

   /** @see #_firstModuleID
    */
   void writeAttribute (String colName, String value, String mappedValue) {
      /** Ensures that we write the module identifier only for the first 
       * object contained in the application.  All others in the same 
       * module exclude the module identifier.  The module identifier
       * if not written serves to assign the proper module id to the object,
       * and if included  after the first object serves to differentiate
       * a separate logically discrete module.
       * If this is the first object in the application and is an app_module
       * column, ensure that we write this out. */
      if (_firstModuleID && colName.equalsIgnoreCase("app_module_id"))
      {
         // The flag is cleared on first use. Later app_module_id columns then go only through the
         // _writeModuleIds rule below, unless a caller sets the flag to true again.
         _firstModuleID = false;
         // getResolveFK0 decides whether the label is written as a text attribute beside the
         // value.
         if (ModuleSave.getResolveFK0()) {
            _writer.println(TEXT_ATTRIBUTE_OPEN + colName +
                  TEXT_VALUE_OPEN + XMLUtil.xmlEscape(value) + TEXT_TEXT_OPEN 
                  + XMLUtil.xmlEscape(mappedValue) + TEXT_CLOSE_TAG);
         }
         else
         {
            _writer.println(TEXT_ATTRIBUTE_OPEN + colName +
                  TEXT_VALUE_OPEN + XMLUtil.xmlEscape(value) + TEXT_CLOSE_TAG);
         }
      }
      /** Only exclude writing module ids to non-Application modules.*/
      if (!_writeModuleIds) {
         // With _writeModuleIds false, app_module_id is written only by the first-module branch
         // above.
         if (!colName.equalsIgnoreCase("app_module_id"))
         {
            if (ModuleSave.getResolveFK0()) {
               _writer.println(TEXT_ATTRIBUTE_OPEN + colName +
                     TEXT_VALUE_OPEN + XMLUtil.xmlEscape(value) + TEXT_TEXT_OPEN 
                     + XMLUtil.xmlEscape(mappedValue) + TEXT_CLOSE_TAG);
            }
            else
            {
               _writer.println(TEXT_ATTRIBUTE_OPEN + colName +
                     TEXT_VALUE_OPEN + XMLUtil.xmlEscape(value) + TEXT_CLOSE_TAG);
            }
         }
      }
      else 
      {
         if (ModuleSave.getResolveFK0()) {
            _writer.println(TEXT_ATTRIBUTE_OPEN + colName +
                  TEXT_VALUE_OPEN + XMLUtil.xmlEscape(value) + TEXT_TEXT_OPEN 
                  + XMLUtil.xmlEscape(mappedValue) + TEXT_CLOSE_TAG);
         }
         else
         {
            _writer.println(TEXT_ATTRIBUTE_OPEN + colName +
                  TEXT_VALUE_OPEN + XMLUtil.xmlEscape(value) + TEXT_CLOSE_TAG);
         }

      }
   }

   /** This method is appropriate when the attribute is a binary
    * stream.   The stream
    * is copied, converted to ascii hex, and 
    * written back out in this format.
    */
   void writeBinary (String colName, ResultSet rs, byte[] byteBuf, char[] charBuf) 
      throws SQLException, IOException 
   {
      InputStream is = rs.getBinaryStream(colName);
      int count = 0;
      if (!rs.wasNull()) {
         // Hex digits need no XML escaping, unlike the character stream below. An empty stream
         // still writes value="".
         _writer.print(TEXT_ATTRIBUTE_OPEN + colName + TEXT_VALUE_OPEN);
         String v = null;
         while ((count = is.read(byteBuf,0,byteBuf.length)) != -1) {
            /* A full buffer is converted using the preallocated char buffer. */
            if (count == byteBuf.length) {
            // A full read reuses charBuf, which must hold two hex characters per byte: 64*80 =
            // 5120 bytes give 10240 chars, the size of _byteCharBuf. A shorter final read uses the
            // allocating overload.
            v = new String(Algorithms.binHex(byteBuf, count, charBuf));
            }
            else { 
               v = new String(Algorithms.binHex(byteBuf, count));
            }
            _writer.print(v);
         }
         _writer.println(TEXT_CLOSE_TAG);
      }
   }

   void writeCharStream (String colName, ResultSet rs, char[] buf) 
      throws SQLException, IOException   
   {
      Reader reader = rs.getCharacterStream(colName);
      if (!rs.wasNull()) {
         _writer.print (TEXT_ATTRIBUTE_OPEN + colName + TEXT_VALUE_OPEN );
         int cnt = 0;
         while ((cnt = reader.read (buf)) > -1) {
            // Each chunk of up to buf.length characters is escaped on its own before it is
            // written.
            char[] escaped = XMLUtil.xmlEscape (buf, cnt);
            _writer.print(escaped);
         }
         reader.close();
         _writer.println(TEXT_CLOSE_TAG);
      }
   }

   void closeObject () {
      _writer.println(TEXT_CLOSE_OBJECT);
   }

   void closeModuleTag () {
      _writer.println("\t</module>\n</root>");
   }

   /** Header text, here.
    */
   void moduleHeader () {
      // The declared encoding must match MODULE_FILE_ENCODING, which is used when opening the
      // streams.
      _writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      _writer.println("<root>");
   }

   /** Additional summary information is to be separated 
    * by space characters.
    */
   void openModuleTag(String moduleName, String moduleID, 
         int version, int moduleType, String additionalSummaryInfo) {
      _writer.print("\t<module name=\"" + moduleName + "\" id=\"" + 
            ModuleSave.InsertObject.convertToGUIDString(moduleID) + "\" version=\"" + 
            version);
      if (additionalSummaryInfo != null) {
         // additionalSummaryInfo is inserted unescaped and must already be attribute text. This is
         // the line replaceSummaryInfo rewrites. Without it the output looks like <module name="x"
         // id="..." version="3" module-type="1">.
         _writer.print ("\" " + additionalSummaryInfo + " module-type=\"" +
               moduleType + "\"");
      }
      else {
         _writer.print ("\" module-type=\"" + moduleType + "\"");
      }
      _writer.println(">");
   }

}
