package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003;

/**
 * A list of text lines (e.g. the lines of a business name).
 */
public class LineList_Type implements java.io.Serializable {
    private java.lang.String[] line;

    public LineList_Type() {
    }

    public java.lang.String[] getLine() {
        return line;
    }

    public void setLine(java.lang.String[] line) {
        this.line = line;
    }
}
