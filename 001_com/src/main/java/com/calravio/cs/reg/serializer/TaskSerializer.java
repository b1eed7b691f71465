/*
 * Converts Task objects to and from XML through the mapping registry. marshall adds a task element
 * under the output node and writes one child per Task field in a fixed order, handing each value
 * to the registry with its Java type. unmarshall walks the children of a task element, picks a
 * setter by tag name and returns the filled Task wrapped in a Bean. Role names travel as repeated
 * "roles" children and are gathered back into an array. The order in which marshall writes
 * children does not matter to unmarshall, which matches by tag name.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Task;
import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.soap.encod.SoapEncUtils;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaskSerializer implements Serializer, DeSerializer
{
  public void marshall( String inScopeEncStyle, Class javaType,
                        Object src, Object context, Node dataOut,
                        NameSpaceStack nsStack,
                        XMLJavaMappingRegistry xjmr)
    throws IllegalArgumentException, IOException {
    // Opens a namespace scope for the declarations made while writing this task's children;
    // popScope at the end of the method closes it.
    nsStack.pushScope();
    
    Task _task = (Task) src; 
      
    // ele is the parent of every child written below; the cast throws ClassCastException if
    // dataOut is not an Element.
    Element ele = DOMUtils.createElement((Element)dataOut, SerializerConstants.Q_TASK );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getParentID(), "parentID", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getContextID(), "contextID", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getName(), "name", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getDescription(), "description", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getDisplayKey(), "displayKey", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getMethod(), "method", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getResolutionType(), "resolutionType", ele, nsStack );

    {
      // A null roles array throws NullPointerException at the length read, while an empty array
      // simply writes no roles children.
      String[] _roles = _task.getRoles();
      for ( int i = 0, limit = _roles.length;
	    i < limit; ++i )
      {
        // Each role becomes its own sibling "roles" element, so {"admin","user"} yields two
        // elements that unmarshall gathers back in document order.
        xjmr.marshall( inScopeEncStyle, 
                     String.class,
                     _roles[i], "roles", ele, nsStack );
      } // for
    }

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getStartup(), "startup", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getTarget(), "target", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getTargetType(), "targetType", ele, nsStack );

    xjmr.marshall( inScopeEncStyle, 
                   String.class,
                   _task.getTooltipKey(), "tooltipKey", ele, nsStack );
    // Attributes are written with the Attributes type and read back under the fixed Q_ATTRIBUTES
    // type name.
    xjmr.marshall( inScopeEncStyle,
                   Attributes.class,
                   _task.getAttributes(), "attributes", ele, nsStack );

    // Both maps are marshalled as Map, and unmarshall later picks their deserializer from the type
    // name carried by the element itself.
    xjmr.marshall( inScopeEncStyle,
                   Map.class,
                   _task.getDynamicParams(), "dynamicParameters", ele, nsStack );

    xjmr.marshall( inScopeEncStyle,
                   Map.class,
                   _task.getParameters(), "parameters", ele, nsStack );

    nsStack.popScope();
  }

    public Bean unmarshall( String inScopeEncStyle, QName elementType,
                            Node src, XMLJavaMappingRegistry xjmr)
    throws IllegalArgumentException 
    {
        // Stays null, and is returned as null, when src is not a task element.
        Bean princi = null ; 

        // The cast runs before the tag check, so a non-Element src throws ClassCastException
        // rather than returning null.
        Element root = (Element)src;
        Task _task = null;
        
        if ( SerializerConstants.Q_TASK.matches(src) )
        {
            _task = new Task();
            ArrayList _roles = new ArrayList();
            
            // One string deserializer is fetched once and reused for every string-valued child in
            // the loop.
            DeSerializer deser = xjmr.queryDeserializer( Constants.string2001QName, inScopeEncStyle );
            Bean paramBean = null;
            String tagName = null;
            // Tags that match no branch are skipped; a repeated single-valued tag overwrites the
            // earlier value, while repeated roles tags accumulate.
            for ( Element el = DOMUtils.getFirstChildElement( root ) ;
                  el != null ;
                  el = DOMUtils.getNextSiblingElement( el )
                  )
            {
                tagName = el.getTagName();
                if ( tagName.equals("parentID"))        
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setParentID( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "contextID" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setContextID( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "name" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setName( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "description" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setDescription( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "displayKey" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setDisplayKey( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "method" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setMethod( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "resolutionType" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setResolutionType( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "roles" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  // The value is stored uncast; its String type is checked only when the list is
                  // copied into a String array after the loop.
                  _roles.add( paramBean.value );

                }
                else if ( tagName.equals( "startup" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setStartup( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "target" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setTarget( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "targetType" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setTargetType( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "tooltipKey" ) )
                {
                  paramBean = deser.unmarshall( inScopeEncStyle, Constants.string2001QName, el, xjmr );
                  _task.setTooltipKey( (java.lang.String) paramBean.value );

                }
                else if ( tagName.equals( "attributes" ) )
                {
                  // Unlike the map fields, attributes use a fixed type name rather than one read
                  // from the element.
                  paramBean = xjmr.unmarshall( inScopeEncStyle, SerializerConstants.Q_ATTRIBUTES, el );
                  _task.setAttributes( (com.calravio.cs.reg.api.Attributes) paramBean.value );

                }
                else if ( tagName.equals( "dynamicParameters" ) )
                {
                  // The type name read from the element decides which deserializer the registry
                  // uses for this map.
                  paramBean = xjmr.unmarshall( inScopeEncStyle, SoapEncUtils.getTypeQName( el ), el );
                  _task.setDynamicParams( (java.util.Map) paramBean.value );

                }
                else if ( tagName.equals( "parameters" ) )
                {
                  paramBean = xjmr.unmarshall( inScopeEncStyle, SoapEncUtils.getTypeQName( el ), el );
                  _task.setParameters( (java.util.Map) paramBean.value );

                }
            } // for
            // Roles are always set, so a task element with no roles children yields an empty
            // array, not null.
            _task.setRoles( (String[]) _roles.toArray( new String[_roles.size()] ) );
            // Task.class is recorded as the Bean's type, with the rebuilt task as its value.
            princi = new Bean( Task.class,
                          _task);
        }
        
        return princi ;
  }
  
}
