/*
 * Creates XMLSerializer instances and initialises each one with a fresh XMLContext. The
 * no-argument form always builds an XMLSerializerImpl. The string form looks up a class name
 * through getSerializer and instantiates it reflectively through a constructor taking the factory.
 * It returns null when no name is found or when instantiation fails.
 */
package com.quaretec.shr.metadata.xml;

import java.lang.reflect.Constructor;

public class XMLSerializerFactoryImpl extends XMLSerializerFactory
{
	public XMLSerializer newXMLSerializer()
	{
		XMLContext	xmlc = new XMLContext();
  		XMLSerializer	xmls = new XMLSerializerImpl(this);
  		xmls.init( xmlc );
  		return xmls;
	}
  
  	public XMLSerializer newXMLSerializer(String obj )
  	{
  		String	serializer = getSerializer(obj);
  		if(serializer == null)
  			return null;
  		XMLSerializer xmls = null;
  		try
  		{		
  			Class serClass =Class.forName(serializer);
  			Constructor con =
  				serClass.getConstructor(XMLSerializerFactory.class);		//serializer needs a constructor taking the factory
  			xmls =(XMLSerializer)con.newInstance(this);
  			xmls.init( new XMLContext() );
  		}
  		catch(Exception ex)
  		{
  			ex.printStackTrace(System.out);
  		}
        return xmls;		
  	}
}
