package com.quaretec.shr.ui.util.fileupload;

import com.quaretec.shr.cm.util.CMSFile;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A mechanism for uploading a file to the server.
 */
public class FileUpload implements FileUploadResourceConstants {

  /** size of buffer to use in uploads. */
  private int buffer_size = DEFAULT_BUFFER_SIZE;

  /** Logging mechanism. */
  private static ILoggerCategory _log =
    LoggerFactory.getInstance(com.quaretec.shr.ui.util.fileupload.FileUpload.class);
  
  private static final int BEFORE_FILE_READ = 1;
  
  /**
   * Uploads file found in the body of given <code>HttpServletRequest</code>.
   *
   * @param req The servlet request.
   * @param response the servlet response
   * @param context the servlet context.
   * @exception IOException if anything fails while uploading the file.
   * @return The file recovered from the request.
   */
  public CMSFile uploadFile(HttpServletRequest req, HttpServletResponse response, ServletContext context)
    throws IOException, EpiException {

    
    //Make sure we're dealing with a file upload type.
    String content_type = req.getContentType();
    // A request without a content type gives null here and fails with NullPointerException before
    // the boundary check.
    int boundary_val = content_type.indexOf(BOUNDARY);
    
    if (boundary_val < 0) {
      throw new EpiException(
                             "EXP_NOT_A_FILE_UPLOAD_TAG",
                             "Not a file upload (missing boundary value)",
                             SuggestedCategory.UI);
    }
    
    // This one buffer is used for copying the request body and is then handed to the parser as
    // well.
    byte[] buffer = new byte[buffer_size];
    File temp_dir = (File) context.getAttribute(SERVLET_TEMPDIR);

    // If the context has no temp directory attribute, temp_dir is null and the system default temp
    // directory is used.
    File output = File.createTempFile(DEFAULT_FILENAME_PREFIX, DEFAULT_FILENAME_SUFFIX, temp_dir);

    BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(output), buffer_size);
    InputStream in = req.getInputStream(); // this stream will be dedicated to
    // reading the file
    
    int count = 0;
    
    try {
      // read returns -1 only at end of stream, which ends the loop; zero-length reads write
      // nothing.
      while (count >= 0) {
        count = in.read(buffer);
        if (count > 0) {     
          baos.write(buffer, 0, count);
        }
      }
    } finally {
      // Closing flushes the buffered output, so it must happen before output.length() is compared
      // below; doing it in finally also releases the file if a read fails.
      baos.close();
    }
    // assert real file size versus expect
    if( req.getContentLength() != output.length() ) {
      throw new EpiException( 
                             "EXP_SIZE_MISMATCH_TAG",
                             "File size {0,number,integer} doesn't match expected content length {1,number,integer}",
                             SuggestedCategory.UI, 
                             new Object[] {Long.valueOf(output.length()), Long.valueOf(req.getContentLength()) } );
    }
    
    
    CMSFile file = null;
    
    // The multipart delimiter is "--" plus the text after "boundary=". For example,
    // "multipart/form-data; boundary=abc" gives "--abc". The literal must stay equal to BOUNDARY,
    // because indexOf uses the constant but the offset uses the literal.
    List uploadResultsList = _parseValuesFromUpload(output, "--" + content_type.substring(boundary_val + "boundary=".length()), temp_dir, buffer);

    // Extract the information from the parsed results
    Iterator urIterator = uploadResultsList.iterator();
    while (urIterator.hasNext()) {
      
      UploadResults results = (UploadResults) urIterator.next();
             
      // Only file parts are kept; form fields and parts with an empty file name are skipped.
      if (results.isFile()) {
          // At most one file part per request is allowed.
          if (null != file) {
            throw new EpiException(
                                   "EXP_FILE_UPLOAD_MULTIPLE_FILES_UPLOADED",
                                   "Problem during file upload. Not expecting multiple file upload.");
          }
          file = handleFile(req, response, (File)results.getValue(), results.getFileName(),
            (String)results.getProperty(NAME), (String)results.getProperty(CONTENT_TYPE));
        }

    }

    // clean up by deleting the temporary file
    output.delete();
    
    // A request with no usable file part is an error rather than a null result.
    if (null == file) {
      throw new EpiException(
                             "EXP_FILE_UPLOAD_NO_FILES_UPLOADED",
                             "Problem during file upload. No files returned.");
     }
    return file;
  }
  
  /**
   * Default handling wraps the temporary part file with the client-supplied file name. Subclasses
   * may override it to use the form name or content type.
   */
  public CMSFile handleFile(HttpServletRequest req, HttpServletResponse response, File temporaryFile, String originalFileAbsolutePath, String form_name,
    String content_type) throws EpiException {
    return new CMSFile(temporaryFile, originalFileAbsolutePath);
  }

  /**
   * Parses the uploaded data into its parts.
   *
   * @param temp_file The temporary copy of the file that was uploaded.
   */
  private List _parseValuesFromUpload( File temp_file, String boundary_value, File temp_dir, byte[] buffer) throws IOException, EpiException
  {
      RandomAccessFile file = new RandomAccessFile( temp_file, "r");
      ByteArrayComparator comparator = new ByteArrayComparator();
      
      // Both delimiters use the platform default charset. The closing one is the opening delimiter
      // followed by "--".
      final byte[] start_boundary = boundary_value.getBytes();
      final byte[] end_boundary = (boundary_value + "--").getBytes();
    
      UploadState upload_state = new UploadState(file, temp_dir, start_boundary, end_boundary, buffer);
    
      // close the file and delete the temp file..
      file.close();
      if(!_log.isDebugEnabled()){
        temp_file.delete();
      }
      return upload_state.getResults();

  }
  
}
