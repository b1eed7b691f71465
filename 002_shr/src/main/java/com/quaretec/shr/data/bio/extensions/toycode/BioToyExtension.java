package com.quaretec.shr.data.bio.extensions.toycode;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.PrintStream;

/**
 * An echoing extension that shows how to set up an
 * Extension. This simple Extension simply prints out
 * the event type and its contents.
 */
public class BioToyExtension extends BioExtensionBase {

    /**
     * Every line of this extension's echo output goes to standard output through this helper.
     */
    private static void println(String s) {

        PrintStream p = System.out;
        p.println(s);
    }

    /**
     * Fire the specified event with the specified contents
     * @param category An int representing the Extension category to execute
     * @param event An int representing the Extension event to execute
     * @param params An Object[] representing the Extension contents
     * @return An int representing whether the event was successfully processed or not.
     * @throws EpiException If things bad happen.
     */
    public int fireEvent(int category, int event, Object[] params) throws EpiException {
        // Passes the call straight to BioExtensionBase, so this override adds no behaviour of its
        // own.
        return super.fireEvent(category, event, params);
    }

    /**
     *  Allows this extension to be called more than once per action.
     */
    protected boolean allowMultipleCallsPerAction() {
        return true;
    }

    /**
     * Prints the event, the context and the Bio's type name, then returns whatever the base class
     * returns.
     */
    protected int bioBeforeUpdate(EpnyServiceContext esc, Bio bio) throws EpiException {
        /* override this method to do your custom before-event stuff
         * esc is an EpnyServiceContext of who is acting as becoming an Bio
         * and bio is the Bio being operated on */
        println("Before Update");
        println("  context is " + esc);
        // bio is dereferenced without a check, so it must not be null. esc may be null: it prints
        // as "null" above, and only the app name lookup is guarded.
        println("  " + bio.getTypeName());

        if (esc != null) {
            println("  app name is " + esc.getAppName());
        }
        return super.bioBeforeUpdate(esc, bio);
    }

    protected int bioBeforeInsert(EpnyServiceContext esc, Bio bio) throws EpiException {
        /* override this method to do your custom before-event stuff
         * esc is an EpnyServiceContext of who is acting as becoming an Bio
         * and bio is the Bio being operated on */
        println("Before insert");
        println("  context is " + esc);
        println("  " + bio.getTypeName());
        if (esc != null) {
            println("  app name is " + esc.getAppName());
        }
        return super.bioBeforeInsert(esc, bio);
    }

    /**
     * Only the label is printed here, so neither esc nor bio is read by this override.
     */
    protected int bioBeforeDelete(EpnyServiceContext esc, Bio bio) throws EpiException {
        /* override this method to do your custom before-event stuff
         * esc is an EpnyServiceContext of who is acting as becoming an Bio
         * and bio is the Bio being operated on */
        println("Before delete");
        return super.bioBeforeDelete(esc, bio);
    }

    /**
     * The after-event hooks print nothing and simply return the base class result.
     */
    protected int bioAfterUpdate(EpnyServiceContext esc, BioRef bioChanged) throws EpiException {
        /* override this method to do your custom after-event stuff
         * esc is an EpnyServiceContext of who is acting as becoming an Bio
         * and bioChanged is a reference to the Bio being operated on */
        return super.bioAfterUpdate(esc, bioChanged);
    }

    protected int bioAfterInsert(EpnyServiceContext esc, BioRef bioInserted) throws EpiException {
        /* override this method to do your custom after-event stuff
         * esc is an EpnyServiceContext of who is acting as becoming an Bio
         * and bioInserted is a reference to the Bio being operated on */

        return super.bioAfterInsert(esc, bioInserted);
    }

    /**
     * Only the context is passed here; this hook receives no reference to the deleted Bio.
     */
    protected int bioAfterDelete(EpnyServiceContext esc) throws EpiException {
        /* override this method to do your custom after-event stuff
         * esc is an EpnyServiceContext of who is acting as becoming an Bio */
        return super.bioAfterDelete(esc);
    }
}
