/*
 * Computes a "0" or "1" string for a Bio by looking up the DBL expression named in its
 * dbl_expression_id attribute in the Metadata singleton; supportsSet always answers true and set
 * ignores every write.
 */
package com.quaretec.shr.router.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;

public class ComputedNotYetDeployed
    implements 	ComputedAttributeSupport
{

		public Object get (Bio bio, String attributeName, boolean isOldValue)
			throws EpiDataException
		{

			//request = '0' when the route is OK/deployed; '1' when it's not yet
			Object ret = new Integer(0);

 			//dbl_expression_id
			String expridstr = (String)bio.get("dbl_expression_id");
			if (expridstr != null) {

				// An id with no matching expression yields "1", as does a found expression that
				// reports isDirty(); a Bio with no id keeps "0".
				DBLExpression expr = Metadata.getInstance().lookupDBLExpression (expridstr);

				if (expr != null) {

					if (expr.isDirty())
						ret = new Integer(1);

				} else ret = new Integer(1);

			}

			return ret.toString();

		}

		public boolean supportsSet (String bioTypeName, String attributeName)
		{

			return true;

		}

		public void set (Bio bio, String attributeName, Object attributeValue, boolean isOldValue)
			throws EpiDataException
		{

		}

}
