/*
 * Bio extension whose pre-insert hook casts the incoming bio to the content type name, writes a
 * debug line and returns 0.
 */
package com.quaretec.shr.cm.extension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class ContentBioExtension extends BioExtensionBase
{
    public static ILoggerCategory log = LoggerFactory.getInstance(ContentBioExtension.class);

    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio)
    throws EpiException
    {
        // The cast comes before the log, so if it throws an EpiException, that exception leaves
        // the hook and nothing is logged.
        bio.cast("content");

        log.debug("LOG_CMS_EXTENSION_TASK_BIOBEFOREUPDATE", "\nContentBioExtension is called.\n", SuggestedCategory.CMS);

        return 0;
    }
    
}
