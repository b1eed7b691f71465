package com.quaretec.shr.slice.extension;

import com.quaretec.shr.slice.SlicerConstants;

/**
 * Interface which holds all of the extension related constants
 * which are needed for building slices
 * */
public interface ExtensionConstants extends SlicerConstants
{
    /* Event Category: ALL.LOCAL */
    /* Event will be fired after slice database is created */
    int AFTER_SLICE_DB_CREATION_EVENT = 30;

    /* Event will be fired after slice package database is created */
    int AFTER_SLICE_PACKAGE_CREATION_EVENT = 31;
    
    /* Event will be fired when a download request happens for a slice */
    int ON_SLICE_DOWNLOAD_REQUEST_EVENT = 32;

    /* Event will be fired after Slice is built, and just updating the package builder
       to edit bootstrap data. */
    int BOOTSTRAP_SLICE_DATA_EVENT = 33;

    /* Event will be fired after Slice is built, and just updating the package builder
       in "bulk insert" mode to create a bulk insert file for bootstrap data. */
    int BOOTSTRAP_SLICE_BULKINSERT_DATA_EVENT = 34;

	/* Batch File to run */
	String  BATCH_FILE_PARAM = "batchFile";
	
	/* Property in in parameter for bundler to set for errorlevel */
	String	ERRORLEVEL_PROP = "ERRORLEVEL";
	
	/* Property in in parameter for bundler to set for error msg if error occurs */
	String	SLICE_ERRMSG_PROP = "SLICEERRMSG";
    
    /* indicates a bio property that needs to be changed to an appropriate value in an extension */
    String CHANGE_THIS = "changethis";
}
