/*
 * Holds the SOAP namespace and encoding-style URIs, plus three JavaScript sources that each walk a
 * Package object and return one string of tokens joined by "::". Each script starts with a count
 * and ends every token with the separator. The output can therefore be split on TOKEN_SEPARATOR,
 * with each count telling how many tokens follow.
 */
package com.quaretec.shr.rp.constants;

public interface RPSoap {
    public static final String URI = "http://www.rpvendor.example/RP";
    public static final String ENCODING_STYLE_URI = "http://schemas.xmlsoap.org/soap/encoding/";

    /**
     * The scripts hard-code the same "::" literal instead of using this constant, so changing one
     * means changing the other.
     */
    public static final String TOKEN_SEPARATOR = "::";

    /**
     * The output is the number of static attributes and their names, then the offers length, then
     * for each offer its key, its count of non-empty attributes, and an index and value pair for
     * each of those. Indexes count empty attributes too. With attributes A and B and one offer X
     * where only B holds v, the script returns 2::A::B::1::X::1::1::v::.
     */
    public static final String JAVA_SCRIPT_GET_OFFERS =
            " var ret = \"\";" +
            "  ret = ret + Package.StaticAttributes.length + \"::\";" +
            "  for ( var att in Package.StaticAttributes ) {" +
            "      ret = ret + Package.StaticAttributes[att] + \"::\";" +
            "  }" +
            "  ret = ret + Package.offers.length + \"::\";" +
            "  for ( var o in Package.Offer ) {" +
            "      ret = ret + o + \"::\";" +
            "      var attNumber = 0;" +
            "      var attCount = 0;" +
            "      var tempRet = \"\";" +
            "      for ( var att in Package.StaticAttributes ) {" +
            "          var value = Package.Offer[o].GetStaticAttribute( Package.StaticAttributes[att] );" +
            "          if ( value != \"\" ) {" +
            "              tempRet = tempRet + attNumber + \"::\" + value + \"::\";" +
            "              attCount = attCount + 1;" +
            "          }" +
            "          attNumber = attNumber + 1;" +
            "      }" +
            "      ret = ret + attCount + \"::\" + tempRet;" +
            "  }" +
            "  return ret; ";

    /**
     * The script counts the events in a separate pass because a for-in loop gives no length. It
     * then writes each event key, its field count and its field names. A single event E with
     * fields f and g yields 1::E::2::f::g::.
     */
    public static final String JAVA_SCRIPT_GET_EVENTS =
            " var ret = \"\";" +
            "  var size = 0;" +
            "  for ( var e in Package.Event ) size++;" +
            "  ret = ret + size + \"::\";" +
            "  for ( var e in Package.Event ) {" +
            "      ret = ret + e + \"::\";" +
            "      var eList = new Array();" +
            "      var eList = Package.Event[e].GetFieldNames();" +
            "      ret = ret + eList.length + \"::\";" +
            "      for ( var eField in eList )" +
            "          ret = ret + eList[eField] + \"::\";" +
            "  }" +
            " return ret; ";

    /**
     * For each campaign, the script writes its key, then the count and names of the events whose
     * campaigns list contains it, then its offers. Campaign C, linked from event E and holding
     * offer o1, yields 1::C::1::E::1::o1::. The inner loops scan every event for each campaign.
     */
    public static final String JAVA_SCRIPT_GET_CAMPAIGNS =
            " var ret = \"\";" +
            "  var size = 0;" +
            "  for ( var c in Package.Campaign ) size++;" +
            "  ret = ret + size + \"::\";" +
            "  for ( var c in Package.Campaign ) {" +
            "      ret = ret + c + \"::\";" +
            "      var eventSize = 0;" +
            "      var tempRet = \"\";" +
            "      for ( var e in Package.Event ) {" +
            "          for ( var ec in Package.Event[e].campaigns ) {" +
            "              if ( c == Package.Event[e].campaigns[ec] ) {" +
            "                  tempRet += e + \"::\";" +
            "                  eventSize++;" +
            "              }" +
            "          }" +
            "      }" +
            "     ret += eventSize + \"::\" + tempRet;" +
            "      var oList = new Array();" +
            "      var oList = Package.Campaign[c].offers;" +
            "      ret = ret + oList.length + \"::\";" +
            "      for ( var o in oList )" +
            "          ret = ret + oList[o] + \"::\";" +
            "  }" +
            " return ret; ";
}
