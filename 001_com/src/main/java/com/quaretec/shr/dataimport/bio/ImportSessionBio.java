package com.quaretec.shr.dataimport.bio;

/**
 * Import session business object.
 */
public class ImportSessionBio {

    /**
     * The bio name
     */
    public static final String BIO_NAME = "e_import_session";

    /**
     * The attribute bio object id
     */
    public static final String IMPORT_SESSION_ID = "e_import_session_id";

    /**
     * The import file name (WITH EXTENSION).
     */
    public static final String IMPORT_FILE = "import_file_name";

    /**
     * The import map name attribute
     */
    public static final String IMPORT_MAP_NAME = "import_map_name";

    /**
     * The external file encoding.
     */
    public static final String IMPORT_FILE_ENCODING = "file_encoding";

    /**
     * The reject file directory path attribute
     */
    public static final String REJECT_FILE_DIR = "reject_file_directory";

    /**
     * The start index attribute used for converting file to bios.
     */
    public static final String FILE_START_INDEX = "import_file_start_index";

    /**
     * The stop index attribute used for converting file to bios.
     */
    public static final String FILE_STOP_INDEX = "import_file_stop_index";

    /**
     * Number of records to commit.
     */
    public static final String COMMIT_THRESHOLD = "commit_threshold";

    /**
     * Number of errors to report
     */
    public static final String ERROR_THRESHOLD = "error_threshold";

    /**
     * The user name attribute
     */
    public static final String USER_NAME = "user_name";

    /**
     * String attributes for which to filter messages in the log files.
     */
    public static final String MASKED_ATTRIBUTES = "masked_attributes";

    /**
     * Flag when set, will just insert the records.
     */
    public static final int INSERT_ONLY = 1;

    /**
     * Flag when set, will perform validations but not perform inserts of records
     */
    public static final int TRIAL_RUN = 2;

    /**
     * Flag when set, for records that failed to import, these records are
     * written out to a file
     */
    public static final int WRITE_FAILED_RECORDS = 4;

    /**
     * Flag when set, will prevent the header record from being written out
     */
    public static final int FILE_HAS_HEADER = 8;

    /**
     * Flag when set, rename the source file with a date stamp after the import.
     */
    public static final int RENAME_FILE_AFTER_IMPORT = 16;

    /**
     * Flag when set, profiling to be enabled.
     */
    public static final int ENABLE_PROFILING = 32;

    /**
     * Flag when set, refrential integrity errors will be written to output
     * file.
     */
    public static final int WRITE_ERROR_RECORDS = 64;

    /**
     * Whether or not to write the remaining records to the reject file.
     */
    public static final int WRITE_REMAINING_RECORDS = 128;

}
