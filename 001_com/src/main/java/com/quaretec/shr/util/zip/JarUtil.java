package com.quaretec.shr.util.zip;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.apache.regexp.REUtil;

/**
 * This class is a collection of utility methods for creating and modifying the
 * contents of a Jar file.
 */
public class JarUtil {


    private static ILoggerCategory jarUtilLog =
            LoggerFactory.getInstance(JarUtil.class);

    /**
     * Same value as java.util.zip.Deflater.DEFAULT_COMPRESSION. It falls outside 1..9, so the
     * level checks in this class leave the stream's default level in place.
     */
    public static final int DEFAULT_COMPRESSION = -1;

    /**
     * 16 << 10 = 16384 bytes, used for read buffers and chunked copies.
     */
    private static final int BUFSIZE = 16 << 10; // 16k


    /**
     * Creates a jar file and returns the JarOutputStream object. The file name
     * is the fully qualified name.
     */
    public static final JarOutputStream createJar(String jarFileName, Map manifest, int comprLevel)
            throws IOException {

        Manifest man = createManifest(manifest);

        FileOutputStream fOut = new FileOutputStream(jarFileName);

        JarOutputStream out = null;

        // A null map gives a null manifest, so the jar is written without META-INF/MANIFEST.MF.
        if (man != null)
            out = new JarOutputStream(new BufferedOutputStream(fOut), man);
        else
            out = new JarOutputStream(new BufferedOutputStream(fOut));

        setJarOutputStreamProps(out, comprLevel);

        // The caller owns the returned stream and must close it, or the jar's central directory is
        // never written.
        return out;

    }


    /**
     * Creates a jar file and returns the JarOutputStream object.
     */
    public static final JarOutputStream createJar(File jarFile, Map manifest, int comprLevel)
            throws IOException {

        Manifest man = createManifest(manifest);

        FileOutputStream fOut = new FileOutputStream(jarFile);

        JarOutputStream out = null;

        if (man != null)
            out = new JarOutputStream(new BufferedOutputStream(fOut), man);
        else
            out = new JarOutputStream(new BufferedOutputStream(fOut));

        setJarOutputStreamProps(out, comprLevel);

        return out;
    }


    /**
     * Creates a jar and returns the JarOutputStream object. The user can pass
     * in an output stream that they would like to use for the jar creation.
     */
    public static final JarOutputStream createJar(OutputStream jarStream, Map manifest, int comprLevel)
            throws IOException {

        Manifest man = createManifest(manifest);

        JarOutputStream out = null;

        // The caller's stream is used without extra buffering, and closing the returned stream
        // also closes jarStream.
        if (man != null)
            out = new JarOutputStream(jarStream, man);
        else
            out = new JarOutputStream(jarStream);

        setJarOutputStreamProps(out, comprLevel);

        return out;
    }


    /**
     * Creates a Manifest object and returns it or null if the passed in Map
     * is null.
     */
    public static Manifest createManifest(Map manifest) {
        Manifest man = null;

        if (manifest != null) {
            // An empty map still yields a manifest, holding only Manifest-Version.
            man = new Manifest();

            // These entries are needed for the JAR main manifest file.
            man.getMainAttributes().putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");

            // Loop through the map of name/value entries and add them to the
            // attribute items section of the manifest header.
            Iterator iter = manifest.keySet().iterator();

            // Map entries are applied after the version, so a "Manifest-Version" key replaces
            // "1.0".
            while (iter.hasNext()) {
                // Keys and values must be Strings; anything else fails with ClassCastException.
                String key = (String) iter.next();
                String value = (String) manifest.get(key);

                man.getMainAttributes().putValue(key, value);
            }
        }
        return man;
    }


    /**
     * Sets the compression level of the JarOutputStream if it is a valid value.
     */
    private static void setJarOutputStreamProps(JarOutputStream out, int comprLevel) {

        // A null stream is ignored rather than raising an error.
        if (out == null)
            return;

        // Only levels 1 to 9 are applied; anything else keeps the default
        if (comprLevel > 0 && comprLevel <= 9)
            out.setLevel(comprLevel);
    }


    /**
     * Adds an entry to the jar represented by the JarOutputStream, using root as
     * the base filesystem location from which the entry is added. by the name
     * passed into the method.
     */
    public static final void addEntry(JarOutputStream jar, String root, String entry)
            throws IOException, EpiException {

        // For example, root "/a" and entry "b/c.txt" read /a/b/c.txt and store it as "b/c.txt".
        File entryFile = new File(root + File.separator + entry);

        addEntry(jar, entryFile, entry);

    }


    /**
     * Adds an entry to the jar represented by the JarOutputStream using the File
     * object passed into the method and stores the entry in the Jar using the
     * name passed into the method.
     */
    public static final void addEntry(JarOutputStream jar, File entryFile, String entry)
            throws IOException, EpiException {
        // If the entry File object passed into the method does not exist or is
        // not actually a file then throw an exception.

        if (entryFile.exists() && entryFile.isFile()) {

            FileInputStream fIn = new FileInputStream(entryFile);

            BufferedInputStream inFile = new BufferedInputStream(fIn, BUFSIZE);

            // A null or blank entry name falls back to the file's simple name.
            ZipEntry zip = new ZipEntry(entry == null || entry.trim().equals("") ? entryFile.getName() : entry);

            // putNextEntry first closes any entry still open on this stream.
            jar.putNextEntry(zip);

            byte dataBuffer[] = new byte[BUFSIZE];
            int count;

            while ((count = inFile.read(dataBuffer, 0, BUFSIZE)) != -1) {
                jar.write(dataBuffer, 0, count);
            }

            inFile.close();
            dataBuffer = null;

            jar.closeEntry();
        } else {
            throw new EpiException("EXP_JAR_FILE",
                    "Entry does not exist or is not a file: " + entryFile.getAbsolutePath());

        }

    }


    /**
     * Adds an entry to the jar represented by the JarOutputStream using the File
     * object passed into the method and stores the entry in the Jar using the
     * name passed into the method.
     * Do nothing when an entry with the same name exists to prevent IOExceptions.
     */
    public static final void addEntryDoNothingIfExists(JarOutputStream jar, File entryFile, String entry)
            throws IOException, EpiException {
        // If the entry File object passed into the method does not exist or is
        // not actually a file then throw an exception.

        if (entryFile.exists() && entryFile.isFile()) {

            FileInputStream fIn = new FileInputStream(entryFile);

            BufferedInputStream inFile = new BufferedInputStream(fIn, BUFSIZE);

            ZipEntry zip = new ZipEntry(entry == null || entry.trim().equals("") ? entryFile.getName() : entry);

            try {
                jar.putNextEntry(zip);

                byte dataBuffer[] = new byte[BUFSIZE];
                int count;

                while ((count = inFile.read(dataBuffer, 0, BUFSIZE)) != -1) {
                    jar.write(dataBuffer, 0, count);
                }

                dataBuffer = null;

                jar.closeEntry();
            } catch (IOException ioe) {
                // The JDK's ZipOutputStream reports a repeated entry name as a ZipException whose
                // message starts with "duplicate". That prefix is the only signal used to skip an
                // existing name.
                if (ioe instanceof ZipException) {
                    String message = ioe.getMessage();
                    if (message.startsWith("duplicate")) {
                        return;
                    }
                }
                throw ioe;
            } finally {
                inFile.close();
            }
        } else {
            throw new EpiException("EXP_JAR_FILE",
                    "Entry does not exist or is not a file: " + entryFile.getAbsolutePath());

        }

    }


    /**
     * Adds the text in the passed in String to the jar represented by the
     * JarOutputStream using the passed in entry text String to create the name of
     * the jar entry.
     */
    public static final void addEntryAsText(JarOutputStream jar, String entry, String text)
            throws IOException, EpiException {

        if (text != null) {
            // Encoded as UTF-8, which matches the decoding in getJarEntryAsText.
            byte[] data = text.getBytes("UTF8");
            addEntryAsBytes(jar, entry, data);
        } else {
            throw new EpiException("EXP_JAR_NULL_ENTRY", "Cannot add NULL entry into a Jar file");
        }

    }


    /**
     * Adds the text in the passed in byte[] to the jar represented by the
     * JarOutputStream using the passed in entry text String to create the name of
     * the jar entry.
     */
    public static final void addEntryAsBytes(JarOutputStream jar, String entry, byte[] data)
            throws IOException, EpiException {

        if (data != null || entry == null || "".equals(entry.trim())) {

            ZipEntry zip = new ZipEntry(entry);

            jar.putNextEntry(zip);

            jar.write(data, 0, data.length);

            jar.closeEntry();

        } else {
            throw new EpiException("EXP_JAR_NULL_ENTRY", "Cannot add NULL entry into a Jar file");
        }

    }


    /**
     * Writes an additional number of bytes to the specified destination from the
     * specified source.
     */
    public static final void addBytesToCurrentEntry(JarOutputStream jar, byte[] data)
            throws IOException, EpiException {

        if (data != null) {
            // Needs an entry already opened, for example by newZipEntry. The caller closes it with
            // closeEntry.
            jar.write(data, 0, data.length);
        } else {
            throw new EpiException("EXP_JAR_NULL_BYTES", "Cannot add NULL bytes into a Jar entry");
        }

    }


    /**
     * This method will copy all of the bytes from an input stream into a JarEntry
     * using the provided JarOutputStream.
     */
    public static final void addEntryAsStream(JarOutputStream jar, String entry, InputStream input)
            throws IOException {

        byte[] dataBuffer = new byte[BUFSIZE];
        addEntryAsStream(jar, entry, input, dataBuffer);
    }


    /**
     * This method will copy all of the bytes from an input stream into a JarEntry
     * using the provided JarOutputStream.
     */
    public static final void addEntryAsStream(JarOutputStream jar, String entry, InputStream input,
            byte[] dataBuffer)
            throws IOException {

        // The input stream is not closed here; the caller still owns it.
        newZipEntry(jar, entry);

        int count;

        // The buffer must not be empty. A zero-length read returns 0, never -1, so the loop would
        // not end.
        int size = dataBuffer.length;

        while ((count = input.read(dataBuffer, 0, size)) != -1) {
            jar.write(dataBuffer, 0, count);
        }

        dataBuffer = null;

        jar.closeEntry();
    }


    /**
     * This method will initialize a new zip entry to the provided JarOutputStream.
     */
    public static final void newZipEntry(JarOutputStream jar, String entry)
            throws IOException {

        ZipEntry zip = new ZipEntry(entry);

        // The entry is left open. Write to it with addBytesToCurrentEntry, then call closeEntry.
        jar.putNextEntry(zip);
    }


    /**
     * Returns a JarFile instance based on the passed in full jar file name.
     */
    public static final JarFile getJarFile(String jarFileName) throws IOException {

        JarFile fin = new JarFile(jarFileName);

        return fin;
    }


    /**
     * Returns a JarFile instance based on the passed in jar file name.
     */
    public static final JarFile getJarFile(File jarFile) throws IOException {

        JarFile fin = new JarFile(jarFile);

        return fin;
    }


    /**
     * Returns a JarFile instance based on the passed in jar file bytestream.
     */
    public static final JarFile getJarFile(ByteArrayInputStream inputStream) throws IOException {
        // The bytes go to a file named "file" relative to the working directory. Each call
        // overwrites it, and the returned JarFile keeps it open.
        File file = new File("file");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int r;
            while ((r = inputStream.read()) != -1) {
                fos.write((byte) r);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                System.out.println(ex);
            }
        }
        return getJarFile(file);
    }


    /**
     * Returns an iterator over the zip entry names contained in the passed in jar
     * file.
     */
    public static final Iterator getJarEntries(JarFile jar, boolean inclManifest) {
        Enumeration entries = jar.entries();

        ArrayList entryNames = new ArrayList();

        while (entries.hasMoreElements()) {
            ZipEntry zipFileEntry = (ZipEntry) entries.nextElement();

            String name = zipFileEntry.getName();

            // The comparison is case-insensitive, so the manifest is skipped whatever case its
            // name is stored in.
            if (!inclManifest && "META-INF/MANIFEST.mf".equalsIgnoreCase(name)) {
                continue;
            }

            entryNames.add(name);
        }

        // The iterator walks a separate list, so it stays usable after the jar is closed.
        return entryNames.iterator();
    }


    /**
     * Returns a particular jar entry specified by the name passed in.
     */
    public static final InputStream getJarEntry(JarFile jar, String name)
            throws IOException {
        InputStream entryStream = null;

        // Returns null for an absent entry. The caller must close a returned stream.
        ZipEntry ze = jar.getEntry(name);

        if (ze != null) {
            entryStream = jar.getInputStream(ze);
        }

        return entryStream;
    }


    /**
     * Returns a particular jar entry specified by the name passed in as a byte[].
     */
    public static final byte[] getJarEntryAsBytes(JarFile jar, String name)
            throws IOException {
        // Stays null when the entry is absent; an empty entry gives an empty array.
        byte[] data = null;

        InputStream entryStream = getJarEntry(jar, name);

        ByteArrayOutputStream bOut = null;

        try {
            if (entryStream != null) {
                bOut = new ByteArrayOutputStream();

                // Do the read in chunks of 16K.
                byte buf[] = new byte[BUFSIZE];
                int b = 0;

                while ((b = entryStream.read(buf)) > 0) {
                    bOut.write(buf, 0, b);
                }
                data = bOut.toByteArray();
                bOut.close();
                bOut = null;
            }

        } finally {
            if (entryStream != null) {
                entryStream.close();
            }

            if (bOut != null) {
                bOut.close();
            }
        }
        return data;
    }


    /**
     * Returns a particular jar entry specified by the name passed in as a String
     * containing the text from the entry from the jar. It is expected that the
     * entry is text based.
     */
    public static final String getJarEntryAsText(JarFile jar, String name)
            throws IOException {
        String data = null;

        InputStream entryStream = getJarEntry(jar, name);

        BufferedReader br = null;

        try {

            if (entryStream != null) {

                StringBuffer sb = new StringBuffer();

                char buf[] = new char[BUFSIZE];

                br = new BufferedReader(new InputStreamReader(entryStream, "UTF8"));

                while (true) {
                    int cnt = br.read(buf, 0, BUFSIZE);
                    if (cnt == -1)
                        break;

                    sb.append(buf, 0, cnt);
                }
                br.close();

                return sb.toString();
            }
        } finally {

            if (entryStream != null) {
                entryStream.close();

            }

            if (br != null) {
                try {
                    br.close();
                } catch (Exception ndIgnore) {
                }
            }
        }

        return data;
    }


    /**
     * Returns a Manifest Attribute value specified by the passed in key(String).
     */
    public static final String getAttributeValue(JarFile jar, String name) {

        String value = null;

        try {
            // getManifest returns null for a jar without a manifest. The resulting
            // NullPointerException is caught below, so any failure yields null rather than an
            // exception.
            Attributes attr = jar.getManifest().getMainAttributes();

            if (attr != null) {
                value = attr.getValue(name);
            }
        } catch (Exception t) {
            // Fail silently.
        }

        return value;
    }
    
    
    /**
     * Creates a temporary jar file.
     */
    private static File createTempFile() throws IOException {
    	  Random rand = new Random();
          // The random part only varies the prefix; File.createTempFile makes the name unique
          // itself.
          String tmpFilename = "tempJar" + Integer.toString(rand.nextInt());
          File tmpJarFile = File.createTempFile(tmpFilename, ".jar", new File(FileUtils.TEMP_FILE_DIRECTORY));
          
          //assign file permissions if running on Unix
          FileUtils.assignFullFilePermissionsOnUnix(tmpJarFile);
          
          // deleteOnExit is registered on this path. After renameTo moves the file onto the target
          // jar, that jar is not removed at exit; only a leftover temp file is.
          tmpJarFile.deleteOnExit();
          
          return tmpJarFile;
    }

    /*
     * Reads data from the given input stream, writing it to the given
     * output stream.
     *
     * @param is The input stream to read from.
     * @param os The output stream to write to.
     */
    private static void writeToStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;

        try {
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } finally {
            // Only the input is closed. The output and its current entry stay open, and the next
            // putNextEntry closes the entry.
            is.close();
        }
    }
    
    
   /**
    * Efficiently updates an entry of the given jar file with the given
    * input stream, using the default compression.
    *
    * @param jarFile The jar whose entry is to be updated.
    * @param entryFile An input stream which contains the contents of the new entry.
    * @param entryName The name of the entry to modify.
     * @throws IOException 
    */
    public static void updateJarEntry(File jarFile, InputStream entryFile, String entryName)
    throws IOException {
        // DEFAULT_COMPRESSION is outside 1..9, so the temporary jar keeps the stream's default
        // level.
        updateJarEntry(jarFile, entryFile, entryName, JarUtil.DEFAULT_COMPRESSION);
    }


   /**
    * Efficiently updates an entry of the given jar file with the given
    * input stream.
    *
    * @param jarFile The jar whose entry is to be updated.
    * @param entryFile An input stream which contains the contents of the new entry.
    * @param entryName The name of the entry to modify.
     * @throws IOException 
    */
    public static void updateJarEntry(File jarFile, InputStream entryFile, String entryName,
    		int compressionLevel) throws IOException {
        // Set only after every old entry has been visited. If anything throws first, the original
        // jar is left in place.
        boolean jarUpdated = false;
        File tmpJarFile = createTempFile();
        JarFile jar = new JarFile(jarFile);
        try {
            JarOutputStream tmpJar = new JarOutputStream(new FileOutputStream(tmpJarFile));
            if (compressionLevel > 0 && compressionLevel <= 9) {
                tmpJar.setLevel(compressionLevel);
	        }
            JarEntry entry;
            InputStream entryStream;

            // Add the new entry first.
            tmpJar.putNextEntry(new JarEntry(entryName));
            // writeToStream closes entryFile once its bytes are copied.
            writeToStream(entryFile, tmpJar);

            try {
                // Add all but the one we are modifying.
                Enumeration entries = jar.entries();
                while (entries.hasMoreElements()) {
                    entry = (JarEntry)entries.nextElement();
                    // Both names go through the same separator conversion before comparing, so the
                    // replaced entry is matched regardless of which separator each uses.
                    if (!getUnixSeparatorTypeString(entry.getName()).equals(getUnixSeparatorTypeString(entryName))) {
                        entryStream = null;

                        // An entry that fails to copy is printed and dropped, and the jar still
                        // counts as updated.
                        try {
                            entryStream = jar.getInputStream(entry);

                            // A JarEntry built from the name alone carries over none of the old
                            // entry's time, comment or extra data.
                            tmpJar.putNextEntry(new JarEntry(entry.getName()));
                            writeToStream(entryStream, tmpJar);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        } finally {
                            if (entryStream != null) {
                                entryStream.close();
                            }
                        }
                    }
                }
                jarUpdated = true;
            } catch (Exception ex) {
                // The original jar could not be read completely; the
                // temporary jar is discarded below and the original kept.
                tmpJar.putNextEntry(new JarEntry("stub"));
            } finally {
                tmpJar.flush();
                tmpJar.close();
            }
        } finally {
            jar.close();
        }
        if (!jarUpdated) {
            tmpJarFile.delete();
        }
        // The temp file replaces the jar only if the delete succeeds. Otherwise the original stays
        // and the temp file is removed at exit.
        if ( jarUpdated && jarFile.delete()) {
            tmpJarFile.renameTo(jarFile);
        }
    }


    /**
     * Efficiently updates an array of jar entries.
     *
     * @param jarFile The jar whose entry is to be updated.
     * @param entryFiles An array of inputsteams which contain the contents of the new entries.
     * @param entryNames The array of entries to modify (or create new).
      * @throws IOException 
     */
    public static void updateJarEntries(File jarFile, InputStream entryFiles[], String entryNames[])
    throws IOException {
        
        // JarInputStream reads the entries of the jar; the MANIFEST.MF entry
        // is accessible separately through JarInputStream.getManifest().
        boolean jarUpdated = false;
        // Set to true inside the loop, so an empty entryNames array leaves the original jar
        // untouched. entryFiles needs at least as many elements as entryNames.
        JarOutputStream resourceOut = null;
        // One 1 MB buffer, reused for every entry copied.
        byte[] chunk = new byte[1024 * 1024];

        JarInputStream resourceIn = new JarInputStream(new FileInputStream(jarFile));

        Manifest manifest = resourceIn.getManifest();

        File tempJarFile = createTempFile();

        if (manifest != null) {
            resourceOut = new JarOutputStream(new FileOutputStream(tempJarFile), manifest);
        } else {
            resourceOut = new JarOutputStream(new FileOutputStream(tempJarFile));
        }

        if (resourceOut != null) {
            try {
                // Supplied entries are written before the old ones. An old entry with the same
                // name then fails as a duplicate and is skipped, so the supplied content wins.
                for (int i = 0; i < entryNames.length; i++) {
                
                    jarUpdated = true; 
                
                    JarEntry temp = new JarEntry(entryNames[i]);

                    BufferedInputStream filesIn = new BufferedInputStream(entryFiles[i]);
                    
                    try {
                        resourceOut.putNextEntry(temp);
                    } catch (IOException ioe) {
                        // When the same name is supplied twice, only the first one is written.
                        if (ioe instanceof ZipException) {
                            String message = ioe.getMessage();
                            if (message.startsWith("duplicate")) {
                                continue;
                            }
                        }
                        throw ioe;
                    }
                    
                    int length = 0;
                    
                    while ((length = filesIn.read(chunk, 0, chunk.length)) > -1) {
                        resourceOut.write(chunk, 0, length);
                    }

                    resourceOut.closeEntry();
                    filesIn.close();
                }

                JarEntry temp;

                while ((temp = resourceIn.getNextJarEntry()) != null) {
                
                    String entryName = temp.getName();

                    // The manifest is already written by the output stream;
                    // don't write it out twice.
                    if (!entryName.equals("MANIFEST.MF")) {
                    
                        try {
                            // The entry object read from the input is reused as is, carrying its
                            // metadata into the new jar.
                            resourceOut.putNextEntry(temp);
                        } catch (IOException ioe) {
                            if (ioe instanceof ZipException) {
                                String message = ioe.getMessage();
                                if (message.startsWith("duplicate")) {
                                    continue;
                                }
                            }
                            throw ioe;
                        }
                        
                        int length = 0;
                        
                        while ((length = resourceIn.read(chunk, 0, chunk.length)) > -1) {
                            resourceOut.write(chunk, 0, length);
                        }

                        resourceOut.closeEntry();
                    }

                    resourceIn.closeEntry();
                }
            } finally {
                resourceOut.close();
                resourceIn.close();
            }

            // If no jar entries were seen to change or be added or delete, then just get rid of the 
            // new temp jar resources.
            if (!jarUpdated) {
                tempJarFile.delete();
            }

            // If the jar resources were actually updated then make sure the temp file takes
            // the place of the original.
            if (jarUpdated) {
                jarFile.delete();

                tempJarFile.renameTo(jarFile);
            }
        }
    }


    /**
     * Efficiently updates an array of jar entries.
     *
     * @param inFile The jar whose entry is to be updated.
     * @param entryFiles An array of file that contain the contents of the new entries.
     * @param entryNames The array of entries to modify (or create new).
      * @throws IOException 
     */
    public static void updateJarEntries(File inFile, File entryFiles[], String entryNames[])
    throws IOException, EpiException {
    
        boolean jarUpdated = false;
        JarOutputStream resourceOut = null;
        JarFile inJarFile = null;
        File tempFile = null;
    
        try {
            inJarFile = getJarFile(inFile);
            Manifest manifest = inJarFile.getManifest();
            tempFile = createTempFile();

            if (manifest != null) {
                resourceOut = new JarOutputStream(new FileOutputStream(tempFile), manifest);
            } else {
                resourceOut = new JarOutputStream(new FileOutputStream(tempFile));
            }

            resourceOut.setLevel(JarUtil.DEFAULT_COMPRESSION);
            
            // True whenever any name is supplied, even before anything is written.
            jarUpdated = entryNames.length > 0;

            // Add the new or changed jar entries.
            for (int i = 0; i < entryNames.length; i++) {
                try {
                    // addEntry throws EpiException when a supplied file is missing or is not a
                    // file. The temp file is then left for removal at exit.
                    addEntry(resourceOut, entryFiles[i], entryNames[i]);
                } catch (IOException ioe) {
                    if (!(ioe instanceof ZipException) || !ioe.getMessage().startsWith("duplicate")) {
                        throw ioe;
                    }
                }
            }

            // The manifest is included. When the output stream already wrote one, copying it again
            // fails as a duplicate and is skipped below.
            Iterator i = getJarEntries(inJarFile, true);

            while (i.hasNext()) {
                String entryName = (String) i.next();
                InputStream is = null;

                // The manifest is already written by the output stream;
                // don't write it out twice.
                if (!entryName.equals("MANIFEST.MF")) {
                    try {
                        is = getJarEntry(inJarFile, entryName);
                        // Supplied entries are already in the output, so an old entry with the
                        // same name fails as a duplicate and is skipped here.
                        addEntryAsStream(resourceOut, entryName, is);
                    } catch (IOException ioe) {
                        if (ioe instanceof ZipException) {
                            String message = ioe.getMessage();
                            if (message.startsWith("duplicate")) {
                                continue;
                            }
                            throw ioe;
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
            }
        } catch (ZipException e) {
            // The error is logged with both file names and rethrown. The finally block still
            // closes both jars, and the file swap below is not reached.
            jarUtilLog.error("EXP_JARUTILUPDATEJARENTRIESZIPEXCEPTION",
                             "Caught zip exception during creation of temp jar, input file is {0}, temp jar file is {1}",
                             0L, new Object [] {inFile.getName(), tempFile != null ? tempFile.getName() : null});
            throw e;
        } finally {
            if (resourceOut != null) {
                resourceOut.close();
            }

            if (inJarFile != null) {
                inJarFile.close();
            }
        }
        
        // If no jar entries were seen to change or be added or delete, then just get rid of the 
        // new temp jar resources.
        if (!jarUpdated) {
            tempFile.delete();
        }

        // If the jar resources were actually updated then make sure the temp file takes
        // the place of the original.
        if (jarUpdated) {
            // If the delete fails, an exception is thrown, the original jar remains and the temp
            // file waits for removal at exit.
            if (!inFile.delete()) {
                throw new EpiException("EXP_JARUTILCANNOTDELETEJAR", 
                                       "Failed to delete jar file {0}", 
                                       0L, new Object [] {inFile.getName()});
            }

            if (!tempFile.renameTo(inFile)) {
                throw new EpiException("EXP_JARUTILCANNOTRENAMEJAR", 
                                       "Failed to rename jar file {0} to {1}", 
                                       0L, new Object [] {tempFile.getName(), inFile.getName()});
            }
        }
    }


    /**
     * Efficiently deletes an entry in a jar file.
     *
     * @param jarFile The jar whose entry is to be updated.
     * @param entryName The name of the entry to delete.
     * @return true=success, false=failure
     * @throws IOException if there is a problem manipulating the jar file.
     */
    public static boolean deleteJarEntry(File jarFile, String entryName)
    throws IOException {
        return deleteJarEntry(jarFile, entryName, JarUtil.DEFAULT_COMPRESSION);
    }


    /**
     * Efficiently deletes an entry in a jar file.
     *
     * @param jarFile The jar whose entry is to be updated.
     * @param entryName The name of the entry to delete.
     * @param compressionFactor compression level of the jar
     * @return true=success, false=failure
     * @throws IOException if there is a problem manipulating the jar file.
     */
    public static boolean deleteJarEntry(File jarFile, String entryName, int compressionFactor)
    throws IOException {
        JarFile jar = new JarFile(jarFile);
        
        // When the entry is absent, the method returns false without creating a temp file or
        // changing the jar.
        if (jar.getEntry(entryName) == null) {
            if (jar != null) {
                jar.close();
            }
            jar = null;
            return false;
        }
        
        boolean success = false;
        File tmpJarFile = createTempFile();

        JarOutputStream tmpJar = null;
 
        try {
            // Create temporary jar that we will use to remove the entry from.
        	Manifest manifest = jar.getManifest();
           
            if (manifest != null) {
                // A new Manifest is built from the jar's manifest, and the deleted entry's
                // per-entry section is removed from it.
                manifest = new Manifest(manifest);
                manifest.getEntries().remove(entryName);
                tmpJar = new JarOutputStream(new FileOutputStream(tmpJarFile), manifest);
            } else {
                tmpJar = new JarOutputStream(new FileOutputStream(tmpJarFile));
            }
     
            // The same 1..9 range as setJarOutputStreamProps; other values keep the default level.
            if (tmpJar != null && compressionFactor > 0 && compressionFactor < 10) {
                tmpJar.setLevel(compressionFactor);
            }
            
            JarEntry entry;
            InputStream entryStream;

            // Add all but the manifest and the one we are deleting.
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                entry = (JarEntry)entries.nextElement();
                String curEntry = entry.getName();
                // entryName must match the stored name exactly. The manifest is skipped because
                // the JarOutputStream constructor already wrote it.
                if (!curEntry.equals(entryName) && !"META-INF/MANIFEST.mf".equalsIgnoreCase(curEntry)) {
                    entryStream = null;
                    // An entry that fails to copy is printed and dropped, and success is still
                    // reported.
                    try {
                        entryStream = jar.getInputStream(entry);
                        tmpJar.putNextEntry(new JarEntry(entry.getName()));
                        writeToStream(entryStream, tmpJar);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } finally {
                        if (entryStream != null) {
                            entryStream.close();
                        }
                    }
                }
            }
            success = true;
        } finally {
        	if (tmpJar != null) {
                tmpJar.close();
            }
            if (jar != null) {
                jar.close();
            }
        }

        if (success) {
            jarFile.delete();
            tmpJarFile.renameTo(jarFile);
        } else {
            tmpJarFile.delete();
        }
        
        return success;
    }

    
    /*
     * Converts Windows jar file path separators to Unix format.
     *
     * @param toBeConvertedString The String to convert.
     * @return the converted string.
     */    
    public static String getUnixSeparatorTypeString(String toBeConvertedString) { 
    
        // Replace backslashes with forward slashes.
        if (toBeConvertedString != null) { 
            try { 
                // The Java literal "\\" is a single backslash character.
                RE regularExpression = REUtil.createRE("\\");
                toBeConvertedString = regularExpression.subst(toBeConvertedString, "/");
            } catch (RESyntaxException rese) { 
                // On failure the error is logged and the string is returned unchanged.
                jarUtilLog.error("EXP_FAILED_CREATING_THE_REGULAR_EXPRESSION", 
                                 "Failed creating the RE for unix seperator String", 
                                 rese);
            } 
        } 
        // A null input is returned as null.
        return toBeConvertedString; 
    } 


    /**
     * Adds the text in the passed in byte[] if non-existent to the jar represented by the
     * JarOutputStream using the passed in entry text String to create the name of
     * the jar entry.
     */
    public static final void addEntryAsBytesIfExistsDoNothing(JarOutputStream jar, String entry, byte[] data)
    throws IOException, EpiException {

        if (data != null || entry == null || "".equals(entry.trim())) {

            ZipEntry zip = new ZipEntry(entry);
            
            try {
                // When the name already exists in the jar, nothing is written and the method
                // returns quietly.
                jar.putNextEntry(zip);
                jar.write(data, 0, data.length);
                jar.closeEntry();
            } catch (IOException ioe) {
                if (ioe instanceof ZipException) {
                    String message = ioe.getMessage();
                    if (message.startsWith("duplicate")) {
                        return;
                    }
                }
                throw ioe;
            }
        } else {
            throw new EpiException("EXP_JAR_NULL_ENTRY", "Cannot add NULL entry into a Jar file");
        }

    }

}
