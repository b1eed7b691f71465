/*
 * Wraps a generated application metadata record, held by the superclass as its base meta object.
 * Every instance query (login screen and form IDs, URL, portal and default flags, name, ID,
 * context ID and permission checks) is answered by delegating to that record. A separate static
 * helper reads the application version number from the meta_version BIO through a caller-supplied
 * unit of work, and returns -1 when no version can be read.
 */
package com.quaretec.shr.metadata.objects.permission;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Metadata class representing an application.
 */
public class AppApplication extends PropertiedTable implements IMetadataConstants {

    private static final ILoggerCategory _logger = LoggerFactory.getInstance(AppApplication.class); 

    /** Constant - Self Service Application name */
    public static final String APP_SELFSERVICE = "Web Self-Service";
    
    /** Constant - Service Application name */
    public static final String APP_SERVICE = "Contact Center";
    
    /** Constant - Sales Application name */
    public static final String APP_SALES = "Sales";
    
    /** Constant - meta_version BIO name */
    public static final String METAVERSIONBIO_NAME = "meta_version";
    
    /** Constant - version_name attribute on meta_version BIO name */
    public static final String METAVERSIONBIO_ATTRPATH_VERSIONNAME = "version_name";

    /** Constant - version_number attribute on meta_version BIO name */
    public static final String METAVERSIONBIO_ATTRPATH_VERSIONNUMBER = "version_number";

    /** Constant - "Application Version" for the version_name attribute in the meta_version BIO */
    public static final String METAVERSIONBIO_ATTRVAL_VERSIONNAME_APPVERSION = "Application Version";
    

    /**
     * The superclass receives the record together with its application name, and
     * convertInternalToBroker runs only after that call, once the record is stored.
     */
    public AppApplication(com.quaretec.shr.metadata.objects.generated.np.AppApplication internal) {
        super(internal, internal.getAppApplicationName());
        convertInternalToBroker();
    }

    /**
     * Every accessor goes through this cast of the superclass's base meta object back to the
     * generated type.
     */
    private com.quaretec.shr.metadata.objects.generated.np.AppApplication getInternal() {
        return (com.quaretec.shr.metadata.objects.generated.np.AppApplication) getBaseMetaObject();
    }

    /**
     * The chained call throws NullPointerException if the record has no screen; getLoginFormID
     * behaves the same way for a missing form.
     */
    public GUID getLoginScreenID() {
        return getInternal().getScreen().getIDasGUID();
    }

    public GUID getLoginFormID() {
        return getInternal().getForm().getIDasGUID();
    }

    public String getUrl() {
        return getInternal().getUrl();
    }

    public boolean isPortal() {
        return getInternal().isPortal();
    }

    public boolean isDefault() {
        return getInternal().isDefault();
    }

    public String getName() {
        return getInternal().getAppApplicationName();
    }

    /**
     * A new GUID is built from the raw application ID on each call.
     */
    public GUID getID() {
        return new GUID(getInternal().getAppApplicationId());
    }

    public String getContextId() {
        return getInternal().getContextId();
    }

    public boolean hasPermission(String permission) {
        return getInternal().hasPermission(permission);
    }

    public boolean hasPermission(GUID objectID, String permission) {
        return getInternal().hasPermission(objectID, permission);
    }

    public boolean hasExplicitPermission(GUID objectID, String permission) {
        return getInternal().hasExplicitPermission(objectID, permission);
    }

    /**
     * Retrieves the application version from the BIO.
     */
	public static int getApplicationVersion (UnitOfWork uow) {
		// Stays -1 when no row matches, when the first row is null, when its version_number is
		// null, or when the lookup throws EpiDataException.
		int appVersion = -1;  // Return value of no version
		HelperBio helperBio;
		try {
			// Find the version
			helperBio = uow.createHelperBio(METAVERSIONBIO_NAME);
			// The helper BIO acts as a query template: only rows whose version_name equals
			// "Application Version" are found, and only the first of them is read.
			helperBio.set(METAVERSIONBIO_ATTRPATH_VERSIONNAME,METAVERSIONBIO_ATTRVAL_VERSIONNAME_APPVERSION);
			BioCollection bioCollection = uow.findByQuery(helperBio.getQuery());
			if (bioCollection.size() > 0 && bioCollection.elementAt(0) != null) {
				// The value is cast to Integer; any other type throws ClassCastException, which
				// the catch below does not handle because it covers only EpiDataException.
				Integer version = (Integer)bioCollection.elementAt(0).get(METAVERSIONBIO_ATTRPATH_VERSIONNUMBER);
				if (version != null) {
					appVersion = version.intValue();
				}
			}
			// Checking the level first avoids building the argument array when debug output is
			// off.
			if (_logger.isDebugEnabled())
				_logger.debug("LOG_APP_VERSION_NUMBER", "Application Version Number is {0}", 0L, new Object[] {new Integer(appVersion)});
		} catch (EpiDataException ex) {
			// Log that the version BIO is not defined and continue with default of -1
			if (_logger.isDebugEnabled())
				_logger.debug("LOG_APP_VERSION_BIO_NOT_DEFINED", "Application version not defined. This is probably an application prior to 652.", 0L, ex);
		}
		
		return appVersion;
	}


}
