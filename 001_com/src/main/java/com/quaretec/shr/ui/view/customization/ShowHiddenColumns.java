/*
 * Before a list form renders, makes each column named in the column list parameter visible by
 * calling showColumn with each listed widget's name.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.tags.ListFormInfo;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public class ShowHiddenColumns extends FormExtensionBase
{
  public static final String COLUMN_LIST = "column list";
  
  protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws EpiException
  {
    ListFormInfo listFormInfo = ((RuntimeListForm)form).getListFormInfo();
    // The list form info is created and stored on the form when it is absent; the form must be a
    // RuntimeListForm for these casts to succeed.
    if (listFormInfo == null)
    {
      listFormInfo = new ListFormInfo((RuntimeListForm)form, (EpnyState)context.getState());
      ((RuntimeListForm)form).setListFormInfo(listFormInfo);
    }
    // The parameter must be set, and each of its elements must be a FormWidget.
    List columnList = (List)getParameter(COLUMN_LIST);
    Iterator iter = columnList.iterator();
    while(iter.hasNext())
    {
      FormWidget widget = (FormWidget)iter.next();
      form.showColumn(widget.getName());
    }
    
    return 0;
  }
}
