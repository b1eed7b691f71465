package com.quaretec.shr.kms.search;

/**
 * A IKMSToken is a specified portion of text extended by a token.
 */
public interface IKMSToken {
  /**
   * Returns the string representation of this IKMSToken.
   *
   * @return string representation of this IKMSToken.
   */
  public String getToken();

  /**
   * Gets the value of the beginning offset of the portion of text, this IKMSToken extends.
   *
   * @return the value of the beginning offset.
   */
  public int getOffsetBegin();

  /**
   * Gets the value of the ending offset of the portion of text, this IKMSToken extends.
   *
   * @return the value of the ending offset.
   */
  public int getOffsetEnd();
}
