/*
 * Holds four strings for one picture and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same fields in the same order; the CREATOR
 * field hands the Parcel to that constructor when the object is rebuilt.
 */
package me.nereo.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture handed to the full-screen viewer: its id (a message id or list position), the
 * full-size url, and the middle and small sizes shown before it.
 */
public class ModelPhoto implements Parcelable {
    private String id;
    private String url;
    private String middleUrl;
    private String smallUrl;

    public ModelPhoto() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (id, url, middleUrl, smallUrl);
     * changing one order without the other shifts values into the wrong fields.
     */
    protected ModelPhoto(Parcel in) {
        id = in.readString();
        url = in.readString();
        middleUrl = in.readString();
        smallUrl = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(middleUrl);
        dest.writeString(smallUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract looks for a public static field named CREATOR to rebuild
     * objects from a Parcel.
     */
    public static final Creator<ModelPhoto> CREATOR = new Creator<ModelPhoto>() {
        @Override
        public ModelPhoto createFromParcel(Parcel in) {
            return new ModelPhoto(in);
        }

        @Override
        public ModelPhoto[] newArray(int size) {
            return new ModelPhoto[size];
        }
    };
}
