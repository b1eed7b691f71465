/*
 * Debug helper that prints an object's class name, then the result of calling each of its declared
 * methods with no arguments; main does nothing.
 */
package com.quaretec.shr.metadata.codegen;

import java.lang.reflect.Method;

public class Test
{

    public static void printObject(Object obj)
    {
        try {
            System.out.println("CLASS: " + obj.getClass().getName());
            Method[] meths = obj.getClass().getDeclaredMethods();
            for(int i=0; i<meths.length; i++)
            {
                try {
                    // A call that needs arguments or returns null throws here; it is caught per
                    // method, so the remaining methods still print.
                    System.out.println(meths[i].getName()+": "+meths[i].invoke(obj,null).toString());
                } catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
	public static void main(String[] args)
	{
	}
}
