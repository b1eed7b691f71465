/*
 * Builds an HTML table of horizontal bars, one row per BarGraphNode, while the constructor runs,
 * and toString returns the finished markup. Each bar is an image whose width is its node's share
 * of the sum of all values, scaled to BAR_WIDTH pixels, followed by a bold label with the value
 * and display text.
 */
package com.quaretec.shr.sync.ui;

public class BarGraph {
    
    private BarGraphNode[] _data;
    private StringBuffer _html = new StringBuffer();
    
    /**
     * A node that holds the whole total gets this full width in pixels.
     */
    private int BAR_WIDTH = 500;;
    
    public BarGraph(BarGraphNode[] p_data) {
        super();
         _data = p_data;
         createTable();
    }
    
    private void createTable() {
        _html.append("<DIV>"); 
        _html.append("<TABLE width='100%' cellpadding=0 cellspacing=0 border=0>\n");
        createBar();
        _html.append("</TABLE>\n");
        _html.append("</DIV>"); 
    }
    
    private void createBar() {
        // The total must be summed first because each row's width is a proportion of it.
        int totalValue = 0;
        for (int i = 0; i < _data.length; i++) {
            totalValue += _data[i].get_value();
        }
        
        for (int i = 0; i < _data.length; i++) {
            _html.append("<TR>\n");
                _html.append("<TD><NOBR>");
                    _html.append("<IMG src='");
                    _html.append(_data[i].get_gif());
                    _html.append("' ");
                    _html.append("width=");
                    // width : BAR_WIDTH = value : totalValue
                    int width = (int)(BAR_WIDTH * ((float)_data[i].get_value() / totalValue));
                    
                    // Example: values 30 and 70 give a total of 100, so the widths are 500 * 0.3 =
                    // 150 and 350 pixels. The float cast keeps each share from being truncated to
                    // 0 by integer division.
                    _html.append(width);
                
                    _html.append(" height=20> ");
                    String text = _data[i].get_value() + " " + _data[i].get_display() + " changed";
                    _html.append("<B>");
                    _html.append(text);
                    _html.append("</B>\n");
                _html.append("</TD>");
            _html.append("</TR>\n");
        }
        
        
    }
    
    public String toString() {
        return _html.toString();
    }
}
