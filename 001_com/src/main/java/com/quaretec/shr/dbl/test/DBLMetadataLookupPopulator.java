/*
 * Builds and saves a test metadata set for a rule-expression engine: linked business-object (bio)
 * types, literal and function expressions, two conditional statements with their actions, and
 * extension bindings. populate gets the writable metadata for the "SYSTEM" module into the shared
 * _metadata field, runs init, then saves. Every builder registers objects with _metadata, and
 * later builders fetch earlier objects back by exact name. That makes init's call order a
 * dependency chain: bio types, base expressions, predicate and aggregate functions, statements,
 * extension instances, and finally the operator test matrix. Renaming any registered object means
 * renaming every lookup of it.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.metadata.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BioAttributeDomain;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.SQLAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.DBLUserContext;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLBioAttributeAction;
import com.quaretec.shr.metadata.objects.dbl.function.And;
import com.quaretec.shr.metadata.objects.dbl.function.Avg;
import com.quaretec.shr.metadata.objects.dbl.function.Between;
import com.quaretec.shr.metadata.objects.dbl.function.Contains;
import com.quaretec.shr.metadata.objects.dbl.function.DivBy;
import com.quaretec.shr.metadata.objects.dbl.function.Equals;
import com.quaretec.shr.metadata.objects.dbl.function.GreaterThan;
import com.quaretec.shr.metadata.objects.dbl.function.GreaterThanOrEqual;
import com.quaretec.shr.metadata.objects.dbl.function.HasAll;
import com.quaretec.shr.metadata.objects.dbl.function.HasAny;
import com.quaretec.shr.metadata.objects.dbl.function.InList;
import com.quaretec.shr.metadata.objects.dbl.function.IsInAttributeDomain;
import com.quaretec.shr.metadata.objects.dbl.function.IsNull;
import com.quaretec.shr.metadata.objects.dbl.function.LessThan;
import com.quaretec.shr.metadata.objects.dbl.function.LessThanOrEqual;
import com.quaretec.shr.metadata.objects.dbl.function.Like;
import com.quaretec.shr.metadata.objects.dbl.function.Max;
import com.quaretec.shr.metadata.objects.dbl.function.Min;
import com.quaretec.shr.metadata.objects.dbl.function.Minus;
import com.quaretec.shr.metadata.objects.dbl.function.Modulo;
import com.quaretec.shr.metadata.objects.dbl.function.Not;
import com.quaretec.shr.metadata.objects.dbl.function.NotEquals;
import com.quaretec.shr.metadata.objects.dbl.function.NotHas;
import com.quaretec.shr.metadata.objects.dbl.function.NotInAttributeDomain;
import com.quaretec.shr.metadata.objects.dbl.function.NotInList;
import com.quaretec.shr.metadata.objects.dbl.function.Or;
import com.quaretec.shr.metadata.objects.dbl.function.Plus;
import com.quaretec.shr.metadata.objects.dbl.function.RegExp;
import com.quaretec.shr.metadata.objects.dbl.function.Sum;
import com.quaretec.shr.metadata.objects.dbl.function.Times;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.DpImplClassType;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Populates metadata for the DBL JUnit tests.
 */
public class DBLMetadataLookupPopulator implements IDatabasePopulator {
	/**
	 * Writable metadata that every method here reads and adds to. populate assigns it, and init
	 * and every builder dereference it, so they need it set first.
	 */
	private MetadataForChanges _metadata;
	/**
	 * Label key under which makeAndAddExtension stores each extension's English description.
	 */
	private final String LABEL_DESCRIPTION = "description";
	private final String LABEL_LABEL = "label";

	/**
	 * Builds Max and Min over four attribute kinds, and Sum and Avg over the two numeric ones,
	 * each over the customers bio reference. It fetches that reference and the four attribute-name
	 * literals by the names registered in createDBLTestExpressions, so that method must run first.
	 * The casts assume those names still map to a DBLBioReference and to DBLLiterals.
	 */
	public void createTestAggregateFunctions()
	{
		DBLBioReference dblCustomersBioRef = (DBLBioReference)_metadata.getDBLExpression("JUnit test cust 1");
		// These literals hold attribute names as text rather than values: "age literal" holds
		// "age", "date literal" "birth_date", "string literal" "name" and "decimal literal"
		// "order_total", all fields of dbltest_customer.
		DBLLiteral dblAgeBioAttr = (DBLLiteral)_metadata.getDBLExpression("age literal");
		DBLLiteral dblBirthDateBioAttr = (DBLLiteral)_metadata.getDBLExpression("date literal");
		DBLLiteral dblNameBioAttr = (DBLLiteral)_metadata.getDBLExpression("string literal");
		DBLLiteral dblOrderTotalBioAttr = (DBLLiteral)_metadata.getDBLExpression("decimal literal");

		// Each aggregate gets a fresh GUID from _metadata, a unique expression name, the bio
		// reference to range over, the attribute-name literal and a final variant string.
		// addDBLExpression then registers it, which is what makes it reachable by that name.
		DBLExpression maxInt = new Max(_metadata, _metadata.getGUID(), "JUnit testMaxInt", dblCustomersBioRef, dblAgeBioAttr, "MaxInt");
		_metadata.addDBLExpression(maxInt);

		DBLExpression maxDate = new Max(_metadata, _metadata.getGUID(), "JUnit testMaxDate", dblCustomersBioRef, dblBirthDateBioAttr, "MaxDate");
		_metadata.addDBLExpression(maxDate);

		DBLExpression maxString = new Max(_metadata, _metadata.getGUID(), "JUnit testMaxString", dblCustomersBioRef, dblNameBioAttr, "MaxString");
		_metadata.addDBLExpression(maxString);

		DBLExpression maxDecimal = new Max(_metadata, _metadata.getGUID(), "JUnit testMaxDecimal", dblCustomersBioRef, dblOrderTotalBioAttr, "MaxDecimal");
		_metadata.addDBLExpression(maxDecimal);

		DBLExpression minInt = new Min(_metadata, _metadata.getGUID(), "JUnit testMinInt", dblCustomersBioRef, dblAgeBioAttr, "MinInt");
		_metadata.addDBLExpression(minInt);

		DBLExpression minDate = new Min(_metadata, _metadata.getGUID(), "JUnit testMinDate", dblCustomersBioRef, dblBirthDateBioAttr, "MinDate");
		_metadata.addDBLExpression(minDate);

		DBLExpression minString = new Min(_metadata, _metadata.getGUID(), "JUnit testMinString", dblCustomersBioRef, dblNameBioAttr, "MinString");
		_metadata.addDBLExpression(minString);

		DBLExpression minDecimal = new Min(_metadata, _metadata.getGUID(), "JUnit testMinDecimal", dblCustomersBioRef, dblOrderTotalBioAttr, "MinDecimal");
		_metadata.addDBLExpression(minDecimal);

		// Sum and Avg are built only for the INT attribute age and the DECIMAL attribute
		// order_total; the DATE and STRING attributes get Max and Min only.
		DBLExpression sumInt = new Sum(_metadata, _metadata.getGUID(), "JUnit testSumInt", dblCustomersBioRef, dblAgeBioAttr, "SumInt");
		_metadata.addDBLExpression(sumInt);

		DBLExpression sumDecimal = new Sum(_metadata, _metadata.getGUID(), "JUnit testSumDecimal", dblCustomersBioRef, dblOrderTotalBioAttr, "SumDecimal");
		_metadata.addDBLExpression(sumDecimal);

		DBLExpression avgInt = new Avg(_metadata, _metadata.getGUID(), "JUnit testAvgInt", dblCustomersBioRef, dblAgeBioAttr, "AvgInt");
		_metadata.addDBLExpression(avgInt);

		DBLExpression avgDecimal = new Avg(_metadata, _metadata.getGUID(), "JUnit testAvgDecimal", dblCustomersBioRef, dblOrderTotalBioAttr, "AvgDecimal");
		_metadata.addDBLExpression(avgDecimal);

	}

	/**
	 * The order matters. createTestBios must come before createDBLTestExpressions, which reads the
	 * customerLinks attribute the relationship setup creates. createDBLTestFunctions must come
	 * before createDBLTestActions, whose statements fetch "simple equals predicate name...".
	 * createDBLTestActions must come before createDBLTestExtensions, which fetches both statements
	 * by name. An EpiException from a bio, action or extension builder skips every later step.
	 */
	public void init() throws EpiException {
		createTestBios();
 		createDBLTestExpressions();
        createDBLTestFunctions();
        createDBLTestActions();
        createDBLTestExtensions();
        initFunctionTests();
	}

    /**
     * Builds the operator test matrix. It creates three attribute domains (SQL, bio and lookup),
     * inserts a lookup category row straight into the database, and makes a set of literal
     * operands. For each operator it then builds a run of expressions that mix matching,
     * non-matching, null and wrong-type operands. Each literal is created once and shared by many
     * expressions, so changing a literal's value changes every case that uses it.
     */
    public void initFunctionTests()
    {
        //SQLAttributeDomain
        DataSource ds = _metadata.getDataSource("SQL");
        // The query unions two rows, each with a value column and a label column. The second
        // value, "TestSQLAttrDomVal2", is reused below as attrDomSQLVal, so the SQL
        // domain-membership case has a member to find.
        String sql = "SELECT ''TestSQLAttrDomVal1'', ''TestSQLAttrDomLabel1'' $$ORACLE[ from dual ] " +
                     "UNION SELECT ''TestSQLAttrDomVal2'', ''TestSQLAttrDomLabel2'' $$ORACLE[ from dual ]";
        SQLAttributeDomain sad = new SQLAttributeDomain(_metadata, "TestSQLAttrDom", new GUID(ds.getID()), sql, 0);
        _metadata.addAttributeDomain(sad);

        //BioAttributeDomain
        BioType testBioType = _metadata.getBioType("dbltest_customer");
        BioAttributeDomain bad = new BioAttributeDomain(_metadata, "TestBioAttrDom");
        boolean descendingSort = false;
        BioSorting nameSort = new BioSorting(_metadata, testBioType, "dbltest_customer_nameSort");
        _metadata.addBioSorting(nameSort);
        AttributeType nameAttrType = testBioType.getAttributeType("name");
        nameSort.addBioAttribute(nameAttrType, descendingSort);
        // addHierarchy gets the name attribute type in both of its attribute slots plus the name
        // sort. The domain is registered only after its hierarchy is in place.
        bad.addHierarchy(nameAttrType, nameAttrType, nameSort);
        _metadata.addAttributeDomain(bad);

        //Lookup Category
        int rowsAffected = 0;
        try {
            // Inserts the category row with the fixed id 'DBLTestCategoryID', name 'state', the
            // SQL data source id and module 'SYSTEM'. The same id becomes the GUID of the
            // LookupCategory built next, which ties the object to the row. A second run of
            // populate inserts the same id again.
            rowsAffected = _metadata.executeDML("insert into lookup_category " +
                                            "(lookup_category_id, lookup_category_name, data_source_id, app_module_id) " +
                                            "values ('DBLTestCategoryID', 'state', '" + ds.getID() +"', 'SYSTEM')");
        } catch (EpiException e) {
            e.printStackTrace();
            System.out.println("insertion of lookup category value failed:\n" + e);
        }
        if (rowsAffected != 1) { System.out.println("insertion of lookup category value failed to affect 1 row"); }
        LookupCategory lookupCategory = new LookupCategory(_metadata, new GUID("DBLTestCategoryID"), "DBLTestCategoryID", ds, null);
        // The lookup domain is typed "STRING" and bound to the category above; both of its GUID
        // arguments are fresh new GUID() values.
        AttributeDomain lad = new LookupAttributeDomain(_metadata, new GUID(), new GUID(), "TestLookupAttrDom", "STRING", null, lookupCategory);
        _metadata.addAttributeDomain(lad);

        // Numeric operands: int3=3, int4=4, dec3=3.0, dec3half=3.5, dec4=4.0. The pairs dec3/int3
        // and dec4/int4 have equal numeric values but different types, which the mixed-type
        // comparison cases below depend on.
        DBLLiteral int3 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestInt3");
        int3.setProperty("Integer Value", new Integer(3));
        _metadata.addDBLExpression(int3);
        DBLLiteral int4 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestInt4");
        int4.setProperty("Integer Value", new Integer(4));
        _metadata.addDBLExpression(int4);
        DBLLiteral dec3 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDec3");
        dec3.setProperty("Decimal Value", new Double(3.0));
        _metadata.addDBLExpression(dec3);
        DBLLiteral dec3half = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDec3.5");
        dec3half.setProperty("Decimal Value", new Double(3.5));
        _metadata.addDBLExpression(dec3half);
        DBLLiteral dec4 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDec4");
        dec4.setProperty("Decimal Value", new Double(4.0));
        _metadata.addDBLExpression(dec4);
        DBLLiteral boolTrue = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestBoolTrue");
        boolTrue.setProperty("Boolean Value", Boolean.TRUE);
        _metadata.addDBLExpression(boolTrue);
        DBLLiteral boolFalse = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestBoolFalse");
        boolFalse.setProperty("Boolean Value", Boolean.FALSE);
        _metadata.addDBLExpression(boolFalse);
        // nullExp is registered with no value property set. Every "...Null" case below passes it
        // as the null operand.
        DBLLiteral nullExp = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestNullExp");
        _metadata.addDBLExpression(nullExp);

        // Calendar.set(year, month, day) leaves the time-of-day fields from getInstance, the
        // current time, untouched. So every date built from this calendar shares that time of day,
        // and the dates differ by whole days. date1_3 and date1_3a come from two getTime calls
        // with no change in between, giving two distinct Date objects with equal values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2002, 0, 3); // starts at 0 for the month
        DBLLiteral date1_3 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDate20020103");
        date1_3.setProperty("Date Value", calendar.getTime());
        _metadata.addDBLExpression(date1_3);
        DBLLiteral date1_3a = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDate20020103a");
        date1_3a.setProperty("Date Value", calendar.getTime());
        _metadata.addDBLExpression(date1_3a);
        // Calendar.JANUARY is 0, the same month as the literal 0 used above, so date1_4 lies
        // exactly one day after date1_3.
        calendar.set(2002, Calendar.JANUARY, 4);
        DBLLiteral date1_4 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDate20020104");
        date1_4.setProperty("Date Value", calendar.getTime());
        _metadata.addDBLExpression(date1_4);

        // String operands: "aa", "ab", and "a" twice (string_a and string_a2 are separate literals
        // with equal text), plus the single characters "?" and "%". Lexicographic order is "a" <
        // "aa" < "ab" < "abcde", which the ordering and Between cases rely on.
        DBLLiteral string_aa = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_aa");
        string_aa.setProperty("String Value", "aa");
        _metadata.addDBLExpression(string_aa);
        DBLLiteral string_ab = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_ab");
        string_ab.setProperty("String Value", "ab");
        _metadata.addDBLExpression(string_ab);
        DBLLiteral string_a = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_a");
        string_a.setProperty("String Value", "a");
        _metadata.addDBLExpression(string_a);
        DBLLiteral string_a2 = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_a2");
        string_a2.setProperty("String Value", "a");
        _metadata.addDBLExpression(string_a2);
        DBLLiteral string_Q = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_?");
        string_Q.setProperty("String Value", "?");
        _metadata.addDBLExpression(string_Q);
        DBLLiteral string_P = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%");
        string_P.setProperty("String Value", "%");
        _metadata.addDBLExpression(string_P);
        DBLLiteral string_containsQuery = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_^$*+?");
        string_containsQuery.setProperty("String Value", "^$*+?");
        _metadata.addDBLExpression(string_containsQuery);
        DBLLiteral string_PcdP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%cd%");
        string_PcdP.setProperty("String Value", "%cd%");
        _metadata.addDBLExpression(string_PcdP);
        DBLLiteral string_PaaP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%aa%");
        string_PaaP.setProperty("String Value", "%aa%");
        _metadata.addDBLExpression(string_PaaP);
        DBLLiteral string_aQcQe = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_a?c?e");
        string_aQcQe.setProperty("String Value", "a?c?e");
        _metadata.addDBLExpression(string_aQcQe);
        DBLLiteral string_aQbQc = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_a?b?c");
        string_aQbQc.setProperty("String Value", "a?b?c");
        _metadata.addDBLExpression(string_aQbQc);
        DBLLiteral string_75P = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_75%");
        string_75P.setProperty("String Value", "75%");
        _metadata.addDBLExpression(string_75P);
        // In Java source "\\" is one backslash, so this pattern's runtime text is %\% (three
        // characters), and the literal's name holds the same single backslash. The other lines
        // marked this way follow the same rule.
        DBLLiteral string_PBP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%\\%"); // need to use single \ for test
        string_PBP.setProperty("String Value", "%\\%");
        _metadata.addDBLExpression(string_PBP);
        DBLLiteral string_questionQ = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_question?");
        string_questionQ.setProperty("String Value", "question?");
        _metadata.addDBLExpression(string_questionQ);
        DBLLiteral string_PBQ = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%\\?"); // need to use single \ for test
        string_PBQ.setProperty("String Value", "%\\?");
        _metadata.addDBLExpression(string_PBQ);
        DBLLiteral string_backBslash = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_back\\slash"); // need to use single \ for test
        string_backBslash.setProperty("String Value", "back\\slash");
        _metadata.addDBLExpression(string_backBslash);
        // The runtime text is %\\% with two backslashes. Like case 07 pairs it with "back\slash",
        // which has one.
        DBLLiteral string_PBBP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%\\\\%"); // need to use single \ for test
        string_PBBP.setProperty("String Value", "%\\\\%");
        _metadata.addDBLExpression(string_PBBP);
        // The runtime text is \[].^$*+?{}|)( — fourteen characters, each a regular-expression
        // metacharacter. Like cases 08 to 17 and Contains cases 07 to 10 test this string against
        // patterns built from these characters.
        DBLLiteral string_REChars = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_REChars"); // use single \ for test
        string_REChars.setProperty("String Value", "\\[].^$*+?{}|)(");
        _metadata.addDBLExpression(string_REChars);
        DBLLiteral string_PlbracketP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%[%");
        string_PlbracketP.setProperty("String Value", "%[%");
        _metadata.addDBLExpression(string_PlbracketP);
        DBLLiteral string_PrbracketP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%]%");
        string_PrbracketP.setProperty("String Value", "%]%");
        _metadata.addDBLExpression(string_PrbracketP);
        DBLLiteral string_PlbraceP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%{%");
        string_PlbraceP.setProperty("String Value", "%{%");
        _metadata.addDBLExpression(string_PlbraceP);
        DBLLiteral string_PrbraceP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%}%");
        string_PrbraceP.setProperty("String Value", "%}%");
        _metadata.addDBLExpression(string_PrbraceP);
        DBLLiteral string_PlparenP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%(%");
        string_PlparenP.setProperty("String Value", "%(%");
        _metadata.addDBLExpression(string_PlparenP);
        DBLLiteral string_PrparenP = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_%)%");
        string_PrparenP.setProperty("String Value", "%)%");
        _metadata.addDBLExpression(string_PrparenP);
        DBLLiteral string_likeQuery = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_likeQuery");
        // The pattern wraps .^$*+???|) in % on both sides; Like case 10 compares it with
        // string_REChars.
        string_likeQuery.setProperty("String Value", "%.^$*+???|)%");
        _metadata.addDBLExpression(string_likeQuery);
        // The runtime text is endsin\ with a trailing lone backslash. Like case 17 uses it as a
        // pattern that ends on that backslash.
        DBLLiteral string_endsinB = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_endsin\\"); // use single \
        string_endsinB.setProperty("String Value", "endsin\\");
        _metadata.addDBLExpression(string_endsinB);
        DBLLiteral string_abcde = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestString_abcde");
        string_abcde.setProperty("String Value", "abcde");
        _metadata.addDBLExpression(string_abcde);

        // "^[0-9]*$" matches strings made only of digits, including the empty string, and revalue
        // "298342" is all digits. badpattern "^[0-" stops inside an unclosed character class, so
        // it is not valid regular-expression syntax.
        DBLLiteral pattern = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestPattern");
        pattern.setProperty("String Value", "^[0-9]*$");
        _metadata.addDBLExpression(pattern);
        DBLLiteral revalue = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestREValue");
        revalue.setProperty("String Value", "298342");
        _metadata.addDBLExpression(revalue);
        DBLLiteral badpattern = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestBadPattern");
        badpattern.setProperty("String Value", "^[0-");
        _metadata.addDBLExpression(badpattern);

        // The three vectors built next each hold four elements: integers 1, 2, 4, 8; decimals 1.0,
        // 2.0, 4.0, 8.0; strings "ab", "bc", "cd", "de". The local vec is replaced by a new Vector
        // before each list, so no literal shares a vector with another.
        DBLLiteral intList = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIntList");
        Vector vec = new Vector();
        vec.addElement(new Integer(1));
        vec.addElement(new Integer(2));
        vec.addElement(new Integer(4));
        vec.addElement(new Integer(8));
        intList.setProperty("Integer Vector Value", vec);
        _metadata.addDBLExpression(intList);

        DBLLiteral decList = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDecList");
        vec = new Vector();
        vec.addElement(new Double(1));
        vec.addElement(new Double(2));
        vec.addElement(new Double(4));
        vec.addElement(new Double(8));
        decList.setProperty("Decimal Vector Value", vec);
        _metadata.addDBLExpression(decList);

        DBLLiteral stringList = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestStringList");
        vec = new Vector();
        vec.addElement("ab");
        vec.addElement("bc");
        vec.addElement("cd");
        vec.addElement("de");
        stringList.setProperty("String Vector Value", vec);
        _metadata.addDBLExpression(stringList);

        // The calendar is reset to 4 to 7 January 2002, keeping the same time of day. So the first
        // element equals date1_4 in value, and date1_3 is not in the list.
        DBLLiteral dateList = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestDateList");
        vec = new Vector();
        calendar.set(2002, 0, 4);
        vec.addElement(calendar.getTime());
        calendar.set(2002, 0, 5);
        vec.addElement(calendar.getTime());
        calendar.set(2002, 0, 6);
        vec.addElement(calendar.getTime());
        calendar.set(2002, 0, 7);
        vec.addElement(calendar.getTime());
        dateList.setProperty("Date Vector Value", vec);
        _metadata.addDBLExpression(dateList);

        // Mixed list of a date, a string and a decimal, vector type declared as dates.
        DBLLiteral badList = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestBadList");
        // The date element reuses the calendar's 4 January value. The string and decimal elements
        // after it are what the "BadVectorElem" and "BadListElem" cases exercise.
        vec = new Vector();
        calendar.set(2002, 0, 4);
        vec.addElement(calendar.getTime());
        vec.addElement("A String");
        vec.addElement(new Double(4.0));
        badList.setProperty("Date Vector Value", vec);
        _metadata.addDBLExpression(badList);

        // Domain operands come in name/value pairs. Each name literal holds the text of a domain
        // name registered above, and each value literal holds a candidate member. Renaming a
        // domain means changing its name literal too.
        DBLLiteral attrDomBioName = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIIADBioName");
        attrDomBioName.setProperty("String Value", "TestBioAttrDom");
        _metadata.addDBLExpression(attrDomBioName);

        DBLLiteral attrDomBioVal = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIIADBioVal");
        attrDomBioVal.setProperty("String Value", "Dirk Diggler");
        _metadata.addDBLExpression(attrDomBioVal);

        DBLLiteral attrDomSQLName = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIIADSQLName");
        attrDomSQLName.setProperty("String Value", "TestSQLAttrDom");
        _metadata.addDBLExpression(attrDomSQLName);

        DBLLiteral attrDomSQLVal = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIIADSQLVal");
        attrDomSQLVal.setProperty("String Value", "TestSQLAttrDomVal2");
        _metadata.addDBLExpression(attrDomSQLVal);

        DBLLiteral attrDomLookupName = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIIADLookupName");
        attrDomLookupName.setProperty("String Value", "TestLookupAttrDom");
        _metadata.addDBLExpression(attrDomLookupName);

        DBLLiteral attrDomLookupVal = new DBLLiteral(_metadata, _metadata.getGUID(), "DBLTestIIADLookupVal");
        attrDomLookupVal.setProperty("String Value", "ca");
        _metadata.addDBLExpression(attrDomLookupVal);

        // Each expression below is built and registered at once. pred keeps only the latest one,
        // so the only handle on the earlier ones is their registered name.
        DBLExpression pred;

        // The And, Or and Not groups each have a Good case, a Bad case, a Null case with nullExp
        // and an Invalid case with the integer int3 where a boolean is expected. And uses
        // true,true then true,false; Or uses true,false then false,false; Not uses false then
        // true.
        pred = new And(_metadata, _metadata.getGUID(), "JUnit testAndGood", boolTrue, boolTrue, "And");
        _metadata.addDBLExpression(pred);
        pred = new And(_metadata, _metadata.getGUID(), "JUnit testAndBad", boolTrue, boolFalse, "And");
        _metadata.addDBLExpression(pred);
        pred = new And(_metadata, _metadata.getGUID(), "JUnit testAndNull", nullExp, boolTrue, "And");
        _metadata.addDBLExpression(pred);
        pred = new And(_metadata, _metadata.getGUID(), "JUnit testAndInvalid", int3, boolTrue, "And");
        _metadata.addDBLExpression(pred);

        pred = new Or(_metadata, _metadata.getGUID(), "JUnit testOrGood", boolTrue, boolFalse, "Or");
        _metadata.addDBLExpression(pred);
        pred = new Or(_metadata, _metadata.getGUID(), "JUnit testOrBad", boolFalse, boolFalse, "Or");
        _metadata.addDBLExpression(pred);
        pred = new Or(_metadata, _metadata.getGUID(), "JUnit testOrNull", nullExp, boolTrue, "Or");
        _metadata.addDBLExpression(pred);
        pred = new Or(_metadata, _metadata.getGUID(), "JUnit testOrInvalid", int3, boolTrue, "Or");
        _metadata.addDBLExpression(pred);

        pred = new Not(_metadata, _metadata.getGUID(), "JUnit testNotGood", boolFalse, "Not");
        _metadata.addDBLExpression(pred);
        pred = new Not(_metadata, _metadata.getGUID(), "JUnit testNotBad", boolTrue, "Not");
        _metadata.addDBLExpression(pred);
        pred = new Not(_metadata, _metadata.getGUID(), "JUnit testNotNull", nullExp, "Not");
        _metadata.addDBLExpression(pred);
        pred = new Not(_metadata, _metadata.getGUID(), "JUnit testNotInvalid", int3, "Not");
        _metadata.addDBLExpression(pred);


        // The last argument names an Int, Decimal, Date, String or Boolean variant. DecInt
        // compares 3.0 with 3 under the Int variant, IntDec compares 4 with 4.0 under the Decimal
        // variant, and IntInt compares 3 with 4.
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqDecInt", dec3, int3, "EqualsInt");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqDecDec", dec3, dec3, "EqualsDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqIntDec", int4, dec4, "EqualsDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqIntInt", int3, int4, "EqualsInt");
        _metadata.addDBLExpression(pred);
        // Date1 compares 4 January with 3 January, Date2 passes date1_4 as both operands, and
        // Date3 compares 3 January with 4 January.
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqDate1", date1_4, date1_3, "EqualsDate"); // different
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqDate2", date1_4, date1_4, "EqualsDate"); // same date object
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqDate3", date1_3, date1_4, "EqualsDate");
        _metadata.addDBLExpression(pred);
        // String1 compares "aa" with "a", String2 compares "aa" with itself, and String3 compares
        // two separate literals that both hold "a".
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqString1", string_aa, string_a, "EqualsString");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqString2", string_aa, string_aa, "EqualsString");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqString3", string_a, string_a2, "EqualsString");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqBool", boolTrue, boolTrue, "EqualsBoolean");
        _metadata.addDBLExpression(pred);

        // test invalidProperty(s)
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqIntDate", int3, date1_4, "EqualsInt");
        _metadata.addDBLExpression(pred);
        pred = new Equals(_metadata, _metadata.getGUID(), "JUnit testEqDateNull", date1_3, nullExp, "EqualsDate");
        _metadata.addDBLExpression(pred);

        // NotEquals reuses the Equals group's operand pairs and variants in the same order, so the
        // two groups can be checked against each other case by case.
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeDecInt", dec3, int3, "NotEqualsInt");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeDecDec", dec3, dec3, "NotEqualsDecimal");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeIntDec", int4, dec4, "NotEqualsDecimal");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeIntInt", int3, int4, "NotEqualsInt");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeDate1", date1_4, date1_3, "NotEqualsDate");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeDate2", date1_4, date1_4, "NotEqualsDate");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeDate3", date1_3, date1_4, "NotEqualsDate");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeString1", string_aa, string_a, "NotEqualsString");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeString2", string_aa, string_aa, "NotEqualsString");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeString3", string_a, string_a2, "NotEqualsString");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeBool", boolTrue, boolTrue, "NotEqualsBoolean");
        _metadata.addDBLExpression(pred);

        // test invalidProperty(s)
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeIntDate", int3, date1_4, "NotEqualsInt");
        _metadata.addDBLExpression(pred);
        pred = new NotEquals(_metadata, _metadata.getGUID(), "JUnit testNeDateNull", date1_3, nullExp, "NotEqualsDate");
        _metadata.addDBLExpression(pred);


        // The four ordering groups (Ge, Gt, Lt, Le) share one operand layout: DecInt 4.0 vs 3,
        // DecDec 4.0 vs 3.0, IntDec 4 vs 4.0, IntInt 3 vs 4, Date1 4 Jan vs 3 Jan, Date3 3 Jan vs
        // 4 Jan, String1 "aa" vs "a", String2 "aa" vs "aa", String3 "ab" vs "aa". Only Date2
        // differs: Ge and Le compare date1_3 with its equal twin date1_3a, while Gt and Lt compare
        // date1_4 with itself.
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeDecInt", dec4, int3, "GreaterThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeDecDec", dec4, dec3, "GreaterThanOrEqualDecimal");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeIntDec", int4, dec4, "GreaterThanOrEqualDecimal");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeIntInt", int3, int4, "GreaterThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeDate1", date1_4, date1_3, "GreaterThanOrEqualDate");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeDate2", date1_3, date1_3a, "GreaterThanOrEqualDate");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeDate3", date1_3, date1_4, "GreaterThanOrEqualDate");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeString1", string_aa, string_a, "GreaterThanOrEqualString");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeString2", string_aa, string_aa, "GreaterThanOrEqualString");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeString3", string_ab, string_aa, "GreaterThanOrEqualString");
        _metadata.addDBLExpression(pred);

        // test invalidProperty(s)
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeIntDate", int3, date1_4, "GreaterThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeBool", boolTrue, boolFalse, "GreaterThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testGeDateNull", date1_3, nullExp, "GreaterThanOrEqualDate");
        _metadata.addDBLExpression(pred);

        // GreaterThan follows the layout of the Ge group except in Date2, which passes the same
        // date1_4 literal on both sides.
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtDecInt", dec4, int3, "GreaterThanInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtDecDec", dec4, dec3, "GreaterThanDecimal");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtIntDec", int4, dec4, "GreaterThanDecimal");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtIntInt", int3, int4, "GreaterThanInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtDate1", date1_4, date1_3, "GreaterThanDate");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtDate2", date1_4, date1_4, "GreaterThanDate");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtDate3", date1_3, date1_4, "GreaterThanDate");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtString1", string_aa, string_a, "GreaterThanString");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtString2", string_aa, string_aa, "GreaterThanString");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtString3", string_ab, string_aa, "GreaterThanString");
        _metadata.addDBLExpression(pred);

        // test invalidProperty(s)
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtIntDate", int3, date1_4, "GreaterThanInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtBool", boolTrue, boolFalse, "GreaterThanInt");
        _metadata.addDBLExpression(pred);
        pred = new GreaterThan(_metadata, _metadata.getGUID(), "JUnit testGtDateNull", date1_3, nullExp, "GreaterThanDate");
        _metadata.addDBLExpression(pred);


        // LessThan keeps the GreaterThan group's left/right order instead of swapping it. For
        // example, DecInt still puts 4.0 on the left and 3 on the right.
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtDecInt", dec4, int3, "LessThanInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtDecDec", dec4, dec3, "LessThanDecimal");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtIntDec", int4, dec4, "LessThanDecimal");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtIntInt", int3, int4, "LessThanInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtDate1", date1_4, date1_3, "LessThanDate");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtDate2", date1_4, date1_4, "LessThanDate");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtDate3", date1_3, date1_4, "LessThanDate");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtString1", string_aa, string_a, "LessThanString");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtString2", string_aa, string_aa, "LessThanString");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtString3", string_ab, string_aa, "LessThanString");
        _metadata.addDBLExpression(pred);

        // test invalidProperty(s)
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtIntDate", int3, date1_4, "LessThanInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtBool", boolTrue, boolFalse, "LessThanInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThan(_metadata, _metadata.getGUID(), "JUnit testLtDateNull", date1_3, nullExp, "LessThanDate");
        _metadata.addDBLExpression(pred);


        // LessThanOrEqual mirrors the Ge group, including the equal-but-distinct date1_3/date1_3a
        // pair in Date2.
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeDecInt", dec4, int3, "LessThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeDecDec", dec4, dec3, "LessThanOrEqualDecimal");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeIntDec", int4, dec4, "LessThanOrEqualDecimal");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeIntInt", int3, int4, "LessThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeDate1", date1_4, date1_3, "LessThanOrEqualDate");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeDate2", date1_3, date1_3a, "LessThanOrEqualDate");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeDate3", date1_3, date1_4, "LessThanOrEqualDate");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeString1", string_aa, string_a, "LessThanOrEqualString");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeString2", string_aa, string_aa, "LessThanOrEqualString");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeString3", string_ab, string_aa, "LessThanOrEqualString");
        _metadata.addDBLExpression(pred);

        // test invalidProperty(s)
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeIntDate", int3, date1_4, "LessThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeBool", boolTrue, boolFalse, "LessThanOrEqualInt");
        _metadata.addDBLExpression(pred);
        pred = new LessThanOrEqual(_metadata, _metadata.getGUID(), "JUnit testLeDateNull", date1_3, nullExp, "LessThanOrEqualDate");
        _metadata.addDBLExpression(pred);

        // Between takes a value, a low bound, a high bound and two boolean-literal slots; case 08
        // below puts a string in the first of those slots. The cases are: 01 3.0 in 3..4.0, 02 4
        // in 3.0..4.0, 03 3.5 in 3..4, 04 3 in 3.5..4, 05 "ab" in "aa".."abcde" with both slots
        // false, 06 date1_3a in date1_3..date1_4 with slots true,false.
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase01", dec3, int3, dec4, boolFalse, boolTrue, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase02", int4, dec3, dec4, boolFalse, boolTrue, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase03", dec3half, int3, int4, boolFalse, boolTrue, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase04", int3, dec3half, int4, boolFalse, boolTrue, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase05", string_ab, string_aa, string_abcde, boolFalse, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase06", date1_3a, date1_3, date1_4, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);

        // test for invalid properties
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase07", nullExp, date1_3, date1_4, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase08", date1_3a, date1_3, date1_4, string_aa, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase09", date1_4, date1_3, boolTrue, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase10", boolTrue, date1_3, date1_4, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase11", string_aa, date1_3, string_aa, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase12", date1_3, string_aa, string_ab, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);

        // Bound-equality edge cases. 13 checks 3.0 against 3..3.0, so the value equals both
        // bounds. 14 checks 3.0 against 4..3.0, where the low bound is above the high bound.
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase13", dec3, int3, dec3, boolFalse, boolTrue, "BetweenVariant");
        _metadata.addDBLExpression(pred);
        pred = new Between(_metadata, _metadata.getGUID(), "JUnit testBtwnCase14", dec3, int4, dec3, boolTrue, boolFalse, "BetweenVariant");
        _metadata.addDBLExpression(pred);

        // InList and NotInList use the same operands: 4 against {1,2,4,8}, 3.0 against
        // {1.0,2.0,4.0,8.0}, "ab" against {ab,bc,cd,de}, and 3 January against 4 to 7 January.
        // Their invalid cases pass nullExp as the list, a boolean as the value, or the mixed
        // badList.
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListInt", int4, intList, "InListInt");
        _metadata.addDBLExpression(pred);
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListDecimal", dec3, decList, "InListDecimal");
        _metadata.addDBLExpression(pred);
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListString", string_ab, stringList, "InListString");
        _metadata.addDBLExpression(pred);
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListDate", date1_3, dateList, "InListDate");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListNull", date1_3, nullExp, "InListDate");
        _metadata.addDBLExpression(pred);
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListBadArg", boolTrue, dateList, "InListDate");
        _metadata.addDBLExpression(pred);
        pred = new InList(_metadata, _metadata.getGUID(), "JUnit testInListBadVectorElem", date1_3, badList, "InListDate");
        _metadata.addDBLExpression(pred);

        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListInt", int4, intList, "NotInListInt");
        _metadata.addDBLExpression(pred);
        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListDecimal", dec3, decList, "NotInListDecimal");
        _metadata.addDBLExpression(pred);
        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListString", string_ab, stringList, "NotInListString");
        _metadata.addDBLExpression(pred);
        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListDate", date1_3, dateList, "NotInListDate");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListNull", date1_3, nullExp, "NotInListDate");
        _metadata.addDBLExpression(pred);
        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListBadArg", boolTrue, dateList, "NotInListDate");
        _metadata.addDBLExpression(pred);
        pred = new NotInList(_metadata, _metadata.getGUID(), "JUnit testNotInListBadVectorElem", date1_3, badList, "NotInListDate");
        _metadata.addDBLExpression(pred);


        // HasAll, HasAny and NotHas take a string and stringList {ab,bc,cd,de}, with no variant
        // argument. "abcde" contains all four entries as substrings, "ab" contains only "ab", and
        // "aa" contains none. Their invalid cases use a nullExp list, the decimal 3.0 as the
        // string, and badList.
        pred = new HasAll(_metadata, _metadata.getGUID(), "JUnit testHasAllGood", string_abcde, stringList);
        _metadata.addDBLExpression(pred);
        pred = new HasAll(_metadata, _metadata.getGUID(), "JUnit testHasAllBad", string_ab, stringList);
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new HasAll(_metadata, _metadata.getGUID(), "JUnit testHasAllNull", string_abcde, nullExp);
        _metadata.addDBLExpression(pred);
        pred = new HasAll(_metadata, _metadata.getGUID(), "JUnit testHasAllBadArg", dec3, stringList);
        _metadata.addDBLExpression(pred);
        pred = new HasAll(_metadata, _metadata.getGUID(), "JUnit testHasAllBadListElem", string_abcde, badList);
        _metadata.addDBLExpression(pred);

        pred = new HasAny(_metadata, _metadata.getGUID(), "JUnit testHasAnyGood", string_ab, stringList);
        _metadata.addDBLExpression(pred);
        pred = new HasAny(_metadata, _metadata.getGUID(), "JUnit testHasAnyBad", string_aa, stringList);
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new HasAny(_metadata, _metadata.getGUID(), "JUnit testHasAnyNull", string_abcde, nullExp);
        _metadata.addDBLExpression(pred);
        pred = new HasAny(_metadata, _metadata.getGUID(), "JUnit testHasAnyBadArg", dec3, stringList);
        _metadata.addDBLExpression(pred);
        pred = new HasAny(_metadata, _metadata.getGUID(), "JUnit testHasAnyBadListElem", string_abcde, badList);
        _metadata.addDBLExpression(pred);

        pred = new NotHas(_metadata, _metadata.getGUID(), "JUnit testNotHasGood", string_ab, stringList);
        _metadata.addDBLExpression(pred);
        pred = new NotHas(_metadata, _metadata.getGUID(), "JUnit testNotHasBad", string_aa, stringList);
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new NotHas(_metadata, _metadata.getGUID(), "JUnit testNotHasNull", string_abcde, nullExp);
        _metadata.addDBLExpression(pred);
        pred = new NotHas(_metadata, _metadata.getGUID(), "JUnit testNotHasBadArg", dec3, stringList);
        _metadata.addDBLExpression(pred);
        pred = new NotHas(_metadata, _metadata.getGUID(), "JUnit testNotHasBadListElem", string_abcde, badList);
        _metadata.addDBLExpression(pred);

        // Good matches "298342" against ^[0-9]*$. Bad uses "a", which is not a digit. BadSyntax
        // pairs a valid value with the unclosed-class pattern. The invalid cases give a null value
        // and the integer 3.
        pred = new RegExp(_metadata, _metadata.getGUID(), "JUnit testREGood", revalue, pattern, "Regular Expression");
        _metadata.addDBLExpression(pred);
        pred = new RegExp(_metadata, _metadata.getGUID(), "JUnit testREBad", string_a, pattern, "Regular Expression");
        _metadata.addDBLExpression(pred);
        pred = new RegExp(_metadata, _metadata.getGUID(), "JUnit testREBadSyntax", revalue, badpattern, "Regular Expression");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new RegExp(_metadata, _metadata.getGUID(), "JUnit testRENull", nullExp, pattern, "Regular Expression");
        _metadata.addDBLExpression(pred);
        pred = new RegExp(_metadata, _metadata.getGUID(), "JUnit testREInvalid", int3, pattern, "Regular Expression");
        _metadata.addDBLExpression(pred);

        // The cases are: 01–04 "abcde" against %cd%, %aa%, a?c?e and a?b?c; 05 "75%" against %\%;
        // 06 "question?" against %\?; 07 "back\slash" against %\\%. Cases 08–14 test the
        // regex-character string against % patterns around [ and ], the likeQuery text, then {, },
        // ( and ).
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase01", string_abcde, string_PcdP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase02", string_abcde, string_PaaP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase03", string_abcde, string_aQcQe, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase04", string_abcde, string_aQbQc, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase05", string_75P, string_PBP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase06", string_questionQ, string_PBQ, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase07", string_backBslash, string_PBBP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase08", string_REChars, string_PlbracketP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase09", string_REChars, string_PrbracketP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase10", string_REChars, string_likeQuery, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase11", string_REChars, string_PlbraceP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase12", string_REChars, string_PrbraceP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase13", string_REChars, string_PlparenP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase14", string_REChars, string_PrparenP, "LikeVariant");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase15", string_REChars, nullExp, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase16", string_REChars, date1_3, "LikeVariant");
        _metadata.addDBLExpression(pred);
        pred = new Like(_metadata, _metadata.getGUID(), "JUnit testLikeCase17", string_REChars, string_endsinB, "LikeVariant");
        _metadata.addDBLExpression(pred);

        // Contains cases: "abcde" with "ab" (present) and "aa" (absent); "75%" with "%" (present);
        // "abcde" with "%" (absent); "question?" with "?" (present); "back\slash" with "?"
        // (absent). The regex-character string is tested with "^$*+?" (present, from its fifth
        // character) and with "aa" (absent). The invalid cases give null and a date.
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase01", string_abcde, string_ab, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase02", string_abcde, string_aa, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase03", string_75P, string_P, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase04", string_abcde, string_P, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase05", string_questionQ, string_Q, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase06", string_backBslash, string_Q, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase07", string_REChars, string_containsQuery, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase08", string_REChars, string_aa, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase09", string_REChars, nullExp, "ContainsVariant");
        _metadata.addDBLExpression(pred);
        pred = new Contains(_metadata, _metadata.getGUID(), "JUnit testContainsCase10", string_REChars, date1_3, "ContainsVariant");
        _metadata.addDBLExpression(pred);

        // Each takes a value literal first and a domain-name literal second. The Good cases pair
        // each domain with its prepared value, and the Bad cases use "aa". NoSuchDomain passes
        // "aa" as the domain name, which no domain here has. NotInAttributeDomain repeats the same
        // nine pairs.
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADBioGood", attrDomBioVal, attrDomBioName);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADSqlGood", attrDomSQLVal, attrDomSQLName);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADLookupGood", attrDomLookupVal, attrDomLookupName);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADBioBad", string_aa, attrDomBioName);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADSqlBad", string_aa, attrDomSQLName);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADLookupBad", string_aa, attrDomLookupName);
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADNull", attrDomBioVal, nullExp);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADInvalid", date1_3, attrDomBioName);
        _metadata.addDBLExpression(pred);
        pred = new IsInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testIIADNoSuchDomain", attrDomBioVal, string_aa);
        _metadata.addDBLExpression(pred);

        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADBioGood", attrDomBioVal, attrDomBioName);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADSqlGood", attrDomSQLVal, attrDomSQLName);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADLookupGood", attrDomLookupVal, attrDomLookupName);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADBioBad", string_aa, attrDomBioName);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADSqlBad", string_aa, attrDomSQLName);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADLookupBad", string_aa, attrDomLookupName);
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADNull", attrDomBioVal, nullExp);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADInvalid", date1_3, attrDomBioName);
        _metadata.addDBLExpression(pred);
        pred = new NotInAttributeDomain(_metadata, _metadata.getGUID(), "JUnit testNIADNoSuchDomain", attrDomBioVal, string_aa);
        _metadata.addDBLExpression(pred);

        // scalars
        pred = new IsNull(_metadata, _metadata.getGUID(), "JUnit testIsNullGood", nullExp, "IsNullString");
        _metadata.addDBLExpression(pred);
        pred = new IsNull(_metadata, _metadata.getGUID(), "JUnit testIsNullBad", string_aa, "IsNullString");
        _metadata.addDBLExpression(pred);

        // The arithmetic groups (DivBy, Minus, Plus, Times) each put 3.0 with 4, 3.0 with 4.0 and
        // 3 with 4.0 under the Decimal variant, and 3 with 4 under the Int variant, always with
        // the smaller operand on the left. Their invalid cases give nullExp or "aa" as the right
        // operand.
        pred = new DivBy(_metadata, _metadata.getGUID(), "JUnit testDivByDecInt", dec3, int4, "DivByDecimal");
        _metadata.addDBLExpression(pred);
        pred = new DivBy(_metadata, _metadata.getGUID(), "JUnit testDivByDecDec", dec3, dec4, "DivByDecimal");
        _metadata.addDBLExpression(pred);
        pred = new DivBy(_metadata, _metadata.getGUID(), "JUnit testDivByIntDec", int3, dec4, "DivByDecimal");
        _metadata.addDBLExpression(pred);
        pred = new DivBy(_metadata, _metadata.getGUID(), "JUnit testDivByIntInt", int3, int4, "DivByInt");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new DivBy(_metadata, _metadata.getGUID(), "JUnit testDivByIntNull", int3, nullExp, "DivByInt");
        _metadata.addDBLExpression(pred);
        pred = new DivBy(_metadata, _metadata.getGUID(), "JUnit testDivByIntString", int3, string_aa, "DivByInt");
        _metadata.addDBLExpression(pred);

        pred = new Minus(_metadata, _metadata.getGUID(), "JUnit testMinusDecInt", dec3, int4, "MinusDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Minus(_metadata, _metadata.getGUID(), "JUnit testMinusDecDec", dec3, dec4, "MinusDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Minus(_metadata, _metadata.getGUID(), "JUnit testMinusIntDec", int3, dec4, "MinusDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Minus(_metadata, _metadata.getGUID(), "JUnit testMinusIntInt", int3, int4, "MinusInt");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new Minus(_metadata, _metadata.getGUID(), "JUnit testMinusIntNull", int3, nullExp, "MinusInt");
        _metadata.addDBLExpression(pred);
        pred = new Minus(_metadata, _metadata.getGUID(), "JUnit testMinusIntString", int3, string_aa, "MinusInt");
        _metadata.addDBLExpression(pred);

        pred = new Plus(_metadata, _metadata.getGUID(), "JUnit testPlusDecInt", dec3, int4, "PlusDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Plus(_metadata, _metadata.getGUID(), "JUnit testPlusDecDec", dec3, dec4, "PlusDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Plus(_metadata, _metadata.getGUID(), "JUnit testPlusIntDec", int3, dec4, "PlusDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Plus(_metadata, _metadata.getGUID(), "JUnit testPlusIntInt", int3, int4, "PlusInt");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new Plus(_metadata, _metadata.getGUID(), "JUnit testPlusIntNull", int3, nullExp, "PlusInt");
        _metadata.addDBLExpression(pred);
        pred = new Plus(_metadata, _metadata.getGUID(), "JUnit testPlusIntString", int3, string_aa, "PlusInt");
        _metadata.addDBLExpression(pred);

        // Modulo has only the integer pair 3 and 4, with the same two invalid right operands.
        pred = new Modulo(_metadata, _metadata.getGUID(), "JUnit testModuloIntInt", int3, int4, "Modulo");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new Modulo(_metadata, _metadata.getGUID(), "JUnit testModuloIntNull", int3, nullExp, "Modulo");
        _metadata.addDBLExpression(pred);
        pred = new Modulo(_metadata, _metadata.getGUID(), "JUnit testModuloIntString", int3, string_aa, "Modulo");
        _metadata.addDBLExpression(pred);

        pred = new Times(_metadata, _metadata.getGUID(), "JUnit testTimesDecInt", dec3, int4, "TimesDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Times(_metadata, _metadata.getGUID(), "JUnit testTimesDecDec", dec3, dec4, "TimesDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Times(_metadata, _metadata.getGUID(), "JUnit testTimesIntDec", int3, dec4, "TimesDecimal");
        _metadata.addDBLExpression(pred);
        pred = new Times(_metadata, _metadata.getGUID(), "JUnit testTimesIntInt", int3, int4, "TimesInt");
        _metadata.addDBLExpression(pred);
        // invalid conditions:
        pred = new Times(_metadata, _metadata.getGUID(), "JUnit testTimesIntNull", int3, nullExp, "TimesInt");
        _metadata.addDBLExpression(pred);
        pred = new Times(_metadata, _metadata.getGUID(), "JUnit testTimesIntString", int3, string_aa, "TimesInt");
        _metadata.addDBLExpression(pred);

    }

	/**
	 * Gets the writable metadata for the "SYSTEM" application module, runs init and saves. Any
	 * exception from the lookup, a builder or save is printed and swallowed, and _metadata is
	 * returned anyway. After a failure it may hold a partly built, unsaved set, or stay null if
	 * the first lookup failed on a fresh instance.
	 */
	public Metadata populate(MetadataLoaderAppInterface metaApp, MetadataLoaderAppInterface sourceApp) {
        try{
            _metadata = MetadataForChanges.getInstance(Metadata.getInstance().getApplicationModule("SYSTEM"));
            init();
            _metadata.save();
        }catch(Exception e){
            e.printStackTrace();
        }
        return _metadata;
	}
    /**
     * Convenience overload that uses the extension's name as its description.
     */
    protected Extension makeAndAddExtension(String name, String className, EventCategory cat)
    {
        return makeAndAddExtension(name, className, name, cat);
    }

	/**
	 * Creates an extension for the given implementation class name and event category, and
	 * attaches the description as an English label under the description key. It registers the
	 * extension and returns it, so the caller can declare parameters on it.
	 */
	protected Extension makeAndAddExtension(String name, String className, String description, EventCategory cat)
	{
		Extension e = new Extension(_metadata, name, className, cat);
		e.addLabel(LABEL_DESCRIPTION, _metadata.getLocale("en"), description);
		_metadata.addExtension(e);
		return e;
	}
    /**
     * Builds dbltest_address: one record set type with a GUID id, street, city and state strings,
     * an INT zipcode, and primary key set ADDRESS_PK on address_id. The household-to-address
     * relationship names ADDRESS_PK, and statement 2's path ends at this bio's city attribute.
     */
    private Bio createAddressBio() throws EpiException
	{
		 Bio bio = _metadata.createBio("dbltest_address");
		 bio.createRecordSetType("dbltest_address", true);
		 bio.createFieldMappedAttributeType("dbltest_address", "address_id", "GUID");
		 bio.createFieldMappedAttributeType("dbltest_address", "street", "STRING");
		 bio.createFieldMappedAttributeType("dbltest_address", "city", "STRING");
		 bio.createFieldMappedAttributeType("dbltest_address", "state", "STRING");
		 bio.createFieldMappedAttributeType("dbltest_address", "zipcode", "INT");
		 bio.createFieldSet("ADDRESS_PK","PRIMARY_KEY","address_id");
		return bio;
	}

	/**
	 * Builds dbltest_customer. The attributes name, age, birth_date and order_total are the ones
	 * the aggregate literals and the bio attribute domain refer to by name. CUSTOMERS_FK on
	 * customers_key is the key the customers-to-customer relationship in createTestBios joins to.
	 */
	private Bio createCustomerBio() throws EpiException
	{
		 Bio bio = _metadata.createBio("dbltest_customer");
		 bio.createRecordSetType("dbltest_customer", true);
		 bio.createFieldMappedAttributeType("dbltest_customer", "customer_id", "GUID");
		 bio.createFieldMappedAttributeType("dbltest_customer", "name", "STRING");
		 bio.createFieldMappedAttributeType("dbltest_customer", "age", "INT");
		 bio.createFieldMappedAttributeType("dbltest_customer", "birth_date", "DATE");
		 bio.createFieldMappedAttributeType("dbltest_customer", "order_total", "DECIMAL");
		 bio.createFieldMappedAttributeType("dbltest_customer", "customers_key", "INT");
		 bio.createFieldSet("CUSTOMER_PK","PRIMARY_KEY","customer_id");
		 bio.createFieldSet("HOUSEHOLD_FK","FOREIGN_KEY","customer_id");
		 bio.createFieldSet("CUSTOMERS_FK","FOREIGN_KEY","customers_key");
		return bio;
	}
	/**
	 * Uses the three-argument createRecordSetType overload; createTestBios then sets a sequence
	 * name on this record set type. CUSTOMERS_PK is the key side of the one-to-many relationship
	 * to customer.
	 */
	private Bio createCustomersBio() throws EpiException {
		Bio bio = _metadata.createBio("dbltest_customers");
		bio.createRecordSetType("dbltest_customers", true, true);
		bio.createFieldMappedAttributeType("dbltest_customers", "customers_key", "INT");
		bio.createFieldMappedAttributeType("dbltest_customers", "name", "STRING");
		bio.createFieldSet("CUSTOMERS_PK","PRIMARY_KEY","customers_key");
		bio.createFieldSet("CUSTOMER_FK","FOREIGN_KEY","customers_key");
		return bio;
	}

	/**
	 * Builds both statements, then registers them. createDBLTestExtensions fetches them by "JUnit
	 * test statement 1" and "JUnit test statement 2", so this must run before it.
	 */
	private void createDBLTestActions() throws EpiException
	{
		DBLStatement stmt1 = createDBLTestStatement1();
		DBLStatement stmt2 = createDBLTestStatement2();

		_metadata.addDBLStatement(stmt1);
		_metadata.addDBLStatement(stmt2);
	}

	/**
	 * Registers base literals, the then/else literals both statements use, the customers bio
	 * reference and the attribute-name literals for the aggregates. It also registers a custom
	 * extension with a DBLEvent bound to it, and two user-context expressions. "JUnint string
	 * literal" is fetched by that exact spelling further down this method, so its name must stay
	 * as written.
	 */
	private void createDBLTestExpressions()
	{
		DBLLiteral stringLiteral = new DBLLiteral(_metadata, _metadata.getGUID(), "JUnint string literal");
		stringLiteral.setProperty("String Value","a string literal");
		_metadata.addDBLExpression(stringLiteral);
		DBLLiteral integerLiteral = new DBLLiteral(_metadata, _metadata.getGUID(), "JUnit integer literal");
		integerLiteral.setProperty("Integer Value", new Integer(42));
		_metadata.addDBLExpression(integerLiteral);
		DBLLiteral booleanLiteral = new DBLLiteral(_metadata, _metadata.getGUID(), "JUnit boolean literal");
		booleanLiteral.setProperty("Boolean Value", new Boolean(true));
		_metadata.addDBLExpression(booleanLiteral);
		DBLLiteral dateLiteral = new DBLLiteral(_metadata, _metadata.getGUID(), "JUnint date literal");
		// new Date() is the current time, so this literal's value differs on each run.
		dateLiteral.setProperty("Date Value", new Date());
		_metadata.addDBLExpression(dateLiteral);
		DBLLiteral decimalLiteral = new DBLLiteral(_metadata, _metadata.getGUID(), "JUnit decimal literal");
		decimalLiteral.setProperty("Decimal Value", new Double(3.14));
		_metadata.addDBLExpression(decimalLiteral);
		// literal1 and literal2 hold different text ("JUnit Literal Value 1" and "Junit Literal
		// Value 2"). They are the two operands of the Equals predicate built in
		// createTestPredicateFunctions.
		DBLLiteral literal1 = new DBLLiteral(_metadata, _metadata.getGUID(), "a string literal 1");
		literal1.setProperty("String Value", "JUnit Literal Value 1");
		DBLLiteral literal2 = new DBLLiteral(_metadata, _metadata.getGUID(), "a string literal 2");
		literal2.setProperty("String Value", "Junit Literal Value 2");
		_metadata.addDBLExpression(literal1);
		_metadata.addDBLExpression(literal2);
		// The then and else literals both hold "new value". Each statement's two actions write
		// them through that statement's bio reference.
		DBLLiteral thenExpression = new DBLLiteral(_metadata, _metadata.getGUID(), "dbl test then expr name");
		thenExpression.setProperty("String Value", "new value");
		DBLLiteral elseExpression = new DBLLiteral(_metadata, _metadata.getGUID(), "dbl test else expr name");
		elseExpression.setProperty("String Value", "new value");
		_metadata.addDBLExpression(thenExpression);
		_metadata.addDBLExpression(elseExpression);

		// "customerLinks" exists only after createTestBios has called createRelMappedBio on the
		// customers bio. The reference gets one path step through that attribute. It is exposed as
		// a DBLBioReference named "JUnit test cust 1", which createTestAggregateFunctions fetches.
		BioType bioType = _metadata.getBioType("dbltest_customers");
        AttributeType bioAttributeType = bioType.getAttributeType("customerLinks");
		BioReference customersBioRef = new BioReference(_metadata, "Normal");

		BioReferencePath path = new BioReferencePath(_metadata,customersBioRef,bioAttributeType,null,null,null);
		customersBioRef.addBioReferencePath(path);
		_metadata.addBioReference(customersBioRef);
		DBLExpression dblCustomersBioRef = new DBLBioReference(_metadata, _metadata.getGUID(), "JUnit test cust 1",
				customersBioRef.getID(), DBLBioReference.IBRBioReferenceType.APP_BIO_REFERENCE);
		_metadata.addDBLExpression(dblCustomersBioRef);

		DBLLiteral dblAgeBioAttr = new DBLLiteral(_metadata, _metadata.getGUID(), "age literal");
        dblAgeBioAttr.setProperty("String Value", "age");
		_metadata.addDBLExpression(dblAgeBioAttr);

		DBLLiteral dblBirthDateBioAttr = new DBLLiteral(_metadata, _metadata.getGUID(), "date literal");
        dblBirthDateBioAttr.setProperty("String Value", "birth_date");
		_metadata.addDBLExpression(dblBirthDateBioAttr);

		DBLLiteral dblNameBioAttr = new DBLLiteral(_metadata, _metadata.getGUID(), "string literal");
        dblNameBioAttr.setProperty("String Value", "name");
		_metadata.addDBLExpression(dblNameBioAttr);

		DBLLiteral dblOrderTotalBioAttr = new DBLLiteral(_metadata, _metadata.getGUID(), "decimal literal");
        dblOrderTotalBioAttr.setProperty("String Value", "order_total");
		_metadata.addDBLExpression(dblOrderTotalBioAttr);

		// The event category is taken from index 16 of Categories.NAMES. easyAssignExtension below
		// is passed the same index, so the two must stay in step.
		EventCategory dblCustomEventCat = _metadata.getEventCategoryByName(Categories.NAMES[16]);
		Extension e = makeAndAddExtension("DBLCustomTestExtension", "com.quaretec.shr.dbl.test.DBLCustomTestExtension", dblCustomEventCat);
		PropertyValueType string = _metadata.getPropertyValueType("STRING");
		// The extension declares two STRING parameters, and the event's parameter map below uses
		// the same two keys.
		e.setParameter("stringarg1", string, null, false);
		e.setParameter("stringarg2", string, null, false);
		_metadata.addExtension(e);

		GUID dbleventID = _metadata.getGUID();
		// Both event parameters map to the ID of the same literal, "JUnint string literal",
		// registered at the top of this method.
		HashMap eventParams = new HashMap();
		eventParams.put("stringarg1", _metadata.getDBLExpression("JUnint string literal").getID());
		eventParams.put("stringarg2", _metadata.getDBLExpression("JUnint string literal").getID());
		DBLExpression event = new DBLEvent(_metadata, dbleventID, "JUnit test event - bioBeforeInsert", eventParams, e.getID());
		_metadata.addDBLExpression(event);
		// easyAssignExtension binds the extension to the event for the category at the same index
		// 16; its three trailing arguments are null.
		ExtensionInstance ei = ExtensionInstance.easyAssignExtension(_metadata, event, e.getID(), new String[] {Categories.NAMES[16]},
																	null, null, null);
		_metadata.addExtensionInstance(ei);

        // Two user-context expressions, both typed STRING, with "Username" and "Locale" as their
        // last argument.
        DBLExpression ucname = new DBLUserContext(_metadata, _metadata.getGUID(), "JUnit test UserContext name", "STRING", "Username");
		_metadata.addDBLExpression(ucname);
        DBLExpression uclocale = new DBLUserContext(_metadata, _metadata.getGUID(), "JUnit test UserContext locale", "STRING", "Locale");
		_metadata.addDBLExpression(uclocale);
	}

	/**
	 * For dbl_testbio1 and for dbltest_person, attaches an instance of the existing
	 * "EpiBioExtension", in the category at Categories.NAMES index 1, with GUID "BIO_CLASS". Each
	 * instance gets the matching statement as its "Before Insert EpiExtension" and true for "Allow
	 * Multiple Calls Per Action". The getExtension and getBioType results are dereferenced
	 * unchecked, so that extension must already exist in the module.
	 */
	private void createDBLTestExtensions() throws EpiException
	{

		BioType bioType = _metadata.getBioType("dbl_testbio1");
		Extension e = _metadata.getExtension("EpiBioExtension");
		ExtensionInstance ei = new ExtensionInstance(_metadata, bioType.getID(), new GUID("BIO_CLASS"), e.getID(),
													_metadata.getEventCategoryByName(Categories.NAMES[1]), 0);
		ei.setProperty("Before Insert EpiExtension", _metadata.getDBLStatement("JUnit test statement 1"));
		ei.setProperty("Allow Multiple Calls Per Action", Boolean.TRUE);
		_metadata.addExtensionInstance(ei);

		bioType = _metadata.getBioType("dbltest_person");
		e = _metadata.getExtension("EpiBioExtension");
		ei = new ExtensionInstance(_metadata, bioType.getID(), new GUID("BIO_CLASS"), e.getID(),
									_metadata.getEventCategoryByName(Categories.NAMES[1]), 0);
		ei.setProperty("Before Insert EpiExtension", _metadata.getDBLStatement("JUnit test statement 2"));
		ei.setProperty("Allow Multiple Calls Per Action", Boolean.TRUE);
		_metadata.addExtensionInstance(ei);

	}

	/**
	 * Registers the equals predicate the statements need, then the aggregate expressions. Both
	 * steps read expressions created by createDBLTestExpressions.
	 */
	private void createDBLTestFunctions() {
		createTestPredicateFunctions();
		createTestAggregateFunctions();
	}

	/**
	 * Builds statement 1 on dbl_testbio1 with one bio reference, one path step through
	 * dbl_testbio_name, and then and else actions that write the then and else literals through
	 * that reference. Actions and predicates are two-element lists with the then-list first and
	 * the else-list second. The second predicate slot holds null.
	 */
	private DBLStatement createDBLTestStatement1()
	{
		BioType bioType = _metadata.getBioType("dbl_testbio1");
		BioReference bioReference = new BioReference(_metadata, "Normal");
		AttributeType bioAttributeType = bioType.getAttributeType("dbl_testbio_name");
		BioReferencePath path = new BioReferencePath(_metadata, bioReference, bioAttributeType, null, null, null);
		bioReference.addBioReferencePath(path);
		_metadata.addBioReference(bioReference);

		DBLAction thenAction = new DBLBioAttributeAction(_metadata, _metadata.getGUID(),
				_metadata.getDBLExpression("dbl test then expr name").getID(), bioReference.getID());
		_metadata.addDBLAction(thenAction);

		DBLAction elseAction = new DBLBioAttributeAction(_metadata, _metadata.getGUID(),
				_metadata.getDBLExpression("dbl test else expr name").getID(), bioReference.getID());
		_metadata.addDBLAction(elseAction);

		List actions = new ArrayList();
		List thenActions = new Vector();
		thenActions.add(thenAction);
		List elseActions = new Vector();
		elseActions.add(elseAction);
		actions.add(thenActions);
		actions.add(elseActions);

		List predicates = new ArrayList();
		// The predicate is fetched by the exact name used in createTestPredicateFunctions, so
		// createDBLTestFunctions must run first.
		predicates.add(_metadata.getDBLExpression("simple equals predicate name..."));
		predicates.add(null);
		DBLStatement dblStmt = new DBLStatement(_metadata, _metadata.getGUID(), "JUnit test statement 1",
												predicates, actions);
		return dblStmt;
	}

	/**
	 * Builds statement 2 on dbltest_person with a path through household, then address, then city.
	 * Each step adds a path for the current attribute and then moves to that attribute's target
	 * bio type. "household" and "address" are the relationship attributes createTestBios creates,
	 * and the action and predicate lists follow statement 1's layout.
	 */
	private DBLStatement createDBLTestStatement2()
	{
		BioType bioType = _metadata.getBioType("dbltest_person");
		BioReference bioReference = new BioReference(_metadata, "Normal");
		AttributeType bioAttributeType = bioType.getAttributeType("household");
		BioReferencePath path = new BioReferencePath(_metadata, bioReference, bioAttributeType, null, null, null);
		bioReference.addBioReferencePath(path);
		// getTargetBioType moves from the relationship attribute to the bio it points at, so the
		// next getAttributeType looks inside household rather than person.
		bioType = bioAttributeType.getTargetBioType();
		bioAttributeType = bioType.getAttributeType("address");
		path = new BioReferencePath(_metadata, bioReference, bioAttributeType, null, null, null);
		bioReference.addBioReferencePath(path);
		bioType = bioAttributeType.getTargetBioType();
		bioAttributeType = bioType.getAttributeType("city");
		path = new BioReferencePath(_metadata, bioReference, bioAttributeType, null, null, null);
		bioReference.addBioReferencePath(path);
		_metadata.addBioReference(bioReference);

		DBLAction thenAction = new DBLBioAttributeAction(_metadata, _metadata.getGUID(),
				_metadata.getDBLExpression("dbl test then expr name").getID(), bioReference.getID());
		_metadata.addDBLAction(thenAction);

		DBLAction elseAction = new DBLBioAttributeAction(_metadata, _metadata.getGUID(),
				_metadata.getDBLExpression("dbl test else expr name").getID(), bioReference.getID());
		_metadata.addDBLAction(elseAction);

		List thenActions = new Vector();
		thenActions.add(thenAction);
		List elseActions = new Vector();
		elseActions.add(elseAction);

		List actions = new ArrayList();
		actions.add(thenActions);
		actions.add(elseActions);

		List predicates = new ArrayList();
		predicates.add(_metadata.getDBLExpression("simple equals predicate name..."));
		predicates.add(null);
		DBLStatement dblStmt = new DBLStatement(_metadata, _metadata.getGUID(), "JUnit test statement 2",
												predicates, actions);
		return dblStmt;
	}

	/**
	 * Builds dbltest_household with only its GUID key, a primary key set and two foreign key sets
	 * on that same column. ADDRESS_FK is the key the household-to-address relationship uses.
	 */
	private Bio createHouseholdBio() throws EpiException
	{
		 Bio bio = _metadata.createBio("dbltest_household");
		 bio.createRecordSetType("dbltest_household", true);
		 bio.createFieldMappedAttributeType("dbltest_household", "household_id", "GUID");
		 bio.createFieldSet("HOUSEHOLD_PK","PRIMARY_KEY","household_id");
		 bio.createFieldSet("ADDRESS_FK","FOREIGN_KEY","household_id");
		bio.createFieldSet("TELEPHONE_FK","FOREIGN_KEY","household_id");
		return bio;
	}

	/**
	 * dbltest_person reuses customer's field-set names CUSTOMER_PK and HOUSEHOLD_FK. HOUSEHOLD_FK
	 * is the key the person-to-household relationship joins through.
	 */
	private Bio createPersonBio() throws EpiException
	{
		Bio bio = _metadata.createBio("dbltest_person");
		bio.createRecordSetType("dbltest_person", true);
		bio.createFieldMappedAttributeType("dbltest_person", "customer_id", "GUID");
		bio.createFieldMappedAttributeType("dbltest_person", "name", "STRING");
		bio.createFieldSet("CUSTOMER_PK","PRIMARY_KEY","customer_id");
		bio.createFieldSet("HOUSEHOLD_FK","FOREIGN_KEY","customer_id");
		return bio;
	}

    /**
     * Builds two bios with identical columns on the SQLDataProviderImpl provider type and the
     * "SQL" data source, both of which the asserts check for null before use. Keys are set with
     * createPrimaryKeyColumn rather than field sets. Only dbl_testbio1 is returned; later code
     * reaches both bios by name.
     */
    private Bio createSimpleTestBio() throws EpiException {
		Bio bio = _metadata.createBio("dbl_testbio1");
		DpImplClassType dp = _metadata.getMetaFactory().getDpImplClassTypeFactory().getById(
								"SQLDataProviderImpl");
		DataSource ds = _metadata.getDataSource("SQL");
        Assert.assertCondition(dp != null,"data provider cannot be null");
        Assert.assertCondition(ds != null,"data source cannot be null");

		bio.createRecordSetType("dbl_testbio1", true, false, dp, ds);
		bio.createFieldMappedAttributeType("dbl_testbio1", "dbl_testbio_id", "GUID");
		bio.createFieldMappedAttributeType("dbl_testbio1", "dbl_testbio_name", "STRING");
		bio.createPrimaryKeyColumn("dbl_testbio_id");

		Bio bio2 = _metadata.createBio("dbl_testbio2");
		bio2.createRecordSetType("dbl_testbio2", true, false, dp, ds);
		bio2.createFieldMappedAttributeType("dbl_testbio2", "dbl_testbio_id", "GUID");
		bio2.createFieldMappedAttributeType("dbl_testbio2", "dbl_testbio_name", "STRING");
		bio2.createPrimaryKeyColumn("dbl_testbio_id");

		return bio;
	}

	/**
	 * Builds dbltest_telephone with a GUID id, INT area code and number, and TELEPHONE_PK on
	 * telephone_id.
	 */
	private Bio createTelephoneBio() throws EpiException
	{
		Bio bio = _metadata.createBio("dbltest_telephone");
		bio.createRecordSetType("dbltest_telephone", true);
		bio.createFieldMappedAttributeType("dbltest_telephone", "telephone_id", "GUID");
		bio.createFieldMappedAttributeType("dbltest_telephone", "area_code", "INT");
		bio.createFieldMappedAttributeType("dbltest_telephone", "telephone_number", "INT");
		bio.createFieldSet("TELEPHONE_PK","PRIMARY_KEY","telephone_id");
		return bio;
	}

	/**
	 * Builds the bios and links them; createSimpleTestBio's return value is not kept, since later
	 * steps fetch its bios by name. A one-to-many relationship type joins customers' CUSTOMERS_PK
	 * to customer's CUSTOMERS_FK, and createRelMappedBio exposes it as customerLinks.
	 * Household-to-address and person-to-household are one-to-one. Each relationship type is
	 * created before the rel-mapped attribute over it.
	 */
	private void createTestBios() throws EpiException {
		createSimpleTestBio();

		Bio customers = createCustomersBio();
		RecordSetType crst = customers.getRecordSetType("dbltest_customers");
		crst.setProperty("Sequence Name", "KEYGEN");

		Bio customer = createCustomerBio();

		customers.createRelationshipType("customers_customer_rel", "CUSTOMERS_PK", customer,
									"CUSTOMERS_FK", Bio.RELATIONSHIP_ONE_TO_MANY);
		customers.createRelMappedBio(customer, "customerLinks", Bio.RELATIONSHIP_ONE_TO_MANY);

		Bio person = createPersonBio();
		Bio household = createHouseholdBio();
		Bio address = createAddressBio();

		household.createRelationshipType("household_address_rel","ADDRESS_FK",address,"ADDRESS_PK",
                                            Bio.RELATIONSHIP_ONE_TO_ONE);
		person.createRelationshipType("person_household_rel","HOUSEHOLD_FK",household,"HOUSEHOLD_PK",
                                        Bio.RELATIONSHIP_ONE_TO_ONE);
		household.createRelMappedBio(address, "address", Bio.RELATIONSHIP_ONE_TO_ONE);
		person.createRelMappedBio(household, "household", Bio.RELATIONSHIP_ONE_TO_ONE);
	}

	/**
	 * Registers the single string Equals predicate that both statements use as their first
	 * condition. It compares "a string literal 1" with "a string literal 2", whose values differ.
	 */
	private void createTestPredicateFunctions() {
		DBLExpression pred;
		pred = new Equals( _metadata, _metadata.getGUID(),
			"simple equals predicate name...",
			_metadata.getDBLExpression("a string literal 1"),
			_metadata.getDBLExpression("a string literal 2"),
			"EqualsString" );
		_metadata.addDBLExpression( pred );
	}
}
