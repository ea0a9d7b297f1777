/*
 * Wraps one VideoModel in a field named snippet, null until set, with a plain getter and setter.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

public class GetSnippetVideoModelResult {
    VideoModel snippet;

    public VideoModel getSnippet() {
        return snippet;
    }

    public void setSnippet(VideoModel snippet) {
        this.snippet = snippet;
    }
}
