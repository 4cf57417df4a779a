/*
 * App-wide Glide configuration, found through the @GlideModule annotation, that routes URL image
 * downloads through a progress-reporting OkHttp client.
 */
package com.quadavio.library.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.quadavio.library.http.OkHttpUtils;
import com.quadavio.library.loadImage.ProgressInterceptor;

import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {

  // 关闭清单中的模块解析
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

  // Images come over the app's OkHttp client, with ProgressInterceptor reporting each download.
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // replace removes Glide's default loaders for GlideUrl-to-InputStream, so each URL fetch goes
    // through a builder copy of the shared OkHttp client. That copy keeps the client's settings
    // and adds ProgressInterceptor, and the shared client itself stays unchanged.
    registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
        OkHttpUtils.getClient().newBuilder().addInterceptor(new ProgressInterceptor()).build()));
  }

}
