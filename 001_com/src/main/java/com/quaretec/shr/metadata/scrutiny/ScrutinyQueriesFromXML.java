package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.utils.CheckForeignKeys;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *A convenience class used to handle the specification of Scrutiny Queries.
 *Configuration is done in the enunciated XML files.
<p>
This allows adding Scrutiny Queries by just editing an XML file and
 * reloading the Scrutiny Queries.
<p>
One additional feature over adding scrutiny queries directly to the database is
 * the ability to parameterize queries.
The following is a short example:
<pre>
&lt;validation name=&quot;Sample&quot;&gt;
 &lt;problem_description&gt;
Validation in sample.  Default implementation does nothing.
 &lt;/problem_description&gt;
 &lt;validation_sql&gt;
	$$EXTRAWHERE[]
 &lt;/validation_sql&gt;
&lt;/validation&gt;
</pre>
This shows how to write a parameterized SQL statement and how to document the problem.
The name and problem_description elements are obvious.
The interesting part is the validation_sql element.  This provides a SQL statement that is
 * run. If we wanted to modify this rule to handle ADMIN modules you can refer to
 * a parameter named EXTRAWHERE.  This can be shown in the following full example.
<pre>
&lt;validation name=&quot;Sample&quot;&gt;
 &lt;problem_description&gt;
Validation in sample.  Default implementation does nothing.
 &lt;/problem_description&gt;
 &lt;validation_sql&gt;
	$$EXTRAWHERE[]
 &lt;/validation_sql&gt;
 &lt;checks&gt;
       &lt;param extrawhere='' /&gt;
       &lt;param extrawhere='AND app_module_id=&quot;ADMIN&quot; ' /&gt;
 &lt;/checks&gt;
&lt;/validation&gt;
</pre>
The checks element contains several param elements.  Each represents a different combination of query parameters
  * to use when running the query; one query is created per param.
  * Whenever we find $$EXTRAWHERE[] we replace it with the cooresponding attribute value of the param element.
  * <br>
  * By default a name and _id will automatically be added for matching columns.   For example, the following problem check
  * 			<br>
  * &lt;checks&gt;<br>
     &lt;param table = 'person_male' /&gt;<br>
     &lt;param table = 'imported_doc' /&gt;<br>
   &lt;/checks&gt;  - will automatically add a item for table_name_col = imported_doc_name and table_id_col = imported_doc_id.
 *
 */
public class ScrutinyQueriesFromXML
{
    private static final String CONFIG_FILES_XML[] = {
                                                         "scrutiny_bio.xml",
                                                         "scrutiny_general.xml",
                                                         "scrutiny_queries.xml",
                                                         "scrutiny_ui.xml",
                                                         "scrutiny_dbl.xml"
                                                     };

    private static final String CONFIG_DIRECTORY = "etc";


    /** The queries that are part of this */
    private ArrayList _queries = new ArrayList();

    /* the name of the application to create scrutiny_* for */
    private String _applicationName = null;

    /** 
     * SQL statements from the presql elements; they are stored in scrutiny_pre_sql
     */
    private ArrayList _preQuerySQL = new ArrayList();

    /** The categories used by the queries, registered in scrutiny_type_lookup */
    private HashMap _categories = new HashMap();

    public ScrutinyQueriesFromXML(String applicationName)
    {
        _applicationName = applicationName;
    }

    /**
     * Creates a new instance without an application name.
     */
    public ScrutinyQueriesFromXML()
    {

    }

    /**
     *
     * @return The queries that are are configured with this class
     */
    public ArrayList getQueries()
    {
        // could be smart and return a wrapper that will only allow modification via the add method.   That
        // has some advantages.  We can insure the ways things can modify it are specified.
        return _queries;
    }

    public ArrayList getPreQuerySQL()
    {
        return _preQuerySQL;
    }


    /**
     * Loads the configuration files, in order, from the etc directory below shared.root.
     *
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public void loadXML() throws IOException, ParserConfigurationException, SAXException
    {
        // Files load in this order and listorder follows load order, so reordering the array
        // reorders the queries.
        for (int i = 0; i < CONFIG_FILES_XML.length; i++)
        {
            // If shared.root is unset, the path begins with the text null.
            String filename = System.getProperty("shared.root") + System.getProperty("file.separator") + CONFIG_DIRECTORY + System.getProperty("file.separator") + CONFIG_FILES_XML[i];
            Document d = XMLUtil.createDocumentFromFile(filename);
            importConfigXML(d);
        }
    }

    private ArrayList processParamChecks(Node checksNode)
    {
        NodeList checks = checksNode.getChildNodes();
        int numChecks = checks.getLength();
        ArrayList res = new ArrayList();

        for (int i = 0; i < numChecks; i++)
        {
            Node check = checks.item(i);
            // Text and comment nodes between param elements have no local name and are skipped.
            // Any element, whatever its name, becomes a check.
            if (check.getLocalName() != null)
            {
                // are there any attributes?
                Map subs = new HashMap();
                NamedNodeMap attr = check.getAttributes();
                int numAttr = attr.getLength();
                for (int attrIndex = 0; attrIndex < numAttr; attrIndex++)
                {
                    Node n = attr.item(attrIndex);
                    // Attribute names are lowercased because doSub uppercases keys into
                    // placeholders, so extrawhere and EXTRAWHERE both fill $$EXTRAWHERE[].
                    subs.put(n.getNodeName().toLowerCase(), n.getNodeValue());
                }
                res.add(new ParameterizedCheck(subs));
            }
        }
        return res;
    }


    /**
     * Handles creating a scrutiny query within an XML document. Does standard format and handles checks inside that if necessary
     *
     * @param queryNode A validation node.
     */
    private void processValidationNode(Node queryNode)
    {

        try
        {
            queryNode.getAttributes();    // name of query is in attribute "name"
            String checkName = queryNode.getAttributes().getNamedItem("name").getNodeValue();
            // listorder is the 1-based position the query would take in _queries. Parameterized
            // copies below each get their own position.
            ScrutinyQuery q = new ScrutinyQuery(checkName, _queries.size() + 1);    // remember we start listorder with 1

            ArrayList paramChecks = null;

            NodeList props = queryNode.getChildNodes();
            for (int j = 0; j < props.getLength(); j++)
            {
                Node check = props.item(j);
                if (check.getLocalName() != null)
                {
                    String attribute = check.getLocalName();
                    if (attribute.equalsIgnoreCase("checks"))
                    {
                        paramChecks = processParamChecks(check);
                    }
                    else if (attribute.equalsIgnoreCase("validation_sql"))
                    {
                        // Only the first child node is read, so the SQL must be a single text
                        // node.
                        q.setValidationSQL(check.getFirstChild().getNodeValue());
                    }
                    else
                    {
                        generalProcessNodeWithinValidation(check, q);
                    }

                }
            }
            // An empty checks element behaves like no checks element: the query is stored once,
            // unsubstituted.
            if (paramChecks == null || paramChecks.isEmpty())
            {
                _queries.add(q);
            }
            else
            {
                int numChecks = paramChecks.size();
                for (int checkNum = 0; checkNum < numChecks; checkNum++)
                {
                    ParameterizedCheck pc = (ParameterizedCheck) paramChecks.get(checkNum);
                    // The check index is appended to the name, so Sample with two param elements
                    // becomes Sample0 and Sample1, and the unexpanded Sample is not stored.
                    String newName = q.getValidationName() + checkNum;
                    String newValidationSQL = pc.applySubstitutions(q.getValidationSQL());
                    ScrutinyQuery newQ = new ScrutinyQuery(q, newName, newValidationSQL, _queries.size() + 1);
                    _queries.add(newQ);
                }
            }

        }
        catch (RuntimeException e)
        {
            throw e;
        }
    }

    private void processPreSQL(Node n)
    {
        // The element is skipped only when disabled equals true, ignoring case. Otherwise the SQL
        // text must be its first child.
        String attr = safeGetAttribute(n, "disabled", false);
        if ("true".equalsIgnoreCase(attr))   // short circuit
            return;


        String val = n.getFirstChild().getNodeValue();
        _preQuerySQL.add(val);

    }

    private void generalProcessNodeWithinValidation(Node n, ScrutinyQuery q)
    {
        String attribute = n.getLocalName();
        if (attribute == null)
            return;

        String value = n.getFirstChild().getNodeValue();

        if (attribute.equalsIgnoreCase("category"))
        {
            q.addCategory(value);
            // register the category as necessary
            if (_categories.get(value) == null)
            {
                _categories.put(value, value);
            }
        }
        else if (attribute.equalsIgnoreCase("detail_column"))
        {
            // Only detail_column is trimmed; the other texts keep their whitespace.
            q.setDetailColumn(value.trim());
        }
        else if (attribute.equalsIgnoreCase("problem_description"))
        {
            q.setProblemDescription(value);
        }
        else if (attribute.equalsIgnoreCase("correction_question"))
        {
            q.setCorrectionSQL(value);
        }
        else if (attribute.equalsIgnoreCase("warning"))
        {
            // Only the exact text TRUE, in any case, sets the flag; surrounding whitespace gives
            // false.
            q.setWarning(value.equalsIgnoreCase("TRUE"));
        }
        else if (attribute.equalsIgnoreCase("disable"))
        {
            q.setDisable(value.equalsIgnoreCase("TRUE"));
        }
        else
        {
            // Any element not listed here, including a misspelled one, fails the assertion.
            Assert.assertCondition(false, "Unknown tag " + attribute);
        }

    }


    /**
     * Loads the Queries from d into this doman model ( this._queries ).
     * Handles the validation, xor, cycle, flag and presql elements below the scrutiny root element.
     *
     * @param d An XML document to be processed.
     */
    private void importConfigXML(Document d)
    {

        Element root = d.getDocumentElement();
        // A file whose root is not exactly scrutiny is ignored without notice. The root name is
        // compared with case, while the child names below are not.
        if ((root == null) || (!root.getTagName().equals("scrutiny")))
            return;

        NodeList queryList = root.getChildNodes();
        for (int i = 0; i < queryList.getLength(); i++)
        {
            Node queryNode = queryList.item(i);
            if (queryNode != null)
            {
                String name = queryNode.getLocalName();
                // Child elements with other names, and text between them, are ignored.
                if ("validation".equalsIgnoreCase(name))
                {
                    // This is a validation node
                    processValidationNode(queryNode);
                }
                else if ("xor".equalsIgnoreCase(name))
                {
                    processXORNode(queryNode);
                }
                else if ("cycle".equalsIgnoreCase(name))
                {
                    processTwoPath(queryNode);
                }
                else if ("flag".equalsIgnoreCase(name))
                {
                    processFlag(queryNode);
                }
                else if ("presql".equalsIgnoreCase(name))
                {
                    processPreSQL(queryNode);
                }
            }
        }
    }

    /**
     * Returns the count after incrementing, starting at 1, so the first XOR rule on person is
     * named XOR1person and the second XOR2person.
     */
    private static int increment(Map map, Object key)
    {
        Integer count = (Integer) map.get(key);
        count = count == null ? new Integer(1) : new Integer(count.intValue() + 1);
        map.put(key, count);
        return count.intValue();
    }

    /**
     * Returns null for a missing optional attribute; for a missing required one the assertion
     * fails first.
     */
    private static String safeGetAttribute(Node n, String name, boolean required)
    {
        Node newNode = n.getAttributes().getNamedItem(name);
        if (newNode == null)
        {
            Assert.assertCondition(!required, n.getLocalName() + " did not specify " + name + " attribute.");
            return null;
        }
        return newNode.getNodeValue();
    }

    private void processFlag(Node queryNode)
    {
        // Table names are lowercased so the per-table counters and the default name column agree
        // whatever case the XML uses.
        String tableName = safeGetAttribute(queryNode, "table", true).toLowerCase();
        String nameColumn = safeGetAttribute(queryNode, "name_column", false);
        if (nameColumn == null)
            nameColumn = tableName + "_name";

        // A flag element without col children adds no query at all.
        ScrutinyQuery q = new ScrutinyQuery("FlagCheckBase" + tableName, _queries.size() + 1);
        q.setProblemDescription("Found column with an invalid value");

        ArrayList columns = new ArrayList();

        // go through the node.
        NodeList kids = queryNode.getChildNodes();
        int len = kids.getLength();
        for (int i = 0; i < len; i++)
        {
            Node n = kids.item(i);
            if (Algorithms.stringEqualsIgnoreCase("col", n.getLocalName()))
            {
                Assert.assertCondition(n.getFirstChild() != null && n.getFirstChild().getLocalName() == null, "<col> must have text inside it");
                String colName = n.getFirstChild().getNodeValue().toLowerCase();
                columns.add(colName);
            }
            else
            {
                generalProcessNodeWithinValidation(n, q);
            }
        }
        int numCols = columns.size();
        for (int i = 0; i < numCols; i++)
        {
            // Rows where the column is NULL are not reported, since NOT IN (0,1) is not true for
            // NULL in SQL.
            String colName = (String) columns.get(i);
            // flag columns may only hold 0 or 1
            String sql = "SELECT tab." + nameColumn + ", tab." + colName + ", app.app_module_name\n" +
                         "FROM " + tableName + " tab, app_module app\n" +
                         "WHERE tab." + colName + " NOT IN (0,1)" +
                         "\n AND app.app_module_id = tab.app_module_id";

            // The counter is kept per table across all flag elements, so columns of person become
            // FlagCheck1person, FlagCheck2person and so on. The base query q is never added itself
            // and only lends its settings.
            ScrutinyQuery newOne = new ScrutinyQuery(q, "FlagCheck" + increment(_tableNameToFlagCheck, tableName) + tableName, sql, _queries.size() + 1);
            // The Row and Value labels line up with the first two selected columns, the name
            // column and the flag value.
            newOne.setDetailColumn("  Table: " + tableName + "\n" +
                                   "    Column: " + colName + "\n" +
                                   "    Row: $$INVALID_COL[1]\n" +
                                   "    Value: $$INVALID_COL[2]");

            _queries.add(newOne);

        }


    }
    private void processTwoPath(Node queryNode)
    {
        String srcTableName = safeGetAttribute(queryNode, "src_table", true).toLowerCase();
        String srcNameColumn = safeGetAttribute(queryNode, "src_name_column", false);
        String dstTableName = safeGetAttribute(queryNode, "dst_table", true).toLowerCase();

        // if it's null give a reasonable default.  This has to be done before we merge tablename and field name
        if (srcNameColumn == null)
        {
            srcNameColumn = srcTableName + "_name";
        }
        int count = increment(_tableNameToTwoPathCheck, srcTableName);
        ScrutinyQuery q = new ScrutinyQuery("TwoPath" + count + srcTableName, _queries.size() + 1);

        // go through the node.
        NodeList kids = queryNode.getChildNodes();
        int len = kids.getLength();

        ArrayList paths = new ArrayList();

        Vector allTables = new Vector();
        Vector allFKsToReach = new Vector();
        // for ease of use we put the src table as the first table in the list T0_0
        allTables.add(srcTableName + " T0_0");
        allFKsToReach.add("");

        int aliasNum = 1;
        for (int i = 0; i < len; i++)
        {
            Node n = kids.item(i);
            if (Algorithms.stringEqualsIgnoreCase("path", n.getLocalName()))
            {
                ArrayList tablesInPath = new ArrayList();
                NodeList tableList = n.getChildNodes();
                int numTables = tableList.getLength();

                // The leading space separates the table name from its alias in the FROM list.
                // aliasNum keeps counting across paths, so with source person, path one of a and
                // b, and path two of c, the list is "person T0_0, a T1_1, b T1_2, c T2_3".
                String aliasPrefix = " T" + (paths.size() + 1) + "_";


                for (int j = 0; j < numTables; j++)
                {
                    Node tableNode = tableList.item(j);
                    if (Algorithms.stringEqualsIgnoreCase(tableNode.getLocalName(), "table"))
                    {

                        Assert.assertCondition(tableNode.getFirstChild() != null && tableNode.getFirstChild().getLocalName() == null, "<table> must have text inside it");
                        String tableName = tableNode.getFirstChild().getNodeValue().toLowerCase();
                        tablesInPath.add(tableName);

                        String fkToReachHere = safeGetAttribute(tableNode, "fk_to_reach_here", false);
                        if (fkToReachHere == null)
                            fkToReachHere = CheckForeignKeys.getPK(tableName);

                        allTables.add(tableName + aliasPrefix + aliasNum);
                        allFKsToReach.add(fkToReachHere);
                        aliasNum++;
                    }
                }

                paths.add(tablesInPath);
            }
            else
            {
                generalProcessNodeWithinValidation(n, q);
            }
        }

        int numPaths = paths.size();

        // The pairwise loop further down would handle more paths, but only exactly two are
        // accepted here.
        Assert.assertCondition(numPaths == 2, "cycle currently only supports 2 paths");
        // now we generate the query.


        StringBuffer query = new StringBuffer(4000);
        query.append("SELECT T0_0.").append(srcNameColumn);
        query.append(", app.app_module_name");
        query.append("\nFROM app_module app,");

        Algorithms.join(allTables, ", ", query);

        query.append("\nWHERE app.app_module_id = T0_0.app_module_id ");

        // now join along each path and remember the alias where it ends.
        ArrayList endOfPaths = new ArrayList(numPaths);
        // This numbering must match the FROM list built above. The path number comes from i + 1,
        // and indexInAllTable advances exactly as aliasNum did, so it also indexes allFKsToReach,
        // whose entry 0 is the empty placeholder for T0_0.
        int indexInAllTable = 0;
        for (int i = 0; i < numPaths; i++)
        {
            ArrayList path = (ArrayList) paths.get(i);
            int stepsInPath = path.size();
            String prevTable = srcTableName;
            String prevAlias = "T0_0.";

            String aliasPrefix = "T" + (i + 1) + "_";

            for (int pathStep = 0; pathStep < stepsInPath; pathStep++)
            {
                indexInAllTable++;
                String curTable = (String) path.get(pathStep);
                String curAlias = aliasPrefix + indexInAllTable + ".";
                String fkToReach = (String) allFKsToReach.get(indexInAllTable);

                query.append("\n\tAND ");
                query.append(prevAlias).append(fkToReach.toLowerCase());
                query.append(" = ").append(curAlias).append(CheckForeignKeys.getPK(curTable).toLowerCase());

                // now swap them.
                prevTable = curTable;
                prevAlias = curAlias;
            }
            endOfPaths.add(prevAlias);
        }
        // now require each path to come to some unique value.   This can maybe be better done with
        // subqueries but this is good enough for two.
        String fk = CheckForeignKeys.getPK(dstTableName);
        for (int i = 0; i < numPaths; i++)
        {
            String leftAlias = (String) endOfPaths.get(i);
            for (int j = i + 1; j < numPaths; j++)
            {
                String rightAlias = (String) endOfPaths.get(j);
                query.append("\n\tAND ").append(leftAlias).append(fk).append(" <> ").append(rightAlias).append(fk);
            }
        }
        q.setValidationSQL(query.toString());
        // This is set only when no problem_description child supplied one; the same holds for
        // detail_column below.
        if (q.getProblemDescription() == null)
            q.setProblemDescription("Metadata that follows two different paths between two tables produces different resulting values");
        if (q.getDetailColumn() == null)
            q.setDetailColumn("Source Table: " + srcTableName + "\n" +
                              "  Destination Table: " + dstTableName +
                              "\n  Row: $$INVALID_COL[1]");

        _queries.add(q);
    }

    private void processXORNode(Node queryNode)
    {
        String tableName = safeGetAttribute(queryNode, "table", true);
        String nameColumn = safeGetAttribute(queryNode, "name_column", false);
        Assert.assertCondition(tableName != null, "XOR rule did not define a table attribute");

        Node typeNode = queryNode.getAttributes().getNamedItem("type");
        String xorType = typeNode == null ? null : typeNode.getNodeValue();

        tableName = tableName.toLowerCase();

        if (nameColumn == null)
            nameColumn = tableName + "_name";


        int count = increment(_tableNameToXORCount, tableName);
        ScrutinyQuery q = new ScrutinyQuery("XOR" + count + tableName, _queries.size() + 1);

        ArrayList colSetsAllNull = new ArrayList();
        ArrayList colSetsNoneNull = new ArrayList();

        // go through the node.
        NodeList kids = queryNode.getChildNodes();
        int len = kids.getLength();
        for (int i = 0; i < len; i++)
        {
            Node n = kids.item(i);
            if (Algorithms.stringEqualsIgnoreCase("col_set", n.getLocalName()))
            {
                NodeList colList = n.getChildNodes();
                int numCols = colList.getLength();

                // For a col_set of a1 and a2 this builds "(a1 IS NOT NULL AND a2 IS NOT NULL)" and
                // "(a1 IS NULL AND a2 IS NULL)". A partly filled set matches neither.
                StringBuffer positive = new StringBuffer();
                StringBuffer negative = new StringBuffer();
                positive.append("\t(");
                negative.append("\t(");
                int addedCols = 0;

                for (int j = 0; j < numCols; j++)
                {
                    Node colNode = colList.item(j);
                    if (Algorithms.stringEqualsIgnoreCase(colNode.getLocalName(), "col"))
                    {
                        Assert.assertCondition(colNode.getFirstChild() != null && colNode.getFirstChild().getLocalName() == null, "<col> must have text inside it");
                        String colName = colNode.getFirstChild().getNodeValue();
                        if (addedCols > 0)
                        {
                            negative.append(" AND ");
                            positive.append(" AND ");
                        }
                        negative.append(colName + " IS NULL");
                        positive.append(colName + " IS NOT NULL");
                        addedCols++;
                    }
                }
                Assert.assertCondition(addedCols != 0, "col_set must have some col values");
                positive.append(")\n");
                negative.append(")\n");
                colSetsAllNull.add(negative.toString());
                colSetsNoneNull.add(positive.toString());
            }
            else
            {
                generalProcessNodeWithinValidation(n, q);
            }
        }

        // now we generate the query.
        StringBuffer query = new StringBuffer(4000);

        query.append("SELECT tab.").append(nameColumn).append(" name\n");
        // todo: support alternative module columns names
        query.append(",app.app_module_name\n");
        query.append("FROM ").append(tableName).append(" tab\n");
        query.append(" , app_module app\n");

        // The NOT and the parenthesis opened here are closed by ")\n)\n" in the AtLeastOneNonNull
        // branch or by the final ")\n" in the other branch. Both branches must keep them balanced.
        query.append("WHERE app.app_module_id = tab.app_module_id AND NOT\n(\n");

        int numColSets = colSetsAllNull.size();
        Assert.assertCondition(numColSets != 0, "For XOR on " + tableName + " some col_sets must be specified");

        // Here the NOT wraps an OR of the all-non-null conditions, so a row is reported only when
        // no col_set is entirely non-null.
        if ("AtLeastOneNonNull".equalsIgnoreCase(xorType))
        {
            query.append("\n(");
            for (int i = 0; i < numColSets; i++)
            {
                if (i > 0)
                    query.append(" OR ");
                query.append(colSetsNoneNull.get(i));

            }
            query.append(")\n)\n");
        }
        else

        {
            // assert _exactly_ one col set is non-null.   This is a huge query, but hard to avoid.
            // For each possible col_set we say that set is the only one that has to have non-nulls
            for (int i = 0; i < numColSets; i++)
            {
                // make our single non-null condition
                if (i > 0)
                    query.append("\nOR\n");
                // With sets A and B this yields (A all non-null AND B all null) OR (A all null AND
                // B all non-null) under the NOT. n sets give n terms of n conditions each.
                query.append("(");
                for (int j = 0; j < numColSets; j++)
                {
                    if (j > 0)
                        query.append(" AND ");
                    if (j == i)
                        query.append(colSetsNoneNull.get(j));
                    else
                        query.append(colSetsAllNull.get(j));
                }
                query.append(")");
            }
            // AtMostOneNonNull also accepts the row where every col_set is entirely null.
            if ("AtMostOneNonNull".equalsIgnoreCase(xorType))
            {
                // we just have to add on the all null ANDs.
                query.append("\nOR\n(");
                for (int j = 0; j < numColSets; j++)
                {
                    if (j > 0)
                        query.append(" AND ");
                    query.append(colSetsAllNull.get(j));
                }
                query.append(")");
            }
            else
            {
                // A missing type means ExactlyOneNonNull. Any other unknown value fails the
                // assertion, but only after the query text has been built.
                Assert.assertCondition(xorType == null || xorType.equalsIgnoreCase("ExactlyOneNonNull"), "Unknown type for xor: " + xorType);
            }
            query.append(")\n");
        }

        q.setValidationSQL(query.toString());

        // These overwrite any problem_description or detail_column given inside the xor element,
        // unlike the cycle defaults, which only fill in missing values.
        q.setProblemDescription("An XOR constraint has been violated");
        q.setDetailColumn("Table: " + tableName + "\n  Row: $$INVALID_COL[1]");

        _queries.add(q);
    }

    private HashMap _tableNameToXORCount = new HashMap();
    private HashMap _tableNameToTwoPathCheck = new HashMap();
    private HashMap _tableNameToFlagCheck = new HashMap();

    /**
     *
     * The generated queries are written into the database of the application.
     * <b>WARNING:</b>All of the rows of the scrutiny_validation_query, scrutiny_validation_sql,
     * scrutiny_query_type, scrutiny_sql_type_lookup, scrutiny_type_lookup and scrutiny_pre_sql tables are deleted.
     */

    public void generateSQL() throws EpiException
    {
        generateSQL(false);
    }



    /**
     * The generated queries are written into the database of the application.
     * <b>WARNING:</b>All of the rows of the scrutiny_validation_query, scrutiny_validation_sql,
     * scrutiny_query_type, scrutiny_sql_type_lookup, scrutiny_type_lookup and scrutiny_pre_sql tables are deleted.
     *
     * @param cleanTables not used
     */
    public void generateSQL(boolean cleanTables)
    throws EpiException
    {
        // Only the constructor taking an application name makes this usable.
        if (_applicationName == null)
            throw new EpiException("EXP_SCRUTINY_INVALID_CALL", "generateXML called without calling valid construction which contains Application name");

        java.sql.Statement stmt = null;
        java.sql.Connection conn = null;
        try
        {
            conn = DBFactory.getInstance().getConnectionForApplication(_applicationName);
            SQLTranslator trans = (new ProvidesSQLTranslator(conn, 10).getTranslator());
            String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
            stmt = conn.createStatement();

            // delete all the from Scrutiny_validation* tables
            stmt.execute("delete from scrutiny_validation_query");
            stmt.execute("delete from scrutiny_validation_sql");

            stmt.execute("delete from scrutiny_query_type");
            stmt.execute("delete from scrutiny_sql_type_lookup");
            stmt.execute("delete from scrutiny_type_lookup");
            // The three SQL types and the categories are rebuilt from scratch before any query
            // writes its rows.
            stmt.execute("insert into scrutiny_sql_type_lookup (scrutiny_sql_type, app_module_id) values ('MAIN', 'SYSTEM')");
            stmt.execute("insert into scrutiny_sql_type_lookup (scrutiny_sql_type, app_module_id) values ('FK', 'SYSTEM')");
            stmt.execute("insert into scrutiny_sql_type_lookup (scrutiny_sql_type, app_module_id) values ('ParentChildSameModule', 'SYSTEM')");

            Iterator cats = _categories.keySet().iterator();
            while (cats.hasNext())
            {
                String cat = (String) cats.next();
                // quotes in the category are doubled so it stays one SQL literal
                stmt.execute("insert into scrutiny_type_lookup (scrutiny_type, app_module_id) values ('" + cat.replace("'", "''") + "', 'SYSTEM')");
            }


            Iterator iter = _queries.iterator();
            while (iter.hasNext())
            {
                ScrutinyQuery q = (ScrutinyQuery) iter.next();
                q.generateSQL(stmt, trans, dbProductName);
            }

            // Pre-SQL is translated for the connected database, and its listorder starts at 0,
            // unlike queries, which start at 1.
            stmt.execute("delete from scrutiny_pre_sql");
            // insert all of the pre-sql from the xml file
            String[] colNames = new String[]
                                {
                                    "scrutiny_pre_sql_id", "the_sql", "listorder"
                                };

            Object[] values = new Object[3];
            int size = _preQuerySQL.size();
            for (int i = 0; i < size; i++)
            {
                values[0] = (new GUID()).getStringForInsert();
                values[1] = trans.translateSQL((String) _preQuerySQL.get(i), dbProductName);
                values[2] = new Integer(i);
                SQLUtils.insert(stmt, "scrutiny_pre_sql", colNames, values);

            }

        }
        catch (java.sql.SQLException sqlex)
        {
            throw (new EpiException("EXP_SQLEXCEPTIONINSERTINGROWS", "SQLException inserting rows", sqlex));
        }
        catch (ParseException ex)
        {
            throw (new EpiException("EXP_SCRUT_PARSEEXCEPTIONINSERTINGROWS", "ParseException inserting rows", ex));
        }
        finally
        {
            // The statement and connection are closed on every path, including failures.
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
        }
    }
    
    public static void main(String[] args)
    {
    	String appName = MetadataLoaderApp.setup(args);
    	
        try
        {
            ScrutinyQueriesFromXML s = new ScrutinyQueriesFromXML(appName);
            s.loadXML();
            s.generateSQL();
        }
        catch (Throwable t)
        {
            // Any Throwable from loading or writing goes to the common handler.
            CommandLineParser.handleErrorInMain(t);
        }
    }

    private static class ParameterizedCheck
    {
        private final Map _subs;

        public ParameterizedCheck(Map subs)
        {
            // The map passed in is modified, so each check needs its own map, as
            // processParamChecks provides.
            _subs = subs;
            // add table_id_col, table_name_col by default (unless specified)

            String tableName = (String) _subs.get("table");
            // For table='imported_doc' this adds table_id_col=imported_doc_id and
            // table_name_col=imported_doc_name. Values given explicitly in the param element are
            // kept.
            if (tableName != null)
            {
                if (!_subs.containsKey("table_id_col"))
                    _subs.put("table_id_col", tableName + "_id");
                if (!_subs.containsKey("table_name_col"))
                    _subs.put("table_name_col", tableName + "_name");
            }
        }
        private String doSub(String validationSQL, String key)
        {
            String value = (String) _subs.get(key);
            // For the key extrawhere the placeholder searched for is $$EXTRAWHERE[].
            key = "$$" + key.toUpperCase() + "[]";
            return Algorithms.stringReplace(validationSQL, key, value, false);
        }

        public String applySubstitutions(String validationSQL)
        {
            // HashMap order is not defined, so the order of substitutions is not fixed. A value
            // that itself contains a placeholder may or may not be replaced.
            Iterator it = _subs.keySet().iterator();
            while (it.hasNext())
            {
                validationSQL = doSub(validationSQL, (String) it.next());
            }
            return validationSQL;
        }
    }
}
