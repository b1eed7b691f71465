package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import java.nio.charset.MalformedInputException;

/**
 * ImportFileRead will provide basic functionality in dealing with
 * reading a file for importing.
 */
public class ImportFileRead extends ImportFile {
	
	private BufferedReader _bufferedReader = null;
	
	private InputStream _is = null;
	
	private String _fileEncoding = ""; 
	
	/**
	 * Make this object ready for read 
	 */
	public ImportFileRead() {
	    _mode = 1;
		_bufferedReader = null;
	}
	
	/**
	 * @param fileName the file to read
	 * @param fileEncoding the character encoding of the file, empty for the platform default
	 */
	public ImportFileRead(String fileName, String fileEncoding) {
		// Chains to the no-argument constructor so the read mode is set before the name and
		// encoding are stored.
		this();
		_fileName = fileName;
		_fileEncoding = fileEncoding;
	}

	/**
	 * Make this object ready for read from the given stream.
	 */
	public ImportFileRead( InputStream is ){
		this();
		_is = is;
	}
	
	/**
	 * File open for reading.
	 * @throws ImportException 
	 */
	public void open( int mode ) throws ImportException {
	    _log.debug("LOG_IMPORT_FILE_OPEN",
	    		"Import File Open is called for file {0}, mode {1}. ",
	             SuggestedCategory.DATA_IMPORT,
	             new String[] {_fileName, (new Integer(mode)).toString() });
		
	    // The mode passed here replaces the one set by the constructor.
	    _mode = mode;
		if ( _is != null ) {
			_bufferedReader = new BufferedReader(new InputStreamReader(_is));
			_isOpen = true;
			return;
		}
		File f = new File( _fileName );
		Object[] args = {f.getPath(), f.getName()};
		try {
			Reader reader;
			// A null, empty or all-blank encoding falls back to FileReader, which uses the
			// platform default charset.
			if ((_fileEncoding != null) && (_fileEncoding.trim().length() != 0)) {
				reader = new InputStreamReader(new FileInputStream(f), _fileEncoding);
			} else {
				reader = new FileReader(f);
			}
			_bufferedReader = new BufferedReader(reader);
		} catch (IOException e) {
			throw new ImportException("EXP_IMPORT_FILE_ACCESS_ERROR",
					"Error accessing import file. Path: {0}, Name: {1}", args, e);
		}
		// If the reader cannot be created, the exception is thrown before this line, so _isOpen
		// keeps its previous value.
		_isOpen = true;
	}

	/**
	 * File close after done with reading.
	 * @see com.quaretec.shr.dataimport.util.ImportFile#close()
	 */
	public void close() throws ImportException {
		super.close();
		try {
			// Setting the reader to null after closing makes a second close a no-op; if close
			// fails, the reader stays set.
			if ( _bufferedReader != null ) {
				_bufferedReader.close();
				_bufferedReader = null;
			}
		} catch ( IOException e ) {
			throw new ImportException("FILE_CLOSE_ERROR", 
					"Error closing the file .", new Object[] {_fileName},e);
		}
	}	
	
	/**
	 * This method renames the file to the rename file name, if the file is closed
	 * and the rename file name is not empty.
	 * @return boolean  - always true
	 */
	public boolean RenameFile( )
	{
	    String renameValue = getRenameFileName( );
	    // Renames only a closed file, and only when a rename name is given; otherwise nothing
	    // happens.
	    if ( !_isOpen && !renameValue.equals("") )
	    {
	        try
	        {
	            File f = new File( _fileName );
	            File newFile = new File( renameValue );
	            f.renameTo(newFile);
	        }
	        catch (Exception e)
	        {
    		    // Only exceptions from the File calls are logged; the method returns true whether
    		    // or not the rename took place.
    		    _log.error("LOG_IMPORT_FILE_RENAME_FAILED",
    		            "Import file {0} could not be renamed to {1}. Error {2} ",
    					SuggestedCategory.DATA_IMPORT,
    					new String[] {_fileName, renameValue, e.toString()});	            
	            
	        }
	    }
	    
	    return true;
	}

	/**
	 * @return String the next line, or "END OF FILE REACHED!" at the end of the file
	 * @throws IOException
	 * @throws ImportException
	 */
	public String readNextRecord() throws IOException, ImportException {
		String line = null;
		try {
			line = _bufferedReader.readLine();
		} catch (MalformedInputException e) {
			_log.error("EXP_IMPORT_MALFORMED_DATA",
					"Malformed input reading import file {0}, may be wrong character encoding",
					SuggestedCategory.DATA_IMPORT,
					_fileName);
			throw e;
		}
		if ( line != null ){
			return line;
		} else { 
			// Callers must compare against this exact text to detect the end of the file, since
			// null is never returned.
			return "END OF FILE REACHED!";
		}
	}


	protected boolean validateFile(File f) throws ImportException {
		Object[] args = {f.getPath(), f.getName()};
		_log.debug("LOG_IMPORT_FILE_VALIDATE",
					"Import File validation is called. ",
						 SuggestedCategory.DATA_IMPORT);
		
		// A directory or a missing path fails here; the method never returns false, it either
		// throws or returns true.
		if (!f.isFile() || !f.exists()) {
			throw new ImportException("INVALID_FILE_NAME",
									"The file name: {0} does not exist.", new Object[] {_fileName});
		} 
		if (!f.canRead()) {
			throw new ImportException("FILE_CANNOT_BE_READ",
									"The file path: {0}, name: {1} cannot be read.", args );
		}
		return true;
	}

}
