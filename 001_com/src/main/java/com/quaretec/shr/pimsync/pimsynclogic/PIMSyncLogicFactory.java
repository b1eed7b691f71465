package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/** 
 * Provides methods for obtaining instances of the PIMSyncLogic.
 * @exclude 
 */

public class PIMSyncLogicFactory {

    public static HashMap syncLogicDefaultClassMap = null;
    static {
        // Keys are bio_transform_map values, and values are fully qualified class names.
        syncLogicDefaultClassMap = new HashMap(10);

        // specific sync logic classes
        syncLogicDefaultClassMap.put("exchange_appointment_map", "com.quaretec.shr.pimsync.pimsynclogic.ExchangeAppointmentPIMSyncLogic");
        syncLogicDefaultClassMap.put("exchange_contact_map", "com.quaretec.shr.pimsync.pimsynclogic.ExchangeContactPIMSyncLogic");
        syncLogicDefaultClassMap.put("exchange_task_map", "com.quaretec.shr.pimsync.pimsynclogic.ExchangeTaskPIMSyncLogic");
        syncLogicDefaultClassMap.put("domino_appointment_map", "com.quaretec.shr.pimsync.pimsynclogic.DominoAppointmentPIMSyncLogic");
        syncLogicDefaultClassMap.put("domino_contact_map", "com.quaretec.shr.pimsync.pimsynclogic.DominoContactPIMSyncLogic");
        syncLogicDefaultClassMap.put("domino_task_map", "com.quaretec.shr.pimsync.pimsynclogic.DominoTaskPIMSyncLogic");
        syncLogicDefaultClassMap.put("domino_reccur_notice_map", "com.quaretec.shr.pimsync.pimsynclogic.DominoAppointmentNoticePIMSyncLogic");

    }
  

    /**
     * Loads and returns a new instance of the PIMSyncLogic instance defined by 
     * the bioSyncCfg.
     * 
     * @return PIMSyncLogic
     * @throws EpiException exception thrown if the bioSyncCfg
     *                      has a problem or the class cannot be loaded.
     * @exclude 
     */
    public static PIMSyncLogic getPIMSyncLogicInstance(EpnyServiceConfig bioSyncCfg)
        throws EpiException {

        // This starts as null so the catch block can report the name, which stays null if reading
        // the config fails.
        String syncLogicClass = null;
         
        try {
            syncLogicClass = 
                bioSyncCfg.getStringProperty("sync_logic_class");
                
                // An explicit sync_logic_class always takes precedence over the default map.
                if(syncLogicClass == null || syncLogicClass.length() == 0) {
                    // construct default PIMSync sync logic class name
                    String extBioType = bioSyncCfg.getStringProperty("bio_transform_map");
                    syncLogicClass = (String)syncLogicDefaultClassMap.get(extBioType);
                    if (syncLogicClass == null) {
                        // A transform map not listed above falls back to ExchangePIMSyncLogic.
                        syncLogicClass = "com.quaretec.shr.pimsync.pimsynclogic.ExchangePIMSyncLogic";
                    }
                }
                //try to instantiate it
                PIMSyncLogic syncLogic = (PIMSyncLogic) 
                    Class.forName(syncLogicClass).newInstance();
                
            // A new instance is created on every call, so the class needs a public no-argument
            // constructor.
            return syncLogic;
        } catch (Throwable e) {
            // Any failure is wrapped, including a missing class, a failed construction, or a class
            // that is not a PIMSyncLogic.
            throw new EpiException(
                "EXP_UNABLE_TO_LOAD_PIMSYNC_LOGIC_CLASS", "Unable to load PIMSync logic class {0}", 0L, e, new String[]{syncLogicClass});
        }
    }

    
}
