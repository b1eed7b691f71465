/*
 * Serves table cells from a list of row lists, where dataElement.get(row).get(column) is the cell.
 * The column count is supplied explicitly and every column is typed as String. Ids, labels and id
 * lookups come from the base class.
 */
package com.quaretec.shr.widget;

import java.util.ArrayList;

/**
 * Generic ArrayList-Based JTable Model
 *
 */
public class ArrayListEpnyTableModelImpl extends EpnyTableModelImpl
        implements EpnyTableModel {
    protected ArrayList dataElement;
    protected int columnCount;

    public ArrayListEpnyTableModelImpl(ArrayList dataElement,
            ArrayList columnNames, ArrayList columnLabels, int columnCount) {
        super(columnNames, columnLabels);
        this.dataElement = dataElement;
        this.columnCount = columnCount;
    }

    public ArrayListEpnyTableModelImpl(ArrayList dataElement,
            String rowAttribute, String columnAttribute, ArrayList rowNames,
            ArrayList rowLabels, ArrayList columnNames, ArrayList columnLabels,
            int columnCount) {

        super(rowAttribute, columnAttribute, rowNames, rowLabels, columnNames,
                columnLabels);

        this.dataElement = dataElement;
        this.columnCount = columnCount;
    }

    @Override
    public Object getValueAt(int row, int column) {

        // Each row is itself an ArrayList indexed by column, and a null cell is returned as a
        // single space; for example, the row ["a", null] gives " " for column 1.
        ArrayList colArr = (ArrayList) this.dataElement.get(row);
        Object obj = colArr.get(column);
        if (obj == null) {
            return " "; // pad empty cells with spaces
        }
        return obj;

    }

    @Override
    public int getRowCount() {
        // A null data list reports zero rows instead of failing.
        if (this.dataElement != null) {
            return this.dataElement.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        // Uses the count passed to the constructor rather than the size of the column id list, so
        // the two may differ.
        return this.columnCount;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

}
