package com.quaretec.shr.sync.objects;

import com.quaretec.shr.util.GUID;

import java.io.Serializable;

/**
 * An additional alignment of a sync action (e_sync_action_alignment): a record of a bio the
 * changed record belongs to, named by the bio's record set and its key, which is a GUID, an int
 * or a string (the other two are null / -1). The first alignment of an action is kept on the
 * action itself; seq_number orders the rest.
 */
public class SyncActionAlignment
  implements Serializable
{
  private int _sync_action_id;
  private int _seq_number;
  private GUID _alignment_id;
  private String _alignment_bio_name;
  private int _alignment_int_id;
  private String _alignment_string_id;

  public static final transient String _tableName = new String("e_sync_action_alignment");

  public static final transient String[] _dbColumns = SyncAction.ALIGN_COLUMNS;

  public SyncActionAlignment(int p_syncActionId, int p_seqNumber, GUID p_alignmentId, String p_alignmentBioName, int p_alignmentIntId, String p_alignmentStringId)
  {
    this._sync_action_id = p_syncActionId;
    this._seq_number = p_seqNumber;
    this._alignment_id = p_alignmentId;
    this._alignment_bio_name = p_alignmentBioName;
    this._alignment_int_id = p_alignmentIntId;
    this._alignment_string_id = p_alignmentStringId;
  }

  /**
   * An alignment not yet tied to a logged action (action id and sequence number 0).
   */
  public SyncActionAlignment(GUID p_alignmentId, String p_alignmentBioName, int p_alignmentIntId, String p_alignmentStringId)
  {
    this(0, 0, p_alignmentId, p_alignmentBioName, p_alignmentIntId, p_alignmentStringId);
  }

  public int get_sync_action_id()
  {
    return this._sync_action_id;
  }

  public void set_sync_action_id(int p_syncActionId)
  {
    this._sync_action_id = p_syncActionId;
  }

  public int get_seq_number()
  {
    return this._seq_number;
  }

  public void set_seq_number(int p_seqNumber)
  {
    this._seq_number = p_seqNumber;
  }

  public GUID get_alignment_id()
  {
    return this._alignment_id;
  }

  public String get_alignment_bio_name()
  {
    return this._alignment_bio_name;
  }

  public int get_alignment_int_id()
  {
    return this._alignment_int_id;
  }

  public String get_alignment_string_id()
  {
    return this._alignment_string_id;
  }

  public String toString()
  {
    Object key = (this._alignment_id != null) ? this._alignment_id
        : (this._alignment_string_id != null ? this._alignment_string_id : new Integer(this._alignment_int_id));
    return this._alignment_bio_name + ":" + key;
  }
}
