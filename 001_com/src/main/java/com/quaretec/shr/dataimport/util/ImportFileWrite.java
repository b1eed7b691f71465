package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImportFileWrite will provide basic functionality in dealing with
 * writing to a file for import.
 */
public class ImportFileWrite extends ImportFile {
	
    private FileOutputStream _fileHandle = null;
	
	/* A StringBuffer to hold the data being written to the file */
	private StringBuffer _writeDataLine = new StringBuffer( 25000 );
	
	/**
	 * Constructor for the class - sets the mode variable and the file handle to null
	 */
	public ImportFileWrite() {
	    _mode = 2;
	    _fileHandle = null;
	}
	
	/**
	 * Constructor for the ImportFileWrite. sets the filename into the 
	 * instance variable
	 */
	public ImportFileWrite(String fileName) {
		_fileName = fileName;
	}
	
	/**
	 * File open for write with append flag set to false. 
	 * @throws ImportException 
	 */
	public void open( int mode ) throws ImportException {
	    _log.debug("LOG_IMPORT_FILE_OPEN",
	    		"Import File Open is called for file {0}, mode {1}. ",
	             SuggestedCategory.DATA_IMPORT,
	             new String[] {_fileName, (new Integer(mode)).toString() });

		_mode  = mode;
		File f = new File( _fileName );
		Object [] args = { f.getPath(), f.getName() };
		
		if ( !validateFile( f ) )
		{
		    _log.error( "LOG_IMPORT_FILE_VALIDATION_FAILED",
					"Import File validation failed. ",
	                SuggestedCategory.DATA_IMPORT);
		    
		    _isOpen = false;
		    return;
		}
		
		try
		{
            // FileOutputStream without an append flag truncates an existing file and creates a
            // missing one; a directory or an uncreatable path ends in FileNotFoundException.
            _fileHandle = new FileOutputStream( f );
		}
		catch ( FileNotFoundException e )
		{
			throw new ImportException( "FILE_NOT_FOUND", 
					"Error opening file Path: {0}, Name: .", args, e );
		}
		
		_isOpen = true;
	}

	/**
	 * File close after done with writing.
	 * @see com.quaretec.shr.dataimport.util.ImportFile#close()
	 */
	public void close() throws ImportException {
		super.close();
		try
		{
			if ( _fileHandle != null )
			{
                // Setting the stream to null after closing makes a repeated close a no-op; if
                // close fails, the stream stays set.
                _fileHandle.close();
                _fileHandle = null;
			}
		}
		catch ( IOException e )
		{
			throw new ImportException( "FILE_CLOSE_ERROR", 
					"Error closing the file .", new Object[] {_fileName},e );
		}
		
	}	

	/**
	 * This method writes the contents of the WriteDataLine to the
	 * file pointed by _fileName . This is used when you use the 
	 * appendWriteData(String dataLine) method. Once the data is written,
	 * the method calls the clearWriteData() method to clear the 
	 * _WriteDataLine.
	 * @throws ImportException
	 */
	public void WriteNextRecord() throws ImportException
	{
		Object [] args = { _rejectFileName, _writeDataLine };
		
		if ( _fileHandle == null )
		{
		    _log.debug("LOG_IMPORT_FILAHANDLE_NULL",
		    		"Write for data is called but the File Handle is null.", 
					SuggestedCategory.DATA_IMPORT);
		}
		
		if ( _writeDataLine.length() == 0 )
		{
		    _log.debug("LOG_IMPORT_DATA_NULL",
		    		"Writing null data.", 
					SuggestedCategory.DATA_IMPORT);
		}
		
		try
		{
			// The whole buffer goes out in one write using the platform default charset. Example:
			// appendWriteData("a") and appendWriteData("b") with a "\n" delimiter write "a\nb\n".
			_fileHandle.write( _writeDataLine.toString().getBytes() );
			
			// The buffer is cleared only after a successful write; on IOException the pending data
			// stays for another attempt.
			clearWriteData( );
		}
		catch (IOException e)
		{
			throw new ImportException( "ERROR_WRITING_FILE_DATA", 
					"Error writing the reject file name: {0}, data: {1}." , args, e);
		}
	}
	
	/**
	 * Sets/Appends the data to _WriteDataLine StringBuffer
	 * @param dataLine  The data that is to be appended to the _WriteDataLine
	 * This data is written out to file only when WriteNextRecord() is called.
     * Also adds the record delimiter after the data.
	 */
	public void appendWriteData(String dataLine)
	{
	    // Records accumulate in memory until WriteNextRecord() is called, each followed by the
	    // record delimiter.
	    _writeDataLine.append(dataLine);
	    _writeDataLine.append( _recordDelimiter );
	}
	
	/**
	 * Clears / Sets _WriteDataLine as New StringBuffer(25000) ready for new data
	 */
	public void clearWriteData()
	{
	    // A fresh buffer replaces the old one; 25000 is only the starting capacity, and it grows
	    // as needed.
	    _writeDataLine = new StringBuffer( 25000 );
	}
	
	/**
	 * Writes the data that is passed onto the file  pointed by _filename.
	 * This method should e called only when you want to pass data to print
	 * @param dataLine String to be written onto the file
	 * @throws ImportException
	 */
	public void WriteNextRecord(String dataLine) throws ImportException
	{
		Object [] args = { _rejectFileName, dataLine };
		
		if ( _fileHandle == null )
		{
			_log.debug("LOG_IMPORT_FILAHANDLE_NULL",
					"Write for data is called but the File Handle is null.", 
					SuggestedCategory.DATA_IMPORT);
		}
		
		// A null line writes nothing, not even the delimiter; an empty string still writes a lone
		// delimiter.
		if ( dataLine == null )
		{
		    _log.debug("LOG_IMPORT_DATA_NULL_FILE",
		    		"Writing null data into file.", 
					SuggestedCategory.DATA_IMPORT);
		    // Insted of creating a record with null length, we don't have a record
		    return;
		}
		
		try
		{
            // Data and delimiter go out as two separate writes straight to the stream, both
            // encoded with the platform default charset.
            _fileHandle.write( dataLine.getBytes() );
            _fileHandle.write( _recordDelimiter.getBytes() ); // terminate the record with the delimiter
		}
		catch (IOException e)
		{
			throw new ImportException( "ERROR_WRITING_FILE_DATA", 
					"Error writing the reject file name: {0}, data: {1}." , args, e);
		}
	}

	protected boolean validateFile(File f) throws ImportException {
        return true;
    }
	
}
