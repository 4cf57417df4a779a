/*
 * Sends profile changes to the user API and reports the outcome through a caller's HttpCallBack.
 * The five field savers all go through saveField, which posts a single key/value pair to the
 * save_user_info action. saveAvatar compresses and encodes the bitmap itself before posting it to
 * the upload action. Both paths wrap the caller's callback in a JsonHttpCallBack that forwards
 * onError unchanged and differ only in which success argument they pass on.
 */
package com.m.seek.android.utils.helper;

import android.graphics.Bitmap;
import android.util.Base64;

import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Saves fields of the user's profile. Each field goes to user/save_user_info as one parameter
 * (uname, city = the deepest area id, intro, sex, tags = comma-separated tag ids); onSuccess
 * receives the server's whole reply. The avatar goes to user/upload_avatar as a Base64 JPEG
 * ("avatar"); onSuccess receives the new avatar's URL (the reply's data).
 */
public class UserSetInfoHelper {

    /**
     * Implemented once by callers for both kinds of save; onError receives the HttpError from the
     * request library as it arrives.
     */
    public interface HttpCallBack {
        void onSuccess(String data);

        void onError(HttpError error);
    }

    public static void saveUname(String uname, HttpCallBack callBack) {
        saveField("uname", uname, callBack);
    }

    public static void saveCity(String cityId, HttpCallBack callBack) {
        saveField("city", cityId, callBack);
    }

    public static void saveIntro(String intro, HttpCallBack callBack) {
        saveField("intro", intro, callBack);
    }

    public static void saveSex(String sex, HttpCallBack callBack) {
        saveField("sex", sex, callBack);
    }

    public static void saveTags(String tagIds, HttpCallBack callBack) {
        saveField("tags", tagIds, callBack);
    }

    public static void saveAvatar(Bitmap avatar, final HttpCallBack callBack) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is built in memory here, then held a second time as the Base64 string, so
        // very large bitmaps cost memory twice over.
        avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        HashMap<String, String> params = new HashMap<>();
        // NO_WRAP leaves out the line breaks Base64 would otherwise insert every 76 characters, so
        // the parameter is one continuous string.
        params.put("avatar", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=upload_avatar");
        HttpRequestUtil.request("UserSetInfoHelper", url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String avatarUrl, String response) {
                callBack.onSuccess(avatarUrl);
            }

            @Override
            public void onError(HttpError error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * Every profile saver funnels through here, and each call posts exactly one field, so changing
     * two fields takes two requests.
     */
    private static void saveField(String key, String value, final HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=save_user_info");
        HttpRequestUtil.request("UserSetInfoHelper", url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String response) {
                // Passes on response, the raw reply text, rather than data, unlike the avatar
                // upload's callback.
                callBack.onSuccess(response);
            }

            @Override
            public void onError(HttpError error) {
                callBack.onError(error);
            }
        });
    }
}
