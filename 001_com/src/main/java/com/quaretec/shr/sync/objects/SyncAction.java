/*
 * Represents one recorded sync action, an operation of a given action type on a named component,
 * and loads such actions with their child rows from the e_sync_action tables. The static loaders
 * select rows from e_sync_action and turn each row into a SyncAction. They then query
 * e_sync_action_value, e_sync_action_pk, e_sync_action_alignment and e_sync_action_text by
 * sync_action_id to attach values, primary keys, alignments and per-database text. In full
 * (non-partial) loads each action passes through an ITransactionHandler filter and the pre and
 * post sync-package events, and a rejection discards the whole result by returning null. Instance
 * accessors use the type and component resolved through SyncMetadataManager when the lookup
 * succeeds, and otherwise fall back to the raw names from the row.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.extensions.SyncEventGenerator;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.SyncActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncErrorActionType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.ILargeObjectHandler;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.transaction.xa.Xid;

/**
 * Xid is implemented with fixed values (see getBranchQualifier). The action's state is filled by a
 * constructor and then by the add* methods or the static loaders.
 */
public class SyncAction implements SyncConstants, Xid
{
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncAction.class);

    /**
     * Columns read from e_sync_action, in the exact order loadActions consumes them by position.
     * AX_COLUMN_TYPES must stay index-aligned with this array, since both go to
     * SyncMetadataUtils.readResults together. Element 0 (sync_action_id) is also the ORDER BY
     * column and the key in every child where clause.
     */
    public static final String[] AX_COLUMNS =
    {
        "sync_action_id","sync_action_type_id","sync_component_name","sync_component_type_id",
        "timestamp","old_revision_number","alignment_id","alignment_bio_name", "addl_alignment_flag",
        "alignment_int_id", "alignment_string_id", "addl_pk_flag", "pk_column_name","pk_data_type","pk_value", "pk_guid", "pk_nvalue"
    };
    /**
     * Type codes paired one-to-one with AX_COLUMNS. Adding or reordering a column needs the same
     * change here and in the positional reads of loadActions.
     */
    public static final int[] AX_COLUMN_TYPES =
    {
        2, 1, 1, 1,
        5, 130, 136, 129, 131,
        130, 129, 131, 129, 129, 129, 136, 129
    };

    /**
     * Value-row columns. loadChild reads the first ten on every row and the last three long
     * columns only when is_long_flag is true, so the long columns must stay at the end.
     */
    public static final String[] AV_COLUMNS =
    {
        "sync_action_value_id", "column_name", "value", "is_long_flag", "data_type", "old_value", "nvalue", "nold_value", "bin_value", "old_bin_value",
        "long_value", "long_binary_value", "long_nvalue"
    };
    /**
     * Paired index by index with AV_COLUMNS.
     */
    public static final int[] AV_COLUMN_TYPES =
    {
        2, 1, 129, 131, 129, 129, 129, 129, 136, 136,
        135, 136, 135
    };

    /**
     * Columns of e_sync_action_pk, which loadChild reads at fixed indexes 0 to 4.
     */
    public static final String[] PK_COLUMNS =
    {
        "pk_column_name", "pk_data_type", "pk_value", "pk_bin_value", "pk_nvalue"
    };
    public static final int[] PK_COLUMN_TYPES =
    {
        1, 129, 129, 136, 129
    };

    /**
     * Columns of e_sync_action_alignment, read at fixed indexes 0 to 5 into a SyncActionAlignment.
     */
    public static final String[] ALIGN_COLUMNS =
    {
        "sync_action_id", "seq_number", "alignment_id", "alignment_bio_name", "alignment_int_id", "alignment_string_id"
    };
    public static final int[] ALIGN_COLUMN_TYPES = {2, 2, 136, 129, 130, 129};

    /**
     * Text rows hold a database-server type key and its text. loadLongText maps the key to a slot
     * of SyncActionText.
     */
    public static final String[] TXT_COLUMNS =
    {
        "db_server_type_id", "sync_action_text"
    };
    public static final int[] TXT_COLUMN_TYPES =
    {
       129, 135
    };


    private int actionId;
    /**
     * Resolved action type. It is null when the metadata lookup failed, and then actionTypeName
     * holds the raw value.
     */
    private SyncActionType actionType = null;
    private String actionTypeName = null;
    /**
     * Null for actions loaded through getActions(conn, where), which passes no transaction.
     */
    private SyncTransaction txn = null;

    private SyncComponentType compType = null;
    /**
     * Resolved component. When it is null, compName carries the raw string given to the
     * constructor and the accessors fall back to it.
     */
    private SyncComponent comp = null;
    private String compName = null;
    /**
     * Reference handed to ILargeObjectHandler by the getComponentAs* methods. Only the
     * package-private constructor sets it to a non-null value.
     */
    private String compRef = null;
    private Date timeStamp;
    private SyncActionText actionText = null;
    /**
     * -1 means no old revision; loadActions maps a null column to -1.
     */
    private int oldRevNumber = -1;

    /**
     * Set to 1 by the loaders just before they read alignment child rows.
     */
    private int _additionalAlignment = 0;
    /**
     * The setAlignmentId overloads keep only one of these three ids set, with -1 marking an unused
     * int id. The ten-argument constructor stores all three as given.
     */
    private GUID alignmentId;
    private int alignmentIntId;
    private java.lang.String alignmentStringId;

    private String alignmentBio;
    /**
     * Child lists stay null until the first add, so callers of the getters must handle null.
     */
    private ArrayList actionValues = null;
    private ArrayList actionPK = null;
    private ArrayList actionRel = null;
    private ArrayList _syncActionAlignment = null;
	/**
	 * Holds the bytes produced by writeFileListObject until a caller fetches them.
	 */
	private ByteArrayOutputStream _actionValuesStream = null;
    private transient boolean _disableAlignment = false;


	/**
	 * Parses comp as a GUID and looks the component up by id. If no component has that id, the raw
	 * string becomes the component name. loadActions uses this constructor and passes -1 for a
	 * missing old revision or int alignment id.
	 */
	public SyncAction(SyncTransaction tx, int id, SyncActionType type, SyncComponentType compType, String comp,
                      Date timeStamp, int rev, GUID alignId, int alignIntId, String alignStringId)
        throws SyncException, EpiException
    {
        this.txn = tx;
        this.actionId = id;
        this.actionType = type;
        this.compType = compType;
        this.comp = SyncMetadataUtils.getSyncMetadataManager().getSyncComponent(new GUID(comp));
        if (this.comp == null) {
            this.compName = comp;
        } else {
            this.compName = this.comp.getName();
        }
        this.timeStamp =timeStamp;
        this.actionText = null;
        this.compRef = null;
        this.oldRevNumber = rev;
        this.alignmentId = alignId;
        this.alignmentIntId = alignIntId;
        this.alignmentStringId = alignStringId;
    }

    /**
     * Looks the component up by name within compType, so compType must be non-null here.
     * oldRevNumber stays -1 and no alignment is set.
     */
    public SyncAction(SyncTransaction tx, int id, SyncActionType type, SyncComponentType compType, String comp, Date timeStamp)
        throws SyncException, EpiException
    {
        this.txn = tx;
        this.actionId = id;
        this.actionType = type;
        this.compType = compType;
        this.comp = SyncMetadataUtils.getSyncMetadataManager().getSyncComponent(comp, compType.getName());
        if (this.comp == null) {
            this.compName = comp;
        } else {
            this.compName = this.comp.getName();
        }
        this.timeStamp =timeStamp;
        this.actionText = null;
        this.compRef = null;
    }

    /**
     * Same GUID lookup as the ten-argument constructor, but it also keeps compRef so the
     * getComponentAs* methods can fetch the component's large object.
     */
    SyncAction(SyncTransaction tx, int id, SyncActionType type, SyncComponentType compType, String comp, Date timeStamp, String compRef)
        throws SyncException, EpiException
    {
        this.txn = tx;
        this.actionId = id;
        this.actionType = type;
        this.compType = compType;
        this.comp = SyncMetadataUtils.getSyncMetadataManager().getSyncComponent(new GUID(comp));
        if (this.comp == null) {
            this.compName = comp;
        } else {
            this.compName = this.comp.getName();
        }
        this.timeStamp =timeStamp;
        this.actionText = null;
        this.compRef = compRef;
    }

    /**
     * Builds an action for a dynamic component. The type is kept only as a name, the component
     * type is the "DYN" entry from metadata, and a null timestamp is replaced by the current UTC
     * date.
     */
    public SyncAction(SyncTransaction tx, int id, String action, String compName, Date timeStamp)
        throws SyncException, EpiException
    {
        this.txn = tx;
        this.actionId = id;
        this.actionType = null;
        this.actionTypeName = action;
        this.compType = SyncMetadataUtils.getSyncMetadataManager().getSyncComponentType("DYN");
        this.comp = null;
        this.compName = compName;
        if (timeStamp == null) timeStamp = SyncMetadataUtils.getCurrentDateUTC();
        this.timeStamp = timeStamp;
        this.actionText = null;
        this.compRef = null;
    }


    /**
     * Writes the current actionValues list with Java object serialization into a new byte stream,
     * replacing any earlier stream. The bytes are read back through get_actionValuesStream.
     */
    public void writeFileListObject()
    {
        try
        {
            _actionValuesStream = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(_actionValuesStream);
            os.writeObject(actionValues);
            os.close();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Replaces actionValues with the list read from p_is, which makes it the inverse of
     * writeFileListObject. addActionValue reaches it when a value has column type SERIALIZED.
     */
    public void readFileListObject(InputStream p_is)
    {
        try
        {

            ObjectInputStream is = new ObjectInputStream(p_is);
            try
            {
                actionValues = (ArrayList) is.readObject();
            }
            catch(ClassNotFoundException e)
            {
            }
        }
        catch(Exception e)
        {
        }
    }

    public ByteArrayOutputStream get_actionValuesStream() {
        return _actionValuesStream;
    }

    public void set_actionValuesStream(ByteArrayOutputStream _actionValuesStream) {
        this._actionValuesStream = _actionValuesStream;
    }

    public void setActionTypeName(String name)
    {
        this.actionTypeName = name;
    }

    /**
     * Creates the per-database text holder on first use. SyncActionText.addText ignores null text
     * and any db outside 0 to 3.
     */
    public void setActionText(int db, String text)
    {
        if (this.actionText == null) this.actionText = new SyncActionText();
        this.actionText.addText(db, text);
    }

    public void setOldRevision(int old)
    {
        this.oldRevNumber = old;
    }

    public void setAlignmentBio(String bioName)
    {
        this.alignmentBio = bioName;
    }

    /**
     * Each overload sets one id and clears the other two. For example, setAlignmentId(7) leaves
     * alignmentId null, alignmentStringId null and alignmentIntId 7.
     */
    public void setAlignmentId( GUID id) {
        this.alignmentIntId = -1;
        this.alignmentStringId = null;
        this.alignmentId = id;
    }

    public void setAlignmentId( int id) {
        this.alignmentIntId = id;
        this.alignmentStringId = null;
        this.alignmentId = null;
    }

    public void setAlignmentId( java.lang.String id) {
        this.alignmentIntId = -1;
        this.alignmentStringId = id;
        this.alignmentId = null;
    }

    public GUID getAlignmentId() {
        return alignmentId;
    }

    public int getAlignmentIntId() {
        return alignmentIntId;
    }

    public java.lang.String getAlignmentStringId() {
        return alignmentStringId;
    }

    public String getAlignmentBioName() {
        return alignmentBio;
    }

    /**
     * Creates the list on first use and appends without checking for duplicates.
     */
    public void addActionValue(SyncActionValue value) throws SyncException
    {
        if (this.actionValues == null) this.actionValues = new ArrayList();
        this.actionValues.add(value);
    }

    /**
     * Only the first element's type is checked; the rest are added unchecked. A first element
     * whose column type is SERIALIZED is treated as a whole serialized list. Its data bytes are
     * deserialized into actionValues, which replaces any existing values and ignores the other
     * elements.
     */
    public void addActionValue(ArrayList values) throws SyncException
    {
        if (values == null || values.size() <= 0) return;
        Object obj = values.get(0);
        if (!(obj instanceof SyncActionValue))
            throw new IllegalArgumentException("DATATYPE_ERROR: Action values must be of type SyncActionValue");
        

        SyncActionValue sav = (SyncActionValue) obj;
        if ("SERIALIZED".equals(sav.getColumnType()))
        {
            readFileListObject(new ByteArrayInputStream(sav.getColumnDataValue()));
            return;
        }
        else
        {
            if (this.actionValues == null) this.actionValues = new ArrayList(values.size());
            this.actionValues.addAll(values);
        }
    }

    public void addActionPK(SyncActionPK pk) throws SyncException
    {
        if (this.actionPK == null) this.actionPK = new ArrayList();
        this.actionPK.add(pk);
    }

    /**
     * A null or empty list does nothing, and only the first element's type is checked before all
     * elements are appended.
     */
    public void addActionPK(ArrayList pks) throws SyncException
    {
        if (pks == null || pks.size() <= 0) return;
        Object obj = pks.get(0);
        if (!(obj instanceof SyncActionPK))
            throw new IllegalArgumentException("DATATYPE_ERROR: Action values must be of type SyncActionPK");
        if (this.actionPK == null) this.actionPK = new ArrayList(pks.size());
        this.actionPK.addAll(pks);
    }

    /**
     * Method to add the first action alignment, it sets the main alignment id 
     *
     * @param p_saa the alignment to take the id and bio name from
     */
    public void addFirstActionAlignment(SyncActionAlignment p_saa) throws SyncException
    {

        // A GUID id wins, then a string id. When both are null the int id is used, even if it is
        // -1.
        if (p_saa.get_alignment_id() != null)
            this.setAlignmentId(p_saa.get_alignment_id());
        else if (p_saa.get_alignment_string_id() != null)
            this.setAlignmentId(p_saa.get_alignment_string_id());
        else
            this.setAlignmentId(p_saa.get_alignment_int_id());

        this.setAlignmentBio(p_saa.get_alignment_bio_name());
    }

    /**
     * Appends to the list of additional alignments, separately from the main id that
     * addFirstActionAlignment sets.
     */
    public void addActionAlignment(SyncActionAlignment p_saa) throws SyncException
    {
        if (this._syncActionAlignment == null) this._syncActionAlignment = new ArrayList();
        this._syncActionAlignment.add(p_saa);
    }

    public void addActionAlignment(ArrayList p_list) throws SyncException
    {
        if (p_list == null || p_list.size() <= 0) return;
        Object obj = p_list.get(0);
        if (!(obj instanceof SyncActionAlignment))
            throw new IllegalArgumentException("DATATYPE_ERROR: Action values must be of type SyncActionAlignment");
        if (this._syncActionAlignment == null) this._syncActionAlignment = new ArrayList(p_list.size());
        this._syncActionAlignment.addAll(p_list);
    }


    public int getActionId()
    {
        return actionId;
    }

    public SyncActionType getActionType()
    {
        return actionType;
    }

    public SyncTransaction getTransaction()
    {
        return txn;
    }

    public SyncComponentType getSyncComponentType()
    {
        return compType;
    }

    public SyncComponent getSyncComponent()
    {
        return comp;
    }

    /**
     * Without a resolved component, conflict resolution counts as enabled.
     */
    public boolean isConflictResolutionEnabled()
    {
        boolean enabled = true;
        if (this.comp != null)
        {
            enabled = !comp.isConflResolutionDisabled();
        }
        return enabled;
    }

    /**
     * Without a resolved component, no restart is reported.
     */
    public boolean isServerRestartRequired()
    {
        boolean restart = false;
        if (this.comp != null)
        {
            restart = comp.shouldServerRestart();
        }
        return restart;
    }

    public String getSyncComponentRef()
    {
        return compRef;
    }

    public Date getActionTimestamp()
    {
        return timeStamp;
    }

    public String getActionTypeDesc()
    {
        if(this.actionType != null)return this.actionType.getActionTypeDesc();
        return "UNKNOWN";
    }

    public String getActionComponentTypeDesc()
    {
        if (this.compType != null) return this.compType.getComponentTypeDesc();
        return "UNKNOWN";
    }

    /**
     * Falls back to the raw component name and then to "UNKNOWN". Unlike getActionComponentText,
     * it does not throw when both are missing.
     */
    public String getActionComponentDesc() throws SyncException
    {
        if (this.comp == null)
        {
            if (this.compName == null) return "UNKNOWN";
            return this.compName;
        }
        return this.comp.getComponentDesc();
    }

    /**
     * Returns the decoded single primary key only when the component type text equals "REC". Any
     * exception, including one for a missing component type, yields null.
     */
    public Object getActionObjectId()
    {
        try
        {
            if (!"REC".equals(this.getActionComponentTypeText())) {
                return null;
            }
            return this.getActionFirstOnlyPK();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Decodes the key only when there is exactly one and its data type is STRING, GUID or INT. A
     * String value is returned as is, parsed as a GUID, or turned into an Integer (for example
     * "42" gives Integer 42). A non-String value is taken as raw GUID bytes. More than one key,
     * another data type, or any exception such as a failed parse gives null.
     */
    public Object getActionFirstOnlyPK()
    {
        try
        {
            List pk = this.getActionPK();
            if (pk == null || pk.size() != 1) return null;
            SyncActionPK pkObj = (SyncActionPK) pk.get(0);
            String dt = pkObj.getColumnDataType();
            if ((!"STRING".equals(dt)) && (!"GUID".equals(dt)) && (!"INT".equals(dt))) return null;
            Object o = pkObj.getColumnValue();
            if (o instanceof String) {
                if ("STRING".equals(dt)) return (String) o;
                else if ("GUID".equals(dt)) return new GUID((String) o);
                else return new Integer((String) o);
            }
            else {
                return GUID.createGUIDFromRawBytes((byte[])o);
            }
        }
        catch(Exception e)
        {
            return null;
        }
    }


    /**
     * Applies the same REC and single-key checks as getActionObjectId, but returns the data type
     * name instead of the value.
     */
    public String getActionObjectType()
    {
        try
        {
            if (!"REC".equals(this.getActionComponentTypeText())) return null;
            List pk = this.getActionPK();
            if (pk == null || pk.size() != 1) return null;
            SyncActionPK pkObj = (SyncActionPK) pk.get(0);
            String dt = pkObj.getColumnDataType();
            if ((!"STRING".equals(dt)) && (!"GUID".equals(dt)) && (!"INT".equals(dt))) return null;
            return dt;
        }
        catch(Exception e)
        {
            return null;
        }
    }


    /**
     * Method to decided whether an Action occurs on a bio object or not
     */
    public boolean isBioAction()
    {
        if (this.compType != null)
        {
            return "REC".equals(this.compType.getName());
        }
        return false;
    }

    /**
     * Method to return the Record set name for an action.
     * If this action is not part of a record set, null is
     * returned
     */
    public String getRecordSetName()
    {
        if (!this.isBioAction()) return null;
        return this.compName;
    }


    public RecordSetType getRecordSetType()
    {
        // Looks the record set type up through Metadata by compName. Non-bio actions give null.
        String rs = this.getRecordSetName();
        if (rs == null) return null;
        return Metadata.getInstance().getRecordSetType(rs);
    }

    /**
     * Method to get the raw guid (written as a byte array) of the single
     * primary key of a bio action.
     */
    public byte[] getRawGuidPrimaryKeyValue() throws EpiException
    {
        if (!this.isBioAction()) return null;
        if (this.actionPK == null) return null;
        // Only a single key is handled. An empty or longer key list falls through to the exception
        // below.
        if (this.actionPK.size() == 1)
        {
           SyncActionPK pk = (SyncActionPK) actionPK.get(0);
           if (!pk.isBinaryValue())
           {
                // String guids
                String stringGUID = (String) pk.getValue();
                // The GUID text is returned as its bytes in the platform default charset, not as
                // 16 raw bytes.
                return stringGUID.getBytes();
           }
           else
           {
               // Raw guids
               byte[] guid = (byte[]) pk.getValue();
               // A binary key that is null or not 16 bytes long reaches the exception below.
               if (guid != null && guid.length == 16)
               {
                    return guid;
               }
           }
        }
        // UnHandled primary key representation
        throw new EpiException("EXP_NON_GUID_DATATYPE", "Action primary key for {0} is not a single raw guid",
                               new Object[] {compName });
    }


	/**
	 * Each getComponentAs* method delegates to the handler with compRef and returns null when no
	 * handler is given.
	 */
	public InputStream getComponentAsStream(ILargeObjectHandler large) throws SyncException
	{
		if (large != null) return large.getComponentAsStream(this.compRef);
		return null;
	}

	/**
	 * Passes true and casts the result to byte[]; getComponentAsText passes false and casts to
	 * String.
	 */
	public byte[] getComponentAsData(ILargeObjectHandler large) throws SyncException
	{
        if (large == null) return null;
		return (byte[]) large.getObjectRef(this.compRef, true);
	}

	public String getComponentAsText(ILargeObjectHandler large) throws SyncException
	{
		if (large == null) return null;
		return (String) large.getObjectRef(this.compRef, false);
	}

	public File getComponentAsFile(File parent, ILargeObjectHandler large) throws SyncException
	{
		if (large != null) return large.getComponentAsFile(parent, this.compRef);
		return null;
	}

    /**
     * Null when no text has been set for any database.
     */
    public String getActionText(int db)
    {
        if (actionText != null) return actionText.getText(db);
        return null;
    }

    public int getOldRevisionNumber()
    {
        return this.oldRevNumber;
    }

    /**
     * Returns SyncActionText's own four-slot array, not a copy, so a caller's change alters this
     * action's text.
     */
    public String[] getActionTextEntries()
    {
        if (this.actionText == null) return null;
        return actionText.getTextEntries();
    }

    public ArrayList getActionValues()
    {
        return this.actionValues;
    }

    public ArrayList getActionPK()
    {
        return this.actionPK;
    }

    public ArrayList getActionRelationships()
    {
        return this.actionRel;
    }

    public ArrayList getSyncActionAlignment() {
        return this._syncActionAlignment;
    }

    /**
     * Prefers the resolved type's id in insert form and falls back to the raw name. An action with
     * neither throws.
     */
    public String getActionTypeString() throws SyncException
    {
        if (this.actionType == null)
        {
            if (this.actionTypeName == null)
                throw new SyncException("EXP_SYNC_ACTION_ERROR100","Action type cannot be null");
            return this.actionTypeName;
        }
        else
        {
            return this.actionType.getID().getStringForInsert();
        }
    }

    /**
     * Same precedence as getActionTypeString: the component id in insert form, then the raw name,
     * and an exception when both are missing.
     */
    public String getActionComponentText() throws SyncException
    {
        if (this.comp == null)
        {
            if (this.compName == null)
                throw new SyncException("EXP_SYNC_ACTION_ERROR101","Component for an Action cannot be null");
            return this.compName;
        }
        else
        {
            return this.comp.getID().getStringForInsert();
        }
    }

    /**
     * Like getActionComponentText, but returns the resolved component's name instead of its id.
     */
    public String getActionComponentName() throws SyncException
    {
        if (this.comp == null)
        {
            if (this.compName == null)
                throw new SyncException("EXP_SYNC_ACTION_ERROR102","Component for an Action cannot be null");
            return this.compName;
        }
        else
        {
            return this.comp.getName();
        }
    }

    public String getActionComponentTypeText() throws SyncException
    {
        if (this.compType == null)
            throw new SyncException("EXP_SYNC_ACTION_ERROR103","Component type for an Action cannot be null");
        return this.compType.getID().getStringForInsert();
    }

    /**
     * Resolves the error action from the most specific source: the component, then its component
     * type, then the "GLOBAL" component type from metadata. "ABORT" is returned when none of them
     * supplies one.
     */
    public String getErrorActionTypeText() throws SyncException, EpiException
    {
        SyncErrorActionType st = null;
        if (this.comp != null)
        {
            st = this.comp.getSyncErrorActionType();
        }
        if (st == null && this.compType != null)
        {
            st = this.compType.getErrorActionType();
        }
        if (st == null)
        {
            SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
            if (mgr != null)
            {
                SyncComponentType global = mgr.getSyncComponentType("GLOBAL");
                if (global != null) st = global.getErrorActionType();
            }
        }
        if (st != null) return st.getName();
        return "ABORT";
    }


    /**
     * The Xid identity is fixed: the branch qualifier and global id are null and the format id is
     * 0.
     */
    public byte[] getBranchQualifier()
    {
        return null;
    }

    public int getFormatId()
    {
        return 0;
    }

    public byte[] getGlobalTransactionId()
    {
        return null;
    }


	/**
	 * Loads every action of txn in full mode, ordered by sync_action_id. The transaction id is
	 * appended as a number into the where clause.
	 */
	public static ArrayList getActions(Connection conn, SyncTransaction txn, ITransactionHandler handler, SyncPackageState state)
		throws SyncException
	{
		StringBuffer where = new StringBuffer();
		where.append("sync_transaction_id");
		where.append(" = ");
		where.append(txn.getTxnId());
		String[] order = new String[] {AX_COLUMNS[0]};
		return loadActions(conn, txn, where.toString(), order, false, handler, state);
	}

	public static ArrayList getActions(Connection conn, SyncTransaction txn)
		throws SyncException
	{
        // Full load with no filter handler and no package state.
        return getActions(conn, txn, null, null);
    }

    /**
     * Partial load for an arbitrary where clause with no transaction. Action text, filters and
     * events are skipped, and loadChild leaves out PK and alignment child rows and non-serialized
     * long values.
     */
    public static ArrayList getActions(Connection conn, String p_where, ITransactionHandler handler)
            throws SyncException
    {
        if (p_where == null) p_where = "";
        String[] order = new String[] {AX_COLUMNS[0]};
        return loadActions(conn, null, p_where.toString(), order, true, handler, null);
    }

    public static ArrayList getActions(Connection conn, String p_where)
            throws SyncException
    {
        return getActions(conn, p_where, null);
    }



    /**
	 * Loads the sync actions matching the where clause, with their child rows.
	 * Returns null when a filter or a pre-package event rejects the transaction.
	 */
	private static ArrayList loadActions(Connection conn, SyncTransaction tx, String where, String[] order,
                                         boolean partial, ITransactionHandler handler, SyncPackageState state)
		throws SyncException
	{
		ArrayList axList = null;
		if (conn == null)
			throw new SyncException("EXP_LOAD_TXN_ERROR100", "Error while loading transactions, connection is NULL");

        SyncEventGenerator syncEvent = new SyncEventGenerator();
        Statement stmt = null;
		SelectStatement sel = null;
		try
		{
            SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
            stmt = conn.createStatement();
			String[] columns = AX_COLUMNS;
			int[] columnTypes = AX_COLUMN_TYPES;
            // The SQLFactory is picked by the connection's normalized product name, so the
            // generated select matches the database.
            SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            sel = sqlFactory.newSelect(stmt);
			for (int i=0; i<columns.length; i++) {
				sel = sel.addCol(columns[i]);
			}
			sel = sel.from(_tableName, "axn");
			sel = sel.where(where);
			if (order != null)
			{
				for (int j=0; j<order.length; j++)
				{
					sel = sel.addOrderByCol(order[j], true);
				}
			}

			_log.debug("LOG_SYNC_AXN_WHERE", "Reading sync action with Where Clause {0}", SuggestedCategory.SYNCHRONIZATION, where);
            ResultSet rs = sel.executeQuery();
			// Each row comes back as a list whose values follow the column order and are typed by
			// the paired codes.
			ArrayList rows = SyncMetadataUtils.readResults(rs, columns, columnTypes);

			int len = rows.size();
			if (len >= 0)
			{
				axList = new ArrayList(len);
			}
            boolean txnLoggedAsSkipped = false;
            int j=0;
            int k=0;
            // j counts the actions kept, and k walks the columns of the current row; k must
            // advance exactly once per AX_COLUMNS entry.
            for (int i = 0; i < len; i++)
			{
				ArrayList row = (ArrayList) rows.get(i);
				k = 0;
				Integer id = (Integer) row.get(k++);
                String type = (String) row.get(k++);
				String comp = (String) row.get(k++);
                String compType = (String) row.get(k++);
				Date timestamp = (Date) row.get(k++);
				Integer oldRev = (Integer) row.get(k++);
                byte[] alignIdBytes = (byte[]) row.get(k++);
                GUID alignId = null;
                if (alignIdBytes != null){
                    alignId = GUID.createGUIDFromRawBytes(alignIdBytes);
                }
                String alignBio = (String) row.get(k++);
                Boolean addlAlignment = (Boolean)row.get(k++);
                Integer alignInt = (Integer)row.get(k++);
                String alignStringId = (String)row.get(k++);
                int intId = id.intValue();
                // A null old revision or null int alignment id becomes -1.
                int oldRevValue = oldRev == null ? -1 : oldRev.intValue();
                int alignIntId = alignInt == null ? -1 : alignInt.intValue();


                SyncActionType sat = mgr.getSyncActionType(type);
                SyncComponentType sct = mgr.getSyncComponentType(compType);
                // An unknown component type falls back to "REC", so the action is treated as a bio
                // action.
                if (sct == null) sct = mgr.getSyncComponentType("REC");

                SyncAction axn = new SyncAction(tx, intId, sat,
                        sct, comp, timestamp, oldRevValue, alignId, alignIntId, alignStringId);
                axn.setAlignmentBio(alignBio);
				// An action type missing from metadata is kept by its raw name so that
				// getActionTypeString still returns it.
				if (sat == null) axn.setActionTypeName(type);

                Boolean addlPK = (Boolean)row.get(k++);
                String pkColName = (String) row.get(k++);
				String pkDt = (String) row.get(k++);
				// pk_value comes from the text column and pk_bin_value from pk_guid. A "BINARY"
				// key takes the pk_guid bytes, an "NCHAR" key takes pk_nvalue, and any other type
				// keeps the text.
				Object pk_value = (String) row.get(k++);
				Object pk_bin_value = (byte[]) row.get(k++);
				Object pk_nvalue = row.get(k++);
				// The inline key is added only when both its name and type are present; further
				// keys come from the child table.
				if (pkColName != null && pkDt != null)
				{
					if ("BINARY".equals(pkDt))
                    {
                        pk_value = pk_bin_value;
                    }
					else if ("NCHAR".equals(pkDt))
                    {
                        pk_value = pk_nvalue;
                    }
					SyncActionPK spk = new SyncActionPK(axn, pkColName, pk_value, pkDt);
					axn.addActionPK(spk);
				}

                StringBuffer childWhere = new StringBuffer();
                childWhere.append(AX_COLUMNS[0]);
                childWhere.append(" = ");
                childWhere.append(intId);
                // Value rows are always loaded. PK and alignment rows are loaded when their flag
                // is null or true, so a row with no flag still reads both child tables.
                loadChild(conn, axn, intId, "e_sync_action_value", childWhere.toString(), partial, state);
                if ((addlPK == null) || (addlPK.booleanValue())) {
                    loadChild(conn, axn, intId, "e_sync_action_pk", childWhere.toString(), partial, state);
                }
                if ((addlAlignment == null) || (addlAlignment.booleanValue())) {
                    // The flag is set before the load, so it is 1 even if the child table has no
                    // rows.
                    axn.set_additionalAlignment(1);
                    loadChild(conn, axn, intId, "e_sync_action_alignment", childWhere.toString(), partial, state);
                }

                boolean add = true;
                if (!partial) {
                    // Per-database action text is read only in full loads.
                    loadLongText(conn, axn, intId, "e_sync_action_text", childWhere.toString());
                    if (handler != null) {
                        // A result of 2 keeps the action. A result of 0 drops the action and
                        // records that the transaction was logged as skipped, which is passed to
                        // later calls. Any other value abandons the whole load with null.
                        byte ret = handler.processFilters(tx, axn, txnLoggedAsSkipped);
                        if (ret == 2) {
                            // accepted, keep the action
                        } else if (ret == 0) {
                            txnLoggedAsSkipped = true;
                            add = false;
                        } else {
                            return null;
                        }
                    }
                }

                // The pre-event runs for every action in a full load, including one the filter
                // dropped. A veto abandons the whole load, and the transaction is logged as
                // skipped when a handler exists.
                if (!partial && !syncEvent.firePreSyncPackageEvent(state, axn)) {
                    if (handler != null) {
                        SyncTransaction.logSkippedTxn(tx, handler);
                    }
                    return null;
                }

                if (add) {
                    axList.add(j++, axn);
                    if (!partial) {
                        // The post-event fires only for actions that were kept.
                        syncEvent.firePostSyncPackageEvent(state, axn);
                    }
                }

            }
            // When some actions were filtered out and none remain, null is returned instead of an
            // empty list.
            if (txnLoggedAsSkipped && axList.size() == 0) {
                return null;
            }
		}
		catch(Exception e)
		{
            // Any failure, including a SyncException raised above, is logged and rewrapped with
            // the where clause and message.
            _log.error("LOG_SYNC_AXN_READ_ERROR1", "Exception reading sync actions: {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage());
			throw new SyncException("EXP_SYNC_TXN_ERROR50", "Error reading sync txn log with {0}: {1}",
                                    e, new String[] {where, e.getMessage()});
		}
        finally
        {
            if (sel != null) SQLFactory.safeClose(sel);
            SQLFactory.safeClose(stmt);
        }
		return axList;
	}


    /**
     * Loads value, PK and alignment child rows in full (non-partial) mode for an action built
     * elsewhere, then returns the handler's filter verdict, or 2 when there is no handler. Action
     * text is not loaded here.
     */
    static byte loadActionChildObjects(Connection conn, SyncTransaction tx, SyncAction axn,
                                 boolean txnLoggedAsSkipped, ITransactionHandler handler, Boolean addlPK, Boolean addlAlign,
                                 SyncPackageState state)
		throws SyncException
	{
		if (conn == null)
			throw new SyncException("EXP_LOAD_TXN_ERROR51",
                                    "Error while loading transactions, connection is NULL");

        Statement stmt = null;
		try
		{
            stmt = conn.createStatement();
            int intId = axn.getActionId();
            StringBuffer childWhere = new StringBuffer();
            childWhere.append(AX_COLUMNS[0]);
            childWhere.append(" = ");
            childWhere.append(intId);
            loadChild(conn, axn, intId, "e_sync_action_value", childWhere.toString(), false, state);
            if ((addlPK == null) || (addlPK.booleanValue())) {
                loadChild(conn, axn, intId, "e_sync_action_pk", childWhere.toString(), false, state);
            }
            if ((addlAlign == null) || (addlAlign.booleanValue())) {
                axn.set_additionalAlignment(1);
                loadChild(conn, axn, intId, "e_sync_action_alignment", childWhere.toString(), false, state);
            }
            if (handler != null) {
                return handler.processFilters(tx, axn, txnLoggedAsSkipped);
            }
            return 2;
		}
		catch(Exception e)
		{
			throw new SyncException("EXP_SYNC_TXN_ERROR31", "Error reading sync action child tables log for {0}: {1}",
                                    e, new String[] {axn.toString(), e.getMessage()});
		}
        finally
        {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Loads only PK and alignment child rows, without filtering, and returns 2 on success.
     */
    static byte loadActionAuxChildObjects(Connection conn, SyncTransaction tx, SyncAction axn,
                                 boolean txnLoggedAsSkipped, ITransactionHandler handler, Boolean addlPK, Boolean addlAlign,
                                 SyncPackageState state)
		throws SyncException
	{
		if (conn == null)
			throw new SyncException("EXP_LOAD_TXN_ERROR32",
                                    "Error while loading transactions, connection is NULL");

        Statement stmt = null;
		try
		{
            stmt = conn.createStatement();
            int intId = axn.getActionId();
            StringBuffer childWhere = new StringBuffer();
            childWhere.append(AX_COLUMNS[0]);
            childWhere.append(" = ");
            childWhere.append(intId);
            if ((addlPK == null) || (addlPK.booleanValue())) {
                loadChild(conn, axn, intId, "e_sync_action_pk", childWhere.toString(), false, state);
            }
            if ((addlAlign == null) || (addlAlign.booleanValue())) {
                axn.set_additionalAlignment(1);
                loadChild(conn, axn, intId, "e_sync_action_alignment", childWhere.toString(), false, state);
            }
            return 2;
		}
		catch(Exception e)
		{
			throw new SyncException("EXP_TXN_ERROR21", "Error reading sync action child tables log for {0}: {1}",
                                    e, new String[] {axn.toString(), e.getMessage()});
		}
        finally
        {
            SQLFactory.safeClose(stmt);
        }
    }



	/**
	 * Runs the handler's filters on one action and returns its byte verdict, or 2 when there is no
	 * handler. Any exception is wrapped in a SyncException.
	 */
	static byte applyFilter(SyncTransaction tx, SyncAction axn,
                                 boolean txnLoggedAsSkipped, ITransactionHandler handler)
        throws SyncException
    {
        try
		{
            if (handler != null) {
                return handler.processFilters(tx, axn, txnLoggedAsSkipped);
            }
            return 2;
        }
        catch(Exception e)
		{
			throw new SyncException("EXP_SYNC_TXN_ERROR111", "Error apply filter to sync action: {1}", e,
                                    new String[] {e.getMessage()});
		}
    }



    /**
     * Loads one child table's rows for an action and attaches them as one batch. The table name is
     * matched case-insensitively to a column set and a tableId (0 values, 1 PKs, 3 alignments),
     * and any other table returns without a query.
     */
    private static void loadChild(Connection conn, SyncAction axn, int id, String table, String where,
                                  boolean partial, SyncPackageState state)
		throws SyncException, EpiException, SQLException
	{
		Statement stmt = null;
		SelectStatement sel = null;
		String[] columns = null;
		int[] columnTypes = null;
		int tableId = 0;

		try
		{
			if (table.equalsIgnoreCase("e_sync_action_value"))
            {
				columns = AV_COLUMNS;
				columnTypes = AV_COLUMN_TYPES;
				tableId = 0;
			}
			else if (table.equalsIgnoreCase("e_sync_action_pk"))
            {
				columns = PK_COLUMNS;
				columnTypes = PK_COLUMN_TYPES;
				tableId = 1;
			}
            else if (table.equalsIgnoreCase("e_sync_action_alignment"))
            {
				columns = ALIGN_COLUMNS;
				columnTypes = ALIGN_COLUMN_TYPES;
				tableId = 3;
			}
			else
			{
				return;
			}

            SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            sel = sqlFactory.newSelect(stmt);
			for (int i=0; i<columns.length; i++) {
				sel = sel.addCol(columns[i]);
			}
			// The table name serves as both table and alias.
			sel = sel.from(table, table);
			sel = sel.where(where);
			// Only value rows are ordered, by sync_action_value_id; PK and alignment rows come in
			// database order.
			if (tableId == 0)
				sel = sel.addOrderByCol(AV_COLUMNS[0], true);
			ResultSet rs = sel.executeQuery();
			ArrayList rows = SyncMetadataUtils.readResults(rs, columns, columnTypes);

			ArrayList results = null;
			int len = rows.size();
			// With no rows, results stays null and nothing is attached below.
			if (len > 0)
			{
				results = new ArrayList(len);
			}

            for (int i = 0; i < len; i++)
			{
				ArrayList row = (ArrayList) rows.get(i);
				int j = 0;

				switch (tableId)
				{
					case 0:
					{
						Integer valId = (Integer) row.get(j++);
						String name = (String) row.get(j++);
						Object value = row.get(j++);
                        Boolean longvalue = (Boolean) row.get(j++);
						String dt = (String) row.get(j++);
						Object old = row.get(j++);
                        Object nvalue= row.get(j++);
                        Object old_nvalue= row.get(j++);
                        Object bin_value= row.get(j++);
                        Object old_bin_value=row.get(j++);

                        // Same type-based column choice as the inline key in loadActions: "BINARY"
                        // switches value and old value to the binary columns, and "NCHAR" switches
                        // them to the n-columns.
                        if ("BINARY".equals(dt)) {
                            value = bin_value;
                            old = old_bin_value;
                        }
                        else if ("NCHAR".equals(dt)) {
                            value = nvalue;
                            old = old_nvalue;
                        }

                        Object longval = null;
                        // Long columns are read in full loads, and in partial loads only for
                        // SERIALIZED values. Java evaluates the three row.get(j++) arguments left
                        // to right, so they are long_value, long_binary_value and long_nvalue in
                        // that order.
                        if (!partial || "SERIALIZED".equals(dt)) {
                            if (longvalue != null && longvalue.booleanValue())
                            {
                                longval = SyncTransaction.getLongValue(dt, row.get(j++), row.get(j++), row.get(j++));
                                // A long value replaces the short value and clears the old value,
                                // and SyncActionValue is flagged long only when one was found.
                                if (longval != null) {
                                    value = longval;
                                    old = null;
                                }
                            }
                        }
						SyncActionValue sv = new SyncActionValue(axn, name, value, longval != null, false, old, dt);
						// Inserting at i equals appending, because each row adds exactly one
						// element.
						results.add(i, sv);
						break;
					}

					case 1:
					{
						// Partial loads skip PK rows, which leaves results empty so no keys are
						// attached.
						if (partial) break;
                        String name = (String) row.get(0);
						String dt = (String) row.get(1);
						Object value = row.get(2);
                        Object bin_value= row.get(3);
                        Object nvalue= row.get(4);

                        if ("BINARY".equals(dt))
                            value = bin_value;
                        else if ("NCHAR".equals(dt))
                            value = nvalue;

                        SyncActionPK spk = new SyncActionPK(axn, name, value, dt);
						results.add(i, spk);
						break;
					}

					case 3:
					{
						// Partial loads skip alignment rows the same way.
						if (partial) break;
                        Integer aid = (Integer) row.get(0);
						Integer seq = (Integer) row.get(1);
						byte[] alignment = (byte[]) row.get(2);
						String bio = (String) row.get(3);
						Integer alignInt = (Integer) row.get(4);
                        String alignString = (String)row.get(5);
                        // A null int alignment id becomes -1, as in loadActions.
                        int alignIntId = alignInt == null ? -1 : alignInt.intValue();
						SyncActionAlignment saa = new SyncActionAlignment(aid.intValue(), seq.intValue(),
                                GUID.createGUIDFromRawBytes(alignment), bio, alignIntId, alignString);
						results.add(i, saa);
						break;
					}
				}
			}
			// Hands the batch to the list overload of the matching add method. For values, a
			// SERIALIZED first element replaces actionValues instead of appending.
			if (results != null && results.size() > 0)
			{
				switch(tableId)
				{
					case 0:
					{
						axn.addActionValue(results);
						break;
					}
					case 1:
					{
						axn.addActionPK(results);
						break;
					}
					case 3:
					{
						axn.addActionAlignment(results);
						break;
					}
				}
			}
		}
        finally
        {
            if (sel != null) SQLFactory.safeClose(sel);
            SQLFactory.safeClose(stmt);
        }
    }

	/**
	 * Reads the per-database text rows into SyncActionText. Rows with null text are skipped, a
	 * null server type goes to slot 3, and a later row for the same slot overwrites an earlier
	 * one.
	 */
	private static void loadLongText(Connection conn, SyncAction axn, int id, String table, String where)
		throws SyncException, EpiException, SQLException
	{
		Statement stmt = null;
		SelectStatement sel = null;
		String[] columns = null;
		int[] columnTypes = null;

        columns = TXT_COLUMNS;
        columnTypes = TXT_COLUMN_TYPES;

		try
		{
            SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            sel = sqlFactory.newSelect(stmt);
			for (int i=0; i<columns.length; i++) {
				sel = sel.addCol(columns[i]);
			}
			sel = sel.from(table, table);
			sel = sel.where(where);
			ResultSet rs = sel.executeQuery();
			ArrayList rows = SyncMetadataUtils.readResults(rs, columns, columnTypes);

            int len = rows.size();

            for (int i = 0; i < len; i++)
			{
				ArrayList row = (ArrayList) rows.get(i);
                String db = (String) row.get(0);
                String actionText = (String) row.get(1);
                if (actionText != null)
                {
                    if (db == null)
                        axn.setActionText(3, actionText);
                    else
                        axn.setActionText(SyncPackageUtils.getDbType(db), actionText);
                }
            }
        }
        finally
        {
            if (sel != null) SQLFactory.safeClose(sel);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Fixed four-slot array of text indexed by database type number 0 to 3. Slot 3 also receives
     * text whose server type was null.
     */
    private static class SyncActionText implements SyncConstants
    {
        private String[] actionText;

        SyncActionText()
        {
            actionText = new String[4];
        }

        /**
         * Null text and any db outside 0 to 3 are ignored, so an existing entry is never cleared
         * by this method.
         */
        void addText(int db, String text)
        {
            if (text == null) return;
            if ((db < 0) || (db > 3)) return;
            this.actionText[db] = text;
        }

        // Unknown database types fall back to the entry at index 3
        String getText(int db)
        {
            if ((db < 0) || (db > 3)) return actionText[3];
            return actionText[db];
        }

        String[] getTextEntries()
        {
            return this.actionText;
        }
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * 1 after a loader has fetched alignment child rows, otherwise 0 unless set by a caller.
     */
    public int get_additionalAlignment() {
        return _additionalAlignment;
    }

    public void set_additionalAlignment(int p_additionalAlignment) {
        this._additionalAlignment = p_additionalAlignment;
    }

    public boolean is_disableAlignment() {
        return _disableAlignment;
    }

    public void set_disableAlignment(boolean _disableAlignment) {
        this._disableAlignment = _disableAlignment;
    }

    /**
     * Returns the same list as getSyncActionAlignment.
     */
    public ArrayList get_syncActionAlignment() {
        return _syncActionAlignment;
    }

    /**
     * Flag that is only stored and read through the two accessors below.
     */
    private boolean _disableLogging = false;

    public void setDisableLogging(boolean disableLogging)
    {
        this._disableLogging = disableLogging;
    }

    public boolean isLoggingDisabled() {
        return _disableLogging;
    }

    /**
     * Table that loadActions selects from, under the alias "axn".
     */
    public static final String _tableName = new String("e_sync_action");
	/**
	 * Column list of e_sync_action that includes sync_transaction_id and has a different order
	 * from AX_COLUMNS, so it cannot stand in for AX_COLUMNS in the positional reads of
	 * loadActions.
	 */
	public static final String[] _dbColumns =
	{
		"sync_action_id",
		"sync_transaction_id",
		"sync_action_type_id",
		"sync_component_name",
        "sync_component_type_id",
		"timestamp",
		"old_revision_number",
        "alignment_id",
        "alignment_bio_name",
        "addl_alignment_flag",
        "alignment_int_id",
        "alignment_string_id",
        "pk_guid",
        "pk_nvalue",
		"pk_value",
		"pk_column_name",
		"pk_data_type",
		"addl_pk_flag",
	};
}
