/* Stand-in for the part of Spring for Android 2.0 that the served 1.0.1.RELEASE lacks (2.0.0.M1/M3 are not served): the answer of an OkHttp 2 call. */
package org.springframework.http.client;

import com.squareup.okhttp.Response;

import org.springframework.http.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;

class OkHttpClientHttpResponse extends AbstractClientHttpResponse {
    private final Response response;
    private HttpHeaders headers;

    OkHttpClientHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int getRawStatusCode() {
        return response.code();
    }

    @Override
    public String getStatusText() {
        return response.message();
    }

    @Override
    public HttpHeaders getHeaders() {
        if (headers == null) {
            headers = new HttpHeaders();
            for (String name : response.headers().names()) {
                for (String value : response.headers(name)) {
                    headers.add(name, value);
                }
            }
        }
        return headers;
    }

    @Override
    protected InputStream getBodyInternal() throws IOException {
        return response.body().byteStream();
    }

    @Override
    protected void closeInternal() {
        try {
            response.body().close();
        } catch (IOException ignored) {
        }
    }
}
