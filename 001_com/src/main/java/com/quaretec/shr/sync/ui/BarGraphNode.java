/*
 * Holds one bar's label, count and image path for BarGraph, with static image paths to choose
 * from. The two-argument constructor uses the green bar.
 */
package com.quaretec.shr.sync.ui;

public class BarGraphNode {
    
    private String _display;
    private int _value;
    private String _gif;
    
    public static String BLUE_BAR = "images/bluebar.gif";
    public static String GREEN_BAR = "images/greenbar.gif";
    public static String RED_BAR = "images/redbar.gif";
    public static String YELLOW_BAR = "images/yellowbar.gif";
    
    public BarGraphNode(String p_display, int p_value) {
        super();
        _display = p_display;
        _value = p_value;
        _gif = GREEN_BAR; // DEFAULT
    }
    
    public BarGraphNode(String p_display, int p_value, String p_gif) {
        super();
        _display = p_display;
        _value = p_value;
        _gif = p_gif;
    }
    
    /**
     * BarGraph uses this both as the bar's share of the total and as the number in its label.
     */
    public int get_value() {
        return _value;
    }

    public String get_display() {
        return _display;
    }
    
    public String get_gif() {
        return _gif;
    }
    
}
