package com.quaretec.shr.sync.services.syncserver.instructions;

import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

public class InstructionProcessor implements SyncConstants {
    public static final String BOOTSTRAP_REPLICA_INSTR = "BootStrapReplica";
    public static final String TIME_SKEW_INSTR = "CheckTimeSkew";
    /** Play down instruction. */
    public static final String PLAY_DOWN_INSTR = "PlayDown";


    /** List of skipped transactions. */
    public static final String SKIPPED_TXN_LIST = "Skip";
    /** List of document requests. */
    public static final String DOC_REQ_LIST = "DocReq";
    /** List of filters. */
    public static final String FILTER_LIST = "Filt";
    /**
     * Default tolerance in milliseconds: 1800000 ms is 30 minutes.
     */
    public static final int DEFAULT_TIME_SKEW = 1800000;

    /**
     * Process the pre-instruction, and apply it if possible. Errors
     * encountered while applying it are recorded in the given status.
     * @param sph SyncPackageHeader to process
     * @param instrName Instruction to process
     * @param arg Argument of the instruction
     * @param syncCtx Sync context of the call being serviced
     * @param status Status to update
     *
     * @return The status, updated with results
     */
    public static SyncStatus processPreInstruction(SyncPackageHeader sph, String instrName, String arg, SyncContext syncCtx, SyncStatus status) throws SyncException {
        // Unknown or null instruction names leave the status untouched.
        if (instrName == null) {
            return status;
        }

        if (instrName.equals(TIME_SKEW_INSTR)) {
            int skew = DEFAULT_TIME_SKEW;
            if (arg != null) {
                try {
                    // The argument is in milliseconds. A non-numeric value keeps the default.
                    skew = Integer.parseInt(arg);
                } catch (Exception e) {
                    // keep the default skew
                }
            }
            try {
                return checkTimeSkew(sph, skew, status);
            } catch (Exception e) {
                status.setStatusCode(STATUS[4]);
                status.setStatusId("EXP_SYNC_TIME_SKEW",
                        "Mobile client's system clock is skewed by more than {0} seconds. Please correct",
                        Integer.toString(skew / 1000));
                return status;
            }
        } else if (instrName.equals(BOOTSTRAP_REPLICA_INSTR)) {
            // Bootstrap failures are recorded as warning and status id; the sync call itself
            // continues.
            try {
                BootStrapReplica.bootStrapReplica(syncCtx, arg);
            } catch (Exception e) {
                status.setWarningText(e.getMessage());
                status.setStatusCode(STATUS[4]);
                status.setStatusId("EXP_SYNC_BOOTSTRAP_FAILED", "Error bootstrapping replica {0}", e.getMessage());
            }
        }
        return status;
    }
    
    /**
     * Post instructions hook. This method is called just before
     * the ISyncResults object is returned to the caller; it currently
     * returns the results unchanged.
     * @param smm Sync metadata manager
     * @param sph Input request package header
     * @param res Input sync responses object
     * @param syncCtx Sync context of the call being serviced
     *
     * @return Same instance of ISyncResults that was input
     */
    public static ISyncResults processPostInstructions(SyncMetadataManager smm,
    		SyncPackageHeader sph,
                                                       ISyncResults res,
                                                       SyncContext syncCtx)
                                                        throws SyncException,
                                                               EpiException,
                                                               IOException {
        if(sph == null)
            return res;
        if(smm == null)
            smm = SyncMetadataUtils.getSyncMetadataManager();

        Map post = sph.getPostInstructions();

        if(post == null)
            return res;

        return res;
    }
    
    /**
     * Compares the absolute gap between the request time and UTC now. A request 31 minutes off
     * (1860000 ms) fails the default tolerance; a gap exactly equal to the tolerance passes. A
     * null request time skips the check.
     */
    private static SyncStatus checkTimeSkew(SyncPackageHeader sph, int skew, SyncStatus status) throws SyncException {
        Date reqDate = sph.getRequestTime();
        Date utcNow = null;
        String nowString = SyncMetadataUtils.getCurrentDateStringUTC();
        try {
            utcNow = SyncMetadataUtils.toDate(nowString);
        } catch (Exception e) {
            throw new SyncException("EXP_SYNC_INSTR", "Error evaluating instruction: {0}", e, new String[]{e.getMessage()});
        }

        if (reqDate != null && utcNow != null) {
            long diff = reqDate.getTime() - utcNow.getTime();
            if (diff < 0)
                diff = -diff;
            if (diff > skew) {
                // The warning is set before throwing so the caller's status keeps it.
                status.setWarningText("Expected tolerance (in ms): " + skew);
                throw new SyncException("EXP_SYNC_INSTR1", "Time Skew tolerance violated");
            }
        }
        return status;
    }
    /**
     * Returns null for null input. Empty fields are dropped by StringTokenizer, so "3,,5" gives
     * [3,5], while "3, ,5" gives [3,-1,5]. Tokens are not trimmed, so " 5" throws
     * NumberFormatException.
     */
    public static int[] getIntegers(String value) throws Exception {
        int[] intValues = null;
        if (value != null) {
            StringTokenizer st = new StringTokenizer(value, ",");
            intValues = new int[st.countTokens()];
            for (int i=0;i<intValues.length;i++) {
                String next = st.nextToken();
                if (next == null || next.trim().equals("")) {
                    intValues[i] = -1;
                }
                else {
                    intValues[i] = Integer.parseInt(next);
                }
            }
        }
        return intValues;
    }
    /**
     * Tokens keep surrounding spaces, and empty fields are dropped.
     */
    public static String[] getStrings(String value) {
        String[] strValues = null;
        if (value != null) {
            StringTokenizer st = new StringTokenizer(value, ",");
            strValues = new String[st.countTokens()];
            for (int i=0;i<strValues.length;i++) {
                strValues[i] = st.nextToken();
            }
        }
        return strValues;
    }
    private static BioCollectionRef getBioCollectionRef(String value) throws Exception {
        // Blank input means no collection reference.
        if (value == null || value.trim().equals("")) return null;
        return BioCollectionRef.createBioCollectionRefFromString(value);
    }
}
