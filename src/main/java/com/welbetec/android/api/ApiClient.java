/*
 * Sends authenticated JSON requests to the backend through Spring's RestTemplate over OkHttp, and
 * turns each outcome into an HttpResult or a BsApiErrorException. baseUrl, the error messages,
 * context and sessionStore must be set before initialize, which builds the template and obtains
 * the disk cache. The public verb methods all lead to execute. It puts the stored user id into the
 * path, adds the login token, and returns a cached response when one exists. Otherwise it calls
 * the server and caches the response for paths that CacheConfig marks cacheable. Client errors
 * other than 400, transport errors and unexpected failures become exceptions carrying one of the
 * stored messages.
 */
package com.welbetec.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.core.cache.CacheConfig;
import com.welbetec.android.core.cache.DiskCache;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.utils.DateTimeUtils;
import com.squareup.okhttp.OkHttpClient;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.OkHttpClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class ApiClient {

    /**
     * Static, so every client instance shares one cache, and each call to initialize replaces it.
     */
    private static DiskCache cache;
    String baseUrl;

    String networkErrorMessage;

    String restClientErrorMessage;
    String genericErrorMessage;
    String unknownErrorMessage;
    String unauthorizedMessage;
    String forbiddenMessage;

    Context context;

    UserPreferences sessionStore;

    private RestTemplate restTemplate;

    public void initialize() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The 35-second connect and 50-second read timeouts bound how long execute can block on
        // one request.
        okHttpClient.setConnectTimeout(35, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(50, TimeUnit.SECONDS);

        // Inserting the String converter at index 0 puts it ahead of the defaults for String
        // bodies, encoded as UTF-8; the form converter is appended at the end.
        restTemplate = new RestTemplate();
        // Add the String message converter
        restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.FormHttpMessageConverter());
        restTemplate.setRequestFactory(new OkHttpClientHttpRequestFactory(okHttpClient));

        cache = DiskCache.getInstance(context);
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as having no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * These overloads send the login token; the three-argument forms let a caller skip it.
     */
    public HttpResult<String> get(String path, String secretKey) throws BsApiErrorException {
        return get(appendUserId(path), secretKey, false);
    }

    public HttpResult<String> post(String path, String secretKey) throws BsApiErrorException {
        return post(appendUserId(path), secretKey, false);
    }

    public HttpResult<String> patch(String path, String secretKey) throws BsApiErrorException {
        return patch(appendUserId(path), secretKey, false);
    }

    public HttpResult<String> delete(String path, String secretKey) throws BsApiErrorException {
        return delete(appendUserId(path), secretKey, false);
    }

    public HttpResult<String> get(String path,
                                  String secretKey,
                                  boolean skipAuthToken) throws BsApiErrorException {

        return execute(appendUserId(path), secretKey, skipAuthToken, HttpMethod.GET);
    }

    public HttpResult<String> post(String path,
                                   String secretKey,
                                   boolean skipAuthToken) throws BsApiErrorException {

        return execute(appendUserId(path), secretKey, skipAuthToken, HttpMethod.POST);
    }

    public HttpResult<String> patch(String path,
                                    String secretKey,
                                    boolean skipAuthToken) throws BsApiErrorException {

        return execute(appendUserId(path), secretKey, skipAuthToken, HttpMethod.PATCH);
    }

    public HttpResult<String> delete(String path,
                                     String secretKey,
                                     boolean skipAuthToken) throws BsApiErrorException {

        return execute(appendUserId(path), secretKey, skipAuthToken, HttpMethod.DELETE);
    }

    public HttpResult<String> execute(String path,
                                      String secretKey,
                                      boolean skipAuthToken,
                                      HttpMethod httpMethod) throws BsApiErrorException {
        // This check runs first, so with no network even a cached response is not returned.
        if (!isNetworkAvailable()) {
            throw new BsApiErrorException(networkErrorMessage);
        }

        HttpResult<String> reVal = new HttpResult<>();

        HttpHeaders httpHeaders = new HttpHeaders();

        // The token goes out as "Token <value>", and only when it is present and the caller did
        // not ask to skip it.
        String token = sessionStore.loginTokenPreference().getOr(null);
        if (!skipAuthToken && token != null) {
            httpHeaders.add("Authorization", "Token " + token);
        }
        // The secretKey argument is the request body, sent with a JSON content type.
        httpHeaders.add("Content-Type", "application/json");
        HttpEntity<String> httpEntity = new HttpEntity<>(secretKey, httpHeaders);

        // The URL is baseUrl followed by the path after the user-id substitution; if the result is
        // not a valid HTTP URL, fromHttpUrl throws and the last catch reports the generic error.
        UriComponents uriComponents =
                UriComponentsBuilder.fromHttpUrl(baseUrl.concat(appendUserId(path)))
                        .build();

        try {
            // Cache keys are the full URI plus a suffix, giving each URL separate entries for
            // status and body; a non-blank cached body is returned for any HTTP method without
            // contacting the server.
            HttpStatus httpStatus = (HttpStatus) cache.get(uriComponents.toUriString() + "httpstatus");
            String cacheResponse = cache.getString(uriComponents.toUriString() + "response");

            if (DateTimeUtils.isNotBlank(cacheResponse)) {
                reVal.setRetObject(cacheResponse);
                reVal.setStatusCode(httpStatus);
                reVal.setSuccess(true);
            } else {
                ResponseEntity<String> response =
                        restTemplate.exchange(
                                uriComponents.toUri(),
                                httpMethod,
                                httpEntity,
                                String.class);

                reVal.setRetObject(response.getBody());
                reVal.setStatusCode(response.getStatusCode());
                reVal.setSuccess(true);

                // Whether to cache, and for how long, is looked up by the raw path, while the
                // entries are keyed by the full URI.
                if (CacheConfig.isCacheable(path)) {
                    cache.put(uriComponents.toUriString() + "httpstatus", response.getStatusCode(), CacheConfig.durationFor(path));
                    cache.put(uriComponents.toUriString() + "response", response.getBody(), CacheConfig.durationFor(path));
                }
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // A 400 is returned, not thrown: success is false and the body carries the server's
            // explanation for the caller to parse.
            if (e.getStatusCode() == HttpStatus.BAD_REQUEST) {
                reVal.setRetObject(e.getResponseBodyAsString());
                reVal.setStatusCode(e.getStatusCode());
                reVal.setSuccess(false);
            } else if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                /* Clear the stored token so the user has to login again */
                sessionStore.createEditor().loginTokenKey().put(null).apply();
                // The caller gets only the 401 message, and because the token is cleared, later
                // calls go out without an Authorization header.
                throw new BsApiErrorException(unauthorizedMessage);
            } else if (e.getStatusCode() == HttpStatus.FORBIDDEN) {
                throw new BsApiErrorException(forbiddenMessage);
            } else {
                throw new BsApiErrorException(unknownErrorMessage);
            }
        } catch (RestClientException e) {
            // This catch receives server errors and I/O failures; it must stay after the
            // HttpClientErrorException catch, because that exception is a subclass of
            // RestClientException.
            e.printStackTrace();
            throw new BsApiErrorException(restClientErrorMessage);
        } catch (Exception e) {
            // Anything else, such as a failed HttpStatus cast on a cache entry, is reported with
            // the generic message; exceptions thrown from the catch blocks above are not caught
            // here.
            e.printStackTrace();
            throw new BsApiErrorException(genericErrorMessage);
        }
        return reVal;
    }

    private String appendUserId(String path) {
        // Fills the path's "id" placeholder through DateTimeUtils.replaceBraced with the stored
        // user id, or with null when none is saved.
        return DateTimeUtils.replaceBraced(path, "id", sessionStore.userIdPreference().getOr(null));
    }
}
