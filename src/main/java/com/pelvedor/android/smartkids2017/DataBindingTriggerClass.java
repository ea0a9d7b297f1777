/*
 * Declares an empty public class, with every warning suppressed.
 */
package com.pelvedor.android.smartkids2017;

@SuppressWarnings("ALL")
public class DataBindingTriggerClass {
}
