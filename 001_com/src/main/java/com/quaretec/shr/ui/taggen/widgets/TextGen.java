package com.quaretec.shr.ui.taggen.widgets;

/**
 ** Text Tag Gen 
  **/
public class TextGen extends BaseTextGen 
{ 
}
