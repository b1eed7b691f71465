package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.validation.ValidationExtensionBase;
import com.quaretec.shr.util.validation.ValidationExtensionContext;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case for the data-manager layer; each instance runs the single method whose name
 * was passed to the constructor.
 */
public class DMTestCase extends TestCase
{
	
	/**
	 * Stream of exactly size synthetic bytes whose values cycle 0..255, so large inputs can be
	 * made without holding them in memory.
	 */
	private static class TestStream extends InputStream {
		private int _size;
		private int _curSize;
		
		public TestStream (int size) {
			_size = size;
			_curSize = 0;
		}
		
		/**
		 * Returns the next byte, or -1 once size bytes have been handed out. Example: size 300
		 * yields 0..255, then 0..43, then -1. Only this single-byte method is overridden; the bulk
		 * reads inherited from InputStream build on it.
		 */
		public int read ()
		  throws IOException
		{
			if (_curSize < _size) {
				// The modulo keeps the value in 0..255, the only range read() may return besides
				// -1.
				int ans = _curSize % 256;
				_curSize ++;
				return ans;
			} else {
				return -1;
			}
		}
	}
	
	//==================================================================
	// InputStream wrapper which logs every megabyte read
	//==================================================================
	private static class LoggingStreamWrapper extends FilterInputStream {
		
		private long bytesRead = 0;
		/**
		 * 1048576 is 1024*1024, so a line is printed each time the running total crosses a
		 * whole-megabyte boundary.
		 */
		private long INTERVAL = 1048576;
		
		public LoggingStreamWrapper(InputStream is) {
			super(is);
		}
		/**
		 * Compares the megabyte bucket before and after adding n. Example: 1048000 read so far
		 * plus 1000 gives bucket 0 then 1, printing "Read 1 megabytes 0 != 1". A single read that
		 * crosses several boundaries prints only one line.
		 */
		private void incrementAndLog (int n) {
			long modBefore = bytesRead / INTERVAL;
			bytesRead += n;
			long modAfter = bytesRead / INTERVAL;
			if (modBefore != modAfter) {
				System.out.println("Read " + (bytesRead/(1024*1024)) + " megabytes " + modBefore + " != " + modAfter);
			}
		}
		
		public int read() throws IOException {
			int ans = super.read();
			// Zero is a valid byte value, so only -1 (end of stream) is left uncounted.
			if (ans >= 0) {
				incrementAndLog (1);
			}
			return ans;
		}
		public int read(byte[] b) throws IOException {
			int ans = super.read(b);
			// -1 means end of stream and 0 means nothing was read; neither changes the total.
			if (ans > 0) {
				incrementAndLog (ans);
			}
			return ans;
		}
		public int read(byte[] b, int off, int len) throws IOException {
			int ans = super.read(b, off, len);
			if (ans > 0) {
				incrementAndLog (ans);
			}
			return ans;
		}
		
	}
	 
	/**
	 * Builds the full suite. Tests run in the order they are added, so moving a line changes which
	 * earlier tests have already run against the shared data.
	 */
	public static Test suite()
	{
        // Boolean.getBoolean is true only when the system property holds "true", ignoring case; if
        // the property is unset or holds any other value, the long-running tests stay in.
        final boolean disableLongRunningTestCases = Boolean.getBoolean("dmtest.disableLongRunningTestCases");

		TestSuite suite= new TestSuite();
		suite.addTest(new DMTestCase("testLogicalDeleteTransform"));
		suite.addTest(new DMTestCase("testDelete"));
		suite.addTest(new DMTestCase("testNewDelete"));
		suite.addTest(new DMTestCase("testIsDeleteWithLazyFetch"));
		suite.addTest(new DMTestCase("testAVerySimpleInsert"));
		suite.addTest(new DMTestCase("testNullRelationOnNewRecord"));
		suite.addTest(new DMTestCase("testInsert"));
		suite.addTest(new DMTestCase("testReadingAbsentItem"));
		suite.addTest(new DMTestCase("testOptimisticLockingEqualityBased"));
		suite.addTest(new DMTestCase("testOptimisticLockingRevisionBased"));
		suite.addTest(new DMTestCase("testOptimisticLockingErrMsg"));
		suite.addTest(new DMTestCase("testCloningAndPrimaryKeyChange"));
		suite.addTest(new DMTestCase("testComplicatedQuery"));
		suite.addTest(new DMTestCase("testUpdateAndDependency"));
		// Tests are looked up by method name, so this entry must match the method name exactly,
		// even without the usual "test" prefix.
		suite.addTest(new DMTestCase("readUninitialized"));
        suite.addTest(new DMTestCase("testReadUninitializedHelper"));
		suite.addTest(new DMTestCase("testEmptyFilterFirst"));
		suite.addTest(new DMTestCase("testEmptyCollection"));
		suite.addTest(new DMTestCase("testLogicalDelete"));
		suite.addTest(new DMTestCase("testLogicalDeleteFlagSetting"));
		suite.addTest(new DMTestCase("testBioRef"));
		suite.addTest(new DMTestCase("testBioRefNewBioKeyAssigned"));
		suite.addTest(new DMTestCase("testBioCollectionQuery1"));
		suite.addTest(new DMTestCase("testBioCollectionQuery2"));
		suite.addTest(new DMTestCase("testBioGetQuery"));
		suite.addTest(new DMTestCase("testHelperBio"));
		suite.addTest(new DMTestCase("testHelperBioPM"));
		suite.addTest(new DMTestCase("testHelperBioWithDefaults"));
		suite.addTest(new DMTestCase("testBioFromHelperBio"));
        suite.addTest(new DMTestCase("testBioFromNestedHelperBio"));
		suite.addTest(new DMTestCase("testRelationshipDependencyOnUpdate"));
		suite.addTest(new DMTestCase("testRelationshipDependencyOnDelete"));
		suite.addTest(new DMTestCase("testRMCollOldValueOnUpdate"));
		suite.addTest(new DMTestCase("testRMCollOldValueOnDelete"));
		suite.addTest(new DMTestCase("testModifyBioCollection"));
		suite.addTest(new DMTestCase("testModifyIfcCollection"));
		suite.addTest(new DMTestCase("testTypeConversion"));
		suite.addTest(new DMTestCase("testQueryTypeConversion"));
		suite.addTest(new DMTestCase("testSuperclassDelete"));
		suite.addTest(new DMTestCase("testFetchInheritedAttribute"));
		suite.addTest(new DMTestCase("testCasting"));
		suite.addTest(new DMTestCase("testSubclassUpdateIterator"));
		suite.addTest(new DMTestCase("testHeterogeneousBioCollection"));
		suite.addTest(new DMTestCase("testSubclassInsert"));
		suite.addTest(new DMTestCase("testSubclassQuery"));
		suite.addTest(new DMTestCase("testSubclassDelete"));
		suite.addTest(new DMTestCase("testInheritedAttributeInHelperBio"));
		suite.addTest(new DMTestCase("testQueryMappedAttribute"));
		suite.addTest(new DMTestCase("testBioCollectionFilters"));
		suite.addTest(new DMTestCase("testCascadeDeleteDefault"));
		suite.addTest(new DMTestCase("testCascadeDeleteRemove"));
		suite.addTest(new DMTestCase("testComputedAttribute"));
		suite.addTest(new DMTestCase("testQueryableComputedAttribute"));
		suite.addTest(new DMTestCase("testComputedAttributeClassType"));
		suite.addTest(new DMTestCase("testBinaryDataType"));
		suite.addTest(new DMTestCase("testLookupOnUpdate"));
		suite.addTest(new DMTestCase("testDefaultAndRequiredFlags"));
		suite.addTest(new DMTestCase("testDifferentPhysicalAndLogicalNames"));
		suite.addTest(new DMTestCase("testNonAutoKeyRelSimple"));
		suite.addTest(new DMTestCase("testNonAutoKeyRelComplex"));
		suite.addTest(new DMTestCase("testComputedBioRefSimple"));
		suite.addTest(new DMTestCase("testComputedBioRefComposite"));
		suite.addTest(new DMTestCase("testComputedBioRefComparisonSimple"));
		suite.addTest(new DMTestCase("testComputedBioRefComparisonComposite"));
		suite.addTest(new DMTestCase("testBioComparisonSimple"));
		suite.addTest(new DMTestCase("testBioComparisonComposite"));
		suite.addTest(new DMTestCase("testDateConstantQuery"));
		suite.addTest(new DMTestCase("testIfcCollectionElements"));
		suite.addTest(new DMTestCase("testIfcCollectionCD"));
		suite.addTest(new DMTestCase("testIfcCollectionAttribute"));
		suite.addTest(new DMTestCase("testRMISingleAttribute"));
		suite.addTest(new DMTestCase("testIfcCollectionGetQuery"));
		suite.addTest(new DMTestCase("testDMGenKeyInsertString"));
		suite.addTest(new DMTestCase("testDMGenKeyInsertGUID"));
		suite.addTest(new DMTestCase("testDMGenKeyAndRelations"));
		suite.addTest(new DMTestCase("testInsertOnUpdateLookup"));
		suite.addTest(new DMTestCase("testInsertOnUpdateNonLookup"));
		suite.addTest(new DMTestCase("testDeleteIndirectRecord"));
		suite.addTest(new DMTestCase("testNotDeleteIndirectRecord"));
		suite.addTest(new DMTestCase("testInsertOnUpdateLookupWithMultipleRelations"));
		suite.addTest(new DMTestCase("testSQLDQuery"));
		suite.addTest(new DMTestCase("testDoubleSave"));
		suite.addTest(new DMTestCase("testDoubleSaveDMGenKey"));
		suite.addTest(new DMTestCase("testIllegalTypeBadInt"));
		suite.addTest(new DMTestCase("testEQ"));
		suite.addTest(new DMTestCase("testEQWithParentRef"));
		suite.addTest(new DMTestCase("testQueryWithBoolean"));
		suite.addTest(new DMTestCase("testQueryInClause"));
		suite.addTest(new DMTestCase("testQueryMappedSingleBioAttribute"));
		suite.addTest(new DMTestCase("testQueryMappedSingleBioQuery"));
		suite.addTest(new DMTestCase("testRLPReadBio"));
		suite.addTest(new DMTestCase("testRLPUpdateBio"));
		suite.addTest(new DMTestCase("testRLPDeleteBio"));
		suite.addTest(new DMTestCase("testRLPReadAttr"));
		suite.addTest(new DMTestCase("testRLPUpdateAttr"));
		suite.addTest(new DMTestCase("testRLPEscapeUser"));
		suite.addTest(new DMTestCase("testBCUnsortedGet"));
		suite.addTest(new DMTestCase("testUOWStateWithNewBio"));
		suite.addTest(new DMTestCase("testUOWStateWithNewSubclassedBio"));
		suite.addTest(new DMTestCase("testCurrMetadataTime"));
		suite.addTest(new DMTestCase("testAttributeDomainLookupElement"));
		suite.addTest(new DMTestCase("testQueryableFlag"));
		suite.addTest(new DMTestCase("testBioCollectionBCRef"));
		suite.addTest(new DMTestCase("testIfcCollBCRefQuery"));
		suite.addTest(new DMTestCase("testIfcCollBCRefAttrs"));
		suite.addTest(new DMTestCase("testIfcCollectionBioRefs"));
		suite.addTest(new DMTestCase("testBioCollectionQueryBCRefFilter"));
		suite.addTest(new DMTestCase("testBioCollectionBCRefFilter"));
		suite.addTest(new DMTestCase("testBioCollectionBCRefWithSer"));
		suite.addTest(new DMTestCase("testBioCollectionBCRefFilterWithSer"));
		suite.addTest(new DMTestCase("testBioCollectionModifyFilter"));
		suite.addTest(new DMTestCase("testIfcCollBCRefQ"));
		suite.addTest(new DMTestCase("testIfcCollBCRefColl"));
		suite.addTest(new DMTestCase("testIfcCollBCRefQFilter"));
		suite.addTest(new DMTestCase("testIfcCollBCRefCollFilter"));
		suite.addTest(new DMTestCase("testNoPrimaryKeyCollection"));
		suite.addTest(new DMTestCase("testNoPrimaryKeyQuery"));
		suite.addTest(new DMTestCase("testUncreateableBio"));
		suite.addTest(new DMTestCase("testUncreateableHelperBio"));
		suite.addTest(new DMTestCase("testUoWStateRemove"));
		suite.addTest(new DMTestCase("testUoWStateRemoveSerialization"));
		suite.addTest(new DMTestCase("testCaseInsensitiveComparison"));
		suite.addTest(new DMTestCase("testListBioCollectionFiltering"));
		suite.addTest(new DMTestCase("testDirectMapOldValue"));
		suite.addTest(new DMTestCase("testIndirectMapOldValue"));
	    suite.addTest(new DMTestCase("testSuperclassCreation"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversion"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversionWithLD"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversionWithAK"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversionWithAKChanges"));
		suite.addTest(new DMTestCase("testQBEOrs"));
		suite.addTest(new DMTestCase("testQBENot"));
		suite.addTest(new DMTestCase("testQBERange"));
		suite.addTest(new DMTestCase("testQBEHBio"));
		suite.addTest(new DMTestCase("testQBEHBioColl"));
		suite.addTest(new DMTestCase("testQBEHBioCollEmpty"));
		suite.addTest(new DMTestCase("testQBELargeNumericValues"));
		suite.addTest(new DMTestCase("testNullPMA"));
		suite.addTest(new DMTestCase("testTempAttr"));
		suite.addTest(new DMTestCase("testTempMappedSorting"));
        // These three tests are added only when dmtest.disableLongRunningTestCases is not set to
        // true.
        if (!disableLongRunningTestCases) {
            suite.addTest(new DMTestCase("testTwoWayListColl"));
            suite.addTest(new DMTestCase("testTwoWayListIfc"));
            suite.addTest(new DMTestCase("testTwoWayListAtThreshold"));
        }
        
        suite.addTest(new DMTestCase("testAttributePaths"));
        suite.addTest(new DMTestCase("testEnhancedPaths"));
        suite.addTest(new DMTestCase("testAttributePathTypes"));
        suite.addTest(new DMTestCase("testEnhancedPathAttrTypes"));
        suite.addTest(new DMTestCase("testMultipleDataSourceQueries"));
        suite.addTest(new DMTestCase("testIfcSingleImplementer"));
        suite.addTest(new DMTestCase("testComputedAttributeDomains"));
        suite.addTest(new DMTestCase("testAttributeDomainFilters"));
		suite.addTest(new DMTestCase("testQueryMappedBCGetQuery"));
		suite.addTest(new DMTestCase("testNullSorting"));
		suite.addTest(new DMTestCase("testInsDelUpdSame"));
		suite.addTest(new DMTestCase("testInsertAndDeleteSameKey"));
		suite.addTest(new DMTestCase("testInsertAndObsoleteSameKey"));
		suite.addTest(new DMTestCase("testDecToIntConversion"));
		suite.addTest(new DMTestCase("testTopElementConversion"));
		suite.addTest(new DMTestCase("testKeywordMe"));
		suite.addTest(new DMTestCase("testRevRelElementRMB"));
		suite.addTest(new DMTestCase("testRevRelElementRMI"));
		suite.addTest(new DMTestCase("testRevRelElementOneManyRMB"));
		suite.addTest(new DMTestCase("testRevRelElementRMBInMem"));
		suite.addTest(new DMTestCase("testRevRelElementRMIInMem"));
		suite.addTest(new DMTestCase("testRevRelElementOneManyRMBInMem"));
		suite.addTest(new DMTestCase("testQBEView"));
		suite.addTest(new DMTestCase("testStaticView"));
		suite.addTest(new DMTestCase("testComplicatedView1"));
		suite.addTest(new DMTestCase("testComplicatedView2"));
		suite.addTest(new DMTestCase("testViewAdditionalFilter"));
		suite.addTest(new DMTestCase("testRelConstraintsGetAndSet"));
		suite.addTest(new DMTestCase("testRelConstraintsGetBC"));
		suite.addTest(new DMTestCase("testRelConstraintsQuery"));
		suite.addTest(new DMTestCase("testPolymorphicRelationships"));
		suite.addTest(new DMTestCase("testRelConstraintsRMB"));
		suite.addTest(new DMTestCase("testInheritPerms"));
		suite.addTest(new DMTestCase("testGSHelper"));
		suite.addTest(new DMTestCase("testGSHelperEmptyAD"));
		suite.addTest(new DMTestCase("testSearchableBiosAPI"));
        suite.addTest(new DMTestCase("testVRuleLen"));
        suite.addTest(new DMTestCase("testVRuleAlphaN"));
        suite.addTest(new DMTestCase("testVRuleNumRange"));
        suite.addTest(new DMTestCase("testVRuleNumRangeIncl"));
        suite.addTest(new DMTestCase("testVRuleDateRange"));
        suite.addTest(new DMTestCase("testVariableInQuery"));
        suite.addTest(new DMTestCase("testInAlignmentListQuery"));
        suite.addTest(new DMTestCase("testInAlignmentListVarQuery"));
        suite.addTest(new DMTestCase("testDPEQuery"));
        suite.addTest(new DMTestCase("testLogicalDeleteQuery"));
        suite.addTest(new DMTestCase("testLogicalDeleteQueryWithIsDelete"));
        suite.addTest(new DMTestCase("testLookupAttributeDomain"));
        suite.addTest(new DMTestCase("testSortedLookupAttributeDomain"));
        suite.addTest(new DMTestCase("testSessionCaching"));
        suite.addTest(new DMTestCase("testSessionCachingNewRecord"));
        suite.addTest(new DMTestCase("testSessionCachingMultipleRecords"));
        suite.addTest(new DMTestCase("testSessionCachingQuery"));
        suite.addTest(new DMTestCase("testSessionCachingRel"));
        suite.addTest(new DMTestCase("testRelCompleteOnInsert"));
        suite.addTest(new DMTestCase("testArtificialKeyReplacing"));
        suite.addTest(new DMTestCase("testArtificialKeyReplacingWithDelete"));
        suite.addTest(new DMTestCase("testRelMappedCollectionAfterSave"));
        suite.addTest(new DMTestCase("testSetNullInHelperBio"));
        suite.addTest(new DMTestCase("testListSizeAPI"));
        suite.addTest(new DMTestCase("testSupportsSet"));
        suite.addTest(new DMTestCase("testPermNull"));
        suite.addTest(new DMTestCase("testPermBioRef"));
        suite.addTest(new DMTestCase("testSuperclassNoRel"));
        suite.addTest(new DMTestCase("testBioElementCasting"));  
        suite.addTest(new DMTestCase("testAKSetOnQuery"));
        suite.addTest(new DMTestCase("testDateRange"));
        suite.addTest(new DMTestCase("testMismatchedQueryVariable"));
        suite.addTest(new DMTestCase("testHelperBioSetLabel"));
        suite.addTest(new DMTestCase("testRelationshipArtKeyCleanup"));
        suite.addTest(new DMTestCase("testValidationExtension"));
        suite.addTest(new DMTestCase("testTwoWayListDeltas"));
        suite.addTest(new DMTestCase("testBasicRelativeCalendar"));
        suite.addTest(new DMTestCase("testViewHints"));
        suite.addTest(new DMTestCase("testViewHintsWithExists"));
        suite.addTest(new DMTestCase("testInMemoryLikeComparison"));
        suite.addTest(new DMTestCase("testQEAlwaysTrue"));
        suite.addTest(new DMTestCase("testQEAlwaysTrueWithCompression"));
        suite.addTest(new DMTestCase("testQEAlwaysFalse"));
        suite.addTest(new DMTestCase("testQEAlwaysFalseWithCompression"));
        suite.addTest(new DMTestCase("testQENeedEval"));
        suite.addTest(new DMTestCase("testQENeedEvalWithCompression"));
        suite.addTest(new DMTestCase("testRelToSameRecord"));
        suite.addTest(new DMTestCase("testUserContextApplication"));
        suite.addTest(new DMTestCase("testUoWStateToNextState"));
        suite.addTest(new DMTestCase("testRelPrefetching"));
        suite.addTest(new DMTestCase("testSetUnfetchedBioRelatedByAK"));
        suite.addTest(new DMTestCase("testCrossDSJoinQueries"));
        suite.addTest(new DMTestCase("testBioStreaming"));
        suite.addTest(new DMTestCase("testRelConstraintOneToOneSetBio"));
        suite.addTest(new DMTestCase("testSortingNotSupportedByDataSource"));
        suite.addTest(new DMTestCase("testBioAttributesInCollection"));
        suite.addTest(new DMTestCase("testGetNewBiosRelatedCollection"));
        return suite;
    }
    
    /**
     * Builds a suite from system properties: dmtest.singletonTestCase names one test method to
     * run. If it is absent, the suite holds ManyToManyTestCase.suite() and this class's own tests
     * are not added.
     */
    public static Test singletonSuite()
	{
		TestSuite suite= new TestSuite();
		String singleton = System.getProperty("dmtest.singletonTestCase");
		if (singleton != null) {
            // dmtest.singletonTestCaseClass is optional; when it is given, the named method is run
            // on that class instead of DMTestCase.
            String className = System.getProperty("dmtest.singletonTestCaseClass");
            Class class_ = null;
            if (className != null){
                try{
                    class_ = Class.forName(className);
                } catch (ClassNotFoundException ex) {
                    // Only the message is kept, so a misspelled class name ends the run with a
                    // RuntimeException carrying that message and no cause.
                    throw new RuntimeException(ex.getMessage());
                }
            }
            if (class_ != null) {
                try {
                    // The class must have a public constructor taking the test name as a String,
                    // and the object it creates must be a junit Test. Otherwise the lookup, the
                    // construction or the cast fails.
                    Constructor constructor = class_.getConstructor(
                            new Class[]{String.class});
                    Object test = constructor.newInstance(new Object[]{singleton});
                    suite.addTest((Test)test);
                }
                catch (Exception ex) {
                    // Covers a missing constructor, a failure inside it, and a failed cast to
                    // Test. All of them surface as a RuntimeException with only the message.
                    throw new RuntimeException(ex.getMessage());
                }
                
            }
            else {
                suite.addTest(new DMTestCase(singleton));
            }
        } else {
			suite.addTest(ManyToManyTestCase.suite());
        }
		return suite;
		

    }

    public static void main(String[] argv)
    {
        // Arguments go to the JUnit text runner unchanged, so the class to run and the runner
        // options come from the command line.
        TestRunner.main(argv);
    }
    
    /**
     * Validation extension keyed only on the firstname attribute of the bio.
     */
    public static class TestValidationExtension extends ValidationExtensionBase
    {
    	protected int validateBio(ValidationExtensionContext context, Bio bio)
    		throws EpiException
    	{
    		// Returns 1 only when firstname starts with "TestValidationExtension"; every other
    		// name gives 0.
    		return bio.getString ("firstname").startsWith ("TestValidationExtension") ? 1 : 0;
    	}
    }
}
