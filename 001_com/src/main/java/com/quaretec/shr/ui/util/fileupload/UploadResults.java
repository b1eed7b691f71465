package com.quaretec.shr.ui.util.fileupload;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds the results of one part of a multipart upload sent from a client
 * browser.
 * <p>
 * Each <code>UploadResults</code> instance is associated to the parameters
 * defined in a <code>part/mime</code> block for form data from a client
 * browser.
 */
public class UploadResults implements FileUploadResourceConstants {
    /** Type code representing a file. */
    private static final int FILE_TYPE = 1;
    
    /** Type code representing form data. */
    private static final int FORM_TYPE = 2;

    /** Type code for data whose type has not been determined. */
    private static final int NO_TYPE = 3;

    /** Type code responsible for handling zero length file name. */
    private static final int EMPTY_FILE_TYPE = 4;

    /** Upload attribute currently under consideration. */
    private Map upload_attributes;
    
    /** This is the representative value for this part's data. */
    private Object value;
    
    /** Indicates the type of data being extracted. */
    private int type = NO_TYPE;
    
    /**
     * The stream used to pass calls for write to. This will either be
     * a temporary file or a byte stream.
     */
    protected OutputStream working_file;
    
    /** Flag for whether or not the results have been closed properly. */
    private boolean closed;
    
    /**
     * Set only for file parts whose file name is longer than 2 characters; it is null for every
     * other part.
     */
    private String fileName;
    
    /**
     * Initializes this instance.
     *
     * @param attributes The attributes for the file upload in question.
     * @param temp_path The path to the temp directory in which upload
     *        results will be deposited when being dealt with.
     */
    protected UploadResults(Map attributes, File temp_path) throws IOException {

      // The caller's map is copied while holding its lock, so later changes to that map do not
      // reach this instance.
      synchronized (attributes) {
        upload_attributes = new HashMap();
        upload_attributes.putAll(attributes);
      }

      String name = (String) upload_attributes.get(NAME);

      if (null != name) {
        
        // Only the text before the first double quote is kept, so "\"field\"" becomes field. A
        // name that is empty or made only of quotes makes nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(name, "\"");
        name = st.nextToken();
        
        upload_attributes.put(NAME, name);

      }

      // Now determine the type of data we are handling.
      String file_name = (String) attributes.get(FILE_NAME);
      if (null != file_name) {
        // A quoted empty file name such as "\"\"" has length 2. Parts like that become
        // EMPTY_FILE_TYPE with no stream, so their writes are dropped and close throws.
        if(file_name.length() > 2){
          setFileName(file_name);        
          // Each file part gets its own temp file, and value holds the File itself rather than its
          // contents.
          File path = File.createTempFile(
                                          FileUploadResourceConstants.DEFAULT_FILENAME_PREFIX,
                                          FileUploadResourceConstants.DEFAULT_FILENAME_SUFFIX, 
                                          temp_path );
          working_file = new BufferedOutputStream(new FileOutputStream(path));
          value = path;
          type = FILE_TYPE;
        }
        else{
          type = EMPTY_FILE_TYPE;
        }
      } else {
        type = FORM_TYPE;
        // Form fields are buffered in memory and turned into a String on close.
        working_file = new ByteArrayOutputStream();
      }
   }

    /**
     * Invoked to indicate that the results are to be closed.
     *
     * @exception IllegalStateException Thrown if there is a problem with
     *            state related to closing.
     * @exception IOException Thrown if a closing problem occurs.
     */
    protected void close() throws IllegalStateException, IOException {
        // close may run only once, and only on FILE_TYPE or FORM_TYPE parts.
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
        if (null == working_file) {
            throw new IllegalStateException("Not File upload results");
        }

        working_file.close();
        closed = true;
        
        if (isFormData()) {
            byte[] data = ((ByteArrayOutputStream) working_file).toByteArray();
            // Decoded with the platform default charset.
            value = new String(data);
        }
        
        // Clearing the stream makes any later write a silent no-op.
        working_file = null;
    }

    /**
     * Writes the given data to the working stream, if there is one.
     *
     * @param buffer The data to write.
     * @param offset The offset in the buffer at which to start reading
     *        the data to write.
     * @param length The number of bytes in the buffer past the offset
     *        to write.
     * @exception IOException Thrown if an error occurs while writing
     *            the data.
     */
    protected void write(byte[] buffer, int offset, int length)
      throws IOException {

        if (null != working_file) {
            working_file.write(buffer, offset, length);
        }
        
    }

    // Service Methods

    /**
     * Returns the data that this results instance represents.
     *
     * @return The results data gather from the file upload data.
     * @exception IllegalStateException Thrown if this instance is neither
     *            form data, a file nor an empty file.
     */
    public Object getValue() throws IllegalStateException {
        // Every constructor path sets one of these three types, so a constructed instance never
        // throws here. For form data, value stays null until close; for an empty file it is always
        // null.
        if (!isFile() && !isFormData() && !isEmptyFile() ) {
            throw new IllegalStateException(
                                            "Neither form data or a file upload");
        }
        
        return value;
    }

    /**
     * Return flag representing whether this results instance is for a file
     * upload or not.
     *
     * @return True if this instance is handling a file upload, false
     *         otherwise.
     */
    public final boolean isFile() {
        return (FILE_TYPE == type);
    }

    /**
     * Return flag representing whether this results instance is for form
     * data or not.
     *
     * @return True if this instance is handling form data, false
     *         otherwise.
     */
    public final boolean isFormData() {
        return (FORM_TYPE == type);
    }
    
    public final boolean isEmptyFile() {
      return (EMPTY_FILE_TYPE == type);
    }

    /**
     * Returns the value for the given property.
     *
     * @param key The key for the property.
     * @return The associated value.
     */
    public Object getProperty(Object key) {
        return upload_attributes.get(key);
    }

    /**
     * Returns a set of the names of the properties stored in this
     * upload results.
     *
     * @return The set of names of the properties stored.
     */
    public Set getPropertyNames() {
        final Set keys = upload_attributes.keySet();
        // A copy is returned, so callers cannot change the attributes through it.
        return new HashSet(keys);
    }

    // Service Methods

    /**
     * Returns a string representation of this instance.
     *
     * @return An informative string representation.
     */
    public String toString() {
        return "UploadResults: type: " + type + " name: " +
               upload_attributes.get(NAME) + " value: " + value;
    }

    /**
     * One quote is removed from each end independently, and mismatched quotes are accepted:
     * "'a.txt\"" becomes a.txt.
     */
    private void setFileName(String file_name){
      // sanity check the file name, remove any leading or trailing quotes
      if(file_name.startsWith("\"") ||  file_name.startsWith("'")){
        file_name = file_name.substring(1);
      }
      if(file_name.endsWith("\"") ||  file_name.endsWith("'")){
        file_name = file_name.substring(0,file_name.length()-1);
      }
      this.fileName = file_name;
    }
    
    public String getFileName(){
      return this.fileName;
    }
}
