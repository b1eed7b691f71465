package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Widget;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lays a form's widgets and slots out as a grid of FormRow objects, each holding one FormSection
 * per column. Metadata row and col are 1-based, while the grid is 0-based.
 */
public class FormDisplay
{
	private final Form _form;
	private final FormRow[] _rows;
	private FormSlot _toolbar;
	private FormSlot _belowToolbar;
    private int _numCols;

	public FormDisplay( Form form )
	{
		this(form, false);
	}

    public FormDisplay( Form form, boolean isListFilterForm )
    {
        _form = form;

        // Indexed by column, each entry being a list of sections indexed by row. Rows are built
        // from it only after every position is known.
        ArrayList widgetPos = new ArrayList();
        // maxrow and maxcol are the highest used indices, so the
        // size of the rows array  will be maxrow+1
        int maxrow = 0, maxcol = -1;

        for( Iterator widgets = form.getFormWidgets() ; widgets.hasNext() ; )
        {
            FormWidget widget = (FormWidget) widgets.next();
            // -1 means unset. A widget with no row or col stays negative and is left out of the
            // grid.
            int column = -1, colSpan = 1, rowSpan = 1, row=-1;
            Integer val;

            // Get the column corresponding to the attribute
            val = (Integer) widget.getProperty("col");
            if (val != null)
                column = val.intValue() - 1;

            // Get the column span
            val = (Integer) widget.getProperty("colSpan");
            if (val != null)
                colSpan = val;

            // Get the row span
            val = (Integer) widget.getProperty("rowSpan");
            if (val != null)
                rowSpan = val;

            // Get the row
            val = (Integer) widget.getProperty("row");
            if (val != null)
                row = val.intValue() - 1;

            // if it is a list form, override the rows and columns
            String formTypeName = form.getFormType().getName();
            // List forms put every widget in row 0, at its listCol. Explicit row, col and spans
            // are ignored there.
            if ("LIST".equalsIgnoreCase(formTypeName) && !isListFilterForm)
            {
                row = 0;
                colSpan = 1;
                rowSpan = 1;
                // For list forms the column is taken from the listCol property.
                int listCol = -1;
                Integer listColProp = (Integer) widget.getProperty("listCol");
                if (listColProp != null)
                    listCol = listColProp.intValue() - 1;
                // Skip widgets without a list column
                if (listCol < 0) continue;
                column = listCol;
            }

            // check for left positioned labels, adjust columns and spans as necessary
            String labelPos = (String) widget.getProperty("labelPos");
            int labelColSpan = -1; // denotes no label
            // A left label widens the cell to the left. For example, col 3 (index 2) with
            // labelColSpan 1 becomes index 1 with colSpan 2. A label wider than the space to its
            // left makes the column negative, and the widget is then dropped.
            if ( "left".equals(labelPos) )
            {
                Widget w = widget.getWidget();
                if ( w.hasLeftLabelPos() )
                {
                    val = (Integer) widget.getProperty("labelColSpan");
                    if ( val != null )
                    {
                        int intval = val.intValue();
                        // increase size of cell to accommodate the label
                        colSpan += intval;
                        column -= intval; // move the current column left by the label width
                        labelColSpan = intval;
                    }
                }
            }

            if (column < 0 || row < 0)
            {
                if (isForm(form))
                {
                    System.out.println("******************************");
                    System.out.println( "Negative col or row for form widget " + widget.getName() );
                    System.out.println( "Column = " + column );
                    System.out.println( "Row = " + row );
                }
            }
            else
            {
                FormSection section = new FormSection(colSpan, rowSpan, labelColSpan, widget);

                if (isForm(form))
                {
                    System.out.println("******************************");
                    System.out.println("adding new section to col: " + column + " row: " + row);
                    System.out.println("******************************");                    
                }

                // Adjust maximum size required to accommodate row and column positions
                int colsUsed = column + colSpan - 1;
                if (colsUsed > maxcol)
                   maxcol = colsUsed;
                // A later section at the same column and row replaces the earlier one.
                Algorithms.ensureSizeArray(widgetPos, maxcol+1);
                Algorithms.ensureSize((ArrayList) widgetPos.get(column),row + 1);
                ((ArrayList) widgetPos.get(column)).set(row, section);

                int rowsUsed = row + rowSpan - 1;
                if ( rowsUsed > maxrow)
                   maxrow = rowsUsed;
            }
        }

        // Add slots to widget positions
        // Since these don't come out in the metadata in any particular
        // order we need to put then in arrays the same way as widgets
        // and sort them out as a post processing step below.
        for( Iterator slots = form.getFormSlots() ; slots.hasNext() ; )
        {
            // Unlike widgets, slots default to the top-left cell when row or col is unset.
            int column = 0, colSpan = 1, rowSpan = 1, row=0;
            FormSlot slot = (FormSlot) slots.next();

            String formSlotUsage = slot.getFormSlotUsage().getName();
            // Toolbar slots are kept outside the grid. If several exist, the last one seen is
            // kept.
            if ("TOOLBAR".equals(formSlotUsage))
            {
                _toolbar = slot;
                continue;
            }
            else if ("BELOW TOOLBAR".equals(formSlotUsage))
            {
                _belowToolbar = slot;
                continue;
            }

            // If this is a list form ignore any explicit row and column settings
            // since these don't apply anyway.
            if (form.getFormType().getName().equals("LIST") && !isListFilterForm)
            {
                // On list forms the remaining slots are not placed at all.
                continue;
            }
            else
            {
                // Get the column corresponding to the slot
                Integer val;
                val = (Integer) slot.getProperty("col");
                if (val != null)
                    column = val.intValue() - 1;

                // Get the column span
                val = (Integer) slot.getProperty("colSpan");
                if (val != null)
                    colSpan = val;

                // Get the row span
                val = (Integer) slot.getProperty("rowSpan");
                if (val != null)
                    rowSpan = val;

                // Get the row
                val = (Integer) slot.getProperty("row");
                if (val != null)
                    row = val.intValue() - 1;
            }

            if (column < 0 || row < 0)
            {
                if (isForm(form))
                {
                    System.out.println("******************************");
                    System.out.println( "Negative col or row for slot widget " + slot.getName() );
                    System.out.println( "Column = " + column );
                    System.out.println( "Row = " + row );
                }
            }
            else
            {
                FormSection section = new FormSection( colSpan, rowSpan, slot );

                // Adjust maximum size required to accommodate row and column positions
                int colsUsed = column + colSpan - 1;
                if (colsUsed > maxcol)
                   maxcol = colsUsed;
                Algorithms.ensureSizeArray(widgetPos, maxcol+1);
                Algorithms.ensureSize((ArrayList) widgetPos.get(column),row + 1);
                ((ArrayList) widgetPos.get(column)).set(row, section);

                int rowsUsed = row + rowSpan - 1;
                if ( rowsUsed > maxrow)
                   maxrow = rowsUsed;
            }
        }

        // Create the form rows
        _rows = new FormRow[maxrow + 1];

        // Number of columns will be one more than the value of maxcol
        _numCols = maxcol + 1;

        // Since the widget positions given in the metadata are based on (col,row)
        // pairs based on the upper left corner of each widget, we need to put
        // each row in its proper position in the rows array.
        for( int i = 0 ; i <= maxrow ; i++ )
        {
            // maxrow starts at 0, so there is always at least one row, while a form with nothing
            // placed gets zero columns. FormRow.set uses ArrayList.set, which throws for an index
            // past the end, so each row is padded to _numCols first.
            _rows[i] = new FormRow();

            // Have to ensure that the row has the proper number of columns in it
            Algorithms.ensureSize( _rows[i].getSections(), _numCols );
        }

        // Spans only reach right and down, and cells are visited by increasing column, then row.
        // So any marker covering a real section's cell is written first and then replaced by that
        // section.
        for( int i = 0 ; i < _numCols ; i++ )
        {
            for( int j = 0 ; j < ((ArrayList) widgetPos.get(i)).size() ; j++ )
            {
                FormSection section = (FormSection) ((ArrayList) widgetPos.get(i)).get(j);
                if( section != null )
                {
                    if (isForm(form))
                    {
                        System.out.println("?????????????????");
                        System.out.println("Found section: Row =  " + j + " Col = " + i);
                        System.out.println("?????????????????");
                    }
                    // Set the section in its proper location
                    _rows[j].set( section, i );

                    // If the section has column or row span > 1 mark the cells covered
                    // by adding ROWSPAN_COLSPAN_FORM_SECTION in those cells.
                    int colSpan = section.getColspan();
                    int rowSpan = section.getRowspan();
                    for( int k = 0 ; k < colSpan ; k++ )
                    {
                        for( int l = 0 ; l < rowSpan ; l++ )
                        {
                            if( k != 0 || l != 0 )
                            {
                                if( j+l < maxrow+1 && i+k < _numCols )
                                {
                                    _rows[j+l].set( FormSection.ROWSPAN_COLSPAN_FORM_SECTION, i+k );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public FormRow[] getFormRows()
    {
        return _rows;
    }

    public FormSlot getToolbarFormSlot()
    {
        return _toolbar;
    }

    public FormSlot getBelowToolbarFormSlot()
    {
        return _belowToolbar;
    }

    public Form getFormMetadata()
    {
        return _form;
    }

    public int getNumberOfColumns()
    {
        return _numCols;
    }

    // Switch for debug output; always off.
    private boolean isForm(Form form)
    {
        return false;
    }
}
