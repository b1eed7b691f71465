package com.quaretec.shr.widget;

import com.quaretec.shr.element.EpnyDataBean;

import java.io.Serializable;

import javax.swing.table.TableModel;

/**
 * Epiphany JTable Model Interface
 *
 * @see com.quaretec.shr.widget.EpnyTableModelImpl
 */
public
interface EpnyTableModel extends TableModel, Serializable, EpnyDataBean {


    // Constants indicating column data type
    // These are used to drive custom column rendering
    static final int DATA_TYPE_NORMAL    = 0; 
    /**
     * Interface fields are implicitly public, static and final, so these constants are inlined
     * into the classes that read them; changing a value means recompiling those classes.
     * EpnyTableModelImpl returns DATA_TYPE_NORMAL for any column with no type set.
     */
    static final int DATA_TYPE_HYPERLINK = 1;
    /**
     * Codes are plain ints and nothing checks them against this set: setColumnDataType stores any
     * int, so other values can reach renderers.
     */
    static final int DATA_TYPE_IMAGE     = 2; 


    /**
     * 
     * This method should return the data type of the column
     * 
     * It can be any one of the three above
     * 
     **/
    public int getColumnDataType(int columnIndex);




    
    /** 
     *  Returns the most specific superclass for all the cell values
     *  in the column. This is used by the <code>JTable</code> to set up
     *  a default renderer and editor for the column.
     *
     *	@return	the most specific common superclass for renderering and
     *		editing the column
     */
    public Class getColumnClass(int columnIndex);

    /**
     * Returns the number of columns in the model. 
     */
    public int getColumnCount();

    /** Return a string representation of the column-id for the given 
     *  column index 
     */
    public String getColumnId(int columnIndex);

    /** 
     * Return the column index for the given column-id
     */
    public int getColumnIndex(String columnId);

    /** 
     * Return a string representation of the label for the given column
     */
    public String getColumnLabel(int columnIndex);

    /**
     * Returns the number of rows in the model.
     *
     * @return The number of rows in the model
     */
    public int getRowCount();
    
    /** Returns the value for the cell at columnIndex and rowIndex. 
     *	@param	rowIndex	the row whose value is to be queried
     * 
     *	@param	columnIndex 	the column whose value is to be queried
     *	@return	the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, int columnIndex);

    /** Returns the value for the cell given the column id 
     */
    public Object getValueAt(int rowIndex, String columnId);

                                                 
    /** Returns the label text for the rowIndex
     */
    public String getRowLabel(int rowIndex );

    /** Returns the row-id for the rowIndex
     */
    public String getRowId(int rowIndex);

    /**
     * return the row index
     */
    public int getRowIndex(String rowId);

    /**
     * Returns the values that make up the rows 
     */
    public String getRowAttribute();

    /**
     * Returns the values that make up the columns 
     */
    public String getColumnAttribute();

    /**
     * Returns the orientation of the table
     */
    public String getOrientation();

}
