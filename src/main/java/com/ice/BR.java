/*
 * Integer ids of bindable names, matching the numbers in com.ice.DataBinderMapperImpl's
 * InnerBrLookup table.
 */
package com.ice;

public class BR {
  public static final int _all = 0;

  public static final int showTitle = 1;

  public static final int title = 2;
}
