/*
 * Shows a small AWT window with one large button and lets a caller thread block until the user
 * presses the button, hits space or Enter on it, or closes the window. The caller runs
 * WaitTillUserIsReady, which waits on the frame's monitor. The three listener classes route each
 * of those events on the AWT event thread to NotifyAndClose, which wakes the waiter and then hides
 * and disposes the frame.
 */
package com.quaretec.shr.util.debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

class DebugWaitForUserFrame extends Frame {

    public DebugWaitForUserFrame()
    {
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymMouse aSymMouse = new SymMouse(this);
        button1.addMouseListener(aSymMouse);
        SymKey aSymKey = new SymKey(this);
        button1.addKeyListener(aSymKey);
        // With no layout manager the button keeps the bounds set below, measured from the frame's
        // outer corner until addNotify shifts it by the insets.
        setLayout(null);
        setSize(580, 131);
        setVisible(false);
        button1.setLabel("Press here when you have attached the debugger");
        add(button1);
        button1.setBackground(java.awt.Color.lightGray);
        button1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 20));
        button1.setBounds(36,36,504,60);
        this.setTitle("EpnyDebugger");
        //center the frame
        Rectangle screen_bounds = getGraphicsConfiguration().getBounds();
        // Centers the 580 by 131 frame; on a 1920 by 1080 screen, for example, its corner goes to
        // 670, 474.
        setLocation((screen_bounds.width - 580)/2,
                    (screen_bounds.height - 131)/2);
    }
    
    /**
     * Showing the frame inside the lock means the event thread's call to WakeMeUp cannot run until
     * wait has released the monitor, so an early press is not lost.
     */
    public synchronized void WaitTillUserIsReady() throws InterruptedException {
        setVisible(true);
        wait(); //Wait until the button is pressed
    }
    public synchronized void WakeMeUp() {
        notifyAll();
    }
    
    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();
        
        // The insets are known only once the native peer exists, so the size is read before this
        // call and the adjustment is done after it.
        super.addNotify();
        
        // The flag limits the enlargement and shift to one time if addNotify runs again after
        // dispose.
        if (fComponentsAdjusted)
            return;
        
        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
        // Moves each child by the insets; a left inset of 8 and a top inset of 30, for example,
        // move the button from 36,36 to 44,66.
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }
    
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    
    java.awt.Button button1 = new java.awt.Button();
    
    static class SymWindow extends java.awt.event.WindowAdapter
    {
        private final DebugWaitForUserFrame frame;

        SymWindow(DebugWaitForUserFrame frame)
        {
            this.frame = frame;
        }

        public void windowClosing(java.awt.event.WindowEvent event)
        {
            Object object = event.getSource();
            if (object == frame)
                frame.Frame1_WindowClosing(event);
        }
    }
    
    void Frame1_WindowClosing(java.awt.event.WindowEvent event)
    {
        Frame1_WindowClosing_Interaction1(event);
    }
    
    void Frame1_WindowClosing_Interaction1(java.awt.event.WindowEvent event)
    {
        this.NotifyAndClose();
    }
    
    static class SymMouse extends java.awt.event.MouseAdapter
    {
        private final DebugWaitForUserFrame frame;

        SymMouse(DebugWaitForUserFrame frame)
        {
            this.frame = frame;
        }

        public void mouseClicked(java.awt.event.MouseEvent event)
        {
            Object object = event.getSource();
            if (object == frame.button1)
                frame.button1_MouseClicked(event);
        }
    }
    
    static class SymKey extends java.awt.event.KeyAdapter
    {
        private final DebugWaitForUserFrame frame;

        SymKey(DebugWaitForUserFrame frame)
        {
            this.frame = frame;
        }

        public void keyPressed(java.awt.event.KeyEvent event)
        {
            if (event.getKeyChar() == ' ' || event.getKeyChar() == '\n')
                frame.NotifyAndClose();
        }
    }
    
    void button1_MouseClicked(java.awt.event.MouseEvent event)
    {
        this.NotifyAndClose();
    }
    
    void NotifyAndClose()
    {
        this.WakeMeUp();
        this.setVisible(false);
        this.dispose();
    }
}
