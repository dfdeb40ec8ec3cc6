/*
 * A Volley string request that POSTs a fixed text body; ApiClient uses it to send the compact JWT.
 */
package com.zalvitor.taxidriver.orderapp.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

class StringBodyRequest extends StringRequest {

    private byte[] body;

    public StringBodyRequest(String targetUrl, Response.Listener<String> listener, Response.ErrorListener errorListener, String content) {
        super(Method.POST, targetUrl, listener, errorListener);

        // Encoded to UTF-8 once at construction; getBody returns these bytes instead of
        // StringRequest's form-encoded parameters.
        this.body = content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body;
    }
}
