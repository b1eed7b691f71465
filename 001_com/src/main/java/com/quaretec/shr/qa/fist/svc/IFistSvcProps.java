/*
 * Names of the configuration properties that FistServiceBean reads from its service configuration
 * to locate the FIST property file and to build the property overrides.
 */
package com.quaretec.shr.qa.fist.svc;

public interface IFistSvcProps
{
    public final static String SVC_PROP_FIST_PROP_FILE_PATH      = "propFilePath";
    public final static String SVC_PROP_FIST_PROP_FILE_NAME      = "propFileName";
    public final static String SVC_PROP_FIST_CSL_ARCHIVE_ROOT    = "cslArchiveRoot";
    public final static String SVC_PROP_FIST_CSL_ARCHIVE_SUB_DIR = "cslArchiveSubdir";
    public final static String SVC_PROP_NO_TRANSLATE_EXTENSIONS = "noTranslateExtensions";
}
