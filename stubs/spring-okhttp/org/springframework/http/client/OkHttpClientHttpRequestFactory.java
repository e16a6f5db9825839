/* Stand-in for the part of Spring for Android 2.0 that the served 1.0.1.RELEASE lacks (2.0.0.M1/M3 are not served): a request factory that sends RestTemplate requests through OkHttp 2. */
package org.springframework.http.client;

import com.squareup.okhttp.OkHttpClient;

import org.springframework.http.HttpMethod;

import java.net.URI;

public class OkHttpClientHttpRequestFactory implements ClientHttpRequestFactory {
    private final OkHttpClient client;

    public OkHttpClientHttpRequestFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) {
        return new OkHttpClientHttpRequest(client, uri, httpMethod);
    }
}
