/*
 * Predicate over runtime forms: accept returns whether a form passes.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.ui.view.RuntimeFormInterface;

 interface FormFilter {

    boolean accept(RuntimeFormInterface form);
}
