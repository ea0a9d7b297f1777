package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Common server reply: a status string ("1" on success) and an optional error; subclasses add a
 * data field. Both stay null when the response leaves them out.
 */
public class SimpleResult {
    /**
     * Kept as text; callers compare it with equalsIgnoreCase, so a numeric status in the JSON is
     * read as its digits.
     */
    String status;
    ObjectError error;

    public String getStatus() {
        return status;
    }

    public ObjectError getError() {
        return error;
    }

    /**
     * Static nested class, so Gson and other results can create it without an enclosing
     * SimpleResult.
     */
    public static class ObjectError {
        /**
         * Server error code as text, for example "126"; callers compare it as a string.
         */
        String code;
        String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
