/*
 * Wraps the verified reply to one command and parses it lazily. The JSON body is parsed once, the
 * array under "response_<tag>" is taken out once, and that array is mapped to BaseResponse objects
 * once, with each result cached for later calls. Accessors read the first result's message or
 * status, or map a single element to a type the caller chooses.
 */
package com.zalvitor.taxidriver.orderapp.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zalvitor.taxidriver.orderapp.api.dto.BaseResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.ActionResult;
import com.zalvitor.taxidriver.orderapp.gson.element.AlertMessage;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseElement;

import app.util.log.Logger;

public class ApiResponse {
    /**
     * The command name, which selects the "response_" member to read.
     */
    private final String tag;
    private String body;
    private JsonElement root;
    private BaseResponse[] results;
    private JsonArray responseNode;

    public ApiResponse(String body, String tag) {
        this.body = body;
        this.tag = tag;
    }

    private JsonElement parse() throws JsonSyntaxException {
        // The body is parsed once. A parse failure throws before root is assigned, so the next
        // call tries again.
        if (root == null) {
            root = (new JsonParser()).parse(body);
        }
        return root;
    }

    public AlertMessage getError() {
        BaseResponse[] responses = getResults();
        if (responses != null && responses.length > 0) {
            return responses[0].message;
        }
        return null;
    }

    public ActionResult getPayload() {
        BaseResponse[] responses = getResults();
        if (responses != null && responses.length > 0) {
            return responses[0].appStatus;
        }
        return null;
    }

    public BaseResponse getFirstResult() {
        BaseResponse[] responses = getResults();
        if (responses != null && responses.length > 0) {
            return responses[0];
        }
        return null;
    }

    /**
     * Lazily parses the response node into result objects.
     */
    public BaseResponse[] getResults() {
        if (results == null) {
            // Cached after the first mapping, using the same Gson setup as RequestFactory.
            results = RequestFactory.newGsonBuilder().create().fromJson(getResponseNode(), BaseResponse[].class);
        }
        return results;
    }

    public <T extends BaseElement> T getResponseAt(int index, Class<T> typeParameterClass) {
        BaseResponse[] responses = getResults();
        // The index is checked against the mapped results, which come from the same array, so
        // node.get(index) stays in range.
        if (responses != null && responses.length > index) {
            JsonArray node = getResponseNode();
            JsonElement responseAt = node.get(index);
            return RequestFactory.newGsonBuilder().create().fromJson(responseAt, typeParameterClass);
        }
        return null;
    }

    public JsonArray getResponseNode() {
        if (responseNode == null) {
            JsonElement root = parse();
            // For example, tag "getRides" reads the array under "response_getRides".
            responseNode = root.getAsJsonObject().getAsJsonArray("response_" + tag);
        }
        return responseNode;
    }

    public boolean hasPayload() {
        return getPayload() != null;
    }

    /**
     * Only checks that the body parses as JSON, not that the response member exists. Any exception
     * is logged together with the tag and body.
     */
    public boolean isValid() {
        try {
            parse();
        } catch (Exception e) {
            Logger.error("non valid: " + tag + ": " + body);
            return false;
        }
        return true;
    }
}
