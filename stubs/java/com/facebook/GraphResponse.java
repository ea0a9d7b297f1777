// Stand-in for the Facebook SDK's com.facebook.GraphResponse (Facebook Graph API is a host service).
package com.facebook;

public class GraphResponse {
}
