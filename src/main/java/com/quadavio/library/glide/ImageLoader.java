/*
 * Static helpers that load an image from a URL string, a File or a resource id into an ImageView,
 * optionally cut to a circle or given rounded corners. Each helper builds a request from GlideApp
 * with AppConfig's context, adds any shape transform, and passes it to one of two finishers.
 * loadRequestSized takes placeholder and error ids for each call. loadRequest, used by the Direct
 * variants and loadCircleResId, takes them only from AppConfig. The short overloads pass 0 for
 * both ids, and 0 means "use AppConfig's defaults".
 */
package com.quadavio.library.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quadavio.library.AppConfig;

import java.io.File;

public class ImageLoader {

	public static void loadString(String url, ImageView imageView) {
		// Zero is not a real resource here: loadRequestSized reads 0 as a fallback to AppConfig's
		// placeholder and error.
		loadString(url, imageView, 0, 0);
	}

	public static void loadString(String url, ImageView imageView, int defaultResId,
			int errorResId) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url);
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadFile(File file, ImageView imageView) {
		loadFile(file, imageView, 0, 0);
	}

	public static void loadFile(File file, ImageView imageView, int defaultResId, int errorResId) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(file);
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadResId(int resId, ImageView imageView) {
		loadResId(resId, imageView, 0, 0);
	}

	public static void loadResId(int resId, ImageView imageView, int defaultResId, int errorResId) {
		// Boxing explicitly makes the call resolve to load(Integer), which Glide treats as a
		// resource id rather than a generic model.
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(Integer.valueOf(resId));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadCircleString(String url, ImageView imageView) {
		loadCircleString(url, imageView, 0, 0);
	}

	public static void loadCircleString(String url, ImageView imageView, int defaultResId,
			int errorResId) {
		// dontAnimate drops the fade from placeholder to image. CircleTransform is then applied to
		// the decoded bitmap.
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url)
				.dontAnimate().transform(new CircleTransform(AppConfig.getContext()));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadCircleFile(File file, ImageView imageView) {
		loadCircleFile(file, imageView, 0, 0);
	}

	public static void loadCircleFile(File file, ImageView imageView, int defaultResId,
			int errorResId) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(file)
				.dontAnimate().transform(new CircleTransform(AppConfig.getContext()));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadRoundedString(String url, ImageView imageView) {
		loadRoundedString(url, imageView, 0, 0);
	}

	public static void loadRoundedString(String url, ImageView imageView, int defaultResId,
			int errorResId) {
		// The radius is fixed at 4 dp here, while loadStringRoundedSized takes it as a parameter.
		// DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on disk,
		// keyed partly by the transform's own cache key.
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url)
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new RoundedCornerTransform(AppConfig.getContext(), 4));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadStringRounded(String url, ImageView imageView, int radiusDP) {
		loadStringRoundedSized(url, imageView, radiusDP, 0, 0);
	}

	public static void loadStringRoundedSized(String url, ImageView imageView, int radiusDP,
			int defaultResId, int errorResId) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url)
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new RoundedCornerTransform(AppConfig.getContext(), radiusDP));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadFileRounded(File file, ImageView imageView, int radiusDP) {
		loadFileRoundedSized(file, imageView, radiusDP, 0, 0);
	}

	public static void loadFileRoundedSized(File file, ImageView imageView, int radiusDP,
			int defaultResId, int errorResId) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(file)
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new RoundedCornerTransform(AppConfig.getContext(), radiusDP));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	public static void loadResIdRounded(int resId, ImageView imageView, int radiusDP) {
		loadResIdRoundedSized(resId, imageView, radiusDP, 0, 0);
	}

	public static void loadResIdRoundedSized(int resId, ImageView imageView, int radiusDP,
			int defaultResId, int errorResId) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(Integer.valueOf(resId))
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new RoundedCornerTransform(AppConfig.getContext(), radiusDP));
		loadRequestSized(request, imageView, defaultResId, errorResId);
	}

	/**
	 * Both ids follow one rule. A nonzero id is used directly. A 0 falls back to the AppConfig
	 * default, and a default of -1 means no default exists. For example, defaultResId 0 with
	 * getDefaultPlaceholder() returning -1 leaves the request with no placeholder, while
	 * errorResId 0 with a valid default error id applies that default.
	 */
	public static void loadRequestSized(GlideRequest<Drawable> request, ImageView imageView,
			int defaultResId, int errorResId) {
		if (defaultResId == 0) {
			if (AppConfig.getDefaultPlaceholder() != -1) {
				request = request.placeholder(AppConfig.getDefaultPlaceholder());
			}
		} else {
			request = request.placeholder(defaultResId);
		}

		if (errorResId == 0) {
			if (AppConfig.getDefaultError() != -1) {
				request = request.error(AppConfig.getDefaultError());
			}
		} else {
			request = request.error(errorResId);
		}
		// Glide's view target keeps its request in the view tag and throws if the tag holds some
		// other object, so any tag is cleared before into starts the load.
		imageView.setTag(null);
		request.into(imageView);
	}

	/**
	 * The Direct variants take no per-call ids and go straight to loadRequest.
	 */
	public static void loadStringDirect(String url, ImageView imageView) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url);
		loadRequest(request, imageView);
	}

	public static void loadCircleStringDirect(String url, ImageView imageView) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url)
				.dontAnimate().transform(new CircleTransform(AppConfig.getContext()));
		loadRequest(request, imageView);
	}
	
	public static void loadCircleResId(int resId, ImageView imageView) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(Integer.valueOf(resId))
				.dontAnimate().transform(new CircleTransform(AppConfig.getContext()));
		loadRequest(request, imageView);
	}

	public static void loadRoundedStringDirect(String url, ImageView imageView, int radiusDP) {
		GlideRequest<Drawable> request = GlideApp.with(AppConfig.getContext()).load(url)
				.dontAnimate().transform(new RoundedCornerTransform(AppConfig.getContext(), radiusDP));
		loadRequest(request, imageView);
	}

	/**
	 * Unlike loadRequestSized, this takes no ids. The -1 checks on AppConfig's default ids decide
	 * whether a placeholder and an error are set at all. The drawables actually applied come from
	 * getPlaceholderResource and getErrorResource.
	 */
	public static void loadRequest(GlideRequest<Drawable> request, ImageView imageView) {
		if (AppConfig.getDefaultPlaceholder() != -1) {
			request = request.placeholder(AppConfig.getPlaceholderResource());
		}
		if (AppConfig.getDefaultError() != -1) {
			request = request.error(AppConfig.getErrorResource());
		}
		imageView.setTag(null);
		request.into(imageView);
	}

	/** Starts a Glide request bound to the given context, as GlideApp.with does. */
	public static GlideRequests with(Context context) {
		return GlideApp.with(context);
	}

	/**
	 * loadImage and displayImage are aliases for the two-argument loadString, so they get
	 * AppConfig's default placeholder and error.
	 */
	public static void loadImage(String url, ImageView imageView) {
		loadString(url, imageView);
	}

	public static void displayImage(String url, ImageView imageView) {
		loadString(url, imageView);
	}

	public static void loadStringSized(String url, ImageView imageView, int defaultResId,
			int errorResId) {
		loadString(url, imageView, defaultResId, errorResId);
	}

	/**
	 * This overloads the three-argument loadStringRounded with explicit ids and forwards them
	 * unchanged to loadStringRoundedSized.
	 */
	public static void loadStringRounded(String url, ImageView imageView, int radiusDP,
			int defaultResId, int errorResId) {
		loadStringRoundedSized(url, imageView, radiusDP, defaultResId, errorResId);
	}

	public static void loadRoundedImage(String url, ImageView imageView, int radiusDP) {
		loadStringRounded(url, imageView, radiusDP);
	}

	/**
	 * Despite the Sized name, this passes 0 for both ids, so AppConfig's defaults apply.
	 */
	public static void loadRoundedStringSized(String url, ImageView imageView, int radiusDP) {
		loadStringRoundedSized(url, imageView, radiusDP, 0, 0);
	}
}
