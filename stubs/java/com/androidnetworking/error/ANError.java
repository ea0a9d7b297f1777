// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError: the error a request
// reports (network failure, HTTP error status or a body that is not a JSON object).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
