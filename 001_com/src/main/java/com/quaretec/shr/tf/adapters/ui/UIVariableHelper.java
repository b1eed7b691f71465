/*
 * Builds the attribute/value data that the UI layer fills in for each form attribute.
 * UIVariableArgs reads an Info operation (its link, its _attributeChoice text and its
 * __set/__verify child groups) into parallel per-range arrays. Callers then call getAttributeRange
 * once per attribute, in attribute order, to find which range's value and related choice applies.
 * The static helpers turn raw attribute values into widget form (checkbox 1/0, a %LOOKUP% spec, a
 * formatted date, a bio primary key, a dependent dropdown entry or an indirect table value). They
 * also insert variable instances into a list ordered by id.
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

///////////////////////////////////////////////////////////////////////////////////////////////////
// DTO class to manage UI attribute/value array
///////////////////////////////////////////////////////////////////////////////////////////////////
public class UIVariableHelper extends UIHelper
{
    /**
     * Holds state that persists across calls: the constructor fixes the flags and ranges, and
     * getAttributeRange advances _iAttribute on every call, so one instance serves one pass over
     * the attributes.
     */
    public static class UIVariableArgs
    {
        /**
         * Negative sentinels returned by iChoice for named choices; iChoice gives 1 or 2 when no
         * choice is given, and passes a numeric choice through as parsed.
         */
        public static final int CHOICE_AUTO    = -91;
        public static final int CHOICE_CURRENT = -92;
        public static final int CHOICE_DEFAULT = -93;
        public static final int CHOICE_LAST    = -94;
        public static final int CHOICE_MIDDLE  = -95;
        public static final int CHOICE_NEXT    = -96;
        public static final int CHOICE_NONE    = -97;

        public String          _pageId;                 //  optional -- use ignored if BackEnd
        public String          _interactionID;          //  optional -- use ignored if BackEnd
        public HashMap         _state;                  //  optional -- use ignored if BackEnd
        /**
         * Sizes every per-range array, so it must hold the final count before initRanges runs.
         */
        public int             _nAttrGroups;            //  number of attribute ranges
        public int             _iAttribute;             //  current attribute index
        /**
         * Each slot holds an iChoice result: 1 for next, 2 for current, a CHOICE_* sentinel, or an
         * explicit index.
         */
        public int[]           _iValue;                 //  value choice for individual attribute range
        public int[]           _iRelated;               //  related choice for individual attribute range
        public int[]           _fromAttribute;          //  first attribute index for individual attribute range
        public int[]           _toAttribute;            //  last attribute index for individual attribute range
        public boolean[]       _isVerify;               //  true if list of attribute ranges comes from
                                                        //  __verify  group; apply to all ranges in group
        public boolean[]       _isCurrentValue;         //  true if current value, else assume create mode
        public boolean         _bRequired;              //  true if required attributes are available
        public boolean         _bOptional;              //  true if optional attributes are available
        public boolean         _bAK;                    //  true if AK attributes are available
        public boolean         _bNonAK;                 //  true if non-AK attributes are available
        public boolean         _bTK;                    //  true if TK attributes are available
        public boolean         _bNonTK;                 //  true if non-TK attributes are available
        public boolean         _bDefault;               //  true if default attributes are available
        public boolean         _bNonDefault;            //  true if non-default attributes are available
        public boolean         _bFirst;                 //  true if first attribute is available
        public boolean         _isFilter;               //  true if Filter interaction
        public boolean         _isSort;                 //  true if Sort interaction
        
        /**
         * State may be null (the fixed ids below are used), and xop may be null (one open range is
         * built).
         */
        public UIVariableArgs(Info xop, String actionName, HashMap state)
        {
            _state = state;
            // Substring and case-sensitive test, so any action name containing SORT or FILTER sets
            // the flag.
            _isSort    = ((actionName != null) && (actionName.indexOf("SORT")   != -1));
            _isFilter  = ((actionName != null) && (actionName.indexOf("FILTER") != -1));

            if (state != null)
            {
                _pageId         = (String)state.get("PageId");
                _interactionID  = (String)state.get("InteractionId");
            }
            else
            {
                _pageId         = "0";
                _interactionID  = "homeInteractionId";
            }
            // Required, non-default, non-AK and non-TK start enabled and are only ever cleared
            // below; optional, AK and TK start false unless set.
            _bNonDefault = true;
            _bDefault    = true;
            _bNonTK      = true;
            _bNonAK      = true;
            _bRequired   = true;
            if (xop != null)
            {
                String link = xop.getLink();
                // Key attributes are only offered for __create operations or sort actions; getLink
                // must not return null here.
                _bAK = link.startsWith("__create") || _isSort;
                _bTK = _bAK;
            
                String choice = xop.getValue("_attributeChoice");
                if (choice != null)
                {
                    // Choice words are case-sensitive substrings. For "optional nonKey": required
                    // is cleared, optional is set because "required" is absent, and "key" does not
                    // match "nonKey" (capital K), so the nonKey branch clears AK and TK.
                    if (choice.indexOf("optional") != -1) {_bRequired = false;}
                    // Optional is enabled whenever "required" is missing, so a choice of just
                    // "default" also turns it on.
                    if (choice.indexOf("required") == -1) {_bOptional = true;}

                    if      (choice.indexOf("default")     != -1) {_bNonDefault = false;}
                    else if (choice.indexOf("nonDefault")  != -1) {_bDefault = false;}

                    if      (choice.indexOf("key")         != -1) {_bNonAK = false; _bNonTK = false;}
                    else if (choice.indexOf("nonKey")      != -1) {_bAK = false; _bTK = false;}
                }
            
                // Replaces the range arrays with ranges taken from the inline fields and the
                // __set/__verify groups.
                setAttributeRanges(xop);
            }
            else
            {
                // With no operation there is exactly one range, [0,-1], which getAttributeRange
                // treats as covering every attribute.
                _nAttrGroups = 1;
                initRanges();

                addAttributeRange(null, null, false, 0);
            }
        }
    
        /**
         * Ranges are filled in a fixed order: the inline range first (if any), then each __set
         * group, then each __verify group. Example: inline fields plus 2 set groups and 1 verify
         * group give 4 slots, with set in 1-2 and verify in 3.
         */
        public void setAttributeRanges(Info xop)
        {
            Info setList    = xop.findLink("__set");
            Info verifyList = xop.findLink("__verify");

            int nSetAttrGroups    = (setList != null)    ? setList.xSize()    : 0;
            int nVerifyAttrGroups = (verifyList != null) ? verifyList.xSize() : 0;
            
            _nAttrGroups = nSetAttrGroups + nVerifyAttrGroups;
            // The group count tested depends on the operation's own link: a __verify operation
            // checks its verify groups, any other link checks its set groups.
            boolean inlineGroup = hasInlineRange(xop, "__verify".equals(xop.getLink()) ? nVerifyAttrGroups : nSetAttrGroups);
            if (inlineGroup) _nAttrGroups++;
            
            // Allocation must follow the final count, because addAttributeRange writes by index.
            initRanges();
            
            //  Process groups of attributes
            
            int i = -1;
            // The inline range counts as a verify range only when the operation itself is linked
            // as __verify.
            if (inlineGroup) addAttributeRange(xop, xop, "__verify".equals(xop.getLink()), ++i);
            
            for (int j = 0; j < nSetAttrGroups; j++)
            {
                Info rangeXOP = setList.xFind(j);
                addAttributeRange(xop, rangeXOP, false, ++i);
            }
            
            for (int j = 0; j < nVerifyAttrGroups; j++)
            {
                Info rangeXOP = verifyList.xFind(j);
                addAttributeRange(xop, rangeXOP, true, ++i);
            }
        }
        
        /**
         * An inline range exists if the operation carries any of the range keys, or if the chosen
         * group count is zero.
         */
        private boolean hasInlineRange(Info xop, int nRanges)
        {
            return ((xop.getValue("_fromAttribute")  != null)
            ||      (xop.getValue("_repeatAttribute") != null)
            ||      (xop.getValue("_valueChoice")     != null)
            ||      (xop.getValue("_currentValue")    != null)
            || (nRanges <= 0));
        }
        
        /**
         * Allocates fresh arrays, dropping any ranges set earlier.
         */
        private void initRanges()
        {
            _iValue          = new int[_nAttrGroups];
            _iRelated        = new int[_nAttrGroups];
            _fromAttribute   = new int[_nAttrGroups];
            _toAttribute     = new int[_nAttrGroups];
            _isCurrentValue  = new boolean[_nAttrGroups];
            _isVerify        = new boolean[_nAttrGroups];
        }
        
        /**
         * Converts the 1-based _fromAttribute and the _repeatAttribute count into a 0-based
         * inclusive range. From "3" with count "2" gives [2,3], from "3" alone gives [2,2], count
         * "4" alone gives [0,3], and neither gives [0,-1] (open-ended). Non-numeric text throws
         * NumberFormatException.
         */
        public int addAttributeRange(Info xop, Info rangeXOP, boolean isVerify, int i)
        {
            //  If rangeXOP, get range parameters
            
            String  fromAttribute = (rangeXOP != null) ? rangeXOP.getValue("_fromAttribute")  : null;
            String  atrCount      = (rangeXOP != null) ? rangeXOP.getValue("_repeatAttribute") : null;
            String  rltChoice     = (rangeXOP != null) ? rangeXOP.getValue("_relatedChoice")   : null;
            String  valueChoice    = (rangeXOP != null) ? rangeXOP.getValue("_valueChoice")     : null;
            
            if ((fromAttribute == null) && (atrCount == null))
            {
                _fromAttribute[i] = 0;
                _toAttribute[i]   = -1;
            }
            else
            {
                if (fromAttribute != null)
                    _fromAttribute[i] = Integer.parseInt(fromAttribute) - 1;
                else
                    _fromAttribute[i] = 0;
                if (atrCount != null)
                    _toAttribute[i]   = _fromAttribute[i] + Integer.parseInt(atrCount) - 1;
                else
                    _toAttribute[i]   = _fromAttribute[i];
            }
    
            // In edit modes a range uses the current value only when it says "true" explicitly.
            // Elsewhere it uses it unless it says "false", and a missing range XOP counts as
            // current.
            if ((xop != null) && ( xop.getLink().startsWith("__edit") || xop.getLink().startsWith("__listEdit")))
                _isCurrentValue[i] = ((rangeXOP != null) && "true".equals(rangeXOP.getValue("_currentValue")));
            else
                _isCurrentValue[i] = ((rangeXOP == null) || ! "false".equals(rangeXOP.getValue("_currentValue")));
            
            // Value and related choices use the same mapping, including the edit-mode default of
            // 2.
            _iValue[i]            = iChoice(xop, valueChoice);
            _iRelated[i]          = iChoice(xop, rltChoice);
    
            // Post-increment does not reach the caller; the slot index i that was filled is
            // returned.
            return i++;
        }

        /**
         * Named choices map to CHOICE_* sentinels. A missing choice gives 2 for __edit/__listEdit
         * operations and 1 otherwise. Any other text must be numeric or parseInt throws.
         */
        private int iChoice(Info xop, String choice)
        {
            int iChoice = 1;
            if (choice == null)
            {
                if ((xop != null) && ( xop.getLink().startsWith("__edit") || xop.getLink().startsWith("__listEdit")))
                    iChoice = 2;                //  Get current value
                else
                    iChoice = 1;                //  Get next value
            }
            else if ("auto".equals(choice))
            {
                iChoice = CHOICE_AUTO;         //  Get auto value
            }
            else if ("next".equals(choice))
            {
                iChoice = CHOICE_NEXT;         //  Get next value
            }
            else if ("middle".equals(choice))
            {
                iChoice = CHOICE_MIDDLE;       //  Get middle value
            }
            else if ("last".equals(choice))
            {
                iChoice = CHOICE_LAST;         //  Get last value
            }
            else if ("default".equals(choice))
            {
                iChoice = CHOICE_DEFAULT;      //  Get default value
            }
            else if ("none".equals(choice))
            {
                iChoice = CHOICE_NONE;         //  No value
            }
            else
                iChoice = Integer.parseInt(choice); //  Get indexed value
            return iChoice;
        }

        /**
         * _iAttribute counts calls from 1, so _iAttribute-1 is this attribute's 0-based position.
         * Ranges are scanned in slot order and the first match wins. With ranges [0,-1] and [2,3],
         * position 2 returns 0 because the open range comes first; -1 means no range matched.
         */
        public int getAttributeRange(String atrName, int level, Processor processor)
        {
            //  Get index of attribute range
            
            if (_nAttrGroups > 0) _iAttribute++;
            for (int i = 0; i < _nAttrGroups; i++)
            {
                if ((_iAttribute - 1) >= _fromAttribute[i])
                    if ((_toAttribute[i] == -1) || ((_iAttribute - 1) <= _toAttribute[i]))
                    {
                        // Tracing only reports the match; the returned index does not depend on
                        // it.
                        if (processor.isTraceOn())
                        {
                            String atrPos = Integer.toString(_iAttribute - 1);
                            String rngPos = Integer.toString(i);
                            String rng    = "[" +Integer.toString(_fromAttribute[i])+ "," +Integer.toString(_toAttribute[i])+ "]";
                            processor.reportTrace("TF_LOG_TRACE_GET_ATTR_RANGE", null,atrPos+" "+atrName, "in", rngPos, rng, level, _log);
                        }
                        return i;
                    }
            }
            
            return -1;
        }
        
        /**
         * Renders the flags, then each range as current/valueChoice[from,to], e.g. "{required
         * nonDefault default ( true/1[0,-1])}" for the no-operation case. The non-AK, non-TK and
         * first flags are not printed.
         */
        public String toString()
        {
            StringBuffer text = new StringBuffer("{");
            if (_bRequired)     text.append("required").append(" ");
            if (_bOptional)     text.append("optional").append(" ");
            if (_bAK)           text.append("_alternateKey").append(" ");
            if (_bTK)           text.append("_testKey").append(" ");
            if (_bNonDefault)   text.append("nonDefault").append(" ");
            if (_bDefault)      text.append("default").append(" ");
            if (_isFilter)      text.append("_filter").append(" ");
            if (_isSort)        text.append("_sort").append(" ");
            text.append("(");
            for (int i = 0; i < _nAttrGroups; i++)
                text.append(" ").append(new Boolean(_isCurrentValue[i]).toString()).append("/").append(Integer.toString(_iValue[i])).append("[").append(Integer.toString(_fromAttribute[i])).append(",").append(Integer.toString(_toAttribute[i])).append("]");
            text.append(")}");
            return text.toString();
        }
    }

    /////////////////////////////////////////////////////////////
    // Methods to manage attribute/value elements
    /////////////////////////////////////////////////////////////
    protected static Object[] getAttributeByTargetAttribute(Info targetAttribute, Info relatedType, Info value, Info relationship, int level, Processor processor)
    {
        String rltx = null;
        Info   attr = relatedType.getAttributeByTargetAttribute(targetAttribute, Info.getType(relationship), processor.getParentRelationship(true, level), level, processor);
        if (attr == null)
        {
            // Casts the processor to ScriptProcessor, so this fallback needs that processor type.
            Info ao = ((ScriptProcessor)processor).getXOPChildRelationship(null, level);
            if ((ao != null) && ! Relationship.checkRelationship(relationship, ao.getLink(), value, processor))
            {
                ao = Relationship.getLinkingRelationship(ao, relationship, value, level, processor, null);
                Info vl = Info.getLinkedInstance(processor);
                Info ro = ao.getLinkedRelationship(Info.getType(vl), level, processor);
                if ((ro != null) && (vl != null))
                {
                    Info vt = Info.getType(vl);
                    if (vt != null)
                    {
                        attr = vt.getAttributeByTargetAttribute(targetAttribute, Info.getType(value), ao, level, processor);
                        if (attr != null)
                            rltx = ro.getLink();
                    }
                }
            }
        }
        // The relationship link stays null when the attribute was found directly on the related
        // type.
        return (attr == null) ? null : new Object[] {rltx, attr};
    }
    
    /**
     * Creates a variable Info whose link comes from atrx[4], with "bio" appended for the bio value
     * type, and whose extension is atrx. It is placed in vari so ids stay ascending: it goes
     * before the first entry with a larger id. Example: ids 1,3,5 and iRelIx 3 give position 2,
     * after the existing 3.
     */
    protected static Info getUIVariableInstance(Object[] atrx, Info vari, Info rltType, int iRelIx)
    {
        Info vx = new Info();
        if (atrx != null)
        {
            String linkName = (String)atrx[4];
            vx.resetLink(linkName + ((rltType == _bioValueType) ? "bio" : ""));
            vx.setExtension(atrx);
        }
        vx.replaceReference("_type", rltType, null);
        
        int       n   = vari.size();
        Info lastVx = null;
        if (n == 0)
            lastVx = vari.appendReference(vx, null);
        else
        {
            int i = 0;
            for (i = 0; i < n; i++)
                if (iRelIx < vari.find(i).getId())
                    break;
            if (i < n)
            {
                // An inserted slot is a new Info resolved to vx, while appended slots reference vx
                // directly.
                lastVx = vari.insert(i, new Info(), null);
                lastVx.setResolved(vx);
            }
            else
                lastVx = vari.appendReference(vx, null);
        }
        // The id goes on the list entry, not on the returned vx.
        lastVx.setId(iRelIx);
        return vx;
    }

    /////////////////////////
    // Begin workaround
    /////////////////////////
    protected static String getLookupValue(String lookupLabel, String lookupValue, int level, Processor processor)
    {
        // Example: value "7" and label "Red" give "%LOOKUP%7;Red".
        String lookupSpec = "%LOOKUP%"+lookupValue+";"+lookupLabel;
        return lookupSpec;
    }
    
    protected static String getCheckBoxValue(String uValue, int level, Processor processor)
    {
        // Maps "true" to "1" and "false" to "0" and passes other text through; uValue must not be
        // null.
        return (uValue.equals("true")) ? "1" : uValue.equals("false") ? "0" : uValue;
    }
    
    /**
     * Only filter and sort widgets read the 1-based "row" property. It becomes 0-based and is
     * capped at 0, so row ends up 0 or negative. Sort returns null unless row is -1, in which case
     * it returns "-2". Filter with a listCol returns the row as text. Everything else returns "".
     */
    protected static String getRow(FormWidget formWidget, boolean isFilter, boolean isSort)
    {
        int row = 0;
        
        if (isFilter || isSort)
        {
            Integer val = (Integer)formWidget.getProperty("row");
            // A widget with no row property falls back to getRow_Workaround.
            if (val == null) val = getRow_Workaround();
            if (val != null)
            {
                row = val.intValue() - 1;
                if (row > 0) row = 0;
            }
            
        }
        else
            row = 0;

        // Example: a sort widget with row property 1 gives row 0 and returns null; with row
        // property 0 it gives -1 and returns "-2".
        if (isSort && (row != -1)) return null;
        return ((isFilter && (formWidget.getProperty("listCol") != null)) ? Integer.toString(row) : isSort ? "-2" : "");
    }
    
    protected static String getWidgetValue(Info value, FormWidget formWidget, AttributeType attribute, String uLabel, String uValue, Info map, int level, Processor processor)
    {
        String widgetName = formWidget.getWidgetName();
        // Choice widgets are translated through the map or their own conversions, while other
        // widgets only reformat date attributes.
        if ("lookup".equals(widgetName) || "dropdown".equals(widgetName) || "radio".equals(widgetName) || "checkbox".equals(widgetName))
        {
            // A missing label is derived from the attribute and value so it can key the map
            // lookup.
            if (uLabel == null)               uLabel = BioAdapter.getValueLabel(attribute, uValue, null, level, processor);
            String uWidget = null;
            if (map != null)
            {
                uWidget = map.getMappedValue(uLabel, "_attribute", "_widget");
                if (processor.isTraceOn())
                    processor.reportTrace("TF_LOG_TRACE_GET_WIDG_VAL_MAP",formWidget.getName(), uLabel, "->", null, uWidget, level, _log);
                // Also marks the value with _uiBreak when the map flags this label with
                // _isBreakValue.
                setCustomValueFlag(value, map, uLabel, "_isBreakValue", "_uiBreak", level, processor);
            }
            
            // A non-empty mapped widget value wins over the checkbox and lookup conversions;
            // dropdown and radio keep uValue unless mapped.
            if ((uWidget != null) && (uWidget.length() > 0))
                uValue = uWidget;
            else
            if ("checkbox".equals(widgetName))
                uValue = getCheckBoxValue(uValue, level, processor);
            else
            if ("lookup".equals(widgetName))
                uValue = getLookupValue(uLabel, uValue, level, processor);
        }
        else
        {
            //  6 is the date/time attribute type
            if ((attribute != null) && (attribute.getAttributeType() == BioAttributeTypes.DATE_TYPE))
            {
                // The value text is passed on as epoch milliseconds for formatting.
                uValue = getFormattedDateTime(value, formWidget, attribute, uValue, level, processor);
            }
        }
        return uValue;
    }
    
    /**
     * Resolves the instance behind a bio-typed widget and returns {instance, widget value}, or
     * null. The related instance is taken from the value when there is one. Otherwise it is looked
     * up by SQL and partition.
     */
    protected static Object[] getBioWidgetValue(FormWidget formWidget, Info xop, Info xoa, Info value, Info instType, String instSql, String partId, int pe, int sc, UnitOfWork uow, int level, Processor processor)
    {
        Object[] bioValue = null;
        
        Info [] bsx = null;
        if (value != null)
            bsx = Info.getInstanceAndAttribute(null, instType, value, false, false, processor.getSession(), level, processor, null);
        if (bsx != null)
        {
            // Slots 0 and 2 of the resolved array replace the value and its instance type.
            value    = bsx[0];
            instType = bsx[2];
        }

        if (instType != null)
        {
            Info vt = instType.getRelationshipTarget(null, level, processor);
            Info rv = null;
            Info rs = null;
            if (vt != null)
            {
                BioType sType = BioAdapter.getBioType(vt, level, processor);
                if (value != null)
                {
                    rv = value.getRelated(instType, null, false, level, processor);
                }
                else
                {
                    rv = Info.getInstance(vt, instSql, partId, null, null, 0, pe, sc, level, processor);

                    // For a required widget with no instance found, a new instance is created, of
                    // the subtype when one exists.
                    if ((rv == null)
                    &&  "required".equalsIgnoreCase((String)formWidget.getProperty("input type")))
                    {
                        Info vs = vt.getSubtype(level, processor);
                        rv = Info.newInstance(null, vs != null ? vs : vt, processor.getInstanceGroup(), null, vs != null, level, processor, null);
                        if (vs != null && rv != null)
                        {
                            // The subtype instance is kept in rs, and rv moves to its super
                            // instance for the lookup below.
                            rs = rv;
                            rv = Info.getSuperInstance(rv, vs, false, level, processor);
                        }
                    }
                }
                if (rv != null)
                {
                    bioValue = getBioWidgetValue(formWidget, xop, xoa, rv, rs, sType, uow, level, processor);
                }
                // Also warns when no instance was found at all, shown as "?".
                if (bioValue == null)
                {
                    processor.report("TF_LOG_UI_WIDG_BIO_NOT_FOUND","warning :" + ((rv!=null)?rv.getLink():"?"), level, _log);
                }
            }
        }
        
        return bioValue;
    }
    
    /**
     * Reads the current value of each parent widget in dependency[1] from dependencyVals by widget
     * name, keeping list order. These values are passed as keys to the domain's hierarchical
     * dropdown contents, and the iValue-th entry of the returned value list (ret[0]) is picked. A
     * missing name adds a null key.
     */
    protected static String getDependentWidgetInternalValue(AttributeType dependentAttributeType, FormWidget dependentFormWidget, Object[] dependency, int iValue, HashMap dependencyVals, int level, Processor processor)
    {
        String value = null;
        StringBuffer buf = null;
        AttributeDomain ad = dependentAttributeType.getAttributeDomain();
        if (ad != null)
        {
            // The buffer exists only while tracing; it only feeds the trace message.
            buf = processor.isTraceOn()? new StringBuffer() : null;
            List keyValues = new ArrayList();
            List fwList = (List) dependency[1];
            int size = fwList.size();
            for (int k = 0; k < size; k++)
            {
                FormWidget fw = (FormWidget)fwList.get(k);
                String name = fw.getName();
                String val = (String) dependencyVals.get(name);
                keyValues.add(val);
                if(processor.isTraceOn())
                {
                    buf.append(" ").append(name).append("=").append(val);
                }
            }
            DropdownContentsContext context = BioAdapter.getDropdownContentContext(null, null);
            if (keyValues != null)
            {
                try
                {
                    HierarchicalDropdownContents hdc = ad.getHierarchicalDropdownContents();
                    if (hdc != null)
                    {
                        // ret[0] holds the values; labels are not used here.
                        List[] ret = hdc.getValuesAndLabels(context, keyValues);
                        if (ret != null)
                        {
                            List dependentValues = ret[0];
                            value = BioAdapter.getValue(dependentValues, iValue);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure in the dropdown lookup is printed, and the method returns null.
                    e.printStackTrace();
                }
            }
        }
        if (processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_DEP_WIDG_VAL", null, (dependentFormWidget!=null) ? dependentFormWidget.getName() : null, (buf != null) ? "{" +buf.toString()+ "} :" : ":", null, value, level, _log);
        return value;
    }

    /**
     * Dropdown and lookup widgets show the bio's primary key, with lookups wrapped as
     * "%LOOKUP%key;key". Other widgets use the widget name. Returns null when no bio is found.
     */
    protected static Object[] getBioWidgetValue(FormWidget formWidget, Info xop, Info xoa, Info value, Info vs, BioType sType, UnitOfWork uow, int level, Processor processor)
    {
        String uValue = null;
        Bio sBio = BioAdapter.getInstanceBio(uow, xop, xoa, value, vs, false, false, false, true, level, processor);
        if (sBio != null)
        {
            String sWidget = formWidget.getWidgetName();
            if ("dropdown".equals(sWidget) || "lookup".equals(sWidget))
            {
                String typeName = sType.getName();
                Object keyv = BioAdapter.getPrimaryKeyValue(sBio, level, processor);
                // The primary key value must not be null, since toString is called on it.
                uValue = keyv.toString();
                if ("lookup".equals(formWidget.getWidgetName()))
                    uValue = getLookupValue(uValue, uValue, level, processor);
            }
            else
            {
                uValue = formWidget.getName();
            }
        }

        return (uValue != null) ? new Object[] {value, uValue} : null;
    }

    /**
     * Returns false (keep the attribute) only if every condition holds. The attribute must not be
     * locale_id or mapping type 8. The widget must not be a chooser. A popup is allowed only for
     * bio values or foreign keys. Kept attributes are then still skipped if the widget name
     * contains a dot or the attribute is "individual", each with its own warning.
     */
    protected static boolean skipAttribute_TemporaryWorkaround(Info value, AttributeType attribute, FormWidget formWidget, boolean isBio, int level, Processor processor)
    {
        String widgetName = formWidget.getWidgetName();
        if (! "locale_id".equals(attribute.getName())
        &&  (attribute.getMappingType() != 8)
        &&  ! "chooser".equals(formWidget.getWidgetName())
        &&  (! "popup".equals(formWidget.getWidgetName()) || (isBio || BioAdapter.isKey("_foreignKey", value, attribute, true, null, level, processor))))
        {
            if (formWidget.getName().indexOf(".") != -1)
            {
                Info.reportWarning("TF_LOG_UI_TEMP_SKIP_ATR_WARN2", "warning :" + attribute.getName() + "(" + widgetName  + ")", _log);
                return true;
            }
            
            if ("individual".equals(attribute.getName()))
            {
                Info.reportWarning("TF_LOG_UI_TEMP_SKIP_ATR_WARN3", "warning :" + attribute.getName(), _log);
                return true;
            }
            
            return false;
        }
        Info.reportWarning("TF_LOG_UI_TEMP_SKIP_ATR_WARN1", "warning :" + attribute.getName(), _log);
        return true;
    }
    
    /////////////////////////
    // End workaround
    /////////////////////////
    
    protected static Integer getRow_Workaround()
    {
        return Info.INTEGER_ZERO;
    }

    /**
     * Formats uValue, read as epoch milliseconds, for display. A "datetime format" pattern label
     * for the value's locale overrides the styles. Otherwise styles default to MEDIUM, and -1
     * marks a part as omitted. Returns null if the widget or value is null, and a non-numeric
     * value throws NumberFormatException.
     */
    protected static String getFormattedDateTime(Info value, FormWidget formWidget, AttributeType attribute, String uValue, int level, Processor processor)
    {
        String  ret = null;
        
        if ((formWidget != null) && (uValue != null))
        {
            String format         = (String)formWidget.getProperty("format");
            String pattern        = formWidget.getLabel("datetime format", getLocale(value, level, processor));
            String widgetName     = formWidget.getWidgetName();
            int dateStyle         = DateFormat.MEDIUM;
            int timeStyle         = DateFormat.MEDIUM;

            // Pickers narrow the output only when no format property is given: date picker drops
            // the time, time picker drops the date.
            if (format == null)
            {
                if ("date picker".equals(widgetName))
                    timeStyle = -1;
                else
                if ("time picker".equals(widgetName))
                    dateStyle = -1;
            } 
            else
            if ((format != null) && ! "Custom".equals(format))
            {
                // Space-separated tokens set each style, and unknown tokens are ignored. Example:
                // "ShortDate LongTime" gives getDateTimeInstance(SHORT, LONG). "Custom" skips the
                // tokens and keeps MEDIUM.
                StringTokenizer strtok = new StringTokenizer(format);
                while (strtok.hasMoreTokens())
                {
                    String token = strtok.nextToken();
                    if      ("DefaultDate".equals(token)) dateStyle = DateFormat.DEFAULT;
                    else if ("DefaultTime".equals(token)) timeStyle = DateFormat.DEFAULT;
                    else if ("MediumDate".equals (token)) dateStyle = DateFormat.MEDIUM;
                    else if ("MediumTime".equals (token)) timeStyle = DateFormat.MEDIUM;
                    else if ("ShortDate".equals  (token)) dateStyle = DateFormat.SHORT;
                    else if ("ShortTime".equals  (token)) timeStyle = DateFormat.SHORT;
                    else if ("LongDate".equals   (token)) dateStyle = DateFormat.LONG;
                    else if ("LongTime".equals   (token)) timeStyle = DateFormat.LONG;
                    else if ("FullDate".equals   (token)) dateStyle = DateFormat.FULL;
                    else if ("FullTime".equals   (token)) timeStyle = DateFormat.FULL;
                }
            }
            
            DateFormat dateTimeFormat     = null;

            if (pattern != null)
                dateTimeFormat = new SimpleDateFormat(pattern);
            else
            if ((dateStyle != -1) && (timeStyle != -1))
                dateTimeFormat = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
            else
                if (dateStyle != -1)
                dateTimeFormat = DateFormat.getDateInstance(dateStyle);
            else
                if (timeStyle != -1)
                dateTimeFormat = DateFormat.getTimeInstance(timeStyle);
            
            if (dateTimeFormat != null)
            {
                // Passing through the calendar yields the same instant that was parsed.
                Calendar cal = new GregorianCalendar();
                cal.setTime(new Date(Long.parseLong(uValue)));
            
                ret = dateTimeFormat.format(cal.getTime());
            }
        }
        return ret;
    }
    
    /**
     * Looks up the mapped etxt flag for key vx. When it is "true", sets atxt to "true" on value
     * and returns true. For _hasDependentForm it also copies the mapped _event. value must not be
     * null once the flag is true.
     */
    public static boolean setCustomValueFlag(Info value, Info map, String vx, String etxt, String atxt, int level, Processor processor)
    {
        if (map != null)
        {
            String vl = map.getMappedValue(vx, "_attribute", etxt);
            if ((vl != null) && "true".equals(vl))
            {
                value.replaceValue(atxt, "true", null);
                if ("_hasDependentForm".equals(etxt))
                {
                    vl = map.getMappedValue(vx, "_attribute", "_event");
                    if (vl != null)
                        value.replaceValue("_event", vl, null);
                }
                return true;
            }
        }

        return false;
    }

    public static String getIndirectAttributeValue(int iValue, String label, int level, Processor processor)
    {
        String thisValue = label;
        int xLoc = label.lastIndexOf('#');
        int iOff = 0;
        try
        {
            if (label.length() > xLoc + 1)
                iOff = Integer.parseInt(label.substring(xLoc + 1)) - 1;
            else if (iValue > 0)
                iOff = iValue - 1;
        } catch (NumberFormatException nfe) {
            // ignored...
        }
        String tName = label.substring(1, xLoc);
        // The table is looked up under the session parent's "_value" group. If the table or entry
        // is missing, the label comes back unchanged.
        Info valueTableGroup = processor.getSession().getParent().find("_value");
        if (valueTableGroup != null)
        {
            Info valueGroup = valueTableGroup.findLink(tName);
            if (valueGroup != null)
            {
                int size = valueGroup.size();
                if (size > 0)
                {
                    Info vl = valueGroup.find(iOff%size);
                    if (vl != null)
                        thisValue = vl.getValue();
                }
            }
        }
        return thisValue;
    }
}
