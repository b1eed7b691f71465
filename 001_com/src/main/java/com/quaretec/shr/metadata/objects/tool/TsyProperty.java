package com.quaretec.shr.metadata.objects.tool;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

// -----------------------------------------------------------------------------
/**
 * Represents the table 'tsy_properties', which represents a mapping of
 * names to values.
 */
public class TsyProperty
  extends Table
  {
      // =======================================================================
      // B.1 Instance Fields
      // =======================================================================
      private int                     _attributes;
      private String                  _value;

      // =======================================================================
      // B.2 Constructors
      // =======================================================================
      /**
       * Constructs an uninitialized instance of the <code>TsyProperty</code>
       * class.
       */
      private TsyProperty(Metadata parent)
        {super(parent, (GUID)null, (String)null);}

      /**
       * Builds a fully populated property; only tableProcessOneRow calls it, once for each row
       * read.
       */
      private TsyProperty(Metadata parent, GUID objectID, String tsyName, String tsyValue, int attributes, GUID applicationModuleID)
        {
            super(parent, objectID, tsyName, applicationModuleID);
            _value = tsyValue;
            _attributes = attributes;
        }

      // =======================================================================
      // B.3 Public Methods
      // =======================================================================
      public String getTsyValue() {return (_value);}
      public int getTsyAttributes() {return (_attributes);}

      // =======================================================================
      // B.4 Required Methods
      // =======================================================================
      /**
       * Returns the name of the database table of this class.
       */
      public String getTableName() { return ("tsy_properties"); }

      /**
       * Returns an array of {@link TableColumnDescriptor} structures which
       * represent all of the columns (in order) in the database table to which
       * each row represents one instance of the given object class.
       */
      public TableColumnDescriptor[] getTableColumns() {return (G_COLS);}


      // =======================================================================
      // B.5 Static Methods
      // =======================================================================
      private static final TableColumnDescriptor G_COLS[] =
      {
        Table.DESCRIPTOR_APP_MODULE_ID,
        new TableColumnDescriptor("prop_name", String.class, true),
        new TableColumnDescriptor("prop_value", String.class, false),
        new TableColumnDescriptor("prop_attributes", Integer.class, false),
        new TableColumnDescriptor("prop_id", GUID.class, true),
      };

      /**
       * Entry point for loading the table: the empty instance only drives tableEasyLoad, which
       * hands each row to tableProcessOneRow.
       */
      public static void LoadMetadata(MetadataLoader loader, Metadata parent)
        throws EpiException, MetadataException
        {
            TsyProperty p = new TsyProperty(parent);
            p.tableEasyLoad(parent, loader);
        }

      /**
       * The row positions follow the order of G_COLS: 0 application module id, 1 name, 2 value, 3
       * attributes, 4 id. Reordering G_COLS without changing these indexes breaks the casts.
       */
      public Table tableProcessOneRow(Metadata parent, Object[] row)
        {
            GUID          applicationModuleID = (GUID)row[0];
            String        tsyName = (String)row[1];
            String        tsyValue = (String)row[2];
            Integer       tsyAttributes = (Integer)row[3];
            GUID          propertyID = (GUID)row[4];

            // A null prop_attributes value is stored as 0, so getTsyAttributes never has to deal
            // with null.
            TsyProperty property = new TsyProperty(parent, propertyID, tsyName, tsyValue,
                                                   tsyAttributes == null ? 0 : tsyAttributes.intValue(),
                                                   applicationModuleID);

            return property;
        }
  }
