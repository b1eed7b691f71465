package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.dbl.DBLQueryString;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * a test extension for debugging runtime forms
 */
public class DebugFormsActionExtension extends ActionExtensionBase {

    /**
     * Prints the form tree from the root down to stdout, marking the current form, and always
     * returns 0. When the query_string property is set, it first prints what DBLQueryString makes
     * of it.
     */
    protected int execute(ActionContext ctx, ActionResult result) throws EpiException {
	DBLContext context = new DBLContext(this, ctx, result);

	// see if there is a query_string property to test w/
	String testQueryString = System.getProperty("query_string");
	if (testQueryString != null) {
	    // if so, test it
	    DBLQueryString objQueryString = new DBLQueryString(testQueryString);
	    System.out.println("Testing DBLQueryString");
	    System.out.println("----------------------------------------");
	    DataBean db = objQueryString.toDataBean(ctx, result);
	    System.out.println("toDataBean resulted in: " + summarize(db));
	    String queryText = objQueryString.toString(ctx, result);
	    System.out.println("toString resulted in: " + queryText);
	    System.out.println("----------------------------------------");
	}
	// continue w/ the regular test
	RuntimeFormInterface current = context.getForm();
	// Without a form state there is no tree to walk, so nothing is printed.
	if (context.getFormState() != null) {
	    RuntimeFormInterface root = current;
	    RuntimeFormInterface stop = current;
	    // Climbs until there is no parent or the form is its own parent.
	    do {
		stop = root.getParentForm(context.getFormState());
		if (stop == null || stop == root) {
		    // no parent, or getParentForm on the top most parent returns itself
		    break;
		}
		else {
		    // continue up the chain until we find the top
		    root = stop;
		}
	    }
	    while (stop != null);

	    // so now we have the root form, lets do some tree walking
	    //
	    // depth-first walk over the sub forms
	    LinkedList stack = new LinkedList();
	    stack.add(root);
	    // Runs parallel to stack: each popped node takes the indent popped with it. Children push
	    // one indent each and are added to the front, so both lists stay aligned.
	    LinkedList indent = new LinkedList();
	    indent.add(" ");
	    System.out.println();
	    while(!stack.isEmpty()) {
		RuntimeFormInterface node = (RuntimeFormInterface) stack.removeFirst();
		String spaces = (String) indent.removeFirst();
		// A slot without a runtime form gives null. Its indent has already been popped, so the
		// lists stay aligned.
		if (node == null) {
		    continue;
		}
		List adds = new LinkedList();
		String subspaces = spaces + "  ";
		Iterator it = node.getSubSlotsIterator();
		while(it.hasNext()) {
		    SlotInterface si = (SlotInterface) it.next();
		    // Index 0, so only the first runtime form of each slot is shown.
		    RuntimeFormInterface subform = context.getFormState().getRuntimeForm(si, 0);
		    adds.add(subform);
		    // push other spaces on the list each time
		    indent.add(0, subspaces);
		}
		// explain the form
		System.out.print(spaces);
		// expandable part
		System.out.print(adds.isEmpty() ? "|" : "+");
		// level
		System.out.print("[" + ((spaces.length() - 1) / 2) + "]");
		String slotname = node.getSlot() == null ? "none" : node.getSlot().getName();
		DataBean b = node.getFocus();
		if (current == node) {
		    System.out.print("******");
		}
		System.out.println(node.getName());
		// The second marker starts the Slot line that follows.
		if (current == node) {
		    System.out.print("******");
		}
		System.out.println(spaces + "	Slot:" + slotname);
		System.out.println(spaces + "	Focus:" + summarize(b));

		// children go to the front of the stack
		stack.addAll(0, adds);
	    }
	    System.out.println();
	}
	return 0;
    }

    /**
     * describes the class and reference of the given bean
     */
    String summarize(DataBean b) throws EpiException {
	if (b == null) {
	    return "null";
	}
	String focus = b.getClass().getName() + ":";
	if (b instanceof BioBean) {
	    focus += ((BioBean) b).getBioRef().getBioRefString();
	}
	else if (b instanceof BioCollectionBean) {
	    focus += ((BioCollectionBean) b).getBioCollectionRef().getBioCollectionRefString();
	}
	else if (b instanceof QBEBioBean) {
	    focus += ((QBEBioBean) b).getBioType().getName();
	}
	else {
	    focus += String.valueOf(b);
	}
	return focus;
    }

}
