/*
 * Implements the six before/after insert, update and delete hooks of BioExtensionBase. Each hook
 * branches on the static TestExtensionConstants.testCaseName. Each hook prints a banner, then
 * either stores a fixed label in bioBeforeString or bioAfterString, or appends a digit to a static
 * string named for the test case. As a result, the sequence of digits shows which hooks ran and in
 * what order. This class appends "1" in the priority cases and "2" otherwise, and every hook
 * returns 0.
 */
package com.quaretec.shr.data.bio.extensions.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * All state it changes lives in static TestExtensionConstants fields shared with other extensions,
 * so appended digits carry over between actions unless those fields are reset.
 */
public class TestBioExtension2 extends BioExtensionBase {

    /**
     * testCaseName must be non-null, because every branch calls equals on it. ctx is never read,
     * and bio is modified only for testAllowMultipleCalls.
     */
    protected int bioBeforeUpdate(EpnyServiceContext ctx, Bio bio)
            throws EpiException {

        System.out.println("********* In bioBeforeUpdate() of class TestBioExtension2 *********");

        // This is a separate if, not part of the chain below. For testAllowMultipleCalls no later
        // branch matches, so control reaches the final return 0.
        if (TestExtensionConstants.testCaseName.equals("testAllowMultipleCalls")) {
        	System.out.println("In TestBioExtension2 - allowMultipleCalls *****");
            // Math.random() lies in [0,1), so the suffix is 0 to 9999. For example, 0.12345
            // becomes 1234.5, truncated to 1234, giving SuduTAMC21234, so each call writes a fresh
            // value.
            bio.set("firstname", "SuduTAMC2" + new Integer((int) (Math.random() * 10000)));
            bio.set("lastname", "SankaranTAMC2" + new Integer((int) (Math.random() * 10000)));

        	// One "2" is appended per call, so two calls in one run leave "22" from this class.
        	TestExtensionConstants.TAMC += "2";
        }
        
        // The early returns yield the same 0 as the fall-through at the end, so they change no
        // result.
        if (TestExtensionConstants.testCaseName.equals("testBasicBioUpdate")) {
            TestExtensionConstants.bioBeforeString = "BEFORE-UPDATE";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioUpdateExtensionPriorities")) {
            TestExtensionConstants.updatePriority += "1";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBBURCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancel")) {
            TestExtensionConstants.TBAURC += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBAURCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnEpiException")) {
            TestExtensionConstants.TBAUREE += "2";
        }

        return 0;
    }

    /**
     * Unlike the update hook, this one leaves the Bio untouched. It also handles the
     * non-EpiException case, which the update and delete hooks lack.
     */
    protected int bioBeforeInsert(EpnyServiceContext ctx, Bio bio) throws EpiException {

        System.out.println("********* In bioBeforeInsert() of class TestBioExtension2 *********");
        
        if (TestExtensionConstants.testCaseName.equals("testBasicBioInsert")) {
            TestExtensionConstants.bioBeforeString = "BEFORE-INSERT";
            return 0;
        } 
        else if (TestExtensionConstants.testCaseName.equals("testBioInsertExtensionPriorities")) {
            TestExtensionConstants.createPriority += "1";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancel")) {
            TestExtensionConstants.TBAIRC += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBBIRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBAIRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnEpiException")) {
            TestExtensionConstants.TBAIREE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnNonEpiException")) {
            TestExtensionConstants.TBAIRNEE += "2";
        } 

        return 0;
    }

    /**
     * This hook mirrors bioBeforeInsert using the delete fields.
     */
    protected int bioBeforeDelete(EpnyServiceContext ctx, Bio bio) throws EpiException {

        System.out.println("********* In bioBeforeDelete() of class TestBioExtension2 *********");
        
        if (TestExtensionConstants.testCaseName.equals("testBasicBioDelete")) {
            TestExtensionConstants.bioBeforeString = "BEFORE-DELETE";
            return 0;
        } 
        else if (TestExtensionConstants.testCaseName.equals("testBioDeleteExtensionPriorities")) {
            TestExtensionConstants.deletePriority += "1";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancel")) {
            TestExtensionConstants.TBADRC += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBBDRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBADRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnEpiException")) {
            TestExtensionConstants.TBADREE += "2";
        }
        
        return 0;
    }

    /**
     * bioChanged is never read. This hook writes bioAfterString rather than bioBeforeString, so
     * seeing both labels shows that both hooks ran.
     */
    protected int bioAfterUpdate(EpnyServiceContext ctx, BioRef bioChanged) throws EpiException {

        System.out.println("********* In bioAfterUpdate() of class TestBioExtension2 *********");
        
        if (TestExtensionConstants.testCaseName.equals("testBasicBioUpdate")) {
            TestExtensionConstants.bioAfterString = "AFTER-UPDATE";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioUpdateExtensionPriorities")) {
            TestExtensionConstants.updatePriority += "1";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancel")) {
            TestExtensionConstants.TBAURC += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBBURCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancelExtensions")) {
            TestExtensionConstants.TBAURCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnEpiException")) {
            TestExtensionConstants.TBAUREE += "2";
        }
        
        return 0;
    }

    /**
     * This hook appends to the same fields as bioBeforeInsert, so "22" records one before call and
     * one after call by this class.
     */
    protected int bioAfterInsert(EpnyServiceContext ctx, BioRef bioInserted) throws EpiException {

        System.out.println("********* In bioAfterInsert() of class TestBioExtension2 *********");
        
        if (TestExtensionConstants.testCaseName.equals("testBasicBioInsert")) {
            TestExtensionConstants.bioAfterString = "AFTER-INSERT";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioInsertExtensionPriorities")) {
            TestExtensionConstants.createPriority += "1";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancel")) {
            TestExtensionConstants.TBAIRC += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBBIRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancelExtensions")) {
            TestExtensionConstants.TBAIRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnEpiException")) {
            TestExtensionConstants.TBAIREE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnNonEpiException")) {
            TestExtensionConstants.TBAIRNEE += "2";
        } 

        return 0;
    }

    /**
     * This hook receives neither a Bio nor a BioRef, so testCaseName is its only input.
     */
    protected int bioAfterDelete(EpnyServiceContext ctx) throws EpiException {

        System.out.println("********* In bioAfterDelete() of class TestBioExtension2 *********");
        
        if (TestExtensionConstants.testCaseName.equals("testBasicBioDelete")) {
            TestExtensionConstants.bioAfterString = "AFTER-DELETE";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioDeleteExtensionPriorities")) {
            TestExtensionConstants.deletePriority += "1";
            return 0;
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancel")) {
            TestExtensionConstants.TBADRC += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBBDRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancelExtensions")) {
            TestExtensionConstants.TBADRCE += "2";
        }
        else if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnEpiException")) {
            TestExtensionConstants.TBADREE += "2";
        }
        return 0;
    }
    
    /**
     * Returns false for every test case, unlike the hooks, which branch on testCaseName.
     */
    protected boolean allowMultipleCallsPerAction(){
        return false;
    }
    
}
