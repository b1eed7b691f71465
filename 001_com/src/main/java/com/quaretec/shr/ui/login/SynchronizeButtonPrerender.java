package com.quaretec.shr.ui.login;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.services.common.SyncCommonTranslation;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.Date;

/**
 * Prerender extension for the "Synchronize Now" button.
 * On a server that is not the mobile server the button is hidden.
 * On the mobile server the button's image, label and tooltip are changed
 * when the last synchronization is older than the sync interval.
 * 
 * Checking is only done for a button with name "sync".
 */
public class SynchronizeButtonPrerender extends FormWidgetExtensionBase {
    private static final String MOBILE_DISCONNECTED_WIDGET_NAME = "sync";

    /**
     * Icon shown on the button once the sync interval has passed
     */
    public static final String WDG_IMAGE_SYNC_NOW = "images/icon_alarm.gif";
    public static final String INVOCATION_TIMESTAMP = "invocation_timestamp";
    
    public static final int GC_SYNC_INTERVAL;
    static {
        // The instance is fetched before the constant is read; the returned object itself is not
        // used.
        Metadata.getInstance();
        // Read once when the class loads, so a changed SyncInterval only applies after the class
        // is loaded again.
        GC_SYNC_INTERVAL = Metadata.getGlobalConstantInt("SyncInterval");
    }
    
    /**
     * Destination property is "hidden" - if false is completely normal
     * if true the button is not visible at all.
     * 
     * @param state Represents the current logged in user's session
     * @param widget Represents the "Synchronize Now" button widget
     * @return always 0
     */
    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
        // Widgets with any other name are left exactly as they are.
        if (MOBILE_DISCONNECTED_WIDGET_NAME.equals(widget.getName())) {
            if (!ConfigService.getInstance().isMobileServer()) {
                widget.setBooleanProperty("hidden", true);
            } else {
                Query resultQuery = new Query("e_sync_results", "", "");
                UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
                BioCollectionBean syncResults = uowb.getBioCollectionBean(resultQuery);
                
                // With no sync results on record, the button keeps its default image, label and
                // tooltip.
                if (syncResults != null && syncResults.size() > 0) {
                    // The newest invocation timestamp among all results decides; the cast requires
                    // that attribute to hold a Calendar.
                    Calendar c = (Calendar)syncResults.max(INVOCATION_TIMESTAMP);
                    long interval = 0;
                    // A negative SyncInterval is clamped to zero, so any sync older than now
                    // triggers the alarm.
                    interval = Math.max(interval, GC_SYNC_INTERVAL);
                    // The product is computed as a long, which avoids int overflow: 30 days gives
                    // 2,592,000,000 ms, above the int maximum.
                    interval = interval * 24 * 3600 * 1000; // convert days to milliseconds
                    if (new Date().getTime() - c.getTime().getTime() > interval) {
                        widget.setProperty("image", WDG_IMAGE_SYNC_NOW);
                        widget.setLabel("label", SyncCommonTranslation.getString(SyncCommonTranslation.SYNC_NOW));
                        widget.setLabel("tooltip", 
                                SyncCommonTranslation.getString(SyncCommonTranslation.SYNC_NOW_TOOLTIP, new Object[]{new Integer(GC_SYNC_INTERVAL)}));
                    }
                }
            }
        }
        
        // The result never depends on which branch ran.
        return 0;
    }
}
