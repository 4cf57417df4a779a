/*
 * Turns a user's album into ModelPhoto entries and opens the full-screen viewer on one of them.
 * setUserInfoPhotoList must run before clickAtPhoto, which sends the whole list and the tapped
 * index; each call rebuilds the list from scratch.
 */
package com.m.seek.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.m.seek.android.model.login.PhotoBean;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ModelPhoto;

/** Opens a user's album photos in the full-screen viewer, starting at the tapped one. */
public class PhotoFullScreenFunction {

    private static final String VIEWER = "com.m.seek.android.activity.common.ImgViewPagerActivity";

    private final Context context;
    private final List<ModelPhoto> photos = new ArrayList<>();

    public PhotoFullScreenFunction(Context context) {
        this.context = context;
    }

    public void setUserInfoPhotoList(List<PhotoBean> list) {
        photos.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).getImage_url();
            ModelPhoto photo = new ModelPhoto();
            // Each photo's id is its position in the list, and its one URL fills all three sizes.
            photo.setId(String.valueOf(i));
            photo.setUrl(url);
            photo.setMiddleUrl(url);
            photo.setSmallUrl(url);
            photos.add(photo);
        }
    }

    public void clickAtPhoto(int index) {
        // An index outside the list opens nothing, and so does any index while the list is empty.
        if (index < 0 || index >= photos.size()) {
            return;
        }
        Intent intent = new Intent().setClassName(context, VIEWER);
        intent.putExtra("index", index);
        // The cast holds because photos is created as an ArrayList.
        intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photos);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
