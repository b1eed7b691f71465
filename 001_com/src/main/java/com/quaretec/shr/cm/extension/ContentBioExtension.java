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
    public static ILoggerCategory log = LoggerFactory.getInstance(ContentBioExtension.contentBioExtensionClass == null ? ContentBioExtension.contentBioExtensionClass = loadClass("com.quaretec.shr.cm.extension.ContentBioExtension"): ContentBioExtension.contentBioExtensionClass);

    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio)
    throws EpiException
    {
        bio.cast("content");

        log.debug("LOG_CMS_EXTENSION_TASK_BIOBEFOREUPDATE", "\nContentBioExtension is called.\n", SuggestedCategory.CMS);

        return 0;
    }
    
    // cached class object for the logger
    static Class contentBioExtensionClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException notFound)
        {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
