/*
 * Represents a dotted attribute path in a query, such as "v.patient.name", and turns it into a
 * concrete query element. resolve() expands scope aliases taken from the BioStack. It then finds
 * the root bio type, either from an alias or by bio name in the metadata, and maps the rest of the
 * path into a FieldMapping. compile() asserts that resolve() has run and replaces this element
 * with a field, bio, collection, interface-branching, computed or query-mapped element, according
 * to the last attribute's mapping type. At evaluation time getValue() looks up the bio named by
 * the first segment in the context's bio map and reads the rest of the path from it.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.bio.computed.QueryableComputedAttributeSupport;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.SpecialComputedAttributeSupport;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.QueryMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class AttributeElement extends QueryElement implements TransientElement {
   
  /**
   * Path segments, with the scope alias or bio type name first. The list-taking constructors keep
   * the caller's list, and resolve() edits it in place when it expands aliases.
   */
  private List _path;              // list of Strings 
  /**
   * Stays null when the path has one segment or its root is an interface. compile() reads null as
   * "the path names a bio itself".
   */
  private FieldMapping _fieldMapping; 
  private BioType _bioType; 
  /**
   * True when the root came from a metadata bio name rather than a scope alias. compile() then
   * requires a resolved leaf to be a bio collection.
   */
  private boolean _isBioTypeImplicit = false;
  /**
   * Makes resolve() run its body once. compile() asserts this flag before it does anything.
   */
  private boolean _resolved=false;
  
  public AttributeElement(List path, ParseDetail parseDetail) {
    super(parseDetail);
    _path = path;
    _fieldMapping = null;
  }
  
  public AttributeElement(List path) {
    _path = path;
    _fieldMapping = null;
  }

  /**
   * Splits on dots, so "visit.patient.name" gives [visit, patient, name]. StringTokenizer skips
   * empty tokens, so "a..b" gives [a, b].
   */
  public AttributeElement(String path) {
    StringTokenizer st = new StringTokenizer(path, ".");
    _path = new ArrayList();
    while (st.hasMoreTokens()) {
       _path.add(st.nextToken());
    }
    _fieldMapping = null;
  }

  public void appendString(StringBuffer sb) {
    sb.append(getAttributePath());
  }
  
  
  /**
   * Expands aliases on the first segment, fixes the root bio type and maps the remaining segments
   * to a field mapping. Must run before compile(). An empty path, an unknown root or a path that
   * cannot be mapped throws EpiDataException.
   */
  public void resolve(BioStack bioStack, Metadata metadata) throws EpiDataException{
    if( _resolved )
       return;
    _resolved = true;
    if (_path == null || _path.size() == 0) {
      throw new EpiDataException("EXP_DATA_QUERY_COMP_NO_ATTR_PATH", 
                "Query compilation failed because no " +
                "attribute path was specified for this " +
                "attribute element. Line: {0} Column: {1}",
                new Object[] {
                    new Integer((getParseDetail() != null ? 
                         getParseDetail().getRow() : 0)),
                    new Integer((getParseDetail() != null ? 
                         getParseDetail().getCol() : 0))});
    }
                    
    // attempt to resolve the top of the path as a scope alias and retrieve the
    // associated bio type.
    String firstToken = (String)_path.get(0);
    // A null tuple means the first segment is not a scope name on the stack.
    BioStack.BioStackTuple stackTuple = bioStack.getFromStack(firstToken);
    // Each pass replaces the alias segment with the path it stands for and looks the new first
    // segment up again. For example, [a, name] with a standing for [b, visits] becomes [b, visits,
    // name], and the loop stops once b resolves to a bio type or to nothing.
    for (; stackTuple != null && ! stackTuple.isBioType(); 
           stackTuple = bioStack.getFromStack(firstToken) ) {
      // loop so that we can resolve pseudonyms with 
      // multiple levels. Ex a->b->primervisits
      _path.remove(0);
      _path.addAll(0, stackTuple.getAlias());
      firstToken = (String)_path.get(0);
    }
    // The loop ends either on a bio-type tuple or on null, so only the first case supplies the
    // type here.
    BioType bioType = stackTuple != null && stackTuple.isBioType() ? 
                     stackTuple.getBioType() : null;
    if (bioType == null) {
      //alias not found, attempt to retrieve bio by name
      bioType = metadata.getBioType(firstToken);
      // Flags the root as a bio name rather than a scope variable, which compile() checks later.
      _isBioTypeImplicit = true;
    }
    if (bioType == null) {
      throw new EpiDataException("EXP_DATA_QUERY_COMP_BIOTYPE_NOT_FOUND", 
          "Query compilation failed because no bio class was found for the name " +
          "{2} in attribute path {3}. Line: {0} Column: " +
          "{1}", new Object[] {
               new Integer((getParseDetail() != null ? 
                    getParseDetail().getRow() : 0)),
               new Integer((getParseDetail() != null ? 
                    getParseDetail().getCol() : 0)), 
               firstToken, getAttributePath()});
    }
    _bioType = bioType;

    // If the bio type for this attribute element's attribute path is an interface
    // there is nothing more this class can do here.
    if (bioType.isInterface()) {
      return;
    }
                    
    // A one-segment path such as "v" names the bio itself and needs no mapping.
    if (_path.size() != 1) { 
      // Resolve the rest of the path into a field mapping.
      FieldMapping fm = null;
      try {
        // The root segment is excluded because bioType already stands for it.
        fm = FieldMapping.getFieldMapping(bioType,_path.subList(1, _path.size()));
      } catch (EpiException e) {
        throw new EpiDataException("EXP_DATA_QUERY_COMP_FIELD_MAPPING_ERROR", 
            "Query compilation failed because of an error in mapping attribute path {2} to a " +
            "field. Line: {0} Column: {1}", new Object[] {
               new Integer((getParseDetail() != null ?
                  getParseDetail().getRow() : 0)),
               new Integer((getParseDetail() != null ?
                  getParseDetail().getCol() : 0)),
               getAttributePath()}, e);
      }
      _fieldMapping = fm;
    }
  }
    
    
   /*
    * Create elements from the resolved field mapping and type and return the
    * element corresponding to the leaf attribute of the path.
    */ 
   protected QueryElement compile(CompilationContext ctxt) 
                               throws EpiDataException{
     // Precondition: resolve() must have completed with a root type.
     Assert.assertCondition((_resolved && _bioType != null), "AttributeElement compiled " +
         "before mapping resolved.");
      QueryElement result = null;
      // After alias expansion this is the scope variable or bio name that every produced element
      // is scoped to.
      String scopeID = (String)_path.get(0);

      FieldMapping fm = getFieldMapping(); 
      // No mapping means either a bare bio reference or an interface root. Only the bare bio can
      // become an element.
      if (fm == null) {
        if ( _bioType.isInterface() ) {
          // There are NO leaf attributes on this attribute path. In addition
          // this bio attribute rooted path's terminal bio is an interface.
          throw new EpiDataException("EXP_DATA_QUERY_COMP_NO_FIELD_MAPPING", 
              "Query compilation failed because the attribute path {2} " +
              "did not result in an appropriate field mapping." +
              "Line: {0} Column: {1}", new Object[] {
                 new Integer((getParseDetail() != null ?
                    getParseDetail().getRow() : 0)),
                 new Integer((getParseDetail() != null ?
                    getParseDetail().getCol() : 0)),
                 getAttributePath()});
        } else {
          result = new BioElement(_bioType.getName(), null, scopeID);
        }
      } else {
        // This attribute element is located on the leaf of the path. Look at
        // the last attribute of the field mapping and start creating appropriate
        // query elements based on the attribute type.
        AttributeType lastAttrType = fm.getLastAttributeType();
        // Sort and time-zone settings come from the last explicitly named attribute, which may
        // differ from the last attribute the mapping reached.
        AttributeType lastExplicitAttrType = fm.getLastExplicitAttributeType();
        // Missing or unparseable property falls back to false.
        boolean useBinarySort = Algorithms.getBooleanValueFromObjectValue(
            lastExplicitAttrType.getProperty("useBinarySort"),false);
        // Cleared when the produced element carries the remaining path itself, so the
        // leftover-path and implicit-root checks below are skipped.
        boolean resolved = true;
        switch (lastAttrType.getMappingType()) {
          // Mapping types 1 and 2 end on a stored field, reached through the mapping's
          // relationship joins.
          case 1:
          case 2:
            result = new FieldElement(fm.getTargetField(), 
                     fm.getRelationshipTypeElements(), scopeID, 
                     useBinarySort, lastExplicitAttrType.getTimeZone(), null);
            break;
          case 3:
            Assert.assertCondition(false, "Field mappings should never end with " +
                   "path mapped attributes.");
            break;
          // Type 4 ends on a single related bio.
          case 4:
            result = new BioElement(lastAttrType.getTargetBioType().getName(),
                  fm.getRelationshipTypeElements(), scopeID);
            break;

          // Type 5 ends on a collection of related bios.
          case 5:
            result = new BioCollectionElement(lastAttrType.getTargetBioType(),
                fm.getRelationshipTypeElements(), scopeID);
            break;

          // Types 6 and 7 end on an interface-typed attribute, expanded into one branch per
          // accessible implementer.
          case 6:
          case 7:
            result = getIfcBranchingAttributeElement(fm,scopeID, ctxt);
            if ( lastAttrType.isBio() ) {
              resolved = false;
            }
            break;

          // Type 8 ends on a computed attribute.
          case 8:
            result = getComputedAttributeElement(ctxt, fm, scopeID);
            break;
            
          // Types 9, 11 and 12 end on query-mapped or many-to-many attributes.
          case 9:
          case 11:
          case 12:
            result = getQueryMappedAttributeElement(fm, scopeID);
            if(lastAttrType.isBio())
              resolved = false;
            break;
            
          default: 
            Assert.assertCondition(false,"Unrecognized or unmapped attribute.");
        }
        // Segments left after a terminal attribute cannot be followed. For example, in "v.name.x",
        // when name maps to a field, x is reported as unexpected.
        if (resolved && fm.getRemainingAttributePath() != null && 
            fm.getRemainingAttributePath().size() > 0) {
          throw new EpiDataException("EXP_DATA_QUERY_COMP_UNEXPECTED_ATTR_PATH_ELEM", 
              "Query compilation failed because the terminal attribute {2}" +
              " was followed by the unexpected attribute reference {3}".concat(
              " in attribute path {4}. Line: {0} Column: {1}"), 
              new Object[] {
                 new Integer((getParseDetail() != null ?
                    getParseDetail().getRow() : 0)),
                 new Integer((getParseDetail() != null ?
                    getParseDetail().getCol() : 0)),
                 lastAttrType.getName(), fm.getRemainingAttributePath().get(0),
                 getAttributePath()});
        }
        // A root found by bio name rather than by variable is accepted only when the leaf is a bio
        // collection.
        if(resolved && !lastAttrType.isBioCollection() && _isBioTypeImplicit){
          throw new EpiDataException("EXP_DATA_QUERY_COMP_MISMATCHED_VARIABLE",
              "Query compilation failed because the variable {2} in attribute" +
               " path {3} is invalid.", new Object[]{
                  new Integer((getParseDetail() != null ?
                        getParseDetail().getRow() : 0)),
                  new Integer((getParseDetail() != null ?
                        getParseDetail().getCol() : 0)),
                  _path.get(0), getAttributePath()});
        }
      }
      Assert.assertCondition(result != null, "AttributeElement compilation " +
          "did not result in an element.");

      // Recording the replacement lets the context swap this element out for result in the query
      // tree.
      ctxt.setNodeCompiled(result);
      ctxt.registerQueryChange(this, result);
      return result;
  }

  /**
   * Builds one AttributeElement per implementer the current user may see, plus an optional
   * discriminator element. Each branch keeps the parent path and swaps the interface attribute for
   * the implementer's attribute. For example, scope v, mapped path [patient, doc], implementer
   * attribute docNote and remaining [title] give [v, patient, docNote, title].
   */
  private IfcBranchingAttributeElement
  getIfcBranchingAttributeElement(FieldMapping fm, String scopeID, CompilationContext ctxt)
  throws EpiDataException 
  {   
      RelMappedIfcAttributeType rmiat = 
        (RelMappedIfcAttributeType)fm.getLastAttributeType();
      
      UserInfo userInfo           = ctxt.getUserInfo();
      // With no user info, a null service context is passed to the permission lookup.
      EpnyServiceContext svcCtxt  = userInfo != null ? userInfo.getUserContext() : null;
      RelMappedAttributeType[] defs = rmiat.getDefsForUser( svcCtxt );
      
      // No accessible implementers leaves nothing to branch on, so compilation stops.
      if( defs.length == 0 )
         throw new EpiDataException("EXP_IFC_ATTR_HAS_NO_IMPL", 
            "The current user, {0}, does not have permission to access any " +
            "implementers of bio interface {1}.", new Object[] {
                svcCtxt != null ? svcCtxt.getUserName() : null, 
                rmiat.getTargetBioType().getName() });
          
      // one branch per implementer the user may access
      List branches = new ArrayList( defs.length );
      // Kept parallel to branches: entry i is the implementation-class value for branch i.
      List implClassAttrValues = new ArrayList();
      for( int i=0; i < defs.length; i++ ){
         RelMappedAttributeType rmat = defs[i];
         List attributePath = new ArrayList();
         attributePath.add(scopeID);
         attributePath.addAll(fm.getAttributePath());
         // Drops the interface attribute so the implementer's attribute can take its place.
         attributePath.remove(attributePath.size()-1);
         attributePath.add(rmat.getName());
         attributePath.addAll(fm.getRemainingAttributePath());

         implClassAttrValues.add(rmat.getTargetBioType().getImplClassAttributeValue(
               rmiat.getTargetBioType()));         
         AttributeElement ae = new AttributeElement(attributePath);
         
         branches.add(ae);
      }      
      
      // The discriminator path is the parent path ending in the implementation-class attribute. It
      // stays null when the interface attribute defines none.
      AttributeElement implClassAttrElement = null;
      AttributeType implClassAttrType = rmiat.getImplClassAttributeType();
      if(implClassAttrType != null){
        List attributePath = new ArrayList();
        attributePath.add(scopeID);
        attributePath.addAll(fm.getAttributePath());
        attributePath.remove(attributePath.size()-1);
        attributePath.add(implClassAttrType.getName());

        implClassAttrElement = new AttributeElement(attributePath);
      }
      return new IfcBranchingAttributeElement( branches, 
                                               implClassAttrElement,
                                               implClassAttrValues );
  }
  
  // create the query element to represent an attribute element route through a
  // computed attribute.
  private QueryElement getComputedAttributeElement(CompilationContext ctxt, 
                       FieldMapping fm, String variable) throws EpiDataException {
    QueryElement qe = null;
    ComputedAttributeType cat = (ComputedAttributeType)fm.getLastAttributeType();
    ComputedAttributeSupport cas = cat.getImplementationClassInstance();
    
    List attributePathList = fm.getAttributePath();
    attributePathList = new ArrayList(attributePathList.subList(0,
        attributePathList.size() - 1));
    attributePathList.add(0,variable);
    String attributePath = FieldMapping.getAttributePathAsString(attributePathList);
    
    if (cas instanceof SpecialComputedAttributeSupport) {
      SpecialComputedAttributeSupport scas = (SpecialComputedAttributeSupport) cas;
      qe = new SpecialComputedAttributeElement(scas, attributePath,
          cat.getBioType(), cat.getName());
    } else if (cas instanceof QueryableComputedAttributeSupport) {
      QueryableComputedAttributeSupport qcas = (QueryableComputedAttributeSupport) cas;
      String expression = qcas.expression(attributePath, 
          cat.getBioType(), cat.getName());
      // The parsed element replaces this one, so the computed attribute is queried through its
      // expression.
      qe = QueryElement.parseQueryElement(expression, ctxt.getMetadata());
    } else {
      throw new EpiDataException("EXP_DATA_QUERY_COMP_COMPUTED_ATTR_NOT_QUERYABLE",
                "Query compilation failed because the computed attribute {2} in bio " +
                "class {3} referenced in attribute path {4} is a nonqueryable computed " +
                "attribute. The implementation class {5} does not implement " +
                "QueryableComputedAttributeSupport. Line: {0} Column: {1}", 
                new Object[] { new Integer((getParseDetail() != null ? 
                                               getParseDetail().getRow() : 0)),
                               new Integer((getParseDetail() != null ? 
                                               getParseDetail().getCol() : 0)),
                               cat.getName(), cat.getBioType().getName(),
                               getAttributePath(),cat.getImplementationClassName()});
    }
    return qe;
 
  }
  
  
  /**
   * Builds the element for query-mapped and many-to-many attributes. For many-to-many, the target
   * is the relationship bio, and additionalPath names its destination attribute.
   */
  private QueryElement getQueryMappedAttributeElement(FieldMapping fm, String scopeID) {
    QueryElement qe = null;
    AttributeType attrType = fm.getLastAttributeType(); 
    String queryExpression = null, additionalPath = null; 
    BioType targetBioType = null;
    if(attrType instanceof QueryMappedAttributeType) {
      targetBioType = attrType.getTargetBioType();
      queryExpression = ((QueryMappedAttributeType)attrType).getQueryExpressionStr();
    }
    else if(attrType instanceof ManyToManyRelMappedAttributeType) {
      ManyToManyRelMappedAttributeType m2mat = (ManyToManyRelMappedAttributeType)attrType;
      queryExpression = m2mat.getQueryExpressionStr();
      targetBioType = m2mat.getRelationshipElement().getRelationshipBioType();
      additionalPath = m2mat.getRelationshipElement().getDestinationAttributeType().getName();
    }
    // As with computed attributes, the path passed on leads to the owning bio, so the last segment
    // is dropped and the scope is prepended.
    List attributePathList = fm.getAttributePath();
    attributePathList = new ArrayList(attributePathList.subList(0, 
                        attributePathList.size() - 1));
    attributePathList.add(0,scopeID);
    String attributePath = FieldMapping.getAttributePathAsString(attributePathList);
    
    // A single-bio result is wrapped under a new variable formed from the scope plus "q", for
    // example "v" becomes "vq". The remaining segments are then read from that variable by a new
    // AttributeElement. This is why compile() skips its leftover-path check in this case.
    if(attrType.getAttributeType() == BioAttributeTypes.BIO_TYPE ) {
      List remainingAttributePath = new ArrayList();
      String variableName = new StringBuffer().append(scopeID).append("q").toString();
      remainingAttributePath.add(variableName);
      remainingAttributePath.addAll(fm.getRemainingAttributePath());
      qe = new QueryMappedBioElement( variableName,
                      new QueryMappedBioCollectionElement(targetBioType,queryExpression, 
                      attributePath, scopeID, additionalPath),
                      new AttributeElement(remainingAttributePath, null)
                      );
    }
    else if(attrType.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE) {
      // Collection results need no extra variable, because the collection element itself is the
      // leaf.
      qe = (new QueryMappedBioCollectionElement(
                targetBioType,queryExpression, attributePath, scopeID, additionalPath));
    }
    else {
      Assert.assertCondition(false, new StringBuffer().
        append("Unexpected attribute type: ").append(attrType.getAttributeType())
        .append(" for query mapped or many-to-many attribute ")
        .append(attrType.getName()).toString());
    }
    return qe;
  }
  
  /**
   * Retrieve the value of the attribute element from the bio map of the 
   * evaluation context. Use of this method requires that EvaluationContext
   * was created with bio maps.
   */
  public Object getValue(EvaluationContext ctxt) 
                    throws EpiDataException {
    // Reads from the bio bound to the first segment. When the path string past the root is null,
    // the bio itself is returned.
    String attrPath = getAttributePathWithoutBioType();
    BioImpl bio = getBioImpl(ctxt.getBioMap());
    // Display labels are returned only when the context asks for them and the attribute has a
    // domain. Otherwise the raw value is read with the context's old-value and permission flags.
    return attrPath == null ? bio :
            ctxt.isEvaluateAttributeLabels() && 
            bio.getBioAttributeMetadata(attrPath).hasAttributeDomain() ?
                  bio.getLabel(attrPath, ctxt.isOldValue()):
                  bio.get(attrPath, ctxt.isOldValue(), ctxt.checkPermissions());
  }
    
  /**
   * Finds the bio bound to the path's first segment in the evaluation-time bio map. Throws when
   * the path is empty or nothing is bound to that name.
   */
  private BioImpl getBioImpl(Map bioMap) 
                 throws EpiDataException {
    String attributePath = getAttributePath();
    if(attributePath == null || attributePath.length()==0) {
      throw new EpiDataException("EXP_DATA_QUERY_EVAL_NO_ATTR_PATH", 
                "Evaluation of this attribute element failed because " +
                "it has no attribute path. Line: {0} Column: {1}",
                new Object[] { new Integer((getParseDetail() != null ? 
                                               getParseDetail().getRow() : 0)),
                               new Integer((getParseDetail() != null ? 
                                               getParseDetail().getCol() : 0))});
    }
    
    // Splits at the first dot only, so "v.patient.name" gives base "v".
    int indexOfDot = attributePath.indexOf('.');
    String baseName = null;
    String attrPath = null;
    
    if(indexOfDot != -1) {
      baseName = attributePath.substring(0,indexOfDot);
      attrPath = attributePath.substring(indexOfDot+1);
    }
    else {
      baseName = attributePath;
      attrPath = null;
    }
    
    BioImpl bio = (BioImpl) bioMap.get(baseName);
    if(bio==null) {
        throw new EpiDataException("EXP_DATA_QUERY_EVAL_BIOTYPE_NOT_FOUND", 
                "Evaluation of the attribute path {2} failed because there " +
                "is no bio associated with the variable name {3}. " +
                "Line: {0} Column: {1}", new Object[] {
                    new Integer((getParseDetail() != null ?
                               getParseDetail().getRow() : 0)),
                    new Integer((getParseDetail() != null ?
                               getParseDetail().getCol() : 0)), 
                    attributePath, baseName });
    }
    return bio;
  }
    
  // Uses evaluation time to determine whether the comparison should be case insensitive.
  boolean useCaseInsensitiveComparison(Map bioMap)
         throws EpiDataException {
    BioImpl bio = getBioImpl(bioMap);
    return useCaseInsensitiveComparison(bio, _path.subList(1, _path.size()));
  } 
  
   // Goes through the field mapping to find out if the target field needs case
   //insensitive comparison
  private boolean useCaseInsensitiveComparison(BioImpl bioImpl, List attrPath)
  throws EpiDataException
  {
    // A path of only the root compares whole bios, so no field setting applies.
    if (attrPath == null || attrPath.size() == 0){
      // bio can match itself, so case insensitivity is not relevant
      return false;
    }
    
    FieldMapping fieldMapping = null;
    try {
      fieldMapping = FieldMapping.getFieldMapping(bioImpl.getType(), attrPath);
    } catch (EpiException e) {
      throw new EpiDataException("EXP_DATA_QUERY_EVAL_FIELD_MAPPING_ERROR", 
            "Query compilation failed because of an error in mapping attribute " +
            "path {0} to a field.", new Object[]{attrPath},e);
    }
    Field targetField = fieldMapping.getTargetField();
    // A mapping that ends on a bio rather than a field has no search setting and is treated as
    // case sensitive.
    if( targetField == null)
        return false;
    
    return targetField.needCaseInsensitiveSearch();
    
  }
  
  public String getAttributePath() {
    return FieldMapping.getAttributePathAsString(_path);
  }
  
  /**
   * After resolve() this is the expanded scope name, not necessarily the alias written in the
   * query.
   */
  public String getTopBioTypeName() {
    return (String)_path.get(0); 
  }
  
  /**
   * Returns the internal list itself, so edits by the caller change this element.
   */
  public List getAttributePathList() {
    return _path;
  }
  
  /**
   * Drops the root segment, for example "v.patient.name" gives "patient.name".
   */
  public String getAttributePathWithoutBioType(){
    return FieldMapping.getAttributePathAsString(_path.subList(1,_path.size()));
  }
  
  public FieldMapping getFieldMapping() {
    return _fieldMapping;
  }

  public BioType getTopBioType() {
    return _bioType;
  }
    
  /**
   * Has no child elements, so both hooks run back to back before the transform itself.
   */
  public QueryElement transform(QueryTransform queryTransform) throws EpiDataException {
    queryTransform.preTransform(this);
    
    queryTransform.postTransform(this);
    return queryTransform.transform(this);
  }
  
  /**
   * Copies the path list, root type and parse detail only. The clone's resolved flag and field
   * mapping start unset, so compile() on the clone needs resolve() first.
   */
  public Object clone() {
    AttributeElement ae = new AttributeElement(new ArrayList(_path));
    ae._bioType = _bioType;
    ae._parseDetail = _parseDetail;

    return ae;
  }

  /**
   * Hashes the path alone, matching equals().
   */
  public int hashCode() {
    return _path != null ? _path.hashCode() : 0;
  }
    
  /**
   * Two elements are equal when they have the same exact class and equal path lists. Resolution
   * state and root type are ignored.
   */
  public boolean equals(Object o) {
    if ( o == null || !this.getClass().equals( o.getClass() ) ){ 
      return false;
    } else if (o == this) {
      return true; 
    }
    AttributeElement ae = (AttributeElement) o;
    boolean result = _path == null ? ae._path == null : _path.equals(ae._path);
    return result;
  }

  class AttributePathElement {
    BioType bioType; 
    RelationshipTypeElement[] rtes;
    Field targetField; 
    AttributeType attrType; 
    List pathElements;
    int pathIdx;

    void resolve() {
    }
  }

}
