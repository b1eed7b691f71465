/*
 * Reports a save that failed optimistic-lock checks. BioInfo collects the BIOs in the unit of work
 * that refer to the stale record, split into primary and secondary rows. The detailed constructor
 * reads BioInfo's size and text once, to fill the message, and also keeps the object in a public
 * field.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;

public class OptimisticLockFailureException extends UoWUserException {
    /**
     * Collector filled by the caller before the exception is built; duplicates are kept, since
     * rows are simply appended.
     */
    public static class BioInfo {
        public BioInfo() {
        }

        /**
         * Row lists of BioInfoRow; primary and secondary rows are kept apart so toString can flag
         * each one.
         */
        protected ArrayList _primaryBios   = new ArrayList();
        protected ArrayList _secondaryBios = new ArrayList();

        protected static class BioInfoRow {
            protected BioInfoRow(String bioTypeName, String keyString) {
                _bioTypeName = bioTypeName;
                _keyString   = keyString;
            }
            protected String _bioTypeName;
            protected String _keyString;
        }

        /**
         * Adds a row for a BIO whose primary record is the stale one.
         */
        public void addPrimaryRecordBio(String bioTypeName, String keyString) {
            _primaryBios.add(new BioInfoRow(bioTypeName, keyString));
        }
        public void addSecondaryRecordBio(String bioTypeName, String keyString){
            _secondaryBios.add(new BioInfoRow(bioTypeName, keyString));
        }
        
        /**
         * Counts rows in both lists; one primary and two secondary rows give 3.
         */
        public int size() {
            return _primaryBios.size() + _secondaryBios.size();
        }
        
        /**
         * Emits primary rows first, then secondary rows, each as "\n\t<type> <key> <true|false>";
         * primary row Order 42 and secondary row Customer 7 give "\n\tOrder 42 true\n\tCustomer 7
         * false", and an empty BioInfo gives "".
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            // The parallel arrays pair each list with the flag printed for its rows.
            ArrayList[]  lists  = { _primaryBios, _secondaryBios };
            boolean[]    isPrimary = { true, false };
            
            for (int i=0; i < 2; i++) {
                for (int j=0; j < lists[i].size(); j++) {
                    BioInfoRow bir = (BioInfoRow) lists[i].get(j);
                    sb.append("\n\t").append(bir._bioTypeName).append(" ").append(bir._keyString).append(" ").append(isPrimary[i]);
                }
            }
            
            return sb.toString();
        }
    }

    public String  _recordSetName;
    public String  _keyString;
    /**
     * transient, so Java serialization skips it and it is null after deserialization.
     */
    public transient BioInfo _bioInfo;

    /**
     * Leaves all three fields null.
     */
    public OptimisticLockFailureException() {
        super("EXP_DATA_OPTIMISTIC_LOCK_FAILURE", "Optimistic locking checks failed for some bios during save", null);
    }
    
    /**
     * bioInfo must be non-null; the message is fixed here, so rows added to bioInfo afterwards
     * appear in _bioInfo but not in the message.
     */
    public OptimisticLockFailureException(String recordSetName, String keyString, BioInfo bioInfo) {
            super("EXP_DATA_OPTIMISTIC_LOCK_FAILURE_REDCORD",
                  "Requested process failed because a record of type ''{0}'', " +
                  "key = {1} has changed since being read. Please click the ''refresh'' icon and " +
                  "reimplement your changes.\nThe record is referenced in the unit of work by {2} BIO(s). The BIOs " +
                  "are listed as\n\t"+
                  "[<BIO type name> <key> <true/false (whether the record is primary record)>]" +
                    "\n{3}\n\n",
                  new Object[] { recordSetName, keyString, IntegerConstants.getInteger(bioInfo.size()), bioInfo.toString() }
            );
            _recordSetName = recordSetName;
            _keyString     = keyString;
            _bioInfo       = bioInfo;
    }
}
