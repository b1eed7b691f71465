package com.quaretec.shr.metadata.export;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * A failure of the metadata export (reading the export sequences and instructions, the temp
 * tables, the rows to export, or writing the XML file).
 */
public class MetadataException extends EpiException {

    /**
     * Every export error is in the metadata category.
     */
    private static final long SUGGESTED_CATEGORY = SuggestedCategory.METADATA;

    public MetadataException(String errorName, String errorMessage, Throwable cause) {
        super(errorName, errorMessage, SUGGESTED_CATEGORY, cause);
    }

    public MetadataException(String errorName, String errorMessage, Throwable cause, Object[] errorArguments) {
        super(errorName, errorMessage, SUGGESTED_CATEGORY, cause, errorArguments);
    }

    /**
     * Wraps a failure the export code does not name itself.
     */
    public MetadataException(Throwable cause) {
        super("EXP_METADATA_EXPORT", "Metadata export failed: {0}", SUGGESTED_CATEGORY, cause,
              new Object[] { String.valueOf(cause) });
    }
}
