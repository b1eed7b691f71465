package com.quaretec.shr.util.file;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.qa.Assert;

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
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *  Utilities for dealing with files - generic utilities, not tied to a
 *  machine type.
 */

public class FileUtils { 
  private final static int BLOCK_SIZE = 1024;  // copy one kb at a time
  private final static int LARGE_BLOCK_SIZE = 32768; // copy 32 kb at a time
  private static ILoggerCategory log = LoggerFactory.
     getInstance(FileUtils.class);


  /**
   * Largest number of bytes to load into a byte array at one time.  Loading a file
   * larger than this in one chunk could mean using more memory than is present
   * on the machine we must run on.  Files that are larger than this should be handled
   * in an input stream or in chunks or via a regular file object instead of a byte array.
   */
  public static final long LARGEST_FILE_TO_LOAD = 10 * 1048576;   // 10 megabytes

  /**
   * Separator for a unix-style file (e.g. Mac OS X)
   */
  public static final String UNIX_FILE_SEPARATOR = "/";
  /**
   * Separator for a windows-style file.
   */
  public static final String WINDOWS_FILE_SEPARATOR = "\\";


  /**
   *  Directory for scratch files -- "/temp"
   */
  public static String TEMP_FILE_DIRECTORY = ConfigService.getInstance().
     safeGetProperty("Installer", "temp_dir");

  
  static {
  	if (TEMP_FILE_DIRECTORY == null) {
      //default setup: use shared.root/temp as the temp directory
  	  TEMP_FILE_DIRECTORY = new StringBuffer()
         .append(System.getProperty("shared.root"))
         .append(UNIX_FILE_SEPARATOR).append("temp").toString();
	  new File(TEMP_FILE_DIRECTORY).mkdir();
  	}
  }
  
  /**
  *  Assign full file permission on a file on Unix system
  */
  public static void assignFullFilePermissionsOnUnix(File file) {
  	try {
		if (File.separator.equalsIgnoreCase(UNIX_FILE_SEPARATOR)) {   //assume UNIX
           Runtime.getRuntime().exec(new String[]{"chmod", "777", file.getAbsolutePath()});		
	    }
	} catch (IOException ioe) {
		log.error("EXP_FAILED_ASSIGNING_FULL_PERMISSIONS", "Failed assigning full permission to {0} on unix", 0L, new Object[]{file.getAbsolutePath()});
	}
  	
  }
   

  /**
   * Loads the given number of bytes from the stream into a newly-allocated byte array.
   * If that many bytes cannot be read from the stream, then the return value will be
   * a copy of a prefix of the byte array that contains just the bytes that were
   * successfully read.  Fails an assertion if the number of bytes to load is bigger
   * than LARGEST_FILE_TO_LOAD.
   * @param fi  InputStream to load
   * @param numBytesLong number of bytes to load.
   * @param nameForDebugging The name of the thing we're loading, used to create
   *  debugging messages.
   */
  public static byte[] loadStreamIntoByteArray(InputStream fi, long numBytesLong,
        String nameForDebugging) throws IOException {
     Assert.assertCondition( numBytesLong <= LARGEST_FILE_TO_LOAD, 
         new StringBuffer().append(nameForDebugging)
           .append(" is too large.  It is ")
           .append(numBytesLong)
           .append(" bytes and the max is ")
           .append(LARGEST_FILE_TO_LOAD).toString());
     int numBytes = (int)numBytesLong;
     if (numBytes == 0) numBytes = 20;  // arbitrary choice
     byte[] result = new byte[numBytes];
     int totalRead = 0;
     while (true) {
        int numRead = fi.read( result,  totalRead, numBytes-totalRead );
        if (numRead == -1) {
           if ( totalRead == numBytes) return result;
           // The quick and easy thing to do would be to copy the result into
           // an array of exactly totalRead bytes.  Annoyingly, we'd waste space if we
           // over-allocated just one byte or if the file decreased in size after
           // the length was measured.  We can't avoid wasting space if the file increases
           // in size after the length was measured but before we copied it.  We can however
           // avoid over-allocating relative to the minimum size (the delta between the actual
           // size and the size when the file was checked for length.)  It isn't clear that
           // there's a real use-case for optimizing this (at least for the case where
           // copying from a file -- i.e., this case -- rather than copying from a
           // resource, where the resource length isn't known ahead of time); but, it
           // can't hurt to at least get this right.
           byte[] newRes = new byte[totalRead]; 
           System.arraycopy(result,0,newRes,0,totalRead);
           return newRes;
        }
        else totalRead+= numRead;
        if (totalRead == numBytes) {
           int nextByte = fi.read();
           if (nextByte == -1) return result;
           // Note: by using totalRead rather than numBytes here we prevent up-to-one-byte
           // of extra allocation.  Not that this is worth worrying about.  It's done because
           // we already did the work to handle totalRead != numBytes for the earlier case.
           ByteArrayOutputStream output = new ByteArrayOutputStream(totalRead+1000);
           output.write(result, 0, totalRead);
           output.write(nextByte);
           byte[] buf = new byte[BLOCK_SIZE];
           while (true) {
              numRead = fi.read(buf);
              if (numRead == -1) break;
              if (numRead > 0) output.write( buf, 0, numRead );
           }
           return output.toByteArray();
        }
     }
  }


  /**
   * Loads the given file; throws if the file is not found.  The file must be smaller than
   * LARGEST_FILE_TO_LOAD, otherwise an assertion fails.
   * @param fileToLoad  File object representing the file to load
   * @throws FileNotFoundException  fileToLoad does not exist.
   * @throws IOException  problem reading the file even though it exists.
   */
  public static byte[] loadFileIntoByteArray(File fileToLoad) throws IOException, FileNotFoundException {
     long numBytesLong = fileToLoad.length();
     FileInputStream fi  = null;
     try {
        fi = new FileInputStream( fileToLoad );
        return loadStreamIntoByteArray( fi, numBytesLong, fileToLoad.getCanonicalPath() );
     } finally {
        safeClose(fi);
     }
  }


  /**
   * Loads the given ZipEntry ("toLoad") from the given ZipFile
   * ("zf").  The ZipEntry must represent a file smaller than
   *  LARGEST_FILE_TO_LOAD, otherwise an assertion fails.
   * @param zf ZipFile
   * @param toLoad ZipEntry
   * @return byte[]
   * @throws IOException
   */
  public static byte[] loadZipEntryIntoByteArray(ZipFile zf, ZipEntry toLoad)
                  throws IOException {
     long numBytesLong = toLoad.getSize();
     InputStream istream = null;
     try {
        istream = zf.getInputStream(toLoad);
        return loadStreamIntoByteArray( istream, numBytesLong, 
                   new StringBuffer().append(toLoad.getName())
                        .append(" in archive ").append(zf.getName()).toString() );
     } finally {
       safeClose(istream);
     }
  }


  /**
   *  Delete a file, or, if it is a directory, delete all files and sub-directories in it.
   *  @param toDelete The file or directory to delete, e.g., "C:\data"
   */
  public static boolean deleteAll( File toDelete ) {
    return deleteAll(toDelete, null);
  }

  
  public static boolean deleteAll( File toDelete, FilenameFilter filter ) {
     boolean res = true;
     if (toDelete.isDirectory()) {
        String[] children = filter == null ? toDelete.list() : toDelete.list(filter);
        int len = (children == null) ? 0 : children.length;
        for (int i = 0; i < len; i++) {
           File subFolder = new File(toDelete, children[i]);
           if (!deleteAll(subFolder)) res=false;
        }
     }
     
     if (!toDelete.delete()) res = false;
     return res;
  }

  public static Reader safeClose( Reader reader ) {
    if (reader != null) try {reader.close();}catch(IOException ex){}
    return null;
  }

  public static Writer safeClose( Writer writer  ) {
    if (writer != null) try {writer.close();}catch(IOException ex){}
    return null;
  }

  public static void safeClose(InputStream stream) {
    if (stream != null) try {stream.close();}catch(IOException ex){}
  }

  public static void safeClose(OutputStream stream) {
    if (stream != null) try {stream.close();}catch(IOException ex){}
  }

  public static void safeClose( ZipFile zip ) {
    if (zip != null) {
      try {zip.close();}catch(IOException ex){}
    }
  }

  /**
   *  Return true if the two specified files (which must exist) have the exact same contents
   *  with respect to each other and false otherwise.  This does not compare the metadata of
   *  the two files (e.g., permissions and last-modified-dates are ignored), just the
   *  actual contents.
   */
  public static boolean filesEqual( File one, File two ) throws IOException {
     if ((!one.exists()) || (!two.exists())) return false;
     if (one.length() != two.length()) return false;
     FileInputStream oneIn = null;
     FileInputStream twoIn = null;
     BufferedInputStream oneBin = null;
     BufferedInputStream twoBin = null;
     try {
        oneIn = new FileInputStream(one);
        twoIn = new FileInputStream(two);
        oneBin = new BufferedInputStream(oneIn);
        twoBin = new BufferedInputStream(twoIn);
        while (true) {
           int o = oneBin.read();
           int t = twoBin.read();
           if (o != t) return false;
           if (o == -1) return true;  // means t also equals.
        }
     } finally {
        safeClose(oneIn);
        safeClose(oneBin);
        safeClose(twoIn);
        safeClose(twoBin);
     }

  }



  /**
   *  Moves src to dest if a rename succeeds; otherwise copies the contents of
   *  src to dest.
   */
  public static void copyFile(File src, File dest) throws IOException {
    dest.delete();
    if (src.renameTo(dest)) return;  // assume successful and do nothing.  Alas, we can't rely
       // on an exception to tell us about the reason it failed for a move failure.

    FileOutputStream out= null;
    FileInputStream in = null;
    byte[] buf = new byte[5000];
    try {
      out = new FileOutputStream(dest);
      in = new FileInputStream(src);
      while (true) {
        int num = in.read(buf);
        if (num < 0) return;
        if (num == 0) continue;
        out.write(buf,0, num);
      }
    } finally {
      safeClose(out);
      safeClose(in);
    }
  }



  /**
   *  Copy the src file to the destination unless the two files contain the exact
   *  same contents, in which case do nothing.  Return a flag indicating whether the
   *  copy actually occurred.  Metadata (e.g. permissions or last-modified-date)
   *  of the source and target files (if they are distinct) will not be
   *  compared, just the content (and this metadata isn't involved in the copy either --
   *  the newly copied file could have 'default' metadata.  The src must exist, and
   *  the call will fail with an IOException if the src does not
   *  exist.  Also fails if src is a directory, this can't copy a directory.
   */
  public static boolean copyIfDifferent( File src, File dest ) throws IOException {
     if (filesEqual(src,dest)) return false;
     copyFile(src,dest);
     return true;
  }


  /**
   *  @return A string containing the contents of the given resource, returns
   *  null if no such resource (as a system resource) is found, throws if
   *  it is found but cannot be read.
   */
  public static String getSystemResourceAsString(String resName) throws IOException {
     return loadStreamIntoStringSlow(ClassLoader.getSystemResourceAsStream(resName));
  }


  /**
   *  Read the given InputStream, returning its contents as a string.  Closes the stream.
   *  This method is somewhat efficient for short streams, but loads the entire stream
   *  into memory and hence is not suitable for loading large streams.
   */
  public static String loadStreamIntoStringSlow(InputStream s) throws IOException {
    if (s==null) return null;
    InputStreamReader reader = null;
    StringWriter writer = null;
    reader = new InputStreamReader(s);
    writer = new StringWriter();
    char[] buf = new char[10000];
    while (true) {
        int numRead = reader.read(buf);
        if (numRead < 0) break;
        if (numRead > 0) writer.write(buf,0, numRead);
    }
    String res = writer.getBuffer().toString();
    safeClose(reader);
    safeClose(writer);
    return res;
  }


  /**
   * This method will read bytes from pInput stream and store them into
   * pFile.
   *
   * @param pInput - InputStream containing the bytes to be stored into file
   * @param pFile - File object representing the output file
   * @param pBlockSize - size of the block of bytes to be buffered before writing
   *
   * @return Number of bytes written into the stream
   *
   * @throws FileNotFoundException if the file cannot be opened for writing.
   */

   public static long storeStreamIntoFile(InputStream pInput, File pFile, int pBlockSize) throws FileNotFoundException, IOException {
       FileOutputStream ostream = new FileOutputStream(pFile);
       BufferedOutputStream bstream = null;
       try {
           bstream = new BufferedOutputStream(ostream);
           return copyStreamToStream(pInput, bstream, pBlockSize);
       } finally {
           if (bstream != null) bstream.close();
           ostream.close();
       }
   } // storeStreamIntoFile



  /**
   * This method will read all bytes from pInputFile and store them
   * into pOutput.
   *
   * @param pInputFile - File object of an existing file
   * @param pOutput - OutputStream which will accept bytes from pInputFile
   * @param pBlockSize - size of the block of bytes to be buffered before writing
   *
   * @return Number of bytes read from the File
   *
   * @throws FileNotFoundException if file has been deleted or there was a problem accessing.
   * @throws IOException if there was a problem while writing to the output stream.
   */

   public static long loadFileIntoStream(File pInputFile, OutputStream pOutput, int pBlockSize) throws FileNotFoundException, IOException {
       FileInputStream fstream = new FileInputStream(pInputFile);

       if (pBlockSize <=0) {
           pBlockSize = LARGE_BLOCK_SIZE;
       }

       try {
          return copyStreamToStream(fstream, pOutput, pBlockSize);
       } finally {
           if (fstream != null) fstream.close();
       }

   } // loadFileIntoStream



  /**
   * This method will read all bytes from pInput and store them
   * into pOutput.
   *
   * @param pInput - InputStream which contains bytes to be copied to pOutput
   * @param pOutput - OutputStream which will accept bytes from pInput
   * @param pBlockSize - size of the block of bytes to be buffered before writing
   *
   * @return Number of bytes copied
   *
   * @throws IOException if there was a problem reading or writing to streams.
   */

   public static long copyStreamToStream(InputStream pInput, OutputStream pOutput, int pBlockSize) throws IOException {
      long streamSize = 0;
      if (pBlockSize <=0) {
          pBlockSize = LARGE_BLOCK_SIZE;
      }

      byte[] dataBuffer = new byte[pBlockSize];
      int count;
      while ((count = pInput.read(dataBuffer, 0, pBlockSize)) != -1) {
          pOutput.write(dataBuffer , 0, count);
          streamSize += count;
      }

      // release byte array so it can be garbage collected
      dataBuffer = null;

      return streamSize;
   } // copyStreamToStream

 /**
   *
   *  The method returns a boolean value indicating the installed directory exists or not.
   *
   * @param pDirectory - The directory.
   *
   * @return True if found, false if not found.
   *
   */

   public static boolean directoryExists(String pDirectory) {
       File dir = new File(pDirectory);

       if (dir.exists() && dir.isDirectory()) {
           return true;
       }
       else {
           return false;
       }
   }


 /**
   *
   *  The method returns a boolean value indicating the installed directory writable or
   *  not by trying to create a temporary file in the directory.
   *
   * @param pDirectory - The directory.
   *
   * @return True if it is writable, false if not.
   *
   */

   public static boolean directoryWritable(String pDirectory) {
       try {
           File f = File.createTempFile("TMP", "TMP",
                       new File(pDirectory));
           f.delete();
           return true;
       }
       catch (IOException e) {
           // return false if file creation fails
           return false;
       }
   }


  /** Create the parent directories of the given file if they don't exist. */
  public static void createParentDirs(File file) throws IOException {
     int nameLen = file.getName().length();
     int pathLen = file.getAbsolutePath().length();
     File dir = new File(file.getAbsolutePath().substring(0,pathLen-nameLen));
     if (dir.exists()) return;
     if (! dir.mkdirs()) throw new IOException("Cannot make parent directories");
  }

  /**
   * getFileNameListRecursive
   * Return a List of strings containing the file name and path based on
   * the list and root directories provided.  This method is
   * invoked recursively so that sub directories are also processed.
   *
   *  @param pList List of strings of files from root directory
   *  @param pRootPathName Name of the root path where the files are located
   */
  public static List getFileNameListRecursive(List pList, String pRootPathName) {

      File f = new File(pRootPathName);
      //Retrieve the list of file names from the root directory
      File[] fs = f.listFiles();

       InputStream is = null;
      //Load of files in the root directory into the cumulative list
      for ( int i = 0; i < fs.length; i++) {
          if (fs[i].isFile()) {
              pList.add(fs[i].getPath());
          }
      }

      //Load list of sub directories from the root directory and call this routine
      // to process the sub directories
      for ( int i = 0; i < fs.length; i++) {
          if (fs[i].isDirectory()) {
             getFileNameListRecursive(pList, fs[i].getPath());
          }
      }

      return pList;
  }

   /**
    *
    *  The method returns an InputStream for the specified file.
    *
    * @param pFileLocation - Directory containing the file
    * @param pFileName - Name of the file
    *
    * @return InputStream Handle
    *
    * @exception EpiException If the directory or the file cannot be found
    * @exception IOException
    */

    public static InputStream getFileInputStream(String pFileLocation, String pFileName) throws EpiException, IOException {

        InputStream is = null;
        String fileName = pFileLocation;
        if (!fileName.endsWith(File.separator)) {
            fileName += File.separator;
        }
        File file = new File(fileName);

        if (!file.exists()) {
            throw new EpiException("EXP_FILEUTILS_BADFILELOCATION", "Cannot find file location {0}.  Please check that this directory exists and is accessible.", SuggestedCategory.SLICER, new Object[]{ fileName });
        }

        fileName += pFileName;
        file = new File(fileName);

        try {
            is = new FileInputStream(file);
        }
        catch (FileNotFoundException e) {
             // Could be filenotfound or permissions error.
            throw new EpiException("EXP_FILEUTILS_FILENOTFOUND",
                                        "File not found {0}",
                                        e,
                                        new Object[]{fileName});
        }
        return is;

    }

   /**
    *
    *  The method returns an OutputStream for the specified file.
    *
    * @param pFileLocation - Directory where the file will be created
    * @param pFileName - Name of the file
    *
    * @return OutputStream Handle
    *
    * @exception EpiException If any error occurs while creating the file
    * @exception IOException
    */
  public static OutputStream getFileOutputStream(String pFileLocation,
                                                 String pFileName) throws
      EpiException, IOException {
    OutputStream os = null;
    String fileName = pFileLocation;
    if (!fileName.endsWith(File.separator)) {
      fileName += File.separator;
    }
    File file = new File(fileName);

    fileName += pFileName;
    file = new File(fileName);

    os = new FileOutputStream(file);

    return os;
  }


  /**
   *  Ensure that the given file string ends with a file separator;
   *  append it if not.
   */
  public static String normalizeFileLocation(String pFileLocation) {
     if (!pFileLocation.endsWith(UNIX_FILE_SEPARATOR))
        return pFileLocation += UNIX_FILE_SEPARATOR;
     else
        return pFileLocation;
  }


   /**
   *
   * Delete a list of files from the specified location
   *
   * @param  pFileLocation - Location of facility
   * @param  pFiles        - Files to be deleted
   */

   public static void deleteFiles(String pFileLocation, List pFiles) {
       File file;

       for (Iterator i = pFiles.iterator(); i.hasNext(); ) {
           String fileName = (String)i.next();
           file = new File(pFileLocation, fileName);
           file.delete();
       }
   }


}
