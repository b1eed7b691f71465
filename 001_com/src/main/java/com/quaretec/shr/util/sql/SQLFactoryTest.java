/*
 * Exercises the SQL builder factory by assembling SELECT, INSERT, UPDATE and DELETE statements
 * through fluent calls and comparing each toSQLString() result with expected text. Four factories
 * are made per test instance: one with no product name, and one each for Oracle, MS SQL and DB2,
 * so that dialect-specific rendering of row limits and outer joins can be checked side by side.
 * Most tests get statement parts from a factory, render the statement, assert on the text and then
 * hand the statement back through the matching release method. One test prints date literals and
 * tries connections, and another times repeated building and rendering.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;

import java.sql.DatabaseMetaData;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case; the framework creates one instance per public test method and passes that
 * method's name to the constructor.
 */
public class SQLFactoryTest extends TestCase
{
   /**
    * Factory created without a product name; most tests use it, and their expected strings show
    * its rendering, such as LEFT OUTER JOIN ... ON and no row-limit clause.
    */
   private SQLFactory sql;
   /**
    * Oracle factory; its expected output puts a row limit into WHERE as ROWNUM and writes outer
    * joins as comma joins with (+).
    */
   private SQLFactory sqlOra;
   /**
    * MS SQL factory; its expected output writes a row limit as TOP n right after SELECT.
    */
   private SQLFactory sqlMS;
   /**
    * DB2 factory; its expected output appends a row limit as FETCH FIRST n ROWS ONLY after ORDER
    * BY.
    */
   private SQLFactory sqlDB2;
   /**
    * Passed to every newSelect, newInsert, newUpdate and newDelete call but never assigned in this
    * class, so those calls receive null.
    */
   private Statement jdbcStmt;
   /**
    * Expected text for tests that have no local variable of the same name; tests that declare a
    * local expectedResult shadow this field.
    */
   private String expectedResult;
   

   /**
    * Runs once at class load, so both root properties are set before any instance builds its
    * factories.
    */
   static 
   {
      System.setProperty("shared.root","Y:\\Shared\\Services");
      System.setProperty("install.root","Y:\\Shared\\Services");
   }
   
   /**
    * Builds the four factories here, so they exist in every instance before its test method runs;
    * no setUp override is used.
    */
   public SQLFactoryTest(String name)
   {
      super(name);
      testCreation();
   }

   /**
    * Runs the whole suite from the command line with the text runner.
    */
   public static void main(String[] args)
   {
      TestRunner.run(suite());
   }

   public static Test suite()
   {
      // TestSuite collects every public void test* method of it.
      TestSuite suite = new TestSuite(SQLFactoryTest.class);
      return suite;
   }

   
   /**
    * Passes a null DatabaseMetaData to every getInstance call, so dialect choice rests only on the
    * product-name argument. Being a public test method, it also runs as a test and reassigns the
    * same fields.
    */
   public void testCreation()
   {
      DatabaseMetaData meta = null;
      sql = SQLFactory.getInstance(meta);
      sqlOra = SQLFactory.getInstance(meta, DBDatabaseMetaData.ORACLE_PRODUCT_NAME);
      sqlMS = SQLFactory.getInstance(meta, DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
      sqlDB2 = SQLFactory.getInstance(meta, DBDatabaseMetaData.DB2_PRODUCT_NAME);
   }
   
   
   /**
    * A three-argument newSearch renders as one parenthesised comparison, and passing true to
    * addOrderByCol yields ASC.
    */
   public void testSimpleSelectStatement()
   {
      String expectedResult = "SELECT fname, lname FROM foo WHERE (fname='joe') ORDER BY lname ASC";
      SelectStatement selectStmt =
            sql.newSelect(jdbcStmt)
               .select("fname, lname")
               .from("foo")
               .where(sql.newSearch("fname","=","'joe'"))
               .addOrderByCol("lname", true);

      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      // Released only after the text is rendered, so the assertion reads the statement before it
      // goes back to the factory.
      sql.releaseSelect(selectStmt);
   }

   /**
    * Columns added one by one with addCol render joined by ", ". ORDER BY items keep call order:
    * true gives ASC and false gives DESC, e.g. "lname ASC, fname DESC".
    */
   public void testSimpleSelectStatement2()
   {
      String expectedResult = "SELECT fname, lname FROM foo WHERE (fname='joe') ORDER BY lname ASC, fname DESC";
      SelectStatement selectStmt =
            sql.newSelect(jdbcStmt);
            selectStmt
            .fullSelect(
                  sql.newFullSelect()
                     .addCol("fname")
                     .addCol("lname")            
                     .from("foo")
                     .where(sql.newSearch("fname","=","'joe'")))
               .addOrderByCol("lname", true)
               .addOrderByCol("fname", false);

      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }


   /**
    * Builds the same limited query of 14 rows with each dialect factory; only the position and
    * wording of the limit differ in the expected output.
    */
   public void testSimpleSelectStatement3()
   {
      String expectedResult = "SELECT TOP 14 fname, lname FROM foo WHERE (fname='joe') ORDER BY lname ASC";
      SelectStatement selectStmt =
            sqlMS.newSelect(jdbcStmt)
               .select("fname, lname")
               .from("foo")
               .where(sqlMS.newSearch("fname","=","'joe'"))
               .addOrderByCol("lname", true)
                  .setResultSetSizeLimit(14);

      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sqlMS.releaseSelect(selectStmt);

      // For Oracle the limit joins the existing WHERE condition with AND and stays before ORDER
      // BY.
      expectedResult = "SELECT fname, lname FROM foo WHERE (fname='joe') AND ROWNUM <= 14 ORDER BY lname ASC";
      selectStmt =
            sqlOra.newSelect(jdbcStmt)
               .select("fname, lname")
               .from("foo")
               .where(sqlOra.newSearch("fname","=","'joe'"))
               .addOrderByCol("lname", true)
                  .setResultSetSizeLimit(14);

      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sqlOra.releaseSelect(selectStmt);

      // For DB2 the limit is the last clause, after ORDER BY.
      expectedResult = "SELECT fname, lname FROM foo WHERE (fname='joe') ORDER BY lname ASC FETCH FIRST 14 ROWS ONLY";
      selectStmt =
            sqlDB2.newSelect(jdbcStmt)
               .select("fname, lname")
               .from("foo")
               .where(sqlDB2.newSearch("fname","=","'joe'"))
               .addOrderByCol("lname", true)
                  .setResultSetSizeLimit(14);

      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sqlDB2.releaseSelect(selectStmt);
   }

   
   /**
    * addDotCol with an empty alias writes no alias but leaves an extra space, hence "f.lname
    * FROM". unionAll appends the second full select after UNION ALL.
    */
   public void testSimpleUnionSelectStatement()
   {
      String expectedResult = "SELECT f.fname fn, f.lname  FROM foo f UNION ALL SELECT first_name, last_name FROM foo2";
      SelectStatement selectStmt =
            sql.newSelect(jdbcStmt)
               .addDotCol("f", "fname", "fn")
               .addDotCol("f", "lname", "")
               .from("foo", "f")
               .unionAll
                  (sql.newFullSelect()
                      .select("first_name, last_name")
                      .from("foo2")
                  );

      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }

   /**
    * The inner full select is placed in the join while still empty and only filled in afterwards.
    */
   public void testComplexSelectStatements1()
   {
      
      expectedResult = 
         "SELECT E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME FROM  EMPLOYEE E LEFT OUTER JOIN  (SELECT ie.empno, ie.lastname, id.deptno FROM DEPARTMENT id,EMPLOYEE ie WHERE (id.MGRNO=ie.EMPNO)) m  ON (E.WORKDEPT=m.DEPTNO) ORDER BY E.LASTNAME ASC"; 
      FullSelect innerFullSelect = sql.newFullSelect();
      SelectStatement selectStmt =
      sql.newSelect(jdbcStmt)
         .addDotCol("E","EMPNO")
            .addDotCol("E","LASTNAME")
            .addDotCol("M","EMPNO")
            .addDotCol("M", "LASTNAME")
            .from(
                  sql.newTabRef()
                  .leftOuterJoin
                     (sql.newTabRef("EMPLOYEE", "E"), 
                           sql.newTabRef(
                                 innerFullSelect,
                                 "m"),
                           sql.newSearch("E", "WORKDEPT","=", "m","DEPTNO")))
            .addOrderByCol("E", "LASTNAME", true);
      
      // Filled after being embedded; the expected text still contains these clauses, so the outer
      // statement holds this same object and reads its state when toSQLString runs.
      innerFullSelect
         .select("ie.empno, ie.lastname, id.deptno")
         .from("DEPARTMENT", "id", "EMPLOYEE", "ie")
         .where(sql.newSearch("id", "MGRNO", "=", "ie", "EMPNO"));
         
      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }

   /**
    * Same query as the previous test, built in a different order: the empty table reference is
    * handed to from() before its join is defined.
    */
   public void testComplexSelectStatements1_1()
   {
      
      expectedResult = 
         "SELECT E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME FROM  EMPLOYEE E LEFT OUTER JOIN  (SELECT ie.empno, ie.lastname, id.deptno FROM DEPARTMENT id,EMPLOYEE ie WHERE (id.MGRNO=ie.EMPNO)) m  ON (E.WORKDEPT=m.DEPTNO) ORDER BY E.LASTNAME ASC"; 
      TableReference employee = sql.newTabRef("EMPLOYEE", "E");
      SelectStatement selectStmt =
      sql.newSelect(jdbcStmt)
         .select("E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME");
      
      TableReference fromTabRef = sql.newTabRef();
      selectStmt.from(fromTabRef)
         .addOrderByCol("E", "LASTNAME", true);
      
      // inner most select
      FullSelect innerFullSelect = sql.newFullSelect();
      innerFullSelect
         .select("ie.empno, ie.lastname, id.deptno")
         .from("DEPARTMENT", "id", "EMPLOYEE", "ie")
         .where(sql.newSearch("id", "MGRNO", "=", "ie", "EMPNO"));
      
      // the left outer join
      fromTabRef
            .leftOuterJoin
               (employee, 
                     sql.newTabRef(
                           innerFullSelect,
                           "m"),
                     sql.newSearch("E", "WORKDEPT","=", "m","DEPTNO"));
         
      // The join was set on fromTabRef after from() received it, and the expected text shows the
      // join, so the statement keeps that reference instead of a snapshot.
      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }
   
   
   /**
    * The inner select's from, where and select are called out of SQL order, yet the text comes out
    * in clause order. The raw where string is written as given, including its own parentheses.
    */
   public void testComplexSelectStatements2()
   {
      
      expectedResult = 
         "SELECT E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME FROM  EMPLOYEE E LEFT OUTER JOIN  (SELECT ie.empno, ie.lastname, id.deptno FROM DEPARTMENT id,EMPLOYEE ie WHERE (id.MGRNO=ie.EMPNO)) m  ON (E.WORKDEPT=m.DEPTNO) ORDER BY E.LASTNAME ASC"; 
      SelectStatement selectStmt =
      sql.newSelect(jdbcStmt)
         .select("E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME")
            .from(
                  sql.newTabRef()
                  .leftOuterJoin
                     (sql.newTabRef("EMPLOYEE", "E"), 
                           sql.newTabRef(
                                 sql.newFullSelect()
                                    .from("DEPARTMENT", "id", "EMPLOYEE", "ie")
                                    .where("(id.MGRNO=ie.EMPNO)")
                                    .select("ie.empno, ie.lastname, id.deptno"),
                                 "m"),
                           sql.newSearch("E", "WORKDEPT","=", "m","DEPTNO")))
            .addOrderByCol("E", "LASTNAME", true);
            
            
      assertEquals("Testing selecty", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }

   
   /**
    * With the Oracle factory the same left outer join renders as a comma join. The ON condition
    * moves into WHERE with (+) after the right-hand column, e.g. "(E.WORKDEPT=m.DEPTNO (+))".
    */
   public void testComplexSelectStatementsOra1()
   {
      
      expectedResult = 
         "SELECT E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME FROM  EMPLOYEE E, (SELECT ie.empno, ie.lastname, id.deptno FROM DEPARTMENT id,EMPLOYEE ie WHERE id.MGRNO=ie.EMPNO) m  WHERE (E.WORKDEPT=m.DEPTNO (+)) ORDER BY E.LASTNAME ASC"; 
      FullSelect innerFullSelect = sqlOra.newFullSelect();
      SelectStatement selectStmt =
      sqlOra.newSelect(jdbcStmt)
         .select("E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME")
            .from(
                  sqlOra.newTabRef()
                  .leftOuterJoin
                     (sqlOra.newTabRef("EMPLOYEE", "E"), 
                           sqlOra.newTabRef(
                                 innerFullSelect,
                                 "m"),
                           sqlOra.newSearch("E", "WORKDEPT","=", "m","DEPTNO")))
            .addOrderByCol("E", "LASTNAME", true);
      
      // Builds the inner FROM from an explicit clause with two table references. The expected text
      // shows them as "DEPARTMENT id,EMPLOYEE ie", and the raw where string appears without added
      // parentheses.
      innerFullSelect
         .select("ie.empno, ie.lastname, id.deptno")
         .from(
               sqlOra
                  .newFromClause(
                        sqlOra.newTabRef(
                              "DEPARTMENT", 
                              "id"))
                        .addTabRef(
                              sqlOra.newTabRef(
                                    "EMPLOYEE", 
                                    "ie")))
         .where("id.MGRNO=ie.EMPNO");
         
            
      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }
   
   /**
    * Same Oracle query, with the inner FROM given by the four-string from(table, alias, table,
    * alias) form; it must render exactly as the explicit clause did.
    */
   public void testComplexSelectStatementsOra2()
   {
      
      expectedResult = 
         "SELECT E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME FROM  EMPLOYEE E, (SELECT ie.empno, ie.lastname, id.deptno FROM DEPARTMENT id,EMPLOYEE ie WHERE id.MGRNO=ie.EMPNO) m  WHERE (E.WORKDEPT=m.DEPTNO (+)) ORDER BY E.LASTNAME ASC"; 
      SelectStatement selectStmt =
      sqlOra.newSelect(jdbcStmt)
         .select("E.EMPNO, E.LASTNAME, M.EMPNO, M.LASTNAME")
            .from(
                  sqlOra.newTabRef()
                  .leftOuterJoin
                     (sqlOra.newTabRef("EMPLOYEE", "E"), 
                           sqlOra.newTabRef(
                                 sqlOra.newFullSelect()
                                    .from("DEPARTMENT", "id", "EMPLOYEE", "ie")
                                    .where("id.MGRNO=ie.EMPNO")
                                    .select("ie.empno, ie.lastname, id.deptno"),
                                 "m"),
                           sqlOra.newSearch("E", "WORKDEPT","=", "m","DEPTNO")))
            .addOrderByCol("E", "LASTNAME", true);
            
            
      assertEquals("Testing select", expectedResult, selectStmt.toSQLString());
      sql.releaseSelect(selectStmt);
   }

   
   /**
    * Columns and values from addCol are collected into two parallel lists: "(c1, c2, c3) VALUES
    * (1, 2, 3)".
    */
   public void testInsertStatements()
   {
      expectedResult =      "INSERT INTO IDTABLE (c1, c2, c3) VALUES (1, 2, 3)"; 
      InsertStatement insertStmt = sql.newInsert(jdbcStmt);
      insertStmt
         .table("IDTABLE")
         .addCol("c1", "1")
         .addCol("c2", "2")
         .addCol("c3", "3");
         
      assertEquals("Testing insert", expectedResult, insertStmt.toSQLString());
      // In the INSERT ... SELECT form the column list is written as passed, and the expected text
      // has no space before SELECT.
      expectedResult =      "INSERT INTO T2 (intcol1,intcol2)SELECT intcol1, identcol2 FROM T1"; 
      insertStmt = sql.newInsert(jdbcStmt);
      // The full select goes to selectValues, which supplies the rows in place of a VALUES list.
      FullSelect fullSelect = sql.newFullSelect().select("intcol1, identcol2").from("T1"); 
      insertStmt
         .table("T2")
         .selectValues("intcol1,intcol2", fullSelect);
         
      assertEquals("Testing insert", expectedResult, insertStmt.toSQLString());
      sql.releaseInsert(insertStmt);
   }
   

   /**
    * An empty alias on table() still leaves a separating space, hence "EMPLOYEE  SET". The value
    * strings are copied literally, so "NULL" becomes SQL NULL.
    */
   public void testUpdateStatements()
   {
      expectedResult =      "UPDATE EMPLOYEE  SET JOB=NULL, SALARY=0, BONUS=0 WHERE WORKDEPT = 'E21' AND JOB <> 'MANAGER'"; 
      UpdateStatement updateStmt = sql.newUpdate(jdbcStmt);
      updateStmt
         .table("EMPLOYEE", "")
         .addCol("JOB", "NULL")
         .addCol("SALARY", "0")
         .addCol("BONUS", "0")
         .where("WORKDEPT = 'E21' AND JOB <> 'MANAGER'");

      assertEquals("Testing update", expectedResult, updateStmt.toSQLString());
      // Row-valued update: the columns from addColForSelect are grouped in parentheses and set
      // from the parenthesised subquery.
      expectedResult =      "UPDATE EMPLOYEE EU SET (EU.SALARY, EU.COMM)=(SELECT AVG(ES.SALARY), AVG(ES.COMM) FROM EMPLOYEE ES WHERE (ES.WORKDEPT=EU.WORKDEPT)) WHERE (EU.EMPNO='000120')"; 
      updateStmt = sql.newUpdate(jdbcStmt);
      // addCol with a second argument of true keeps the aggregate expressions exactly as written
      // in the select list.
      FullSelect select = sql.newFullSelect()
         .addCol("AVG(ES.SALARY)", true)
         .addCol("AVG(ES.COMM)", true)
         .from("EMPLOYEE", "ES")
         .where(sql.newSearch("ES", "WORKDEPT", "=", "EU", "WORKDEPT"));
      // The correlation in the subquery (ES.WORKDEPT=EU.WORKDEPT) relies on the alias EU given to
      // table() here.
      updateStmt
         .table("EMPLOYEE", "EU")
         .addColForSelect("EU.SALARY")
         .addColForSelect("EU.COMM")
         .setSelect(select)
         .where(sql.newSearch("EU.EMPNO","=","'000120'"));
         
      assertEquals("Testing update", expectedResult, updateStmt.toSQLString());
      sql.releaseUpdate(updateStmt);
   }
   
   /**
    * Raw where string with an empty table alias, giving "DEPARTMENT  WHERE".
    */
   public void testDeleteStatements()
   {
      expectedResult = 
      "DELETE FROM DEPARTMENT  WHERE DEPTNO = 'D11'"; 
      DeleteStatement deleteStmt = sql.newDelete(jdbcStmt);
      deleteStmt
         .table("DEPARTMENT", "")
         .where("DEPTNO = 'D11'");

      assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
      
      // Chained and/or/andNot/orNot calls group left to right: each call wraps everything built so
      // far plus the new operand in one more pair of parentheses. After g1 AND DEPTNO IN, the
      // expected text is "((g1=1) AND ((DEPTNO) IN ...))", and each later call nests it one level
      // deeper.
      expectedResult = 
         "DELETE FROM DEPARTMENT  WHERE ((((((((g1=1) AND ((DEPTNO) IN (SELECT DEPNO FROM DEL_TBL))) AND NOT (EXISTS (SELECT DEPNO FROM FOO))) OR (c1=1)) AND (c2=2)) OR NOT (c3 BETWEEN 10 AND 20)) AND (c4 LIKE '%foobar%')) AND (c5 IS NOT NULL))"; 
      deleteStmt = sql.newDelete(jdbcStmt);
      FullSelect fullSelect1 = sql.newFullSelect().select("DEPNO").from("DEL_TBL");
      FullSelect fullSelect2 = sql.newFullSelect().select("DEPNO").from("FOO");
      deleteStmt.table("DEPARTMENT", "").where(
            sql.newSearch("g1","=","1")
               .and(sql.newSearch().in("DEPTNO", fullSelect1))
               .andNot(sql.newSearch().exists(fullSelect2))
               .or(sql.newSearch("c1", "=", "1"))
               .and(sql.newSearch("c2","=","2"))
               .orNot(sql.newSearch().between("c3","10","20"))
               .and(sql.newSearch().like("", "c4", "", "'%foobar%'", true, true))
                  .and(sql.newSearch().isNotNull("c5"))
                  );

      assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
      
      // Starts from an empty condition attached with where() before any terms exist. The expected
      // text matches the earlier one, so the first and() on an empty condition adds no operator.
      SearchCondition search = sql.newSearch();
      // The same delete statement is reused; calling table() and where() again replaces its
      // earlier target and condition.
      deleteStmt.table("DEPARTMENT", "").where(search);
      search.and(sql.newSearch("g1","=","1"))
               .and(sql.newSearch().in("DEPTNO", fullSelect1))
               .andNot(sql.newSearch().exists(fullSelect2))
               .or(sql.newSearch("c1", "=", "1"))
               .and(sql.newSearch("c2","=","2"))
               .orNot(sql.newSearch().between("c3","10","20"))
               .and(sql.newSearch().like("", "c4", "", "'%foobar%'", true, true))
                  .and(sql.newSearch().isNotNull("c5"));

      assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
      sql.releaseDelete(deleteStmt);
   }      

   
   /**
    * Same left-to-right chain, with subqueries built from SelectStatements wrapped by
    * newFullSelect. A one-argument newSearch adds raw text in parentheses, giving the extra "OR
    * (Mod(my_bitset_column/8,2))" level.
    */
   public void testSearchCondition()
   {
      expectedResult = 
         "DELETE FROM DEPARTMENT  WHERE (((((((((g1=1) AND ((DEPTNO) IN (SELECT DEPNO FROM DEL_TBL))) AND NOT (EXISTS (SELECT DEPNO FROM FOO))) OR (c1=1)) AND (c2=2)) OR NOT (c3 BETWEEN 10 AND 20)) AND (c4 LIKE '%foobar%')) OR "+
         "(Mod(my_bitset_column/8,2))) AND (c5 IS NOT NULL))"; 
      DeleteStatement deleteStmt = sql.newDelete(jdbcStmt);
      SelectStatement select1 = sql.newSelect().select("DEPNO").from("DEL_TBL");
      SelectStatement select2 = sql.newSelect().select("DEPNO").from("FOO");
      SearchCondition search = sql.newSearch();
      deleteStmt.table("DEPARTMENT", "").where(search);
      search.and(sql.newSearch("g1","=","1"))
               .and(sql.newSearch().in("DEPTNO", sql.newFullSelect(select1)))
               .andNot(sql.newSearch().exists(sql.newFullSelect(select2)))
               .or(sql.newSearch("c1", "=", "1"))
               .and(sql.newSearch("c2","=","2"))
               .orNot(sql.newSearch().between("c3","10","20"))
                  .and(sql.newSearch().like("", "c4", "", "'%foobar%'", true, true))
                  .or(sql.newSearch("Mod(my_bitset_column/8,2)"))
                  .and(sql.newSearch().isNotNull("c5"))
                  ;

      assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
      sql.releaseDelete(deleteStmt);
   }

   
   /**
    * Here each operand is itself a chained condition passed as an argument, so grouping nests to
    * the right instead. The expected text ends in a run of closing parentheses, one for each
    * nested level.
    */
   public void testSearchCondition2()
   {
      expectedResult = 
         "DELETE FROM DEPARTMENT  WHERE ((g1=1) AND (((DEPTNO) IN (SELECT DEPNO FROM DEL_TBL)) AND NOT ((EXISTS (SELECT DEPNO FROM FOO)) OR ((c1=1) AND ((c2=2) OR NOT ((c3 BETWEEN 10 AND 20) AND ((c4 LIKE '%foobar%') OR ((Mod(my_bitset_column/8,2)) AND (c5 IS NOT NULL)))))))))"; 
      DeleteStatement deleteStmt = sql.newDelete(jdbcStmt);
      SelectStatement select1 = sql.newSelect().select("DEPNO").from("DEL_TBL");
      SelectStatement select2 = sql.newSelect().select("DEPNO").from("FOO");
      SearchCondition search = sql.newSearch();
      deleteStmt.table("DEPARTMENT", "").where(search);
      search.and
            (sql.newSearch("g1","=","1")
            .and
                  (sql.newSearch().in("DEPTNO", sql.newFullSelect(select1))
                     .andNot(
                          sql.newSearch().exists(sql.newFullSelect(select2))
                          .or(sql.newSearch("c1", "=", "1")
                             .and(
                                   sql.newSearch("c2","=","2")
                                   .orNot(
                                         sql.newSearch().between("c3","10","20")
                                            .and(sql.newSearch().like("", "c4", "", "'%foobar%'", true, true))
                                            .or(
                                                  sql.newSearch("Mod(my_bitset_column/8,2)")
                                                  .and(sql.newSearch().isNotNull("c5")))))))));
      assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
      sql.releaseDelete(deleteStmt);
   }

   /**
    * The first case shows right nesting from an argument chain: A OR (B AND C).
    */
   public void testSearchCondition3()
   {
      expectedResult = "DELETE FROM DEPARTMENT  WHERE ((A=0) OR ((B=0) AND (C=0)))"; 
	  DeleteStatement deleteStmt = sql.newDelete(jdbcStmt);
	  deleteStmt.table("DEPARTMENT", "")
		.where(sql.newSearch("A=0").or(sql.newSearch("B=0").and(sql.newSearch("C=0"))));
	  assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
	  
	  // Wrapping A OR B in newSearch(SearchCondition) groups it as one operand before AND C,
	  // giving ((A OR B) AND C). The reused statement's condition is replaced by where().
	  expectedResult = "DELETE FROM DEPARTMENT  WHERE (((A=0) OR (B=0)) AND (C=0))"; 
	  deleteStmt.table("DEPARTMENT", "")
		.where(sql.newSearch(sql.newSearch("A=0").or(sql.newSearch("B=0"))).and(sql.newSearch("C=0")));
	  assertEquals("Testing delete", expectedResult, deleteStmt.toSQLString());
	  sql.releaseDelete(deleteStmt);
   }
   
   
   /**
    * Only prints results and makes no assertions. The date conversion uses the default factory's
    * translator with each dialect's product name, so it shows how the same calendar value is
    * written per product.
    */
   public void testDDLStatements()
   {
      System.out.println(sql.getSQLTranslator().toDate(new GregorianCalendar(), sqlOra.getDbProductName()));
      System.out.println(sql.getSQLTranslator().toDate(new GregorianCalendar(), sqlDB2.getDbProductName()));
      System.out.println(sql.getSQLTranslator().toDate(new GregorianCalendar(), sqlMS.getDbProductName()));
      
      // Any exception is caught and ignored, so connection failures never fail this test.
      try 
      {
		Properties prop = new Properties();
		prop.put("serverName", "server");
		prop.put("serverPort", "12345");
		prop.put("databaseName", "dbname");
		prop.put("schemaName", "schemaName");
		prop.put("databaseUser", "sa");
		prop.put("databasePassword", "sa");
		  
		// Asks for connections of three driver types with the same property set.
		DBFactory.getInstance().getConnection(DBFactory.DriverType.DB2_APP, prop);
		DBFactory.getInstance().getConnection(DBFactory.DriverType.MSSQL_WEBLOGIC, prop);
		DBFactory.getInstance().getConnection(DBFactory.DriverType.ORACLE_THIN, prop);
	  } 
      catch (Exception e) 
	  {
	  }
   }

   
   /**
    * Measures two phases with wall-clock milliseconds: building 10000 complex statements, then
    * rendering one statement 10000 times.
    */
   public void testComplexSelectStatementsTimingTest()
   {
      int loopCount = 10000;
      SelectStatement selectStmt = null;
      long startTime = System.currentTimeMillis();
      // Each pass builds a fresh statement; one inner full select is used in the join, the IN test
      // and the EXISTS test.
      for(int i = loopCount; i > 0; i--)
      {
         FullSelect innerFullSelect = sql.newFullSelect();
         selectStmt =
         sql.newSelect(jdbcStmt)
            .addDotCol("E","EMPNO")
               .addDotCol("E","LASTNAME")
               .addDotCol("M","EMPNO")
               .addDotCol("M", "LASTNAME")
               .from(
                     sql.newTabRef()
                     .leftOuterJoin
                        (sql.newTabRef("EMPLOYEE", "E"), 
                              sql.newTabRef(
                                    innerFullSelect,
                                    "m"),
                              sql.newSearch("E", "WORKDEPT","=", "m","DEPTNO")))
                     .where(
                           sql.newSearch("g1","=","1")
                           .and(sql.newSearch().in("DEPTNO", innerFullSelect))
                               .andNot(sql.newSearch().exists(innerFullSelect))
                               .or(sql.newSearch("c1", "=", "1"))
                               .and(sql.newSearch("c2","=","2"))
                               .orNot(sql.newSearch().between("c3","10","20"))
                               .and(sql.newSearch().like("", "c4", "", "'%foobar%'", true, true))
                               .and(sql.newSearch().isNotNull("c5"))
                           )
               .addOrderByCol("E", "LASTNAME", true);
         
         // Filled after being embedded in three places; all three render from this one object's
         // final state.
         innerFullSelect.addCol("ie", "empno")
            .addCol("ie", "lastname")
            .addCol("id", "deptno")
            .from(sql.newFromClause()
                     .addTabRef(sql.newTabRef("DEPARTMENT", "id"))
                     .addTabRef(sql.newTabRef("EMPLOYEE", "ie")))
            .where(sql.newSearch("id", "MGRNO", "=", "ie", "EMPNO"));
         // Every statement except the one from the last pass (i == 1) goes back to the pool, so
         // selectStmt still holds a statement after the loop.
         if(i>1) // this minimize the sideeffect by NOT returning the last one to the pool
            sql.releaseSelect(selectStmt);
      }
      long stopTime = System.currentTimeMillis();
      System.out.println(new StringBuffer()
            .append("create ")
            .append(loopCount)
            .append(" complex select stmts took: ")
            .append((stopTime-startTime))
            .append("ms")
            .toString()
            );
      // Second phase renders only that last statement repeatedly, so it times toSQLString alone.
      startTime=System.currentTimeMillis();
      for(int i = loopCount; i>0; i--)
      {
         selectStmt.toSQLString();
      }
      stopTime = System.currentTimeMillis();
      // Released after the rendering loop, since the loop must still read its contents.
      sql.releaseSelect(selectStmt);
      System.out.println(new StringBuffer()
            .append("call toSQLString() ")
            .append(loopCount)
            .append(" times took: ")
            .append((stopTime-startTime))
            .append("ms")
            .toString()
            );
   }

}
