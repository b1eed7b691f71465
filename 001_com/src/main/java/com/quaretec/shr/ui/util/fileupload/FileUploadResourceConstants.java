package com.quaretec.shr.ui.util.fileupload;

/**
 * Container for all the constants used by servlet to handle file upload
 * requests.
 */
public interface FileUploadResourceConstants {

   /**
   * Key for reading the current directory and current file name from the
   * session.
   */
  public static final String CURRENT_DIRECTORY_ATTR =
    "FileUploadServlet.CurrentDirectory";

  /** The size of the buffer to use when dealing with upload data. */
  public static final int DEFAULT_BUFFER_SIZE = 8192;

  /** The init param for the buffer size parameter. */
  public static final String BUFFER_SIZE_INIT_PARAM = "buffer-size";

  /**
   * Name for init param used to profile upload requests.
   */
  public static final String PROFILE_INIT_PARAM = "profile";

  /** Indicates the boundary value in the upload request. */                         
  public static final String BOUNDARY = "boundary=";
  
  /** Indicates the location of a temp directory to use. */                         
  public static final String SERVLET_TEMPDIR = "javax.servlet.context.tempdir";
  
  /** Prefix for the name of the temporary file */
  public static final String DEFAULT_FILENAME_PREFIX = "fileupload";
  
  /** File extension for the temporary file */
  public static final String DEFAULT_FILENAME_SUFFIX = "tmp";
  
  /** HttpSessionAttributes name for request locale, langauge part. */
  public static final String LOCALE_LANGUAGE = "language";
  
  /** HttpSessionAttributes name for request locale, country part. */
  public static final String LOCALE_COUNTRY = "country";

  /** Config property for session scope attribute name/value pairs
    * to be added to the HttpSession.
    * The "attributes" are read from config properties which start with this name. 
    */
  public static final String ATTRIBUTE_PREFIX = "attribute-prefix";
  
   
  /** Logger key value. */
  public static final String USING_BUFFER_TAG = "UsingBufferTag";

  /** Logger key value. */
  public static final String BUFFER_NAN_TAG = "BufferNANTag";

  /** Placeholder message for profiling information key. */
  public static final String PROFILING_TAG = "ProfilingTag";

  /** Registered exception key value. */
  public static final String NO_SESSION_TAG = "NoSessionTag";

  /** Registered exception key value. */            
  public static final String SESSION_NO_FILE_TAG = "SessionNoFileTag";

  /** Registered exception key value. */            
  public static final String NOT_A_FILE_UPLOAD_TAG = "NotAFileUploadTag";
  
  /** Registered exception key value. */            
  public static final String PROFILE_UPLOAD_TIME_TAG =
                               "ProfileUploadTimeTag";

  /** Placeholder message for profiling information key. */
  public static final String PROFILE_FIND_NEWLINE_TAG =
                             "ProfileFindNewlineTag";

  /** Registered exception key value. */            
  public static final String BOUNDARY_VALUE_TAG = "BoundaryValueTag";

  /** Registered exception key value. */            
  public static final String ASSERT_FILE_SIZE_TAG = "AssertFileSizeTag";

  /** Registered exception key value. */            
  public static final String SIZE_MISMATCH_TAG = "SizeMismatchTag";

  /** Placeholder message for profiling information key. */
  public static final String PROFILE_TEMP_DIR_NAME =
                             "ProfileTempDirName";

  /** Placeholder message for profiling information key. */
  public static final String PROFILE_NO_TEMP_DIR =
                             "ProfileNoTempDir";

  /** Placeholder message for profiling information key. */
  public static final String ERROR_WHILE_READING_TAG =
                             "ErrorWhileReadingTag";

  /**
   * FileUpload and UploadResults implement this interface only to use these constants unqualified,
   * so a field of the same name in either class would hide the one here.
   */
  public static final String GENERAL_UPLOAD_EXCEPTION_TAG = "GeneralUploadExceptionTag";
                             
  /**
   * The three state codes below run 1, 2, 3 in parsing order. FILE_NAME, NAME and CONTENT_TYPE are
   * exact, case-sensitive keys into the part attribute map. FileUpload reads NAME and CONTENT_TYPE
   * back with getProperty, and UploadResults decides whether a part is a file by the presence of
   * FILE_NAME.
   */
  public static final String FOUND_A_FILE = "FoundAFile";
                             
  /**
   * This describes the various states of the state machine we move through
   * when uploading files.
   */
  public static final int BEFORE_FILE_STATE = 1;
    
  /** The second state we are in when uploading files. */
  public static final int READ_HEADERS_STATE = 2;
  
  /** The third state we are in when uploading files. */
  public static final int READ_FILE_STATE = 3;
    
  /** Attribute key for file name attribute. */
  public static final String FILE_NAME = "filename";
  
  /** Attribute key for name attribute. */
  public static final String NAME = "name";

  /** Attribute key for content type attribute. */
  public static final String CONTENT_TYPE = "Content-Type";

  /** Key for reading the clip board data */
  public static final String KEY_CLIPBOARD = "application_FileClipBoard";

}
