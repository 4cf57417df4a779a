package com.quadavio.library.image.loader;

import com.quadavio.library.glide.ImageLoader;

/** Another name for {@link ImageLoader}; with(context) and the load methods come from it. */
public class AppImageLoader extends ImageLoader {

    private AppImageLoader() {
    }
}
