/*
 * Creates, finds, updates and deletes e_sync_object_request rows through a UnitOfWork that the
 * caller passes in. A request is keyed by a component name plus one object id, stored in
 * _bioColumns index 2 for a GUID, 3 for an int or 4 for a String, and the create methods record
 * which kind in index 9. Every lookup builds a textual filter on the component name and the id
 * column and hands it to findByQuery, with text quoted and escaped by escapeLiteral. Mutating
 * methods call save on the unit of work before returning; the update methods do so only after a
 * field changed.
 */
package com.quaretec.shr.sync.objects;

public class SyncObjectRequestManager
  implements ISyncObjectRequestManager
{


  /**
   * Creates a GUID-keyed request: the id goes in column 2 and column 9 gets the tag "GUID". Column
   * 10 stores p_request_once as an Integer, which updateObjectStatusAfterSync later reads to
   * decide whether to delete the row. save() is called before the new bio is returned.
   */
  public com.quaretec.shr.data.bio.Bio createSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, com.quaretec.shr.util.GUID p_sync_object_id, java.util.Calendar p_user_request_date, String p_user_request_status, String p_description, int p_request_once)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.Bio csoBio = p_uow.createBio("e_sync_object_request");
    csoBio.set(_bioColumns[1], p_sync_component_name);
    csoBio.set(_bioColumns[2], p_sync_object_id);
    csoBio.set(_bioColumns[6], p_user_request_date);
    csoBio.set(_bioColumns[7], p_user_request_status);
    csoBio.set(_bioColumns[5], p_description);
    csoBio.set(_bioColumns[9], "GUID");
    csoBio.set(_bioColumns[10], new Integer(p_request_once));
    p_uow.save();

    return csoBio;
  }

  /**
   * Works like the GUID variant but writes the boxed int to column 3 and tags the row "INT",
   * leaving columns 2 and 4 unset.
   */
  public com.quaretec.shr.data.bio.Bio createSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, int p_sync_object_int_id, java.util.Calendar p_user_request_date, String p_user_request_status, String p_description, int p_request_once)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.Bio csoBio = p_uow.createBio("e_sync_object_request");
    csoBio.set(_bioColumns[1], p_sync_component_name);
    csoBio.set(_bioColumns[3], new Integer(p_sync_object_int_id));
    csoBio.set(_bioColumns[6], p_user_request_date);
    csoBio.set(_bioColumns[7], p_user_request_status);
    csoBio.set(_bioColumns[5], p_description);
    csoBio.set(_bioColumns[9], "INT");
    csoBio.set(_bioColumns[10], new Integer(p_request_once));
    p_uow.save();

    return csoBio;
  }

  /**
   * String variant: the id goes to column 4 as given and the row is tagged "STRING".
   */
  public com.quaretec.shr.data.bio.Bio createSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, String p_sync_object_string_id, java.util.Calendar p_user_request_date, String p_user_request_status, String p_description, int p_request_once)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.Bio csoBio = p_uow.createBio("e_sync_object_request");
    csoBio.set(_bioColumns[1], p_sync_component_name);
    csoBio.set(_bioColumns[4], p_sync_object_string_id);
    csoBio.set(_bioColumns[6], p_user_request_date);
    csoBio.set(_bioColumns[7], p_user_request_status);
    csoBio.set(_bioColumns[5], p_description);
    csoBio.set(_bioColumns[9], "STRING");
    csoBio.set(_bioColumns[10], new Integer(p_request_once));
    p_uow.save();

    return csoBio;
  }

  /**
   * Deletes every row whose component name and GUID both match. The filter reads
   * e_sync_object_request.<col1>= 'name' and e_sync_object_request.<col2>='guid'. The name goes
   * through escapeLiteral; the GUID is appended through its string form without quote doubling.
   */
  public void removeSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, com.quaretec.shr.util.GUID p_sync_object_id)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[2]);
    query.append("=");
    query.append("'");
    query.append(p_sync_object_id);
    query.append("'");
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        b.delete();
      }
    }

    // Runs even when nothing matched, unlike the update methods, which save only after a change.
    p_uow.save();
  }

  /**
   * Int variant: the id is unquoted, so component "ERP" with id 42 filters on ...= 'ERP' and
   * e_sync_object_request.<col3>=42.
   */
  public void removeSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, int p_sync_object_id)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[3]);
    query.append("=");
    query.append(p_sync_object_id);
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        b.delete();
      }
    }

    p_uow.save();
  }

  /**
   * String variant: the name and the id are both quoted and escaped, so an id of O'Brien appears
   * as 'O''Brien' in the filter.
   */
  public void removeSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, String p_sync_object_id)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[4]);
    query.append("=");
    query.append("'");
    query.append(escapeLiteral(p_sync_object_id));
    query.append("'");
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        b.delete();
      }
    }

    p_uow.save();
  }

  /**
   * Sets the status (column 7) and sync date (column 8) on every row matching the component and
   * int id. A null argument leaves its column untouched. If both are null or no row matches,
   * isDirty stays false and save() is skipped.
   */
  public void updateSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, int p_sync_object_id, String p_request_status, java.util.Calendar p_sync_date) throws com.quaretec.shr.data.error.EpiDataException
  {
    boolean isDirty = false;
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[3]);
    query.append("=");
    query.append(p_sync_object_id);
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        if (p_request_status != null)
        {
          b.set(_bioColumns[7], p_request_status);
          isDirty = true;
        }
        if (p_sync_date != null)
        {
          b.set(_bioColumns[8], p_sync_date);
          isDirty = true;
        }
      }
    }

    if (isDirty)
    {
      p_uow.save();
    }
  }

  /**
   * String-id form of the update above; the id is quoted and escaped the same way
   * removeSyncObjectRequest does it.
   */
  public void updateSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, String p_sync_object_id, String p_request_status, java.util.Calendar p_sync_date) throws com.quaretec.shr.data.error.EpiDataException
  {
    boolean isDirty = false;
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[4]);
    query.append("=");
    query.append("'");
    query.append(escapeLiteral(p_sync_object_id));
    query.append("'");
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        if (p_request_status != null)
        {
          b.set(_bioColumns[7], p_request_status);
          isDirty = true;
        }
        if (p_sync_date != null)
        {
          b.set(_bioColumns[8], p_sync_date);
          isDirty = true;
        }
      }
    }

    if (isDirty)
    {
      p_uow.save();
    }
  }

  /**
   * GUID form of the update; the GUID is quoted but not passed through escapeLiteral.
   */
  public void updateSyncObjectRequest(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, com.quaretec.shr.util.GUID p_sync_object_id, String p_request_status, java.util.Calendar p_sync_date) throws com.quaretec.shr.data.error.EpiDataException
  {
    boolean isDirty = false;
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[2]);
    query.append("=");
    query.append("'");
    query.append(p_sync_object_id);
    query.append("'");
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        if (p_request_status != null)
        {
          b.set(_bioColumns[7], p_request_status);
          isDirty = true;
        }
        if (p_sync_date != null)
        {
          b.set(_bioColumns[8], p_sync_date);
          isDirty = true;
        }
      }
    }

    if (isDirty)
    {
      p_uow.save();
    }
  }

  /**
   * The id's runtime type picks both the column and how the value is written: String is quoted and
   * escaped, GUID is quoted, Integer is written bare. Any other type falls back to column 2 and
   * appends nothing after "=". Matching rows are either deleted or updated according to their
   * request-once value.
   */
  public void updateObjectStatusAfterSync(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, Object p_sync_object_id, String p_request_status, java.util.Calendar p_sync_date)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    boolean isDirty = false;
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    // the id column depends on the type of the object id
    String idColumn = _bioColumns[2];
    if ((p_sync_object_id instanceof String))
      idColumn = _bioColumns[4];
    else if ((p_sync_object_id instanceof Integer))
      idColumn = _bioColumns[3];
    query.append(idColumn);

    query.append("=");
    if ((p_sync_object_id instanceof String))
      query.append("'").append(escapeLiteral((String)p_sync_object_id)).append("'");
    else if ((p_sync_object_id instanceof com.quaretec.shr.util.GUID))
      query.append("'").append((com.quaretec.shr.util.GUID)p_sync_object_id).append("'");
    else if ((p_sync_object_id instanceof Integer)) {
      query.append(((Integer)p_sync_object_id).intValue());
    }
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      for (int i = 0; i < bioCollection.size(); i++)
      {
        com.quaretec.shr.data.bio.Bio b = bioCollection.elementAt(i);
        // The cast expects column 10 to hold a non-null Integer, as the create methods write it; a
        // null there throws NullPointerException on intValue().
        Integer reqOnce = (Integer)b.get(_bioColumns[10]);
        // one-time requests are removed once synchronized
        if (reqOnce.intValue() > 0)
        {
          b.delete();
          isDirty = true;
        }
        else
        {
          // Rows that stay get the same null-skipping status and date updates as
          // updateSyncObjectRequest.
          if (p_request_status != null)
          {
            b.set(_bioColumns[7], p_request_status);
            isDirty = true;
          }
          if (p_sync_date != null)
          {
            b.set(_bioColumns[8], p_sync_date);
            isDirty = true;
          }
        }
      }
    }

    if (isDirty)
    {
      p_uow.save();
    }
  }

  /**
   * Returns the first row matching the component and GUID, or null when none match. If several
   * rows match, only index 0 of the order findByQuery returns is used.
   */
  public com.quaretec.shr.data.bio.Bio findByAK(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, com.quaretec.shr.util.GUID p_sync_object_id)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    com.quaretec.shr.data.bio.Bio b = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[2]);

    query.append("=");
    query.append("'");
    query.append(p_sync_object_id);
    query.append("'");
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      b = bioCollection.elementAt(0);
    }

    return b;
  }

  /**
   * Int-id lookup; the id is written unquoted into the filter.
   */
  public com.quaretec.shr.data.bio.Bio findByAK(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, int p_sync_object_id)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    com.quaretec.shr.data.bio.Bio b = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[3]);
    query.append("=");
    query.append(p_sync_object_id);
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      b = bioCollection.elementAt(0);
    }

    return b;
  }

  /**
   * String-id lookup; both values are quoted and escaped.
   */
  public com.quaretec.shr.data.bio.Bio findByAK(com.quaretec.shr.data.bio.UnitOfWork p_uow, String p_sync_component_name, String p_sync_object_id)
    throws com.quaretec.shr.data.error.EpiDataException
  {
    com.quaretec.shr.data.bio.BioCollection bioCollection = null;
    com.quaretec.shr.data.bio.Bio b = null;
    StringBuffer query = new StringBuffer();
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[1]);
    query.append("= '");
    query.append(escapeLiteral(p_sync_component_name));
    query.append("' and ");
    query.append("e_sync_object_request");
    query.append(".");
    query.append(_bioColumns[4]);
    query.append("=");
    query.append("'");
    query.append(escapeLiteral(p_sync_object_id));
    query.append("'");
    bioCollection = p_uow.findByQuery(new com.quaretec.shr.data.bio.Query("e_sync_object_request", query.toString(), null));

    if ((bioCollection != null) && (bioCollection.size() > 0))
    {
      b = bioCollection.elementAt(0);
    }

    return b;
  }

  /**
   * Doubles single quotes so the value can sit inside a quoted literal: O'Hara becomes O''Hara. A
   * null input returns null, which StringBuffer.append writes as the text null, so a null
   * component name filters on 'null'.
   */
  private static String escapeLiteral(String p_value)
  {
    return (p_value == null) ? null : p_value.replace("'", "''");
  }
}
