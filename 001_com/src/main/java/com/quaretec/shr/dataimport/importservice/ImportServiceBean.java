/*
 * Runs one data import session that is described by a session Bio. An import map is looked up by
 * name. Records are then read from a CSV file, a directory, a file pattern, a caller's stream or a
 * database source. Each record is turned into an external Bio and transformed into an internal
 * Bio, and the results are saved through a unit of work in batches of commit_threshold.
 * getFileDetailsAndStartImport picks the sources and sets the shared user context, restoring it
 * afterwards. It stores the map, import type and timer in fields, and operationImport reads them
 * while it runs the record loop, counts errors and writes the reject and error files.
 */
package com.quaretec.shr.dataimport.importservice;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.data.bioxform.util.BioTransformHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dataimport.error.ImportDuplicateDataException;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.importtype.ImportType;
import com.quaretec.shr.dataimport.util.ImportFileDB;
import com.quaretec.shr.dataimport.util.ImportFileRead;
import com.quaretec.shr.dataimport.util.ImportFileWrite;
import com.quaretec.shr.dataimport.util.ImportUtil;
import com.quaretec.shr.jobscheduler.test.ImportJob;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.Timer;

import java.io.CharConversionException;
import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-session state in instance fields, so one import runs from start to end before the next
 * one begins on the same bean.
 */
public class ImportServiceBean implements EpnyServiceBean, ImportService, EpnyEJBServiceStartup {
    private static ILoggerCategory _log = LoggerFactory.getInstance(ImportServiceBean.class);

    /**
     * Injected by setServiceContext, which must be called before any import, because the import
     * code reads it at once and changes its user context.
     */
    protected EpnyServiceContext _ctx;
    /**
     * Created from the import type on each operationImport call and cleared when
     * getFileDetailsAndStartImport finishes.
     */
    protected ImportType _importTypeObject;
    /**
     * Made fresh at the start of each session and released at its end; operationImport times its
     * run under the IMPORT key.
     */
    protected Timer timer;
    /**
     * Timer key shared by startTimer, getElapsedTime and stopTimer in operationImport.
     */
    private static String IMPORT = "Import";

    /**
     * Set from the session's import_map_name; operationImport takes the Bio transform map from it.
     */
    private ImportMapIfc _importMap;
    /**
     * "CSV" selects the file or stream reader and "DBDS" selects database input; any type that is
     * not "CSV" is read through ImportFileDB.
     */
    private String _strImportType;

    /**
     * Config section and key that give the application name the import runs under;
     * DEFAULT_APP_NAME is used when the property is absent.
     */
    static final String BULK_IMPORT_PROPERTY_IDENTIFIER = "BULK_IMPORT";
    static final String BULK_IMPORT_APP_NAME = "APPLICATION_NAME";
    static final String DEFAULT_APP_NAME = "Sales";

    /**
     * Does nothing; all set-up happens per session.
     */
    public void init() {
    }

    /**
     * Keeps the context for later sessions.
     */
    @Override
    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }

    /**
     * No work is done at service startup.
     */
    @Override
    public void startup() throws EpiException {

    }

    /**
     * Holds nothing to release between sessions.
     */
    @Override
    public void cleanup() {
    }

    /**
     * Passes no stream, so a CSV import takes its input from the import_file_name field of the
     * session Bio.
     */
    @Override
    public void startImportSession(final Bio importSessionBIO, ImportJob forStopImportJob) throws ImportException {
        getFileDetailsAndStartImport(null, importSessionBIO, forStopImportJob);
    }

    /**
     * For CSV maps the given stream is read in place of the file named in the session Bio; other
     * import types ignore it.
     */
    @Override
    public void startImportSession(final InputStream inputDataStream, final Bio importSessionBIO, ImportJob forStopImportJob) throws ImportException {
        getFileDetailsAndStartImport(inputDataStream, importSessionBIO, forStopImportJob);
    }



    /**
     * Sets up the user context, checks the session fields and opens each input, then hands every
     * opened reader to operationImport, logs the result and closes or renames the file. Any
     * exception is wrapped in an ImportException. The finally block restores the service mode and
     * the application name, so the shared context is left as it was found even on failure.
     */
    private void getFileDetailsAndStartImport(final InputStream inputDataStream, final Bio importSessionBIO, ImportJob forStopImportJob) throws ImportException {
        timer = Timer.getInstance();

        // Stays null when no single input is opened, so the shared import block after the CSV
        // branches is skipped.
        ImportFileRead importFile = null;
        String importMapName = "";
        String fileName = "";
        String fileEncoding = "";
        // Result code of operationImport: 1 means success and 2 means stopped.
        int returnValue = 0;

        // Saved so the finally block can put back the caller's application name.
        String OldAppName = _ctx.getUserContext().getApplication();

        try
        {
            // Service mode 1 is turned on only for the length of the import and is switched off in
            // the finally block.
            _ctx.getUserContext().setServiceMode(1, true);

           // get application name from properties and set
            String AppName = ConfigService.getInstance().safeGetProperty(BULK_IMPORT_PROPERTY_IDENTIFIER, BULK_IMPORT_APP_NAME);
            // A missing property falls back to "Sales"; an empty value is used as it is.
            if (AppName == null)
            {
                AppName = DEFAULT_APP_NAME;
            }
            _ctx.getUserContext().setApplication(AppName);
            if(_log.isDebugEnabled()) _log.debug("LOG_IMPORT_APP_NAME", "APPLICATION SET FOR IMPORT : {0} " , SuggestedCategory.DATA_IMPORT, new Object[] { AppName } );

	        // The same field is read again inside operationImport.
	        importMapName = importSessionBIO.getString("import_map_name");
	        // option bits: 0x10 rename file after import, 2 trial run
	        int masked_attributes = ((Integer)importSessionBIO.get("masked_attributes")).intValue();
	        // Bit 0x10 asks for the file to be renamed after import. For example,
	        // masked_attributes 0x12 sets both rename and trial run, and the trial run then blocks
	        // the rename.
	        boolean importOptionRenameFileAfterImport = ((masked_attributes & 0x10) != 0) ? true : false;
	        boolean trialRun = ((masked_attributes & 2) != 0) ? true : false;

	        // now time to gather information about the type of import
	        // first get the import map
	        _importMap = ImportUtil.getMap(importMapName);
	        // A missing map stops the session before any input is opened.
	        if(_importMap == null) throw new ImportException("LOG_IMPORT_MAP_NULL", "The import map, Name: {0} returned by metadata is Null! Create the map and/or reload the meta.", new String[]{importMapName});

	        // Decides below between the CSV path and the database path.
	        _strImportType = _importMap.getImportType();

	        // writing failed, error or remaining records needs a reject file directory
	        if((masked_attributes & 4) != 0 ||
	        		(masked_attributes & 0x40) != 0 ||
	        		(masked_attributes & 0x80) != 0){
	        	// Failed-record, error-detail and remaining-record output (bits 4, 0x40, 0x80) all
	        	// go under this directory. An empty value is refused here, before any record is
	        	// read.
	        	if(importSessionBIO.getString("reject_file_directory").equals("")){
	        		throw new ImportException("IMPORT_JOB_DETAIL_INCOMPLETE", "The import job with map {0} needs a reject file directory value.", (Object [])new String[]{importMapName});
	        	}
	        }
	        // now time to start the import
	        if(_strImportType.equals("CSV")){
	        	// With no stream given, the input is found from the file name and encoding in the
	        	// session Bio.
	        	if(inputDataStream==null){
		        	fileName = importSessionBIO.getString("import_file_name");
		        	fileEncoding = importSessionBIO.getString("file_encoding");

					// An empty file name is refused; the name is read as a string and compared to
					// "".
					if(fileName.equals("")){
		        		throw new ImportException("IMPORT_FILE_NAME_REQUIRED", "The import job with map {0} needs a import file detail.", (Object [])new String[]{importMapName});
					}

	    			_log.info("LOG_IMPORT_FILENAME", "Importing file {0}  Encoding ''{1}''", SuggestedCategory.DATA_IMPORT, new String[] {fileName, fileEncoding});

					// The name may be a regular file, a directory or a name with wildcard
					// characters.
					File fileList = new File(fileName);
					// Directories and names that are not an existing regular file go through the
					// multi-file path; an existing regular file goes to the single-file branch.
					if(fileList.isDirectory() || !fileList.isFile()){
						File[] fileLists = null;
						if(fileList.isDirectory()){
							fileLists = fileList.listFiles();
						}else{
							if(_log.isDebugEnabled()) _log.debug("LOG_IMPORT_FILE_WILD", "Importing file with wild chars {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
							// A name that is neither a directory nor a file is expanded as a
							// wildcard pattern by ImportUtil.GetFileList.
							fileLists = ImportUtil.GetFileList(fileName);
						}

						// Tracks whether any file passed the filters, so an input that yields
						// nothing is logged as an error.
						boolean atLeastOneImport = false;
						for(int i=0; i<fileLists.length; i++){
							String fName = fileLists[i].getName();
							// Subdirectories in the listing are ignored.
							if(fileLists[i].isFile()){
								// skip error and renamed files; reject files only when the input names reject files
								if(fName.endsWith(ImportFileRead.ERROR_FILE_EXT) || fName.endsWith(ImportFileRead.RENAME_FILE_EXT))
									continue;
								// Reject files are skipped unless the input name itself ends with
								// the reject extension. For example, a pattern ending in that
								// extension re-imports earlier rejects, while a plain directory
								// listing leaves them alone.
								if(fName.endsWith(ImportFileRead.REJECT_FILE_EXT) && !fileName.endsWith(ImportFileRead.REJECT_FILE_EXT))
									continue;
							 	// Each matched file gets its own reader with the session encoding,
							 	// opened in mode 1, the same mode the single-file and stream paths
							 	// use.
							 	importFile = new ImportFileRead(fileLists[i].getPath(), fileEncoding);
							    importFile.open(1);

							    _log.info("LOG_IMPORT_FILE_NAME", "Importing file {0} ", SuggestedCategory.DATA_IMPORT, new String[] {fileLists[i].getPath()});
							    if(!atLeastOneImport) atLeastOneImport = true;

							    // Each file runs as a full import of its own, with its own
							    // batches, error count and reject and error files.
							    returnValue = operationImport(importFile, importSessionBIO, forStopImportJob);
				    			logImport(returnValue, fileLists[i].getPath());

							    // The file is renamed only when the rename option is set, the
							    // import returned success (1) and this is not a trial run.
							    FileCloseAndRename(importFile, (importOptionRenameFileAfterImport && returnValue == 1 && (!trialRun)));

							}
						}
						// Cleared so that the shared block below does not import the last file a
						// second time.
						importFile = null;
						if(!atLeastOneImport)
							_log.error("LOG_IMPORT_FILE_ERROR", "Could not get any files to import from input {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
					}else{
						if(fileList.isFile()){
							// The single-file path; the import itself runs in the shared block
							// below.
							importFile = new ImportFileRead(fileName, fileEncoding);
					    	importFile.open(1);
						}else
							_log.error("LOG_IMPORT_FILE_ERROR", "Could not get any files to import from input {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
					}
	        	}else {
					// Stream input has no file name, so fileName stays empty in the log lines
					// below.
					importFile = new ImportFileRead(inputDataStream);
					importFile.open(1);
	        	}
	        	// Reached for a single file or a stream; after the multi-file loop importFile is
	        	// null and this is skipped.
	        	if(importFile != null){
	        		returnValue = operationImport(importFile, importSessionBIO, forStopImportJob);
	    			logImport(returnValue, fileName);
			    	FileCloseAndRename(importFile, (importOptionRenameFileAfterImport && returnValue == 1 && (!trialRun)));
	        	}
	        }
	        else{
	        	// Non-CSV imports read through an ImportFileDB keyed by the map name, and this
	        	// input is never renamed.
	        	importFile = new ImportFileDB(importMapName);
          		returnValue = operationImport(importFile, importSessionBIO, forStopImportJob);
    			logImport(returnValue, fileName);
	    		FileCloseAndRename(importFile, false);
	        }
        }catch(EpiDataException e){
			// Failures reading fields of the session Bio are reported under their own message.
			throw new ImportException("EXP_IMPORT_BIO_SESSION_DATA", "Error in reading import session BIO.", null, e, SuggestedCategory.DATA_IMPORT);
        }catch(Exception e){
			// Every other exception is wrapped as a pre-import error, whatever stage it came from,
			// including failures inside operationImport.
			throw new ImportException("IMPORT_ERROR_BEFORE_IMPORT_START", "Error in import processing. This is before starting the actual import.", null, e, SuggestedCategory.DATA_IMPORT);
        }finally{
	        // now close the file
	        if(importFile != null){
	        	// Closes whatever reader is still referenced, even after a failure.
	        	importFile.close();
	        	importFile = null;
	        }
            // Restoring the service mode and the application name here keeps the shared user
            // context unchanged for the caller on every exit.
            _ctx.getUserContext().setServiceMode(1, false);
            _ctx.getUserContext().setApplication(OldAppName);
         }

        // write the profile information
        try{
        	// A failure while writing profile data is only logged and does not fail the session.
        	writeProfileInfo();
        }catch(Exception e){
			_log.error("LOG_IMPORT_FAILED_PROFILE_WRITING", "Import Failed to write profile information. {0}", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
        }

        // Releases the timer made at the start of the session.
        if(timer != null){
        	timer.clear();
        	timer = null;
        }

        // Drops the per-run import type object, so the next session builds its own.
        _importTypeObject = null;
        return;
    }


    /**
     * Closes the reader and, only when the flag is true, renames the file through the reader.
     */
    private void FileCloseAndRename(ImportFileRead importFile, boolean importOptionRenameFileAfterImport) throws ImportException {
       	importFile.close();
   		if(importOptionRenameFileAfterImport)
   			importFile.RenameFile();
	   	importFile = null;
	}


	/**
	 * Maps operationImport's result to a log line: 1 means success, 2 means stopped, and any other
	 * value is logged as failed.
	 */
	private void logImport(int returnValue, String fileName)
    {
        // 1 = success, 2 = stopped
        if(returnValue == 1)
	        _log.info("LOG_IMPORT_SUCCESS", "Import Success. {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
        else if(returnValue == 2)
  	    	_log.info("LOG_IMPORT_STOPPED_IN_MIDDLE", "Import Stopped. {0}", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
        else
	       	_log.info("LOG_IMPORT_FAILED", "Import Failed. {0}", SuggestedCategory.DATA_IMPORT, new Object[] { fileName } );
	}

	/**
	 * Runs the record loop for one input and returns 1 on completion or 2 if the job was stopped.
	 * Records are read one at a time after any header record and any records before
	 * import_file_start_index are skipped. Each record is turned into an external Bio, and an
	 * internal Bio is made from it with the map's transform. Records are saved once
	 * commit_threshold of them are pending and again at the end. A record error closes the current
	 * unit of work without saving. Errors are counted, and once the count passes error_threshold
	 * the run aborts.
	 */
	private int operationImport(ImportFileRead importFile, final Bio importSessionBIO, ImportJob forStopImportJob) throws ImportException{

		BioService bioService = null;
        BioService bioServiceInput = null;
        BioService bioServiceExt = null;
        UnitOfWork uow = null;
        UnitOfWork uowInput = null;
        UnitOfWork uowExt = null;
        ImportFileWrite rejectFile = null;
        ImportFileWrite errorFile = null;
        String dataFromFile = "";
        // 1-based index of the record being processed; after each record is handled it is advanced
        // by one.
        long totalRecordCount = 1;
        int commitThreshold = 1;
        long import_start_index = 0;
        // A stop index of 0, or an absent one, means no upper limit.
        long import_stop_index = 0;
        int intReturn = 0;

        // Started here and stopped in the finally block, so failed runs are timed too.
        timer.startTimer(IMPORT);

        try
        {

        	// get start and stop index of file
        	import_start_index = ((Integer)importSessionBIO.get("import_file_start_index")).longValue();
        	String importMapName = importSessionBIO.getString("import_map_name");
            // Both output names are built by the reader from the reject directory and the start
            // index.
            String rejectFileName = importFile.getRejectFileName(importSessionBIO.getString("reject_file_directory"), import_start_index);
            String errorFileName = importFile.getErrorFileName(importSessionBIO.getString("reject_file_directory"), import_start_index);

            if(_log.isDebugEnabled())
            {
	            _log.debug("LOG_IMPORT_REJECT_FILE_NAME", "rejectFileName = {0} ", SuggestedCategory.DATA_IMPORT, new String[] { rejectFileName } );
	            
	            _log.debug("LOG_IMPORT_ERROR_FILE_NAME", "errorFileName = {0} ", SuggestedCategory.DATA_IMPORT, new String[] { errorFileName } );
            }
            commitThreshold = ((Integer)importSessionBIO.get("commit_threshold")).intValue();
            // Stop index is optional; without it import_stop_index stays 0.
            if(importSessionBIO.get("import_file_stop_index") != null)
            	import_stop_index = ((Integer)importSessionBIO.get("import_file_stop_index")).longValue();
            // Number of record errors tolerated; the error after that many aborts the run.
            int errorThreshold = ((Integer)importSessionBIO.get("error_threshold")).intValue();
        	// now set the options from the option bits
        	int masked_attributes = ((Integer)importSessionBIO.get("masked_attributes")).intValue();
	        // Option bits: 1 insert only, 2 trial run (nothing saved), 4 write the failed batch,
	        // 0x40 write error details, 0x80 write remaining records, 8 the input has a header
	        // record.
	        boolean importOptionInsertOnly = ((masked_attributes & 1) != 0) ? true : false;
	        boolean importOptiontrialRun = ((masked_attributes & 2) != 0) ? true : false;
	        boolean importOptionWriteFailedRecords = ((masked_attributes & 4) != 0) ? true : false;
	        boolean importOptionErrorRecords = ((masked_attributes & 0x40) != 0) ? true : false;
	        boolean importOptionRemainingRecords = ((masked_attributes & 0x80) != 0) ? true : false;
	        boolean importOptionFileHasHeader = ((masked_attributes & 8) != 0) ? true : false;

	        if(_log.isDebugEnabled())
	        {
	        	_log.debug("LOG_IMPORT_MAP_NAME", "importMapName = {0} ", SuggestedCategory.DATA_IMPORT, new String[] { importMapName } );

	        	_log.debug("LOG_IMPORT_COMMIT_THRESHOLD", "commitThreshold = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { new Integer(commitThreshold) } );

	        	_log.debug("LOG_IMPORT_ERROR_THRESHOLD", "errorThreshold = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { new Integer(errorThreshold) } );

	            _log.debug("LOG_IMPORT_IMPORT_START_INDEX", "Import Start Index = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { new Long(import_start_index) } );

	            _log.debug("LOG_IMPORT_IMPORT_STOP_INDEX", "Import Stop Index = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { new Long(import_stop_index) } );

	            _log.debug("LOG_IMPORT_OPTION_INSERT_ONLY", "importOptionInsertOnly = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { importOptionInsertOnly ? Boolean.TRUE : Boolean.FALSE } );

	            _log.debug("LOG_IMPORT_OPTION_TRIAL_RUN", "importOptiontrialRun = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { importOptiontrialRun ? Boolean.TRUE : Boolean.FALSE } );

	            _log.debug("LOG_IMPORT_OPTION_WRITE_FAILED", "importOptionWriteFailedRecords = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { importOptionWriteFailedRecords ? Boolean.TRUE : Boolean.FALSE } );

	            _log.debug("LOG_IMPORT_OPTION_REMAINING_FAILED", "importOptionErrorRecords = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { importOptionErrorRecords ? Boolean.TRUE : Boolean.FALSE } );

	            _log.debug("LOG_IMPORT_OPTION_ERROR_FAILED", "importOptionRemainingRecords = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] { importOptionRemainingRecords ? Boolean.TRUE : Boolean.FALSE } );
	        }


	        // The transform map used on every record, both for the insert-only existence check and
	        // for the transform itself.
	        BioXformMapIfc bioToBiomap = _importMap.getBioXformMap();
			int currentErrorCount = 0;
            int currentUnCommittedRecord = 0;
            // Gets one ImportException per record error, in order, so the newest one is always at
            // index currentErrorCount - 1.
            List exceptionChain = new ArrayList();
            // The import type object supplies the external Bio name and builds external Bios from
            // the raw records.
            _importTypeObject = ImportUtil.getImportTypeObject(_strImportType);
            _importTypeObject.init(_importMap);
            String bioName = _importTypeObject.getExternalBioName();

            // Writers are only created here; they are opened on first use by the write helpers.
            rejectFile = new ImportFileWrite(rejectFileName);
            errorFile = new ImportFileWrite(errorFileName);

            // DBDS input reads through its own BioService and UnitOfWork, kept for the whole run
            // and apart from the ones used to save.
            if(_strImportType.equals("DBDS") && (uowInput == null || bioServiceInput == null)){
            	bioServiceInput = ImportUtil.getBioService(_ctx);

            	uowInput = ImportUtil.getUnitOfWork(bioServiceInput);
            }

            // A database source needs the external Bio name and the input unit of work before any
            // record can be read.
            if(_strImportType.equals("DBDS"))
            	((ImportFileDB)importFile).open(bioName, uowInput);

            // has header record
            if(importOptionFileHasHeader){
                // priming read to discard the header record
                try{
                    // The header is read and thrown away; an encoding error on it is ignored.
                    dataFromFile = importFile.readNextRecord();
                }catch(CharConversionException e){ }
            }

            // A priming read
            // This first priming read is done to position at the import start location
            // without actually creating and importing the data.
            // This avoids creation of unnecessary objects.
            for(; import_start_index > totalRecordCount; totalRecordCount++){
                // Skips records without building any Bios. For example, with start index 5 this
                // reads records 1 to 4 while the counter climbs from 1 to 5, so the main loop
                // starts at record 5. Start indexes 0 and 1 skip nothing. Encoding errors on
                // skipped records are ignored.
                try{
                    dataFromFile = importFile.readNextRecord();
                }catch(CharConversionException e){ }
            }

            // Each pass handles one record, or the end marker; the loop breaks only after the end
            // marker has been handled.
            while(true){
            	// An encoding failure is held here and raised inside the per-record try below, so
            	// it counts as a record error instead of ending the run.
            	Exception nonFatalException = null;

                try
                {
                	// At end of input the reader returns the text "END OF FILE REACHED!"; the same
                	// text is also used below to end the run early.
                	dataFromFile = importFile.readNextRecord();
                }
    	        catch (CharConversionException e) {
    	        	nonFatalException = e;
    	        }

                // Services and units of work are made again after every commit and after every
                // error, because both of those paths close them and set them to null.
                if(uow == null)
                {
		    		bioService = ImportUtil.getBioService(_ctx);
		    		bioServiceExt = ImportUtil.getBioService(_ctx);

		    		uow = ImportUtil.getUnitOfWork(bioService);
            		uowExt = ImportUtil.getUnitOfWork(bioServiceExt);
                    // Clear reject file
                    rejectFile.clearWriteData();
		            // Starts a new batch: the reject buffer and the pending count are reset
		            // together.
		            currentUnCommittedRecord = 0;
	            }

		        try{

		        	// the file reading raised an error
		        	if (nonFatalException != null)
		        		throw new ImportException("EXP_IMPORT_FILE_DATA_READ_ERROR", "Conversion or encoding error while reading record {0} from file", new Object [] {new Long(totalRecordCount + 1)}, nonFatalException);

		        	// A stop request replaces the record just read with the end marker, so that
		        	// record is not imported and the pending batch is still committed.
		        	if(forStopImportJob !=null && forStopImportJob.jobStopped)
		        	{
		        		// check for stopped job
		        		if(_log.isDebugEnabled())
		        			_log.info("LOG_DATA_IMPORT_STOPPED", "Import was stopped at record count {0}, data not processed from {1} ", SuggestedCategory.DATA_IMPORT, new Object[] { new Long(totalRecordCount), dataFromFile} );

			            dataFromFile = "END OF FILE REACHED!";
		        	}

		        	// check for stop index and stop import
		            if((totalRecordCount > import_stop_index) && (import_stop_index > 0)){
		        		// Reached when the index of the record just read is past the stop index.
		        		// For example, stop index 10 imports records up to 10, and record 11 is
		        		// turned into the end marker.
		        		if(_log.isDebugEnabled())
		        			_log.info("LOG_DATA_IMPORT_STOP_INDEX_REACHED", "Import completed at record count {0}. ", SuggestedCategory.DATA_IMPORT, new Object[] { new Long(totalRecordCount) } );

			            dataFromFile = "END OF FILE REACHED!";
		            }

		            // End of file has been reached. If some data is there, then commit it.
		    		if(dataFromFile.equals("END OF FILE REACHED!"))
		    		{

		            	// If we reached the end of the file, then commit
		            	// this also removes the case where import_start_index is at end of file
		            	if(currentUnCommittedRecord > 0){
		    			    // Saves the last partial batch; with no pending records, for example a
		    			    // start index past the end of the input, there is nothing to save.
		    			    if(_log.isDebugEnabled())
		    			        _log.debug("LOG_IMPORT_COMMIT_AS_EOF_REACHED", "COMMIT UNCOMMITED STUFF NOW", SuggestedCategory.DATA_IMPORT);
		                    currentUnCommittedRecord = 0;
		                    // A trial run does the transforms but never saves.
		                    if(!importOptiontrialRun)
			                    uow.save();

		                    // A committed batch must not be copied to the reject file if a later
		                    // error occurs.
		                    rejectFile.clearWriteData();

		            	}
		              }
		    		else
		    		{
		                // The pending count grows before the transform, so a failing record still
		                // belongs to the batch it came from.
		                currentUnCommittedRecord++;
		                // write data to reject file
		                rejectFile.appendWriteData(dataFromFile);

		                // DBDS builds the external Bio from the reader's current row; other types
		                // parse the raw text into a helper Bio in uowExt.
		                Bio extBio = null;
		                HelperBio extBioH = null;
		                // Get the external bio
		                if(_strImportType.equals("DBDS"))
		                  	extBio = _importTypeObject.createExternalBIO(importFile);
		                else
		                  	extBioH = _importTypeObject.createExternalBIO(bioName, uowExt, dataFromFile);
		                if(_log.isDebugEnabled())
		                    _log.debug("LOG_IMPORT_CREATE_EXTERNAL_BIO", "External Bio Created. Name: {0}", SuggestedCategory.DATA_IMPORT, new String[]{bioName});

		                Bio internalBio = null;
		                try{
		                    // The transform service is looked up again for every record.
		                    BioTransformService bioTransformService = (BioTransformService)_ctx.getLocalService("BioTransformService");
		                    // With the insert-only option, an already existing target bio is a duplicate data error.
		                    if (importOptionInsertOnly) {
		                        // Insert-only mode checks the save unit of work for an existing
		                        // target before transforming.
		                        boolean doesTargetExists = false;
		                        if(_strImportType.equals("DBDS"))
		                            doesTargetExists = BioTransformHelper.doesTargetBioExist(extBio, bioToBiomap, uow);
		                        else 
		                            doesTargetExists = BioTransformHelper.doesTargetBioExist(extBioH, bioToBiomap, uow);
		                            // The duplicate exception is thrown inside this try, so the
		                            // catch below wraps it as a transform error for the record.
		                            if (doesTargetExists) {
		                                if(_log.isDebugEnabled())
		                                    _log.debug("LOG_IMPORT_DUPLICATE_DATA", "Encountered duplicate data: {0} ", SuggestedCategory.DATA_IMPORT, new String[] { dataFromFile } );
		                                  // destination bio already exists, so raise a duplicate data error
		                               throw new ImportDuplicateDataException("EXP_ERROR_UPDATE_DATA_NOT_ALLOWED", "Record already exists and the import option does not allow updates.", null);
		                            }
		                        }
		                        
		                        // The transform builds the internal Bio in uow, so a later
		                        // uow.save() stores it along with the rest of the batch.
		                        if(_strImportType.equals("DBDS"))
		                            internalBio = (Bio)bioTransformService.transform(extBio, bioToBiomap, uow);
		                        else 
		                            internalBio = (Bio)bioTransformService.transform(extBioH, bioToBiomap, uow);
		                }
		                catch(Exception e){
		                    // The "Record Number" in this message is the position within the
		                    // current batch, not the record's index in the input.
		                    throw new ImportException("EXP_ERROR_BIO_TO_BIO_XFORM_ERROR", "Error in bio to bio transformation for external bioName {0}, Record Number {1} and data {2}.", new String[]{bioName, (new Long(currentUnCommittedRecord)).toString(), dataFromFile}, e);
		                }

	                    // A null result is treated as a record error like any other.
	                    if(internalBio == null)
	                    	throw new ImportException("LOG_IMPORT_INTERNAL_BIO_NULL", "The internal Bio, Name: {0} returned by the Bio to Bio Transform is Null!", new String[]{bioName});

	            		if(_log.isDebugEnabled())
		                    _log.debug("LOG_IMPORT_UNCOMMITED_RECORDS", "Uncommited Records Number: {0} ", SuggestedCategory.DATA_IMPORT, new String[]{(new Long(currentUnCommittedRecord)).toString()});

	    		        // With threshold 100, the 100th pending record saves the batch, and every
	    		        // service and unit of work is then closed. A threshold of 1 or less saves
	    		        // after every record.
	    		        if(currentUnCommittedRecord >= commitThreshold){
	    		            if(_log.isDebugEnabled())
	    		                _log.debug("LOG_IMPORT_COMMIT_NOW", "Commit Records Now. Uncommited record count is: {0} ", SuggestedCategory.DATA_IMPORT, new String[]{(new Long(currentUnCommittedRecord)).toString()});

	                        currentUnCommittedRecord = 0;
	                        if(!importOptiontrialRun)
	                            uow.save();

	                        // Failures while releasing the external services are ignored, so they
	                        // do not count as record errors.
	                        try{
	                            if(uowExt != null){
	                            	uowExt.close();
	                            	uowExt = null;
	                            }
	                            if(bioServiceExt != null){
	                            	bioServiceExt.cleanup();
	                            	bioServiceExt = null;
	                            }
	                        }catch(Exception e){}

	                        // Closing uow and setting it to null makes the next pass start a new
	                        // batch.
	                        if(uow != null){
	                            uow.close();
	                            uow = null;
	                        }
	                        if(bioService != null){
	                            bioService.cleanup();
	                            bioService = null;
	                        }

	    		        }
	            	}
	            } catch(Exception e){
	               // raise the error count
	               currentErrorCount++;
	               // Any failure of this record fails its whole batch: it is counted, recorded,
	               // and the unit of work is closed below without saving.
	               if(_log.isDebugEnabled())
	                   _log.debug("LOG_IMPORT_INDIVIDUAL_TXN_COMMIT_ERROR", "Individual Transaction commit has error. The last data processed is :{0}" , SuggestedCategory.DATA_IMPORT, new String[] { dataFromFile } );

	               // The message carries the input index of the record and the running error
	               // count.
	               exceptionChain.add(new ImportException("EXP_ERROR_SAVING_IMPORT_DATA", "Error reached in saving the import data: Record number is {0}. Error number is {1} ", new String[]{(new Long(totalRecordCount)).toString(), (new Long(currentErrorCount)).toString()}, e));

	               // write to failed record log
	               if(importOptionWriteFailedRecords){
	                   // Writes the reject writer's pending data, which appendWriteData filled
	                   // with the raw records of this batch.
	                   writeImportDetailsToFile(rejectFile);
	               }
	               if(importOptionErrorRecords){
	                   // The exception passed is the one just added to the chain.
	                   writeImportDetailsToFile(errorFile, dataFromFile, totalRecordCount, commitThreshold, (ImportException)exceptionChain.get(currentErrorCount-1));
	               }

	               // check for running out of error tolerance
	               if(currentErrorCount > errorThreshold){
	            	   // With an error threshold of 3, three errors are tolerated and the fourth
	            	   // one aborts the run.
	            	   if(_log.isDebugEnabled())
	                       _log.debug("LOG_IMPORT_ERROR_THRESHOLD_REACHED", "Number of errors that this import can tolerate has been reached." , SuggestedCategory.DATA_IMPORT);

	                   for(int i=0; i < exceptionChain.size(); i++){
	                	   // Each collected error is logged with the data of the last record only.
	                	   _log.error("LOG_INDIVIDUAL_ERROR", "Record not imported. Data: {0}", SuggestedCategory.DATA_IMPORT, dataFromFile, exceptionChain.get(i));
	                   }

	                   if(_log.isDebugEnabled())
	                       _log.debug("LOG_IMPORT_WRITE_REMAINING_RECORDS", "Write remaining records to the file as error threshold is reached." , SuggestedCategory.DATA_IMPORT);
	                   // Copies what is still unread in the input, from the reader's current
	                   // position, to the reject file.
	                   if(importOptionRemainingRecords){
	                       // write remaining records
	                       writeRemainingRecords(importFile, rejectFile);
	                   }

	                   // Thrown out of the loop, so the outer catch wraps it and the finally block
	                   // releases everything.
	                   throw new ImportException("EXP_ERROR_THRESHOLD_SAVING_IMPORT_DATA", "Error threshold reached in saving the import data. Last error detail is mentioned below.", null, e);
	               }

                   // not stop so close the uow and bio service
                   if(uow != null){
                       // The failed batch is dropped: its unit of work is closed without a save.
                       uow.close();
                       uow = null;
                   }
                   if(bioService != null){
                       bioService.cleanup();
                       bioService = null;
                   }
                   try{
                       if(uowExt != null){
                       	uowExt.close();
                       	uowExt = null;
                       }
                       if(bioServiceExt != null){
                       	bioServiceExt.cleanup();
                       	bioServiceExt = null;
                       }
                   }catch(Exception ex){}
             }
	        // Progress is logged at every 10000th record index, errors included.
	        if((totalRecordCount % 10000) == 0)
                _log.info("LOG_IMPORT_PROGRESS", "IMPORT current count {0}, File = {1} " , SuggestedCategory.DATA_IMPORT, new String[] { (new Long(totalRecordCount)).toString(), importFile.fileName() } );

            // Advances after every pass, including the pass that handles the end marker.
            totalRecordCount++;

            if(dataFromFile.equals("END OF FILE REACHED!")){
            	break;
            }

            }	// while(true)
            // Reached only through the break, once the end marker has been handled.
            exceptionChain.clear();
            // 1 = success, 2 = stopped
            intReturn = 1;
            // A job stop made the end marker early, so the run reports 2 instead of 1.
            if(forStopImportJob!=null && forStopImportJob.jobStopped)
            	intReturn = 2;
        }catch(com.quaretec.shr.util.exceptions.EpiException e){
			// EpiExceptions, including the threshold ImportException if it is one, are wrapped
			// under their own message.
			throw new ImportException("EXP__EPI_START_IMPORT_SESSION", "Epi exception in starting the import session", null, e);
        }catch(Exception e){
			throw new ImportException("EXP_IMPORT_SESSION", "Error in starting the import session", null, e);
        }finally{
	        // Releases everything still open, whether the loop ended or failed.
	        if(uow != null){
	            uow.close();
	            uow = null;
	        }
	        if(bioService != null){
	            bioService.cleanup();
	            bioService = null;
	        }
	        try{
	            // Failures during release are ignored, so the writers below are still closed.
	            if(bioServiceInput != null){
	            	bioServiceInput.cleanup();
	            	bioServiceInput = null;
	            }
	            if(uowExt != null){
	            	uowExt.close();
	            	uowExt = null;
	            }
	            if(bioServiceExt != null){
	            	bioServiceExt.cleanup();
	            	bioServiceExt = null;
	            }
	        }catch(Exception e){}

            // close the reject file
		    if(rejectFile != null){
		    	// Writers are closed here, including ones that were never opened.
		    	rejectFile.close();
		    	rejectFile = null;
            }
		    if(errorFile != null){
		    	errorFile.close();
		    	errorFile = null;
            }
	        // Logs the elapsed time before the timer is stopped.
	        _log.info("LOG_IMPORT_TIME", "{0} ms IMPORT time for start index {1}  import file {2}. ", SuggestedCategory.DATA_IMPORT, new Object[] { new Long(timer.getElapsedTime(IMPORT)), new Long(import_start_index), importFile.fileName() } );

	        timer.stopTimer(IMPORT);
	    }
        // Reached only when no exception left the try.
        return intReturn;
 	}

	/**
	 * Opens the reject file in mode 2 on first use, then writes the reject writer's pending data.
	 */
	private void writeImportDetailsToFile(ImportFileWrite rejectFile) throws ImportException{
		try {
			if(!rejectFile.isOpen())
				rejectFile.open(2);
			rejectFile.WriteNextRecord();
		} catch (ImportException e) {
			throw new ImportException("EXP_WRITING ERROR_LOGS", "Error in processing import errors and writing the error logs", null, e);
		}
	}

	/**
	 * Writes one error block: a blank line, a star line, the record data, a batch range line when
	 * the commit threshold is not 1, then the exception chain. For example, record 250 with
	 * threshold 100 gives "from number 150 to 250".
	 */
	private void writeImportDetailsToFile(ImportFileWrite errorFile, String dataFromFile, long totalRecordCount, int commitThreshold, Exception importException) throws ImportException{
		try {
			if(!errorFile.isOpen())
				errorFile.open(2);
		    errorFile.WriteNextRecord("");
		    errorFile.WriteNextRecord("**********************************");
		    errorFile.WriteNextRecord(dataFromFile);
		    if(commitThreshold != 1)
		        errorFile.WriteNextRecord("***   ERROR   *** Error saving record from number " + (totalRecordCount - commitThreshold) + " to " + totalRecordCount);
		    // Follows getNextException links only through EpiExceptions; a throwable of any other
		    // kind is written and ends the chain.
		    Throwable thr = importException;
		    while(thr != null){
		    	errorFile.WriteNextRecord(thr.toString());

		        if(thr instanceof EpiException){
		            thr = ((EpiException)thr).getNextException();
		        }
		        else if(thr instanceof SQLException){
		            errorFile.WriteNextRecord(thr.toString());
		            break;
		        }
		        else{
		            errorFile.WriteNextRecord(thr.toString());
		            break;
		        }
		    }
		} catch (ImportException e) {
			throw new ImportException("EXP_WRITING ERROR_LOGS", "Error in processing import errors and writing the error logs", null, e);
		}
	}

    /**
     * Has no body, so the guarded call in getFileDetailsAndStartImport writes nothing.
     */
    private void writeProfileInfo(){
    }

    /**
     * Copies the rest of the input, record by record, into the reject file until the end marker.
     * The file is opened only when at least one record is left, and any failure, including an
     * encoding error, is wrapped.
     */
    private void writeRemainingRecords(ImportFileRead importFile, ImportFileWrite rejectFile) throws ImportException{
    	try {
			String dataFromFile = importFile.readNextRecord();
			if(!dataFromFile.equals("END OF FILE REACHED!")){
				if(!rejectFile.isOpen())
					rejectFile.open(2);
			}
			while(!dataFromFile.equals("END OF FILE REACHED!")){
				rejectFile.WriteNextRecord(dataFromFile);
				dataFromFile = importFile.readNextRecord();
			}
		} catch (Exception e) {
			throw new ImportException("EXP_WRITING_REJECT_LOGS", "Error in writing the reject logs", null, e);
		}
    }
}
