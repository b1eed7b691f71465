/*
 * Shows modules as labelled panels laid out in columns on a scrollable left pane, with two text
 * areas on the right for the selected module's outgoing and incoming links. The constructor builds
 * a MetaDisplay, which creates one ModuleWidget per module and fills moduleToWidget, the
 * module-to-widget map shared with the painting code. A mouse press on a widget calls setSelected,
 * which resets borders and fills both text areas. Each repaint then draws lines from the selected
 * widget to its linked modules and colours their borders. Dragging changes the selected widget's
 * stored x and y, and the next paint applies them as its bounds.
 */
package com.quaretec.shr.metadata.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class MetaViewer extends JFrame {
    Meta meta;
    ModuleWidget selectedWidget = null;
    /**
     * Maps each Module to its ModuleWidget; drawLinks uses it to turn a module's link lists back
     * into widgets to draw lines to.
     */
    HashMap moduleToWidget = new HashMap();
    /**
     * Shows the outgoing links of the selected module; in shows the incoming ones.
     */
    JTextArea out;
    JTextArea in;

    public static final int MODULE_HEIGHT = 15;
    public static final int MODULE_SPACING = 175;
    /**
     * A widget's slot is found from its index: row = index % MODULE_NUM_ROWS and column = index /
     * MODULE_NUM_ROWS, with rows MODULE_HEIGHT * 3 = 45 pixels apart and columns MODULE_SPACING
     * apart.
     */
    public static final int MODULE_NUM_ROWS = 18;
    public static final int DEFAULT_DISPLAY_HEIGHT = 800;
    public static final int DEFAULT_DISPLAY_WIDTH = 900;



    public MetaViewer(Meta m) {
        meta = m;

        MetaDisplay metaDisplay = new MetaDisplay(this);

        JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        JScrollPane p = new JScrollPane(metaDisplay);

        out = new JTextArea();
        in = new JTextArea();

        JSplitPane feedbackPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        feedbackPanel.setTopComponent(new JScrollPane(out));
        feedbackPanel.setBottomComponent(new JScrollPane(in));

        // Places the divider between the two text areas at 700 pixels, which gives most of the
        // height to the outgoing list.
        feedbackPanel.setDividerLocation(MetaViewer.DEFAULT_DISPLAY_HEIGHT - 100);

        panel.setRightComponent(feedbackPanel);
        panel.setLeftComponent(p);

        // Gives the module display the left 900 pixels of the 1200-pixel-wide frame.
        panel.setDividerLocation(MetaViewer.DEFAULT_DISPLAY_WIDTH);

        out.setText("OUT HERE");
        in.setText("IN HERE");

        getContentPane().add(panel);
        setSize(1200, 900);

        addWindowListener(new WindowHandler(this));

        show();
    }

    static class WindowHandler extends WindowAdapter{
        private final MetaViewer viewer;

        WindowHandler(MetaViewer viewer)
        {
            this.viewer = viewer;
        }
        public void windowClosing(WindowEvent e) {
            System.exit(0);
        }
    }


    static final BasicStroke NORMAL_STROKE = new BasicStroke(1.0f);
    static final BasicStroke SELECT_STROKE = new BasicStroke(3.0f);
    static final Border NORMAL_BORDER = BorderFactory.createLineBorder(Color.black);
    static final Border SELECTED_BORDER = BorderFactory.createLineBorder(Color.green, 2);
    static final Border OUTGOING_BORDER = BorderFactory.createLineBorder(Color.red, 2);
    static final Border INCOMING_BORDER = BorderFactory.createLineBorder(Color.blue, 2);
    static final Border BIDIRECTIONAL_BORDER = BorderFactory.createLineBorder(Color.magenta, 2);


    /**
     * Holds the module widgets with absolute positions and paints link lines from the selected
     * widget to every related module.
     */
    static class MetaDisplay extends JPanel {

        /**
         * Mouse position at the last press, in the pressed widget's own coordinates; drag offsets
         * are measured from it.
         */
        int lastX;
        int lastY;
        ModuleWidget rightMostWidget;
        ModuleWidget leftMostWidget;
        ModuleWidget bottomMostWidget;
        ModuleWidget topMostWidget;
        /**
         * Computed once in the constructor so the scroll pane knows how far the columns extend.
         */
        Dimension preferredSize;
        public Dimension getPreferredSize(){
            return preferredSize;
        }

        private final MetaViewer viewer;

        public MetaDisplay(MetaViewer viewer){
            this.viewer = viewer;
            // With no layout manager the setBounds calls below decide where each widget sits; a
            // layout manager would move them.
            setLayout(null);

            Iterator iter = viewer.meta.getModules().values().iterator();
            int maxRight = 0;
            // The iteration order of the module collection decides each module's index, and so its
            // slot; for example, index 20 gives column 1 and row 2, so x = 185 and y = 90.
            for (int i = 0; i < viewer.meta.getModules().values().size(); i++){
                Module m = (Module)iter.next();
                ModuleWidget w = new ModuleWidget(viewer, m, i);
                add(w);
                w.addMouseListener(new MouseHandler(this));
                w.addMouseMotionListener( new MouseMotionHandler(this));

                // Each widget takes its preferred size at the slot computed in its constructor.
                w.setBounds(w.x, w.y, (int) w.getPreferredSize().getWidth(), (int) w.getPreferredSize().getHeight());
                maxRight = Math.max(maxRight, w.x + w.getWidth());
                viewer.moduleToWidget.put(m, w);

            }

            // init the containing JPanel size ( this ) - the modules are laid out in vertical
            // columns of MODULE_NUM_ROWS.
            // The width is the default width, or the rightmost widget's position plus its width
            // when that is larger, so every column can be scrolled to.
            preferredSize = new Dimension(Math.max(DEFAULT_DISPLAY_WIDTH, maxRight), DEFAULT_DISPLAY_HEIGHT);
        }

        private void resetWidgetBorders(){
            Collection widgets = viewer.moduleToWidget.values();
            ModuleWidget mw;

            for (Iterator iter = widgets.iterator(); iter.hasNext();){
                mw = (ModuleWidget)iter.next();
                mw.setBorder(NORMAL_BORDER);
                mw.repaint();
            }
        }

       public void setSelected(ModuleWidget widget){


            // Pressing the widget that is already selected again does not rebuild the text areas.
            if (viewer.selectedWidget != widget){
                // Resets every widget to the black border, so linked modules from the previous
                // selection lose their colours; paintComponent colours the new ones.
                resetWidgetBorders();

                viewer.selectedWidget = widget;

                viewer.selectedWidget.setBorder(SELECTED_BORDER);
                viewer.selectedWidget.repaint();
                Iterator it;
                Module m = viewer.selectedWidget.module;
                StringBuffer outInfo = new StringBuffer();

                it = m.outGoingModules.entrySet().iterator();
                getOutputString(it, outInfo);
                String out = outInfo.toString();
                viewer.out.setText(out);

                m = viewer.selectedWidget.module;
                it = m.incomingModules.entrySet().iterator();
                outInfo = new StringBuffer();
                getOutputString(it, outInfo);
                viewer.in.setText(outInfo.toString());
            }
        }


        /**
         * Appends one block per related module: a "---->" header with its name and GUID, then one
         * line per distinct link giving the target, the source table and primary key, the column,
         * the target table and primary key, and the link's count. A blank line follows each block.
         * The iterator must run over entries of a map from Module to a HashMap of ModuleLink to
         * MutableInt.
         */
        private void getOutputString(Iterator it, StringBuffer outInfo){
            while (it.hasNext()){
                Map.Entry entry = (Map.Entry)it.next();
                outInfo.append("----> ");
                Module module = (Module)entry.getKey();
                outInfo.append(module.getName());
                outInfo.append("  GUID:");
                outInfo.append(module.getModuleID());
                outInfo.append("\n");
                HashMap details = (HashMap)entry.getValue();
                Iterator mit = details.entrySet().iterator();
                while (mit.hasNext()){
                    Map.Entry e = (Map.Entry)mit.next();
                    ModuleLink modLink = (ModuleLink)e.getKey();
                    MutableInt count = (MutableInt)e.getValue();
                    outInfo.append("to ");

                    outInfo.append(modLink.targetMod);
                    outInfo.append(":  ");
                    outInfo.append(modLink.sourceRow.getTable());
                    outInfo.append(" (");
                    outInfo.append(modLink.sourceRow.getPKValue());
                    outInfo.append(") ");

                    outInfo.append(" (");
                    outInfo.append(modLink.sourceColumn);
                    outInfo.append(") --> ");
                    outInfo.append(modLink.targetRow.getTable());
                    outInfo.append("   pk: ");
                    outInfo.append(modLink.targetRow.getPKValue());
                    outInfo.append("  (");
                    outInfo.append(count);
                    outInfo.append(")");
                    outInfo.append("\n");
                }
                outInfo.append("\n");
            }
        }
         public void paintComponent(Graphics g){
            Graphics2D g2 = (Graphics2D)g;
            // Painting the background first clears the lines of earlier paints; child widgets are
            // painted after this method, so the lines lie beneath the widgets.
            super.paintComponent(g);
            if (viewer.selectedWidget != null){
                ModuleWidget mw = viewer.selectedWidget;
                // Applies the stored x and y to the selected widget, which is how a drag becomes
                // visible.
                mw.setBounds(mw.x,mw.y,(int)mw.getPreferredSize().getWidth(), (int)mw.getPreferredSize().getHeight());
                drawLinks(mw, mw.module.outModules, g2, g, OUTGOING_BORDER);
                drawLinks(mw, mw.module.inModules, g2, g, INCOMING_BORDER);
                // Bidirectional links are drawn last, so their magenta border is the one that
                // remains on a module that is also in the outgoing or incoming list.
                drawLinks(mw, mw.module.biModules, g2, g, BIDIRECTIONAL_BORDER);
            }

            // Leaves the default stroke on the Graphics.
            g2.setStroke(new BasicStroke());

        }

        /**
         * For each module in the list, finds its widget through moduleToWidget, draws a line
         * between the two widget centres and gives the target widget the border for this kind of
         * link.
         */
        private void drawLinks(ModuleWidget mw, List modules, Graphics2D g2, Graphics g, Border border){
            Iterator modIter = modules.iterator();
            while (modIter.hasNext()){
                g2.setStroke(new BasicStroke());
                ModuleWidget outMW = (ModuleWidget)viewer.moduleToWidget.get(modIter.next());
                drawLine(g, mw, outMW);
                outMW.setBorder(border);
            }
        }

        public void drawLine(Graphics g, ModuleWidget from, ModuleWidget to){

            Rectangle fromBounds = from.getBounds();
            Rectangle toBounds = to.getBounds();
            g.drawLine((int) fromBounds.getCenterX(), (int) fromBounds.getCenterY(),
                       (int) toBounds.getCenterX(), (int) toBounds.getCenterY());
        }

        public Point getMidPoint(Rectangle rect){
          return new Point((int) rect.getCenterX(), (int) rect.getCenterY());
         }


        /**
         * Attached only to module widgets, so the event source is always a ModuleWidget.
         */
        static class MouseHandler extends MouseAdapter {
            private final MetaDisplay display;
            MouseHandler(MetaDisplay display)
            {
                this.display = display;
            }

            public void mousePressed(MouseEvent e) {
                if (e.isMetaDown()) {
                }
                // Selection happens on every press, before the press position is recorded for
                // dragging.
                display.setSelected((ModuleWidget)e.getSource());

                display.lastX = e.getX();
                display.lastY = e.getY();
                display.repaint();
            }

            public void mouseReleased(MouseEvent e) {
            }
        }

        static class MouseMotionHandler extends MouseMotionAdapter {
                private final MetaDisplay display;

                MouseMotionHandler(MetaDisplay display)
                {
                    this.display = display;
                }


                public void mouseDragged(MouseEvent e) {

                    // dx and dy are the pointer's distance from the press point, both measured in
                    // the widget's coordinates; adding them to x and y moves the widget under the
                    // pointer.
                    if ( display.viewer.selectedWidget != null){
                        int    dx = e.getX() - display.lastX;
                        int    dy = e.getY() - display.lastY;

                        display.viewer.selectedWidget.x += dx;
                        display.viewer.selectedWidget.y += dy;

                        // Repainting the frame runs paintComponent, which applies the new x and y
                        // through setBounds.
                        display.viewer.repaint();
                    }
                }
        }
    }


    static class ModuleWidget extends JPanel {

        /**
         * Layout position in the display, kept apart from the Swing bounds; only MetaDisplay's
         * setBounds calls turn it into the widget's actual bounds.
         */
        int x;
        int y;
        Module module;
        String text;
        private final MetaViewer viewer;

        public ModuleWidget(MetaViewer viewer, Module module, int num) {
            this.viewer = viewer;
            this.module = module;
            x = (num/ MODULE_NUM_ROWS) * MODULE_SPACING + 10;

            y = (num % MODULE_NUM_ROWS) * ( MODULE_HEIGHT * 3);
            setBorder(BorderFactory.createLineBorder(Color.black));
            setBackground(Color.white);
            text = module.getName();
            add(new JLabel(text));
          }
    }
}
