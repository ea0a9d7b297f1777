/*
 * Single no-argument callback, onFinishPlaySoundData, for a host to implement.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IFinishPlaySoundData {
    void onFinishPlaySoundData();
}
