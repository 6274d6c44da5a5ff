package com.selraro.whale.appmanage;

/**
 * CAUTION: Do not change this file.
 */
public class BR {
  /**
   * These ids must match the keys in DataBinderMapperImpl.InnerBrLookup.
   */
  public static final int _all = 0;

  public static final int content = 1;

  public static final int key = 2;

  public static final int showTitle = 3;

  public static final int title = 4;

  public static final int value = 5;
}
