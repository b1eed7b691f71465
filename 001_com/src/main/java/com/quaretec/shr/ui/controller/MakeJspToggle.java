package com.quaretec.shr.ui.controller;

public class MakeJspToggle
{
  public static boolean toggle()
  {
    boolean old=ControllerServlet.useDynamicRendering();
    boolean flag = true;

    if(old)
      flag = false;

    ControllerServlet.setDynamicRendering(flag);

    return flag;
  }
}
