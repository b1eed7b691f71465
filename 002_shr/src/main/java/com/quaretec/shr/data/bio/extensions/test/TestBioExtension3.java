/*
 * Implements the same six insert, update and delete hooks of BioExtensionBase as its sibling
 * extensions. Each hook reads the static TestExtensionConstants.testCaseName and leaves a trace in
 * shared static fields: a fixed label for the basic tests, or the digit "3" appended to a per-test
 * string. Because every branch here, including the priority ones, appends "3", this class's calls
 * can be told apart from TestBioExtension2's "1" and "2" within one accumulated string. Only the
 * before-update hook changes the Bio, and all hooks return 0.
 */
package com.quaretec.shr.data.bio.extensions.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Holds no fields of its own. Every effect goes to TestExtensionConstants, which other extensions
 * append to as well.
 */
public class TestBioExtension3 extends BioExtensionBase {

    /**
     * testCaseName must be non-null before this runs. ctx is ignored, and bio is written only in
     * the testAllowMultipleCalls case.
     */
    protected int bioBeforeUpdate(EpnyServiceContext ctx, Bio bio)
            throws EpiException {

        System.out.println("********* In bioBeforeUpdate() of class TestBioExtension3 *********");

        // This block stands apart from the else-if chain. For testAllowMultipleCalls nothing below
        // matches, so execution falls through to return 0.
        if (TestExtensionConstants.testCaseName.equals("testAllowMultipleCalls")) {
        	System.out.println("In TestBioExtension3 - allowMultipleCalls *****");
            // Random values in [0,1) times 10000, truncated, give 0 to 9999. For example, 0.5
            // gives 5000 and a name of SuduTAMC35000, so repeated calls are distinguishable.
            bio.set("firstname", "SuduTAMC3" + new Integer((int) (Math.random() * 10000)));
            bio.set("lastname", "SankaranTAMC3" + new Integer((int) (Math.random() * 10000)));

        	// If TestBioExtension2 runs first on an empty TAMC, this leaves "23". A second call by
        	// this class would add another "3".
        	TestExtensionConstants.TAMC += "3";
        }

        // Returning here gives the same 0 as the end of the method. The early returns only skip
        // the remaining comparisons.
        if (TestExtensionConstants.testCaseName.equals("testBasicBioUpdate")) {
            TestExtensionConstants.bioBeforeString = "BEFORE-UPDATE"; 
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioUpdateExtensionPriorities")) {
            // This appends "3", matching the other branches, whereas TestBioExtension2 appends "1"
            // for this test. The final string therefore shows the order of the two classes, such
            // as "13" or "31".
            TestExtensionConstants.updatePriority += "3";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancel")) {
            TestExtensionConstants.TBAURC += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBBURCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBAURCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnEpiException")) {
            TestExtensionConstants.TBAUREE += "3";
        }

        return 0;
    }

    /**
     * This hook only records markers and never changes the Bio. It is the one insert path that
     * handles testBioAfterInsertReturnNonEpiException.
     */
    protected int bioBeforeInsert(EpnyServiceContext ctx, Bio bio) throws EpiException {

        System.out.println("********* In bioBeforeInsert() of class TestBioExtension3 *********");

        if (TestExtensionConstants.testCaseName.equals("testBasicBioInsert")) {
            TestExtensionConstants.bioBeforeString = "BEFORE-INSERT";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioInsertExtensionPriorities")) {
            // createPriority gets "3" both here and in bioAfterInsert, so two runs of this class
            // for one insert add "33".
            TestExtensionConstants.createPriority += "3";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancel")) {
            TestExtensionConstants.TBAIRC += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBBIRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBAIRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnEpiException")) {
            TestExtensionConstants.TBAIREE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnNonEpiException")) {
            TestExtensionConstants.TBAIRNEE += "3";
        } 

        return 0;
    }

    /**
     * This hook matches bioBeforeInsert in shape but uses the delete fields. It has no
     * non-EpiException branch.
     */
    protected int bioBeforeDelete(EpnyServiceContext ctx, Bio bio) throws EpiException {

        System.out.println("********* In bioBeforeDelete() of class TestBioExtension3 *********");

        if (TestExtensionConstants.testCaseName.equals("testBasicBioDelete")) {
            TestExtensionConstants.bioBeforeString = "BEFORE-DELETE";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioDeleteExtensionPriorities")) {
            TestExtensionConstants.deletePriority += "3";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancel")) {
            TestExtensionConstants.TBADRC += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBBDRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBADRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnEpiException")) {
            TestExtensionConstants.TBADREE += "3";
        }

        return 0;
    }

    /**
     * The changed BioRef is not inspected. Only bioAfterString or the shared append fields change.
     */
    protected int bioAfterUpdate(EpnyServiceContext ctx, BioRef bioChanged) throws EpiException {

        System.out.println("********* In bioAfterUpdate() of class TestBioExtension3 *********");

        if (TestExtensionConstants.testCaseName.equals("testBasicBioUpdate")) {
            TestExtensionConstants.bioAfterString = "AFTER-UPDATE"; 
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioUpdateExtensionPriorities")) {
            TestExtensionConstants.updatePriority += "3";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancel")) {
            TestExtensionConstants.TBAURC += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBBURCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBAURCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnEpiException")) {
            TestExtensionConstants.TBAUREE += "3";
        }

        return 0;
    }

    /**
     * In the cancel and exception test cases, both the before and after insert hooks add "3" to
     * one field. A count of 3s therefore shows how many of this class's hooks ran.
     */
    protected int bioAfterInsert(EpnyServiceContext ctx, BioRef bioInserted) throws EpiException {

        System.out.println("********* In bioAfterInsert() of class TestBioExtension3 *********");

        if (TestExtensionConstants.testCaseName.equals("testBasicBioInsert")) {
            TestExtensionConstants.bioAfterString = "AFTER-INSERT";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioInsertExtensionPriorities")) {
            TestExtensionConstants.createPriority += "3";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancel")) {
            TestExtensionConstants.TBAIRC += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBBIRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBAIRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnEpiException")) {
            TestExtensionConstants.TBAIREE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnNonEpiException")) {
            TestExtensionConstants.TBAIRNEE += "3";
        }         

        return 0;
    }

    /**
     * With no Bio or BioRef passed in, this hook acts on testCaseName alone.
     */
    protected int bioAfterDelete(EpnyServiceContext ctx) throws EpiException {

        System.out.println("********* In bioAfterDelete() of class TestBioExtension3 *********");

        if (TestExtensionConstants.testCaseName.equals("testBasicBioDelete")) {
            TestExtensionConstants.bioAfterString = "AFTER-DELETE";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioDeleteExtensionPriorities")) {
            TestExtensionConstants.deletePriority += "3";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancel")) {
            TestExtensionConstants.TBADRC += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBBDRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBADRCE += "3";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnEpiException")) {
            TestExtensionConstants.TBADREE += "3";
        }

        return 0;
    }
    
    /**
     * Returns false unconditionally, the same as TestBioExtension2.
     */
    protected boolean allowMultipleCallsPerAction(){
        return false;
    }
   
}
