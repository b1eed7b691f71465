package com.quaretec.shr.util.template;

import org.apache.velocity.VelocityContext;

/**
 * The context object that is used for templates.
 */ public class TemplateContext extends VelocityContext {
     public Object put(String key, Object value)
     {
	 // A null value removes the key instead. Null is returned then, not the previous value.
	 if (value == null) {
	     // Velocity does not allow null objects to be placed into
	     // the context.
	     if (key != null) {
		 super.remove(key);
	     }
	     return null;
	 }
	 return super.put(key, value);
     }

 }
