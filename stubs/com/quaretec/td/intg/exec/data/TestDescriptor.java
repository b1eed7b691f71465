package com.quaretec.td.intg.exec.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the test-director integration module's test descriptor (the outside test
 * management tool is not available). It holds what the testing framework reads and records:
 * the test sets to run (walked with hasMoreTestSets / nextTestSet), and for the run, the test
 * cases with their result, attachments and steps with their attributes. toString renders it all
 * as XML, the form the result is reported in.
 */
public class TestDescriptor implements Serializable
{
    private final int _nodeId;
    private final String _viewPath;
    private final List _testSets = new ArrayList();
    private int _currentTestSet = -1;
    private final Map _testSetConfig = new LinkedHashMap();
    private final List _testCases = new ArrayList();
    private boolean _needImage = false;
    private boolean _recovery = false;
    private int _attachmentCount = 0;

    /** A descriptor read from the test director's request, naming the test sets to run. */
    public TestDescriptor(List testSetNames)
    {
        _nodeId = 0;
        _viewPath = null;
        if (testSetNames != null)
            _testSets.addAll(testSetNames);
    }

    /**
     * The descriptor of one test run: node nodeId running viewPath, for the request parent (may
     * be null), whose test sets and image setting it takes over.
     */
    public TestDescriptor(int nodeId, String viewPath, TestDescriptor parent)
    {
        _nodeId = nodeId;
        _viewPath = viewPath;
        if (parent != null)
        {
            _testSets.addAll(parent._testSets);
            _currentTestSet = parent._currentTestSet;
            _needImage = parent._needImage;
        }
    }

    public void setNeedImage(boolean needImage)
    {
        _needImage = needImage;
    }

    public boolean hasMoreTestSets()
    {
        return _currentTestSet + 1 < _testSets.size();
    }

    public void nextTestSet()
    {
        if (!hasMoreTestSets())
            throw new IllegalStateException("No more test sets");
        _currentTestSet++;
    }

    public String currentTestSetName()
    {
        return (_currentTestSet >= 0 && _currentTestSet < _testSets.size()) ? (String) _testSets.get(_currentTestSet) : null;
    }

    public void addTestSetConfig(String name, String value)
    {
        _testSetConfig.put(name, value);
    }

    public void addTestCase(String name)
    {
        _testCases.add(new TestCase(name));
    }

    private TestCase currentTestCase()
    {
        return _testCases.isEmpty() ? null : (TestCase) _testCases.get(_testCases.size() - 1);
    }

    private TestCase findTestCase(String name)
    {
        for (int i = _testCases.size() - 1; i >= 0; i--)
        {
            TestCase tc = (TestCase) _testCases.get(i);
            if (tc.name.equals(name))
                return tc;
        }
        TestCase tc = new TestCase(name);
        _testCases.add(tc);
        return tc;
    }

    public void setTestCaseResult(String name, String result, String detail)
    {
        TestCase tc = findTestCase(name);
        tc.result = result;
        tc.detail = detail;
    }

    /** Whether screen snapshots are wanted for the test cases. */
    public boolean needImage()
    {
        return _needImage;
    }

    /** A new file name for a snapshot of the current test case. */
    public String getFileNameforAttachment()
    {
        return "td_" + _nodeId + "_" + (++_attachmentCount) + ".png";
    }

    public void addAttachmentToTestCase(String fileName)
    {
        TestCase tc = currentTestCase();
        if (tc != null)
            tc.attachments.add(fileName);
    }

    public void addTestStep(String actionName)
    {
        TestCase tc = currentTestCase();
        if (tc == null)
        {
            tc = new TestCase(_viewPath != null ? _viewPath : "test");
            _testCases.add(tc);
        }
        tc.steps.add(new TestStep(actionName));
    }

    private TestStep currentTestStep()
    {
        TestCase tc = currentTestCase();
        return (tc == null || tc.steps.isEmpty()) ? null : (TestStep) tc.steps.get(tc.steps.size() - 1);
    }

    public void removeTestStep()
    {
        TestCase tc = currentTestCase();
        if (tc != null && !tc.steps.isEmpty())
            tc.steps.remove(tc.steps.size() - 1);
    }

    public void setTestStepAttribute(String name, String value)
    {
        TestStep step = currentTestStep();
        if (step != null)
            step.attributes.put(name, value);
    }

    public void addTestStepConfig(String name, String value)
    {
        TestStep step = currentTestStep();
        if (step != null)
            step.config.put(name, value);
    }

    /** Marks that the testing framework ran its recovery procedure. */
    public void setTFRecovery()
    {
        _recovery = true;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<testdescriptor node=\"").append(_nodeId).append('"');
        if (_viewPath != null)
            sb.append(" view=\"").append(escape(_viewPath)).append('"');
        if (_recovery)
            sb.append(" recovery=\"true\"");
        sb.append(">");
        for (int i = 0; i < _testSets.size(); i++)
            sb.append("<testset name=\"").append(escape((String) _testSets.get(i))).append("\"/>");
        appendMap(sb, "config", _testSetConfig);
        for (Iterator it = _testCases.iterator(); it.hasNext();)
        {
            TestCase tc = (TestCase) it.next();
            sb.append("<testcase name=\"").append(escape(tc.name)).append('"');
            if (tc.result != null)
                sb.append(" result=\"").append(escape(tc.result)).append('"');
            sb.append(">");
            if (tc.detail != null)
                sb.append("<detail>").append(escape(tc.detail)).append("</detail>");
            for (int i = 0; i < tc.attachments.size(); i++)
                sb.append("<attachment file=\"").append(escape((String) tc.attachments.get(i))).append("\"/>");
            for (Iterator st = tc.steps.iterator(); st.hasNext();)
            {
                TestStep step = (TestStep) st.next();
                sb.append("<step name=\"").append(escape(step.name)).append("\">");
                appendMap(sb, "attribute", step.attributes);
                appendMap(sb, "config", step.config);
                sb.append("</step>");
            }
            sb.append("</testcase>");
        }
        sb.append("</testdescriptor>");
        return sb.toString();
    }

    private static void appendMap(StringBuffer sb, String element, Map map)
    {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            sb.append('<').append(element).append(" name=\"").append(escape(String.valueOf(e.getKey())))
              .append("\" value=\"").append(escape(String.valueOf(e.getValue()))).append("\"/>");
        }
    }

    static String escape(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; s != null && i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static class TestCase implements Serializable
    {
        final String name;
        String result;
        String detail;
        final List attachments = new ArrayList();
        final List steps = new ArrayList();

        TestCase(String name)
        {
            this.name = name;
        }
    }

    private static class TestStep implements Serializable
    {
        final String name;
        final Map attributes = new LinkedHashMap();
        final Map config = new LinkedHashMap();

        TestStep(String name)
        {
            this.name = name;
        }
    }
}
