/*
 * A request whose result is a JSONObject. The optional JSON body is sent to the superclass as
 * text, and the response bytes are decoded with the charset that g_2.a picks from response.c,
 * using "utf-8" as its second argument. The text is then parsed into a JSONObject. Encoding and
 * parse failures are returned as a ParseError result and are not thrown.
 */
package com.android.volley.n;

import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class l extends m<JSONObject>
{
    public l(String url, JSONObject jsonRequest,
                             com.android.volley.j.b_2<JSONObject> listener, com.android.volley.j.a_2 errorListener)
    {
        // Method 0 without a body, method 1 when a JSON body is given
        this(jsonRequest == null ? 0 : 1, url, jsonRequest, listener, errorListener);
    }
   
    public l(int method, String url, JSONObject jsonRequest, com.android.volley.j.b_2<JSONObject> listener, com.android.volley.j.a_2 errorListener)
    {
        // A null body gives the superclass a null string; otherwise the body's toString text is
        // sent.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }
    
    @Override
    protected com.android.volley.j<JSONObject> parseNetworkResponse(com.android.volley.h response)
    {
        try
        {
            String jsonString = new String(response.b, g_2.a(response.c, "utf-8"));
            // The parsed object is paired with the value g_2.a derives from the whole response.
            return com.android.volley.j.a(new JSONObject(jsonString), g_2.a(response));
        } catch(UnsupportedEncodingException e)
        {
            // Both failure kinds are wrapped the same way, so callers see one error type.
            return com.android.volley.j.a(new ParseError(e));
        } catch(JSONException je)
        {
            return com.android.volley.j.a(new ParseError(je));
        }
    }
}
