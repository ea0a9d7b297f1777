/*
 * Integer ids naming the binding properties shared by the data-binding classes.
 */
package com.pelvedor.android.smartkids2017;

public class BR {
  public static final int _all = 0;

  public static final int userInfoViewModel = 1;

  public static final int viewmodel = 2;
}
