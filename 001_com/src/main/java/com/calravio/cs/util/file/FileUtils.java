package com.calravio.cs.util.file;

import com.calravio.cs.util.config.ConfigService;
import com.calravio.cs.util.logging.ILoggerCategory;
import com.calravio.cs.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A file utility class for our purposes.
 */ 
public class FileUtils {
    /**
     * BLOCK_SIZE is the chunk size used once a stream outgrows its size hint. LARGE_BLOCK_SIZE
     * (32768 bytes) is the default for stream copies when the block size given is zero or less.
     */
    private static final int BLOCK_SIZE = 1024;
    private static final int LARGE_BLOCK_SIZE = 32 * 1024;
    private static ILoggerCategory log = LoggerFactory.getInstance(FileUtils.class);

    /* don't allow instantiation */
    private FileUtils() {
    }

    /** Largest file size that we will load by default. */
    public static final long LARGEST_FILE_TO_LOAD = 10 * 1024 * 1024;  // 10 MB

    public static final String UNIX_FILE_SEPARATOR = "/";
    public static final String WINDOWS_FILE_SEPARATOR = "\\";

    public static String TEMP_FILE_DIRECTORY;

    static {
        // A configured temp_dir is used exactly as given and is not created here.
        TEMP_FILE_DIRECTORY = ConfigService.getInstance().safeGetProperty("Installer", "temp_dir");
        if (TEMP_FILE_DIRECTORY == null) {
            // Without temp_dir the path is the shared.root system property plus "/temp". mkdir
            // creates only that last level and its result is ignored, so the directory may still
            // be absent afterwards.
            TEMP_FILE_DIRECTORY = System.getProperty("shared.root") + UNIX_FILE_SEPARATOR + "temp";
            new File(TEMP_FILE_DIRECTORY).mkdir();
        }
    }

    /**
     * Assign full file permission on unix
     * @param toAssign
     */
    public static void assignFullFilePermissionsOnUnix(File toAssign) {
        try {
            // chmod runs only where the separator is "/". On other systems this method does
            // nothing.
            if (File.separator.equalsIgnoreCase(UNIX_FILE_SEPARATOR)) {
                // pass the path as a single argument so paths with spaces stay intact
                Runtime.getRuntime().exec(new String[] {"chmod", "777", toAssign.getAbsolutePath()});
            }
        } catch (IOException ioe) {
            // exec does not wait for chmod, so the mode may not be set yet when this returns.
            // chmod's exit status is never checked; only a failure to start the process is logged.
            log.error("EXP_FAILED_ASSIGNING_FULL_PERMISSIONS", "Failed assigning full permission to {0} on unix", 0L,
                    new Object[] {toAssign.getAbsolutePath()});
        }
    }

    /** Loads all the bytes of a stream into an array.
     * @param fi The stream to load from.  Will not be closed by this method.
     * @param numBytesLong The approximate length of the stream in bytes.  We will dynamically resize
     * if we have more bytes than this available.
	 * @param nameForDebugging Informational string describing what we're reading.
     */
    public static byte [] loadStreamIntoByteArray(InputStream fi, long numBytesLong, String nameForDebugging)
        throws IOException {

        // The hint is cast to int, so sizes above Integer.MAX_VALUE wrap: 4294967301 becomes 5,
        // and 3000000000 turns negative and falls back to 20.
        int numBytes = (int)numBytesLong;
        // A zero or negative hint, such as the -1 of a ZipEntry of unknown size, starts with a
        // 20-byte buffer that grows as needed.
        if (numBytes <= 0)
            numBytes = 20;  // some initial number
        byte [] result = new byte[numBytes];
        int totalRead = 0;
		int numRead;

        do {
            // read may return fewer bytes than asked for, so the loop keeps filling the rest of
            // the buffer.
            numRead = fi.read(result, totalRead, numBytes-totalRead);
            if (numRead == -1) {  // end of file
                if (totalRead == numBytes) 
					return result;  // whole buffer happened to be filled
				
                // no, need to truncate the buffer
                byte [] newRes = new byte[totalRead];
                System.arraycopy(result, 0, newRes, 0, totalRead);
                return newRes;
            }

            totalRead += numRead;
            // A full buffer is probed with one more read. An exact hint returns the array without
            // copying. A hint of 100 on a 150-byte stream keeps the 100 bytes and the probed byte,
            // then reads the rest in BLOCK_SIZE chunks.
            if (totalRead == numBytes) {
                // good chance the stream is at the end, but need to have read the end of stream so that it can be
                // closed.. so read one more and then we'll know
                int nextByte = fi.read();
                if (nextByte == -1)  // the stream was at the end... size was accurate and everything is good
                    return result;
                
                // must need a dynamic buffer
                ByteArrayOutputStream output = new ByteArrayOutputStream(totalRead+1000);
                output.write(result, 0, totalRead);
                output.write(nextByte);

                byte [] buf = new byte[BLOCK_SIZE];
                while ((numRead = fi.read(buf)) != -1) {
                    if (numRead>0) output.write(buf, 0, numRead);
                }

                return output.toByteArray();
            }
        } while (true);  // keep going until -1 or we have reached the number of bytes needed
    }

    /**
     * The file length is only a size hint and LARGEST_FILE_TO_LOAD is not applied, so a file that
     * changes size while being read is still loaded whole.
     */
    public static byte [] loadFileIntoByteArray(File fileToLoad) throws IOException, FileNotFoundException {
        FileInputStream fi = null;

        long numBytesLong = fileToLoad.length();
        try {
            fi = new FileInputStream(fileToLoad);
            return loadStreamIntoByteArray(fi, numBytesLong, fileToLoad.getCanonicalPath());
        }
        finally {
            // This runs even when opening failed, because safeClose ignores null.
            safeClose(fi);
        }
    }

    public static byte [] loadZipEntryIntoByteArray(ZipFile zf, ZipEntry toLoad) throws IOException {

        // getSize is -1 when the archive does not record the size.
        long numBytesLong = toLoad.getSize();

        InputStream istream = null;

        try {
            istream = zf.getInputStream(toLoad);
            return loadStreamIntoByteArray(istream, numBytesLong, toLoad.getName()+" in archive "+zf.getName());
        }
        finally {
            // Only the entry stream is closed; zf stays open and belongs to the caller.
            safeClose(istream);
        }
    }

    public static boolean deleteAll(File toDelete) {
        return deleteAll(toDelete, null); // no filter
    }

    /**
     * Returns false if any deletion failed, but keeps deleting the rest.
     */
    public static boolean deleteAll(File toDelete, FilenameFilter filter) {
        boolean res = true;
        
        if (toDelete.isDirectory()) {
            // The filter applies only at this top level. Matched subdirectories are emptied
            // recursively without it. toDelete itself is still deleted, which fails while
            // unmatched children remain.
            String [] children = filter==null ? toDelete.list() : toDelete.list(filter);
            // list returns null on an I/O error, which is treated as no children.
            int len = children==null ? 0 : children.length;

            for (int i=0; i<len; i++) {
                File subFolder = new File(toDelete, children[i]);
                if (!deleteAll(subFolder))
                    res = false;
            }
        }
        if (!toDelete.delete())
            res = false;

        return res;
    }
    
    /** Close function that doesn't throw exceptions. */
    public static Reader safeClose(Reader reader) {
    	// Close errors are swallowed. The null return lets callers write reader =
    	// safeClose(reader).
    	if (reader != null) try {reader.close();} catch (IOException ex) {}
    	return null;
    }

	public static Writer safeClose(Writer writer) {
		if (writer != null) try {writer.close();} catch (IOException ex) {}
		return null;
	}

	public static void safeClose(InputStream stream) {
		if (stream != null) try {stream.close();} catch (IOException ex) {}
	}
	
	public static void safeClose(OutputStream stream) {
		if (stream != null) try {stream.close();} catch (IOException ex) {}
	}
	

    public static void safeClose(ZipFile zip) {
        if (zip != null) try {zip.close();} catch (IOException ex) {}
    }
    
    public static boolean filesEqual(File one, File two) throws IOException {
        // A missing file counts as not equal, even when both are missing.
        if (!one.exists() || !two.exists()) return false;

        // Different lengths settle the answer without reading either file.
        if (one.length() != two.length()) return false;

        FileInputStream oneIn=null;
        FileInputStream twoIn=null;
        BufferedInputStream oneBin=null;
        BufferedInputStream twoBin=null;
        try {
            oneIn = new FileInputStream(one);
            twoIn = new FileInputStream(two);
            oneBin = new BufferedInputStream(oneIn);
            twoBin = new BufferedInputStream(twoIn);

            for (;;) {
                int o = oneBin.read();
                int t = twoBin.read();

                if (o != t) return false;
                // o equals t at this point, so -1 means both files ended together.
                if (o == -1) break;
            }

            return true;
        }
        finally {
            safeClose(oneIn);
            safeClose(oneBin);
            safeClose(twoIn);
            safeClose(twoBin);
        }
    }


    /** Copy the source file to the destination file.  This method will always delete any
     * existing file at the destination.
     * An IOException will be thrown if the copy fails. */
    public static void copyFile(File src, File dest) throws IOException {
        // The result is ignored. A dest that cannot be deleted is overwritten by the byte copy.
        dest.delete();  // if there is one


        FileOutputStream out = null;
        FileInputStream in = null;
        byte [] buf = new byte[5000];

        try {
            out = new FileOutputStream(dest);
            in = new FileInputStream(src);
            int num;

            do {
                num = in.read(buf);
                if (num<0) break;  // end
                if (num == 0) continue;  // go again

                out.write(buf, 0, num);
            }
            while (true);
        }
        finally {
            // A failed copy leaves the partly written dest in place.
            safeClose(out);
            safeClose(in);
        }
    }

    /** Copies the src to the destination if the destination path does not already contain
     * a file exactly the same as src (i.e. the two files compare exactly).  Returns true if
     * dest was actually overwriten.
     */
    public static boolean copyIfDifferent(File src, File dest) throws IOException {

        // A missing dest compares unequal and is copied.
        if (FileUtils.filesEqual(src, dest)) return false;

        FileUtils.copyFile(src, dest);

        return true;
    }

    /** This is slow... loads a system resource into a string. */
    public static String getSystemResourceAsString(String resName) throws IOException {
        // Returns null when the resource is not found.
        return loadStreamIntoStringSlow(ClassLoader.getSystemResourceAsStream(resName));
    }

    /** Reads the whole stream into a string... slow. */
    public static String loadStreamIntoStringSlow(InputStream s) throws IOException {
        if (s==null) return null;

        // Decodes with the platform default charset.
        Reader reader = new InputStreamReader(s);

        StringWriter writer = new StringWriter();

        char [] buf = new char[10000];

        do {
            int numRead = reader.read(buf);

            if (numRead < 0) break;

            if (numRead > 0) writer.write(buf, 0, numRead);

        } while (true);

        String res = writer.getBuffer().toString();

        // Closing the reader also closes s, but only after a successful read; on an IOException s
        // is left open.
        safeClose(reader);
        safeClose(writer);

        return res;
    }

	/**
	 * Stores the entire InputStream to a file.
	 * @param pInput
	 * @param pFile
	 * @param pBlockSize
	 * @return number of bytes written
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	public static long storeStreamIntoFile (InputStream pInput, File pFile, int pBlockSize)
		throws FileNotFoundException, IOException {

		BufferedOutputStream bstream = null;
		FileOutputStream ostream = new FileOutputStream(pFile);

		try {
			bstream = new BufferedOutputStream(ostream);
			return copyStreamToStream(pInput, bstream, pBlockSize);
		}
		finally {
			// bstream is closed first so its buffered bytes are flushed into ostream. ostream is
			// then closed in case the buffered stream was never created. pInput is not closed.
			if (bstream != null) bstream.close();
			ostream.close();
		}
	}

	/**
	 * Loads the entire contents of a File into an OutputStream.
	 * @param pInputFile
	 * @param pOutput
	 * @param pBlockSize
	 * @return number of bytes read
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	public static long loadFileIntoStream (File pInputFile, OutputStream pOutput, int pBlockSize)
		throws FileNotFoundException, IOException {

		// Opened before the try, so a missing file throws with nothing to close. pOutput is
		// neither flushed nor closed.
		FileInputStream fstream = new FileInputStream(pInputFile);
		if (pBlockSize <= 0) pBlockSize = LARGE_BLOCK_SIZE;

		try {
			return copyStreamToStream(fstream, pOutput, pBlockSize);
		}
		finally {
			if (fstream != null) fstream.close();
		}
	}

    /**
     * Does a stream-to-stream copy, without any internal buffering.
     * This method doesn't close the streams: this is the responsibility
     * of the calling method.
     * @param pInput
     * @param pOutput
     * @param pBlockSize size of the block to use for I/O, or <=0 for the
     * default
     * @return number of bytes copied
     * @throws java.io.IOException
     */
    public static long copyStreamToStream (InputStream pInput, OutputStream pOutput, int pBlockSize) throws IOException {
        long streamSize = 0;

        if (pBlockSize <= 0) pBlockSize = LARGE_BLOCK_SIZE;
        byte [] dataBuffer = new byte[pBlockSize];
		int count;

        // pOutput is not flushed here.
        while ((count = pInput.read(dataBuffer, 0, pBlockSize)) != -1) {
            pOutput.write(dataBuffer, 0, count);
            streamSize += count;
        }
        dataBuffer = null;
        return streamSize;
    }
    
     /**
     * Method to check existence of a directory. 
     * @param pDirectory directory name
     * @return flag whether directory exists. 
     */
    public static boolean directoryExists(String pDirectory) {
        File dir = new File(pDirectory);
        if (dir.exists() && dir.isDirectory())
            return true;
            
        return false;
    }

    /**
     * Method to test whether the specified directory is writable.
     * @param pDirectory directory name 
     * @return flag whether directory exists and writable. 
     */
     public static boolean directoryWritable(String pDirectory) {
        try {
            // A missing directory also gives false, because createTempFile throws IOException. The
            // prefix "TMP" meets its three-character minimum.
            File file = File.createTempFile("TMP", "TMP", new File(pDirectory));
            file.delete();
        } catch (IOException e) {
            return false;
        }
        return true;
     }

    /**
     * Creates the (non-existing) parent directories of the
     * specified file.
     * @param pFile
     * @throws java.io.IOException
     */
    public static void createParentDirs(File pFile) throws IOException {
        String name = pFile.getName();
        int nameLen = name.length();
        String absPath = pFile.getAbsolutePath();
        int pathLen = absPath.length();
        // The parent is the absolute path minus the name, keeping the trailing separator:
        // /a/b/c.txt gives /a/b/.
        File dir = new File(pFile.getAbsolutePath().substring(0, pathLen - nameLen));
        // A parent path that already exists, even as a regular file, passes without error.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot make parent directories");
        }
    }
    
  /**
   * pRootPathName must be a readable directory: otherwise listFiles returns null and fs.length
   * throws NullPointerException. Files of each directory are added before its subdirectories are
   * entered, and pList itself is returned.
   */
  public static List getFileNameListRecursive( List pList, String pRootPathName )
  {
    File f = new File(pRootPathName);
    File[] fs = f.listFiles(); 
    InputStream is=null;
    
    for( int i = 0; i < fs.length; i++)
    {
      if( fs[i].isFile() == true) pList.add( fs[i].getPath() );      
    }
    for( int i = 0; i < fs.length; i++)
    {
      if( fs[i].isDirectory() == true && fs[i].list() != null )
      {
        getFileNameListRecursive(pList, fs[i].getPath());
      }
    }
    
    return (pList);
  }
}
