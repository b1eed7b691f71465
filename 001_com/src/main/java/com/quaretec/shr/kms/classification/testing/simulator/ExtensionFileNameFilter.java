package com.quaretec.shr.kms.classification.testing.simulator;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Files with a particular extension.
 */
public class ExtensionFileNameFilter implements FilenameFilter {

	protected String _extension = null;
	
	/**
	 * Construct a filter that only accepts files with the specified
	 * extension.
	 */
	public ExtensionFileNameFilter(String extension) {
		_extension = extension;
	}
		
    public boolean accept(File dir, String name) {
    	// Only the name is upper-cased, so the extension must be given in upper case, e.g. ".TXT",
    	// to match. dir is ignored.
    	name = name.toUpperCase();
    	return name.endsWith(_extension);
    }

}
