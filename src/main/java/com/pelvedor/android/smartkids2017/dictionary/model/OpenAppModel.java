package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Reply to the open-app report. Callers only check that a body arrived, so no field is read.
 */
public class OpenAppModel {
}
