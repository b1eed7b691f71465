/*
 * Provides one shared query element whose value is always null. The private constructor and
 * getInstance make every use refer to the same object, and clone returns that object.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;

//QueryElement which evaluates to null.
public class NullElement
    extends QueryElement
    implements TransformableQueryElement
{
    /**
     * The only instance; the private constructor prevents any other.
     */
    private static final NullElement _instance = new NullElement();

		private NullElement() 
		{}

		public static NullElement getInstance() 
		{
			return _instance;
		}
		
    protected QueryElement compile(
    	CompilationContext ctxt) throws EpiDataException
    {
       // There is nothing to resolve, so compiling returns the same instance.
       return this;
    }
    
    public Object getValue(EvaluationContext ctxt) throws EpiDataException
    {
        return null;
    }

		public QueryElement transform( 
        QueryTransform queryTransform 
    ) throws EpiDataException
		{
				// There are no child elements, so the pre and post hooks run back to back before
				// the transform's own result is returned.
				queryTransform.preTransform(this);        
        queryTransform.postTransform(this);        
				return queryTransform.transform(this);
		}

    // Singleton: the clone is the instance itself.
    public Object clone()
    {
       return this;
    }
    public int hashCode()
    {
       // All instances are equal by class, so they share one constant hash.
       return 0;
    }
    public boolean equals(Object o)
    {
       if(o == null || this.getClass().equals(o.getClass()) == false) {
          return false;
       }
       return true;
    }

    //------------------------------------------------------
    // DEBUG METHODS
    //------------------------------------------------------
    public void appendString(StringBuffer sb)
    {
			sb.append("XX_DEBUG_NULL");
    }
}
