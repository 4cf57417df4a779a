package com.quadavio.library.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * With manifest parsing off, modules declared in the manifest are ignored and only this module
 * configures Glide.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {

  // 关闭清单中的模块解析
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

}
