/*
 * One cell of the form layout grid that FormDisplay builds, pointing to a form widget or a form
 * slot together with its column and row spans. A shared marker instance, with every span set to -1
 * and no metadata, fills each cell that a larger section's span covers. As a result, every covered
 * position in a row holds an entry.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormWidget;

public class FormSection
{
    private final int _colSpan;
    private final int _rowSpan;
    private final FormWidget _formWidget;
    private final FormSlot _formSlot;
    /**
     * -1 means no left label; otherwise these label columns are already counted in _colSpan, e.g.
     * a widget spanning 2 columns with labelColSpan 1 starts one column further left and spans 3.
     */
    private final int _labelColSpan;

    /**
     * Compared by identity: FormDisplay puts this one instance in every cell a section covers
     * except its top-left cell.
     */
    public final static FormSection ROWSPAN_COLSPAN_FORM_SECTION = new FormSection();

    private FormSection()
    {
        _colSpan = -1;
        _rowSpan = -1;
        _formWidget = null;
        _formSlot = null;
        _labelColSpan = -1;
    }

    public FormSection( int colSpan, int rowSpan, int labelColSpan, FormWidget widget ) 
    {
        _colSpan = colSpan;
        _rowSpan = rowSpan;
        _formWidget = widget;
        _formSlot = null;
        _labelColSpan = labelColSpan;
    }

    public FormSection( int colSpan, int rowSpan, FormSlot slot)
    {
        _colSpan = colSpan;
        _rowSpan = rowSpan;
        _formWidget = null;
        _formSlot = slot;
        _labelColSpan = -1;
    }

    public FormWidget getFormWidgetMetadata()
    {
        return _formWidget;
    }

    public FormSlot getSlotMetadata()
    {
        return _formSlot;
    }

    /**
     * Slot sections and the span marker both return false; the marker also has a null slot.
     */
    public boolean isWidgetSection()
    {
        return _formWidget != null;
    }

    public int getColspan()
    {
        return _colSpan;
    }

    public int getLabelColspan()
    {
        return _labelColSpan;
    }

    public int getRowspan()
    {
        return _rowSpan;
    }

    public String toString()
    {
      StringBuffer buf = new StringBuffer();
      // The span marker has neither a widget nor a slot, so it prints as SPANNED.
      buf.append(isWidgetSection() ? "WIDGET: " + _formWidget.getWidget().getName() : _formSlot != null ? "SLOT: " + _formSlot.getID() : "SPANNED");
      buf.append(", colspan=" + _colSpan);
      buf.append(", rowspan=" + _rowSpan);
      buf.append(", labelColspan=" + _labelColSpan);
      return buf.toString();
    }

}
