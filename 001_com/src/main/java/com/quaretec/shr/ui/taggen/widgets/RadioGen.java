package com.quaretec.shr.ui.taggen.widgets;

/**
 ** Radio Button
  **/
public class RadioGen extends BaseSelectGen {
}
