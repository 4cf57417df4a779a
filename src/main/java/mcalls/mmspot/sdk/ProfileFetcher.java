/*
 * Posts the given parameters as form fields to the profile endpoint and turns the JSON reply into
 * four strings for a callback. Each call builds its own request queue and stops it once a response
 * or error arrives, so no queue outlives a single fetch. Every failure, whether transport or
 * parsing, is reported with the same invalid-token message.
 */
package mcalls.mmspot.sdk;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import mcalls.mmspot.sdk.strings.LanguageSwitcher;

class ProfileFetcher {
    /**
     * onFetchFailed receives the invalid-token message text for every kind of failure.
     */
    interface ProfileFetchCallback {
        void onFetchSucceeded(String mobileno, String fullname, String mmspotname, String secret);
        void onFetchFailed(String errorMessage);
    }

    /**
     * params is returned as-is from the getParams() override below.
     */
    void fetchProfile(Context c, final Map<String, String> params, final ProfileFetchCallback callback) {
        // Instantiate the RequestQueue.
        final RequestQueue queue = Volley.newRequestQueue(c);
        String url = "https://wallet.example/sdk/v1/profileToken";

        // Request a string response from the provided URL (method 1 is POST).
        StringRequest stringRequest = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue is stopped before parsing, so its threads end whatever the
                        // outcome.
                        queue.stop();

                        try {
                            JSONObject profile = new JSONObject(response);
                            // getString throws when any of the four keys is missing, so a reply
                            // lacking mmspotname, for example, is reported as a failure rather
                            // than a partial success.
                            callback.onFetchSucceeded(profile.getString("mobileno"), profile.getString("fullname") , profile.getString("mmspotname"), profile.getString("secret"));
                        } catch (Exception e) {
                            callback.onFetchFailed(LanguageSwitcher.invalidToken);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                callback.onFetchFailed(LanguageSwitcher.invalidToken);
            }
        }) { @Override protected Map<String, String> getParams() { return params; } };
        // No retries (second argument 0) and an initial timeout of 0 ms are passed, so one failed
        // attempt goes straight to the error listener.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1f));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
