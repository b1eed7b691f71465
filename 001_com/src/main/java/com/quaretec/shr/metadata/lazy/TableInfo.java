package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
Metadata cache entry for a single table.
It behaves like a Map<Object (pk), Object[] (row)>, and has auxiliary indexes for any alternate keys and non-unique keys.
It is designed to cover both exact table queries (SELECT * FROM USERS where USERNAME='bob') as well as more complicated queries (SELECT USERNAME FROM USERS where USERID_NUM=3)
in sql terms, the former returns a single row, and can be cached in a simple map, and can directly satisfy queries based on the PK or any AK, so it is an exact query
the latter has no such guarantees, and is considered a partial query result.
For expanded SELECT queries (as opposed to exact select), there is not enough information in the result alone to know if it is an exact result, therefore
the caller of this class is required to know if the full results are being returned or not.
*/

public class TableInfo {
    public static final ILoggerCategory _log = LoggerFactory.getInstance (TableInfo.class);

    /** specifies that the provided key has no relation to the primary or foreign key structure of the table */
    public static final int KEYTYPE_NOT_A_KEY = -1;
    /** specifies that the provided key is a pk */
    public static final int KEYTYPE_PK = 0;
    /** specifies that the provided key is an alternate key */
    public static final int KEYTYPE_AK = 1;
    /** specifies that the provided key is a foreign/secondary key */
    public static final int KEYTYPE_NON_UNIQUE = 2;

    /**
     * Row data is keyed by pk value in pkMap; pk, aks and fks hold column names, and the *Pos
     * fields hold their positions once initPosInfo runs.
     */
    String tableName;
    HashMap pkMap; //Object pk => Object[] data
    String pk;
    String[][] aks;
    String[][] fks;
    String[] pkInArray;
    String sortCol;
    int sortColPos = -1;
    boolean posInited = false;
    public int pkPos;
    public int[][] aksPos;
    public int[][] fksPos;
    HashMap akPosMap; //CompositeKey => Integer pos in aks array
    HashMap fkPosMap; //CompositeKey => Integer pos in fks array
    boolean allLoaded = false; //model for entire table (instead of individual rows) is loaded

    /** response cache, maps key query to a response object/array.
     */
    public HashMap cache=new HashMap();

    public TableInfo (String tableName ) {
        this.tableName = tableName;
        this.pkMap = new HashMap();
    }

    public void setAllDataLoaded () {
        this.allLoaded = true;
    }

    public boolean isAllDataLoaded () {
        return allLoaded;
    }

    /** retrieve data by its pk */
    public Object getObject (Object key) {
        return pkMap.get (key);
    }

    /** retrieve output of a complicated request where a net set of rows needs to be returned */
    public Object getCache (Object key) {
        Object ret = cache.get (key);
        return ret;
    }
    /** record output of a complicated request where a net set of rows needs to be returned */
    public void putCache (Object key, Object value) {
        cache.put (key, value);
    }
    /** forget everything, start anew */
    public void flushCache () {
        // New maps are assigned instead of clearing the old ones, so maps handed out earlier keep
        // their contents. Key info and column positions survive the flush.
        cache = new HashMap();
        pkMap = new HashMap();
        allLoaded = false;
    }

    /** add data by pk */
    public void putObject (Object key, Object value) {
        pkMap.put (key, value);
    }


    /**
     * Must run before initPosInfo and getKeyType, which read pk, aks and fks. Each aks or fks
     * entry is one key, given as an ordered list of column names.
     */
    public void setKeyInfo (String pk, String[][] aks, String[][] fks, String sortCol) {
        this.pk = pk;
        this.aks = aks;
        this.fks = fks;
        this.sortCol = sortCol;
        pkInArray = new String[]{pk};
        akPosMap = indexPosAsCompositeKey (aks);
        fkPosMap = indexPosAsCompositeKey (fks);
    }

    public int getSortColPos() {
        return this.sortColPos;
    }

    /** inform TableInfo of the names and positions of the columns returned from the SQL query */
    public void initPosInfo (String[] columns) {
        // Positions are fixed by the first call, and flushCache does not reset them. Later calls
        // change nothing, even with another column list.
        if (posInited) return;
        if (pk == null) { throw new RuntimeException ("Key info for table "+tableName+" has not been initialized!!"); }
        HashMap columnPos = new HashMap();
        for (int i=0; i<columns.length; i++) {
            // Names are stored lowercased, but pk and sortCol are looked up as given, so they must
            // already be lowercase. A pk or sortCol absent from columns makes the unboxing below
            // throw NullPointerException.
            columnPos.put (columns[i].toLowerCase(), new Integer(i));
        }
        if (sortCol != null) {
            this.sortColPos = ((Integer) columnPos.get (sortCol)).intValue();
        }
        pkPos = ((Integer) columnPos.get (pk)).intValue();
        // Key columns missing from the result get position -1 instead of failing; see
        // convertStrings.
        aksPos = convertStrings (columnPos, aks);
        fksPos = convertStrings (columnPos, fks);
        posInited = true;
    }

    private static HashMap indexPosAsCompositeKey (String[][] keys) {
        HashMap map = new HashMap();
        // Maps each key's column set to its index in the array. If two entries give equal
        // CompositeKeys, the later index wins.
        for (int i=0; i<keys.length; i++) {
            map.put (new CompositeKey(keys[i]), new Integer(i));
        }
        return map;
    }

    public int getKeyType (String[] key) {
        // A null key is reported as non-unique.
        if (key == null) { return KEYTYPE_NON_UNIQUE; }
        // Only a single-column key can be the pk, since pk is one column name.
        if (key.length == 1) {
            if (pk.equals(key[0])) {
                return KEYTYPE_PK;
            }
        }
        CompositeKey ck = new CompositeKey (key);
        // Non-unique keys are checked before alternate keys, so a column set listed in both is
        // reported as KEYTYPE_NON_UNIQUE.
        if (getNonUniquePos (ck) != -1) {
            return KEYTYPE_NON_UNIQUE;
        } else if (getAKPos (ck) != -1) {
            return KEYTYPE_AK;
        } else {
            return KEYTYPE_NOT_A_KEY;
        }
    }

    /** return the position of the given non-unique keyset */
    public int getNonUniquePos (CompositeKey key) {
        Integer pos = (Integer) fkPosMap.get (key);
        if (pos == null) {
            return -1;
        } else {
            return pos.intValue();
        }
    }

    /** return the position of the given alternate key keyset */
    public int getAKPos (CompositeKey key) {
        Integer pos = (Integer) akPosMap.get (key);
        if (pos == null) {
            return -1;
        } else {
            return pos.intValue();
        }
    }

    private int[][] convertStrings (HashMap columnPos, String[][] names) {
        int[][] pos = new int[names.length][];
        for (int i=0; i<names.length; i++) {
            pos[i] = new int[names[i].length];
            for (int j=0; j<names[i].length; j++) {
                Integer columnPosition = (Integer) columnPos.get (names[i][j]);
                // A missing column is logged and marked -1 so loading goes on. Anything reading
                // aksPos or fksPos must allow for -1.
                if (columnPosition == null) {
                    pos[i][j] = -1;
                    _log.warn ("LOG_META_FAILED_COLUMN", "Column {0}.{1} does not exist in data returned from meta query.  Will continue.",
                               SuggestedCategory.METADATA, new String[]{tableName, names[i][j]});
                } else {
                    pos[i][j] = columnPosition.intValue();
                }
            }
        }
        return pos;
    }
    /**
     * Returns the positions of the non-unique key whose names equal key in the same order, or null
     * if none does. For example, key {"owner_id"} against fks {{"owner_id"}} gives fksPos[0].
     * Needs initPosInfo to have run.
     */
    public int[] findNonUniqueColumnPosForKey (String[] key) {
        for (int i=0; i<fks.length; i++) {
            if (fks[i].length != key.length) {
                continue;
            }
            int j = 0;
            while (j < fks[i].length && key[j].equals(fks[i][j])) {
                j++;
            }
            if (j == fks[i].length) {
                return fksPos[i];
            }
        }
        return null;
    }

}
