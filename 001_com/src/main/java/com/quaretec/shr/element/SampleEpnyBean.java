/*
 * Test bean with field-backed properties (name with getter and setter, weight with a setter only,
 * marks with a getter only) and a map reached through set/get(key). init fills the fields and the
 * map, and must run first, since the map is null before it. The hashedMarks entry holds the same
 * ArrayList as marks, so a change made through either one shows in both.
 */
package com.quaretec.shr.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SampleEpnyBean extends EpnyBean
{
    private String name = null;
    protected Integer weight = null;
    private ArrayList marks = null;
    private HashMap properties = null;
    public SampleEpnyBean()
    {
        super();
    }
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setWeight(Integer wt)
    {
        this.weight = wt; 
    }

    
    public ArrayList getMarks()
    {
        return this.marks;
    }

    
    public void set(String key, Object value)
    {
        properties.put(key,value);
    }

    public Object get(String key)
    {
        return properties.get(key);
    }

    public PropertyInfo[] getDynamicPropertyInfos()
    {
        // Builds one readable, writeable PropertyInfo per map entry, typed by the value's runtime
        // class, for example ssn gives Integer. Order follows HashMap iteration.
        Iterator i = properties.entrySet().iterator();
        PropertyInfo[] info = new PropertyInfo[properties.size()];
        int ctr = 0;
        PropertyInfo pi = null;
        while (i.hasNext())
        {
            Map.Entry entry = (Map.Entry)i.next();
            String name = (String)entry.getKey();
            Class clazz = entry.getValue().getClass();
            pi = new PropertyInfo(name,clazz);
            pi.setIsReadable(true);
            pi.setIsWriteable(true);
            info[ctr++] = pi;
        }
        return info;
    }

    public void init(Object[] args)
    {
        name = "Jordan";
        weight = new Integer(140);
        properties = new HashMap();
        marks = new ArrayList(4);
        properties.put("nation","India");
        properties.put("ssn", new Integer(555));
        properties.put("hashedMarks",marks);
        marks.add("a");
        marks.add("b");
        marks.add("c");
        marks.add("d");
    }
}
