/*
 * Volley request that sends a string map and parses the reply body as one JSON object. For GET,
 * getUrl folds the map into the query string. For other methods, Volley reads the same map through
 * getParams as form fields. A parsed object goes to the response listener, and a parse failure
 * goes to the error listener.
 */
package mcalls.mmspot.sdk;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MMspotJsonRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    /**
     * Kept so getUrl can tell GET (0, Request.Method.GET) from other methods.
     */
    private int requestMethod;
    /**
     * getUrl replaces this with the form that carries the query string, and later calls return
     * that form.
     */
    private String url;

    public MMspotJsonRequest(int method, String url, Map<String, String> params,
                            Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        requestMethod = method;
        this.url = url;
        this.params = params;
        this.listener = reponseListener;
    }

    // Returns the URL; for method 0 (GET) the params are appended as a query string.
    @Override
    public String getUrl() {
        if(requestMethod == 0) {
            StringBuilder resultUrl = new StringBuilder(url);
            int counter = 1;
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> param = it.next();
                // Keys and values are appended URL-encoded, e.g. {a=1, b=2} gives url?a=1&b=2, in the
                // map's iteration order.
                if(counter == 1)
                    resultUrl.append("?" + Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue()));
                else
                    resultUrl.append("&" + Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue()));
                // Removing entries empties the caller's map, so getParams() then returns an empty map and
                // repeated calls return the stored URL unchanged.
                it.remove();
                counter++;

            }
            url = resultUrl.toString();
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body bytes with the charset named in the response headers, falling back
            // to Volley's default charset when the headers name none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers from the response are attached, so the queue's cache can reuse this
            // entry.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not a single JSON object, such as an array or an HTML error page,
            // ends up here and reaches the error listener instead of deliverResponse.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on its delivery thread, normally the main thread, and only after a
        // successful parse.
        listener.onResponse(response);
    }

}
