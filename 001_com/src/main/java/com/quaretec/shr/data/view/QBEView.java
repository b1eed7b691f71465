/*
 * Turns a HelperBio into a view whose type and query come from the helper's wildcard query, and
 * stores it as the helper's diff ref string.
 */
package com.quaretec.shr.data.view;

import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.impl.HelperBioImpl;
import com.quaretec.shr.data.error.EpiDataException;

class QBEView extends View {
  HelperBioImpl _qbe;

  QBEView(HelperBio qbe) {
    // The cast throws ClassCastException for any HelperBio that is not a HelperBioImpl.
    _qbe = (HelperBioImpl)qbe;    
  }

  public String getBioTypeName() {
    return _qbe.getTypeName();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getHelperBio()
   */
  public HelperBio getHelperBio() {
    return _qbe;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getQueryExpression()
   */
  protected String getQueryExpression() throws EpiDataException {
    String qexp = _qbe.getQueryWithWildcards().getQueryExpression();
    
    // With qexp "x=1" and an extra "y=2" this gives "(x=1) AND (y=2)". With an empty qexp it gives
    // the extra expression alone.
    if (_additionalQueryExpression != null && _additionalQueryExpression.length() > 0) {
      if (qexp != null && qexp.length() > 0)
        qexp = new StringBuffer().append("(").append(qexp).append(") AND (").append(_additionalQueryExpression).append(")").toString();
      else
        qexp = _additionalQueryExpression;
    }
    
    return qexp;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getRefStringArgs()
   */
  protected String[] getRefStringArgs() {
    // Only the diff is stored, and createViewFromRefString rebuilds the helper from it with
    // createFromDiff.
    return new String[] {_qbe.getDiff().getRefString()};
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getViewType()
   */
  public int getViewType() {
    return VIEW_TYPE_QBE;
  }
}
