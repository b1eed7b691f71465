package com.quaretec.shr.ui.util;

/**
 * 
 * <b>File</b>: UIConstants.java<br>
 * 
 * <b>Description</b>:<br>
 * Contains constants that are globally useful in the UI.
 * 
 */
public interface UIConstants {
    /**
     * CURRENT_SCREEN. Key to currently displayed screen in request attribute collection
     */
    String CURRENT_SCREEN = "currentScreen";

    String SCREEN_CONTEXT = "screen";

    String AUTOSET_VARNAME = "autoset";

    String TAG_TYPE_TEXT = "text";

    String TAG_TYPE_HIDDEN = "hidden";

    String TAG_TYPE_PASSWORD = "password";

    String TAG_TYPE_FILE = "file";

    String TAG_TYPE_IMAGE = "image";

    int STRING_BUFFER_INIT_SIZE = 64;

    String SERIALIZED_BUCKET_REF = "REF:";

    String PATH_SEPARATOR = "/";

    /**
     * Must stay the same character as PATH_SEPARATOR, because UIRegistryHelper.getAppUrlKey splits
     * URLs on it.
     */
    char PATH_SEPARATOR_CHAR = '/';

    String TYPE_VALUE_SEPARATOR = "|";

    /**
     * Debugging level for EPN-UI (try usage: if(DEBUG>1){...}) 
     */
    int DETAILED_DEBUG = 2;

    /**
     * Debugging level for EPN-UI (try usage: if(DEBUG>1){...}) 
     */
    int CURSORY_DEBUG = 1;

    /**
     * Debugging level for EPN-UI (try usage: if(DEBUG>1){...}) 
     */
    int NO_DEBUG = 0;

    /**
     * Debugging switch for EPN-UI 
     */
    int DEBUG = DETAILED_DEBUG;
}
