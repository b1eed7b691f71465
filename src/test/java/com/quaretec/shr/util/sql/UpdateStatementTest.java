/*
 * Tests SQLFactory's UPDATE and INSERT builders against proxy JDBC objects that record every set,
 * execute and prepareStatement call into the shared calls list. Expected SQL text and the exact
 * order and type of parameter binds are compared. The cases cover literal values versus
 * parameters, the MSSQL row-lock hint, DB2 SET from a subselect, bind lengths for streamed and
 * empty binary columns, and the text of an aggregated search condition.
 */
package com.quaretec.shr.util.sql;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;

import junit.framework.TestCase;

/**
 * The UPDATE builder the data layer saves rows with: literal SET values go into the text, the
 * others become parameters bound in order, followed by those of the WHERE condition; beside it
 * the INSERT builder's binding of a streamed column and the text of a search condition.
 */
public class UpdateStatementTest extends TestCase
{
   /** Records the calls made on the JDBC objects; answers every call with a default. */
   private final List calls = new ArrayList();

   /**
    * Each recorded entry is the method name followed by its arguments separated by commas, with
    * byte arrays shown as "bytes". Connections and statements obtained through the proxy are new
    * proxies that append to the same list.
    */
   private Object jdbc(Class type)
   {
      return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, new InvocationHandler()
      {
         public Object invoke(Object proxy, Method m, Object[] args)
         {
            String name = m.getName();
            // Only these names are recorded, so getConnection or close never appear, and
            // prepareStatement is always the first entry of a statement.
            if (name.startsWith("set") || name.startsWith("execute") || name.equals("prepareStatement"))
            {
               StringBuffer call = new StringBuffer(name);
               for (int i = 0; args != null && i < args.length; i++)
                  call.append(i == 0 ? " " : ", ").append(args[i] instanceof byte[] ? "bytes" : String.valueOf(args[i]));
               calls.add(call.toString());
            }
            if (name.equals("getConnection"))
               return jdbc(Connection.class);
            if (name.equals("prepareStatement"))
               return jdbc(PreparedStatement.class);
            Class r = m.getReturnType();
            // An int result of 1 makes executeUpdate report one row; boolean methods give false
            // and anything else gives null.
            return r == int.class ? new Integer(1) : r == boolean.class ? Boolean.FALSE : null;
         }
      });
   }

   public void testSetValuesAndConditionValuesAreBoundInOrder() throws Exception
   {
      SQLFactory sql = SQLFactory.getInstance(DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
      GUID id = new GUID();
      UpdateStatement u = sql.newUpdate((Statement) jdbc(Statement.class));
      // 'x' stays literal text and the null GUID becomes NULL. The Date becomes parameter 1
      // (setDate), the Unicode value parameter 2 (setString), and the GUID of the WHERE condition
      // parameter 3 (setBytes). SET parameters thus come before condition parameters.
      u.table("account", "a").addCol("name", "'x'").addCol("created", new Date(0))
            .addCol("owner", (GUID) null).addColUnicodeValue("note", "n", false, false)
            .where(sql.newSearch("a.id", "=", id));
      // With the MSSQL dialect this adds WITH (ROWLOCK) after the table alias.
      u.SetEnforceRowLock(true);
      u.skipPreprocess();

      // The double space before SET is part of the text the builder produces.
      String text = "UPDATE account a WITH (ROWLOCK)  SET name='x', created=?, owner=NULL, note=? WHERE (a.id = ?)";
      assertEquals(text, u.toSQLString());
      assertEquals(1, u.executeUpdate());
      // The Statement proxy's getConnection gives a Connection proxy, and its recorded
      // prepareStatement carries the full UPDATE text.
      assertEquals(Arrays.asList(new String[] { "prepareStatement " + text, "setDate 1, " + new java.sql.Date(0),
            "setString 2, n", "setBytes 3, bytes", "executeUpdate" }), calls);
   }

   public void testColumnsCanBeSetFromASelect()
   {
      SQLFactory sql = SQLFactory.getInstance(DBDatabaseMetaData.DB2_PRODUCT_NAME);
      // Without a Statement the builder is used here only to produce text.
      UpdateStatement u = sql.newUpdate();
      // The columns set from a select are gathered into one parenthesized list that the
      // subselect's select list is assigned to.
      u.table("EMPLOYEE", "EU").addColForSelect("EU.SALARY").addColForSelect("EU.COMM")
            .setSelect(sql.newFullSelect().select("AVG(ES.SALARY), AVG(ES.COMM)").from("EMPLOYEE", "ES"))
            .where("EU.EMPNO='000120'");
      assertEquals("UPDATE EMPLOYEE EU SET (EU.SALARY, EU.COMM)=(SELECT AVG(ES.SALARY), AVG(ES.COMM) FROM EMPLOYEE ES)"
            + " WHERE EU.EMPNO='000120'", u.toSQLString());
   }

   public void testAStreamedColumnIsBoundWithAllItsBytes() throws Exception
   {
      SQLFactory sql = SQLFactory.getInstance(DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
      UpdateStatement u = sql.newUpdate((Statement) jdbc(Statement.class));
      // A stream of two parts knows only the bytes of its current part in advance.
      u.table("document", "d").addColStreamable("body", new SequenceInputStream(
            new ByteArrayInputStream("ab".getBytes("UTF-8")), new ByteArrayInputStream("cd".getBytes("UTF-8"))))
            .where("d.id=1");
      u.skipPreprocess();

      assertEquals(1, u.executeUpdate());
      // Entry 0 is prepareStatement, so entry 1 is the first bind.
      String bind = (String) calls.get(1);
      // A length of 4 shows the builder binds every byte of the stream, not just what available
      // reported.
      assertTrue(bind, bind.startsWith("setBinaryStream 1, ") && bind.endsWith(", 4"));
   }

   public void testAnEmptyByteArrayIsInsertedWithLengthZero() throws Exception
   {
      SQLFactory sql = SQLFactory.getInstance(DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
      InsertStatement i = sql.newInsert((Statement) jdbc(Statement.class));
      // An empty array is still bound as a stream, with length 0.
      i.table("document").addCol("body", new byte[0]);
      i.skipPreprocess();

      // The cast picks the executeUpdate overload that takes a SearchCondition.
      assertEquals(1, i.executeUpdate((SearchCondition) null));
      String bind = (String) calls.get(1);
      assertTrue(bind, bind.startsWith("setBinaryStream 1, ") && bind.endsWith(", 0"));
   }

   public void testAnAggregateOfAConditionHoldsTheConditionsText()
   {
      SQLFactory sql = SQLFactory.getInstance(DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
      // The inner condition keeps its own parentheses inside NOT(...), and its value "1" appears
      // unquoted.
      SearchCondition s = sql.newSearch().aggregateFunction("NOT", sql.newSearch("a.n", "=", "1"));
      assertEquals("NOT((a.n = 1))", s.toSQLString());
   }
}
