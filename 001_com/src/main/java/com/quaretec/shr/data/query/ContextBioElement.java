/*
 * A query element whose value comes from an attribute of a bio tied to the current user;
 * subclasses choose which bio and its display and type names. At evaluation it reads the attribute
 * from that bio, or returns the bio itself when no path is set. At compile time it looks up the
 * bio once, replaces itself with a static element bound to that bio's ref (or with NullElement),
 * registers the swap and clears the done flag. isAttributePathValid checks each dotted segment
 * against the metadata.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;

/**
 * This class represents a query element which is attribute-based on the user.
 */
public abstract class ContextBioElement extends StaticAttributeElement
{
    public ContextBioElement(String attributePath, ParseDetail parseDetail)
    {
        super(attributePath, parseDetail);
    }

    /**
     * Returns null when the subclass finds no bio, and the bio itself when there is no attribute
     * path.
     */
    public Object getValue(EvaluationContext ctxt) throws EpiDataException
    {
        UserInfo userInfo = ctxt.getUserInfo();
        Bio userBio = getBio(userInfo);
        if (userBio == null) return null;

        if (_attributePath == null)
        {
            return userBio;
        }

        // BioImpl is read through its three-argument get so the context's permission flag applies;
        // other Bio types use the two-argument get.
        if (userBio instanceof BioImpl)
            return ((BioImpl)userBio).get(_attributePath, ctxt.isOldValue(), ctxt.checkPermissions());
        else
            return userBio.get(_attributePath, ctxt.isOldValue());
    }

    protected abstract Bio getBio(UserInfo userInfo) throws EpiDataException;

    protected abstract String getElementName();

    public abstract Object clone();

    /**
     * Reads with permission checks off, whatever the checkPermissions argument says.
     */
    protected Object getFromBio(BioImpl bio, String attributePath, boolean isOldValue, boolean checkPermissions) throws EpiDataException
    {
        return bio.get(attributePath, isOldValue, false);
    }

    protected QueryElement compile(CompilationContext ctxt) throws EpiDataException
    {
        QueryElement result = null;
        if (ctxt.wasNodeCompiled(this))
        {
            return this;
        }
        ctxt.setNodeCompiled(this);
        // The compiled result depends on the current user, so mark the compilation as not done.
        ctxt.setIsDone(false);
        // The result is a StaticAttributeElement bound to the user bio's ref and compiled in turn,
        // or NullElement when there is no bio.
        UserInfo userInfo = ctxt.getUserInfo();
        Bio userBio = getBio(userInfo);
        if (userBio == null)
        {
            result = NullElement.getInstance();
        }
        else
        {
            BioRef ref = userBio.getBioRef();
            result = new StaticAttributeElement(ref, _attributePath, null).compile(ctxt);
        }
        // Recording the swap leaves the context's change map non-empty, so isDone reports false.
        ctxt.registerQueryChange(this, result);
        return result;
    }

    protected abstract String getBioName();

    /**
     * Example for path "address.city": "address" is looked up on the bio type named by getBioName,
     * then "city" on that attribute's target type; the last segment found gives true. Needs a
     * non-null _attributePath.
     */
    protected boolean isAttributePathValid(Metadata metadata)
    {
        BioType bType = metadata.getBioType(getBioName());
        if (bType == null) return false;

        int dotIndex, currIndex = 0;
        String currAttr;
        AttributeType attr;
        while (bType != null)
        {
            // Each pass takes the segment between currIndex and the next dot, or the rest of the
            // path when no dot is left.
            dotIndex = _attributePath.indexOf('.', currIndex);
            currAttr = (dotIndex != -1) ? _attributePath.substring(currIndex, dotIndex) : _attributePath.substring(currIndex);
            attr = bType.getAttributeType(currAttr, true);
            if (attr == null) return false;
            // Reaching the last segment means every segment was found.
            if (dotIndex == -1) return true;
            bType = attr.getTargetBioType();
            currIndex = dotIndex + 1;
        }

        return false;
    }

    /**
     * E.g. an element name followed by ".address.city", or the name alone when there is no path.
     */
    public void appendString(StringBuffer sb)
    {
        sb.append(getElementName());
        if (_attributePath != null)
        {
            sb.append(".").append(_attributePath);
        }
    }

    /**
     * Hashes only the path, matching equals, which also requires the exact same class.
     */
    public int hashCode()
    {
        return _attributePath != null ? _attributePath.hashCode() : 0;
    }

    public boolean equals(Object o)
    {
        //short circuit evaluation if classes are different
        //or either is null
        if (o == null || !(getClass().equals(o.getClass())))
        {
            return false;
        }

        //same class so rest of comparison can continue cast safely
        if (o == this) return true;
        ContextBioElement se = (ContextBioElement)o;
        boolean result = _attributePath == null ? se._attributePath == null : _attributePath.equals(se._attributePath);

        return result;
    }

}
