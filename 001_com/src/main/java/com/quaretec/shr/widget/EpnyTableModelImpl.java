/*
 * Keeps column and row ids, their labels, and maps from each id to its list position, so that
 * cells can be addressed by index or by id. Subclasses supply getValueAt(int, int) and
 * getRowCount, and getValueAt(int, String) turns an id into an index before calling the
 * index-based lookup. The two-argument constructor sets up columns only; the six-argument one
 * calls it and then adds rows and the row and column attributes. Per-column data types are kept in
 * a separate map that defaults to DATA_TYPE_NORMAL.
 */
package com.quaretec.shr.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Basic ID-Label implementation of the TableModel interface
 *
 */
public abstract class EpnyTableModelImpl extends AbstractTableModel
        implements EpnyTableModel {

    protected EpnyTableModelImpl(ArrayList columnIds, ArrayList columnLabels) {
        this.columnLabels = columnLabels;
        this.columnIds = columnIds;

        // Each id maps to its position in the list; for example, ["col0", "col1"] gives col0 to 0
        // and col1 to 1, and a duplicate id keeps the later position. The map field is already
        // initialized here because field initializers run before this constructor body.
        int i = 0;
        for (Iterator it = columnIds.iterator(); it.hasNext();) {
            String columnId = (String) it.next();
            this.columnIdToIndexMap.put(columnId, new Integer(i++));
        }
    }

    protected EpnyTableModelImpl(String rowAttribute, String columnAttribute,
            ArrayList rowIds, ArrayList rowLabels, ArrayList columnIds,
            ArrayList columnLabels) {
        // Delegating first builds the column map, so the row map below is the only extra work.
        this(columnIds, columnLabels);

        this.rowIds = rowIds;
        this.rowLabels = rowLabels;
        this.rowAttribute = rowAttribute;
        this.columnAttribute = columnAttribute;

        int i = 0;
        for (Iterator it = rowIds.iterator(); it.hasNext();) {
            String rowId = (String) it.next();
            this.rowIdToIndexMap.put(rowId, new Integer(i++));
        }

    }

    @Override
    public String getColumnLabel(int columnIndex) {
        // A null or empty label list yields null for every index; otherwise the index must be in
        // range.
        if (this.columnLabels != null && this.columnLabels.size() > 0) {
            return (String) this.columnLabels.get(columnIndex);
        } else {
            return null;
        }
    }

    @Override
    public String getColumnId(int columnIndex) {
        return (String) this.columnIds.get(columnIndex);
    }

    @Override
    public int getColumnIndex(String columnId) {
        // An unknown id gives -1, which getValueAt(int, String) passes on unchanged to the
        // index-based lookup.
        Integer columnIndex = (Integer) this.columnIdToIndexMap.get(columnId);
        if (columnIndex != null) {
            return columnIndex.intValue();
        } else {
            return -1;
        }
    }

    @Override
    public int getColumnCount() {
        return this.columnIds.size();
    }

    @Override
    public Object getValueAt(int rowIndex, String columnId) {
        return getValueAt(rowIndex, getColumnIndex(columnId));
    }

    @Override
    public String getRowId(int rowIndex) {
        return (String) this.rowIds.get(rowIndex);
    }

    @Override
    public String getRowLabel(int rowIndex) {
        if (this.rowLabels != null && this.rowLabels.size() > 0) {
            return (String) this.rowLabels.get(rowIndex);
        } else {
            return null;
        }
    }

    @Override
    public int getRowIndex(String rowId) {
        // The id must be present in the row map, which only the six-argument constructor fills.
        return ((Integer) this.rowIdToIndexMap.get(rowId)).intValue();
    }

    @Override
    public String getRowAttribute() {
        return this.rowAttribute;
    }

    @Override
    public String getColumnAttribute() {
        return this.columnAttribute;
    }

    @Override
    public String getOrientation() {
        return null;
    }

    /*
     * Methods for Column Data Types
     */
    @Override
    public int getColumnDataType(int columnIndex) {
        // Types are keyed by boxed column index, and any column never set reports
        // DATA_TYPE_NORMAL.
        Integer dt = (Integer) this.columnDataTypes.get(new Integer(
                columnIndex));
        if (dt != null) {
            return dt.intValue();
        } else {
            return EpnyTableModel.DATA_TYPE_NORMAL; // default value
        }
    }

    public void setColumnDataType(int columnIndex, int dataType) {
        // A later call for the same column replaces the earlier type.
        this.columnDataTypes.put(
                new Integer(columnIndex), new Integer(dataType));
    }

    protected ArrayList columnIds;

    protected ArrayList columnLabels;

    protected ArrayList rowIds;

    protected ArrayList rowLabels;

    protected String rowAttribute;

    protected String columnAttribute;

    protected HashMap columnIdToIndexMap = new HashMap();

    protected HashMap rowIdToIndexMap = new HashMap();

    protected HashMap columnDataTypes = new HashMap();

}
