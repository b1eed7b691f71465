/*
 * Flips the servlet-wide dynamic rendering flag and returns the new setting, so successive calls
 * alternate true and false.
 */
package com.quaretec.shr.ui.controller;

public class MakeJspToggle
{
  public static boolean toggle()
  {
    boolean old=ControllerServlet.useDynamicRendering();
    boolean dynamicRendering = true;

    if(old)
      dynamicRendering = false;

    ControllerServlet.setDynamicRendering(dynamicRendering);

    return dynamicRendering;
  }
}
