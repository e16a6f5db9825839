/* Stand-in for the part of Spring for Android 2.0 that the served 1.0.1.RELEASE lacks (2.0.0.M1/M3 are not served):
 * the HTTP methods, with PATCH, which 1.0.1 does not have (ApiClient sends PATCH). This class takes the place of
 * 1.0.1's own, whose constants it keeps in their order. */
package org.springframework.http;

public enum HttpMethod {
    GET, POST, HEAD, OPTIONS, PUT, DELETE, TRACE, PATCH
}
