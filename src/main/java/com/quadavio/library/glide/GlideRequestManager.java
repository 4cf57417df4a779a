/*
 * Narrows the request-builder factory methods of GlideRequests so that each as, load and download
 * call returns a GlideRequest, and callers can chain GlideOptions-style calls without casting.
 * as() is where GlideRequest instances are built, each one bound to this manager. The other typed
 * overrides call the superclass and cast what it returns. That cast holds only when the superclass
 * made the builder through this as(). setRequestOptions turns a plain RequestOptions into
 * GlideOptions before storing it, and the default-options methods recast their return so a chain
 * keeps this type.
 */
package com.quadavio.library.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends GlideRequests {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @SuppressWarnings("rawtypes")
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(
        Class<ResourceType> resourceClass) {

        // A new GlideRequest is built on each call and tied to this manager, to the requested
        // resource class, and to the glide and context fields inherited from the superclass.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are stored as they are. Anything else, such as a
        // plain RequestOptions with centerCrop set, is copied onto a new GlideOptions through
        // apply before it reaches the superclass.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @Override
    public GlideRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        // The cast keeps a fluent chain typed as GlideRequestManager, and it depends on the
        // superclass returning this same manager.
        return (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public GlideRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        // This replaces the current defaults, while applyDefaultRequestOptions merges into them.
        // The cast depends on super returning this manager in the same way.
        return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {

        // Each typed override from here down works the same way: it delegates, then narrows the
        // builder to a GlideRequest of the matching resource type.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {

        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {

        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {

        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {

        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {

        return (GlideRequest<Drawable>) super.load(string);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {

        return (GlideRequest<Drawable>) super.load(uri);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {

        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {

        // An Integer model is loaded as an Android resource id. The int helpers in ImageLoader box
        // their ids explicitly so that they reach this overload.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {

        return (GlideRequest<Drawable>) super.load(url);
    }

    @SuppressWarnings("unchecked")

    @Override

    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {

        return (GlideRequest<Drawable>) super.load(bytes);
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {

        // Any other model type ends up here, and the superclass's registered loaders decide how it
        // is fetched.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<File> downloadOnly() {

        // File requests fetch the source into Glide's disk cache and yield the cached file instead
        // of a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {

        // This works like downloadOnly, but the model is set in the same call.
        return (GlideRequest<File>) super.download(model);
    }

    @SuppressWarnings("unchecked")

    @Override
    @CheckResult
    public GlideRequest<File> asFile() {

        return (GlideRequest<File>) super.asFile();
    }

}
