// Stand-in for the Facebook SDK's com.facebook.FacebookException (Facebook sign-in is a host service).
package com.facebook;

public class FacebookException extends RuntimeException {
}
