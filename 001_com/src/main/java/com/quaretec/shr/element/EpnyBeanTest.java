/*
 * Checks with JUnit 3 that SampleEpnyBean's reflective layer reports and reaches six properties:
 * three exposed through accessors and three keys that init puts in its map. setUp builds a fresh
 * bean before each test, so the property table EpnyBean caches on first lookup is rebuilt each
 * time.
 */
package com.quaretec.shr.element;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test Suite for the epiphany bean
**/
public class EpnyBeanTest extends TestCase
{
    SampleEpnyBean bean = null;
    ArrayList properties = null;

    public EpnyBeanTest(String name)
    {
        super(name);
    }

    public void setUp() throws Exception 
    {
        super.setUp();
        bean = new SampleEpnyBean();
        // init must run before any property lookup, because the bean's dynamic property infos read
        // the map that init creates, and that map is null until then.
        properties = new ArrayList();
        bean.init(null);
        properties.add("name");
        properties.add("weight");
        properties.add("marks");
        properties.add("ssn");
        properties.add("nation");
        properties.add("hashedMarks");
    }  

    public void testPropertyNames()
    {
        String[] names = bean.getPropertyNames();
        assertEquals("testing property names", names.length, 6);
        // Removing each reported name from a copy of the expected list, then requiring the copy to
        // be empty, checks that every expected name came back.
        ArrayList list = (ArrayList)properties.clone();
        for (int i = 0; i < names.length; i++)
        {
            list.remove(names[i]);
        }
        assertTrue("Names of property",
            list.isEmpty());
    }

    public void testPropertyInfo()
    {
        String  property = null;

        // testing for the property name
        _testPropertyInfo("name",true,true,false);
        // The helper asserts only the flags passed as true, so false skips that check: weight has
        // only a setter and marks only a getter.
        _testPropertyInfo("weight",false,true,false);
        _testPropertyInfo("marks",true,false,true);
        _testPropertyInfo("nation",true,true,false);
        _testPropertyInfo("hashedMarks",true,true,true);
        _testPropertyInfo("ssn",true,true,false);
    }

    public void testPropertyInfos()
    {
        PropertyInfo[] infos = bean.getPropertyInfos();
        assertEquals("testing getPropertyInfos()",
                infos.length, 6);
        ArrayList list = (ArrayList)properties.clone();
        for (int i = 0; i < infos.length; i++)
        {
            list.remove(infos[i].getName());
        }
        assertTrue("Property Infos",
                list.isEmpty());
    }

    public void testGetters()
    {
        assertEquals("Testing getValue(name)",
            bean.getValue("name"), bean.getName());
        assertEquals("Testing getValue(marks)",
            bean.getValue("marks"), bean.getMarks());
        // ssn and hashedMarks have no dedicated getters, only entries in the map behind get(key),
        // so these assertions cover getValue's map-backed path.
        assertEquals("Testing getValue(ssn)",
            bean.getValue("ssn"), bean.get("ssn"));
        assertEquals("Testing getValue(hashedMarks)",
            bean.getValue("hashedMarks"), bean.get("hashedMarks"));
    }

    public void testSetters()
    {
        Integer ssn = new Integer(54);
        Integer weight = new Integer(12);
        ArrayList _marks = new ArrayList();
        _marks.add("1");
        bean.setValue("name","Jordan");
        bean.setValue("weight",weight);
        bean.setValue("ssn",ssn);
        bean.setValue("hashedMarks",_marks);

        // Use values to verify set values
        assertEquals("Testing setValue(name)",
                bean.getValue("name"),"Jordan");
        // weight has no getter, so the test reads the protected field directly, which it can see
        // because it is in the same package.
        assertEquals("Testing setValue(weight)",
                bean.weight, weight);
        assertEquals("Testing setValue(ssn)",
                bean.getValue("ssn"), ssn);
        assertEquals("Testing setValue(hashedMarks)",
                bean.getValue("hashedMarks"), _marks);
        
    }

    private void _testPropertyInfo(String name, boolean get, boolean set, boolean multi)
    {
        PropertyInfo info = bean.getPropertyInfo(name);
        assertEquals("Testing property info getName()",
            info.getName(), name);
       
        if (get)
        {
            assertTrue("Testing property info isReadable()", 
                info.isReadable());
        }
        if (set)
        {
            assertTrue("Testing property info isWriteable()", 
                info.isWriteable());
        }
    }
    public static Test suite() 
    {
		return new TestSuite(EpnyBeanTest.class);
	}
}
