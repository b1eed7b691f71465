package com.quaretec.shr.qa.fist.proto.transl;

/**
 * Maps the text found between two delimiters to its replacement value.
 */
public interface IStrTokenValueLookup {
  //precondition: token has meaning to implementer
  //postcondition: returns value of input token
  public String lookup(String token);
}
