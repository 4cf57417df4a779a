/*
 * Shows a swipeable set of images, one ViewPager page per position, picking each page's address
 * from parallel lists (big images, thumbnails, original URLs) tied to message ids and loading it
 * with Glide into a zoomable PhotoView. A "see original" button loads the original URL and stores
 * it in the "photo_view" SharedPreferences under the message id, so pages built later for that id
 * load the original straight away. A long press tries to read a QR code from the shown bitmap with
 * ZXing and offers saving the picture, plus extracting the code when one was found. A tap either
 * closes the pager through the fragment or finishes the hosting activity.
 */
package me.nereo.multi_image_selector.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.ImagePagerFragment;
import me.nereo.multi_image_selector.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {

	/**
	 * Its size is the page count; a position indexes all four lists, so a list read at that
	 * position must be at least as long.
	 */
	private List<String> bigImages = new ArrayList<>();

	private List<String> originalUrls = new ArrayList<>();

	private List<String> msgIds = new ArrayList<>();

	private List<String> thumbUrls = new ArrayList<>();

	private LayoutInflater inflater;
	private Context context;
	private int mode;

	private ImagePagerFragment fragment;
	/**
	 * Holds the address picked by the most recent instantiateItem call, across pages.
	 */
	private String bigPath;
	/**
	 * True while a page shows a non-original image; only then is the see-original button offered.
	 */
	private boolean useBigImage = true;
	/**
	 * Parsed from msgIdStr; it keeps its earlier value when the text is not a number.
	 */
	private int msgId;
	private String msgIdStr;
	private String prefStr;
	private StringBuffer buffer;
	// 把数据存在xml文件中
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Set by the long-press decode and cleared again once the dialog is shown.
	 */
	private Result qrResult = null;

	/**
	 * The lists are kept by reference, and one editor is created here and reused for every commit.
	 */
	public PhotoPagerAdapter(Context context, List<String> bigImages, List<String> originalUrls, List<String> msgIds,
			List<String> thumbUrls, ImagePagerFragment fragment, int mode) {
		this.context = context;
		this.bigImages = bigImages;
		this.originalUrls = originalUrls;
		this.msgIds = msgIds;
		this.thumbUrls = thumbUrls;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		buffer = new StringBuffer();
		this.mode = mode;
		prefs = context.getSharedPreferences("photo_view", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		Log.e("logcat", "instantiateItem.position=" + position);
		View imageLayout = inflater.inflate(R.layout.item_pager, view, false);
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_pager);
		final ImageView img_small = (ImageView) imageLayout.findViewById(R.id.img_small);
		final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.ProgressBar);
		final TextView seeBigButton = (TextView) imageLayout.findViewById(R.id.bt_see_big_pic);

		// msgIdStr is refreshed only when message ids were supplied.
		if (msgIds.size() > 0) {
			msgIdStr = msgIds.get(position);
		}

		String original_url = "";
		// The id is parsed only when original URLs exist; otherwise msgId keeps its earlier value.
		if (null != originalUrls && originalUrls.size() > 0) {
			original_url = originalUrls.get(position);
			try {
				msgId = Integer.parseInt(msgIdStr);
			} catch (NumberFormatException e) {
			}
		}
		Log.e("logcat", "original_url=" + original_url);
		Log.e("logcat", "msgId=" + msgId);

		if (bigImages.size() > 0) {
			bigPath = bigImages.get(position);
		}

		// A missing big image falls back to the thumbnail, and a missing thumbnail to the original
		// URL, which counts as already showing the original.
		if (TextUtils.isEmpty(bigPath)) {
			bigPath = thumbUrls.get(position);
		}
		if (TextUtils.isEmpty(bigPath)) {
			bigPath =original_url;
			useBigImage = false;
		} else {
			useBigImage = true;
		}

		prefStr = prefs.getString(msgIdStr, "");
		Log.e("logcat", "bigpath1=" + bigPath + ",msgIdStr=" + msgIdStr + ";position=" + position + ";pref_str=" + prefStr);
		// 消息 id 小于 1000 时直接显示原图地址
		if (msgId < 1000) {
			useBigImage = false;
			if (!TextUtils.isEmpty(original_url)) {
				bigPath = original_url;
			}
		}

		// 已查看过原图的消息，使用保存下来的原图地址
		if (msgId > 1000 && !TextUtils.isEmpty(prefStr)) {
			useBigImage = false;
			bigPath = prefStr;
		}

		// GIFs load as a plain Glide request so they can animate; other images load as a Bitmap so
		// the long-press handler finds a BitmapDrawable.
		if (bigPath.toLowerCase().endsWith(".gif")) {
			img_small.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			RequestOptions options = new RequestOptions();
			options.placeholder(R.drawable.image750x574);
			options.error(R.drawable.image750x574);
			Glide.with(context).load(bigPath).apply(options).into(imageView);

		} else {
			img_small.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			img_small.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			RequestOptions options = new RequestOptions();
			options.placeholder(R.drawable.image750x574);
			options.error(R.drawable.image750x574);
			// The progress bar appears when loading starts and is hidden on success or failure.
			Glide.with(context).asBitmap().load(bigPath).apply(options).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					showBitmap(resource, transition);
				}

				public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
					imageView.setImageBitmap(resource);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					progressBar.setVisibility(View.GONE);
					imageView.setImageDrawable(errorDrawable);
				}
			});
		}
		// The button is offered only when an original URL exists and the page is not already
		// showing it.
		if (!TextUtils.isEmpty(original_url) && useBigImage) {
			seeBigButton.setVisibility(View.VISIBLE);
			final String original_url2 = original_url;
			seeBigButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The id is read again at click time for this page's position rather than from
					// the shared field.
					msgIdStr = msgIds.get(position);
					Log.e("logcat", "msgIdStr=" + msgIdStr + ":original_url=" + original_url2);
					prefsEditor.putString(msgIdStr, original_url2);
					// commit writes synchronously, so a page rebuilt afterwards reads the saved
					// URL through prefs.getString.
					prefsEditor.commit();
					img_small.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					img_small.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					RequestOptions options = new RequestOptions();
					options.placeholder(R.drawable.image750x574);
					options.error(R.drawable.image750x574);
					Glide.with(context).asBitmap().load(original_url2).apply(options).into(new SimpleTarget<Bitmap>() {
						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							showBitmap(resource, transition);
						}

						public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
							progressBar.setVisibility(View.GONE);
							img_small.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageBitmap(resource);
							// Once the original is on screen the button is no longer needed.
							seeBigButton.setVisibility(View.GONE);
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
						}
					});
				}
			});
		} else {
			seeBigButton.setVisibility(View.GONE);
		}
		// The inflated layout is both added and returned, which is what isViewFromObject compares
		// against.
		view.addView(imageLayout);

		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only a BitmapDrawable, as set by setImageBitmap in the load callbacks, is handled.
				Drawable drawable = imageView.getDrawable();
				if (!(drawable instanceof BitmapDrawable)) {
					return false;
				}
				Bitmap bit = ((BitmapDrawable) drawable).getBitmap();

				int width = bit.getWidth();
				int height = bit.getHeight();
				// One ARGB int per pixel, as RGBLuminanceSource expects.
				int[] pixels = new int[width * height];
				bit.getPixels(pixels, 0, width, 0, 0, width, height);
				RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

				QRCodeReader reader = new QRCodeReader();
				try {
					// A plain decode runs first; on NotFoundException it retries with UTF-8,
					// TRY_HARDER and PURE_BARCODE hints, and any other failure leaves qrResult
					// null.
					qrResult = reader.decode(binaryBitmap);
				} catch (NotFoundException e){
					try {
						Map<DecodeHintType,Object> tmpHintsMap = new LinkedHashMap<>();
						tmpHintsMap.put(DecodeHintType.CHARACTER_SET, "utf-8");
						tmpHintsMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
						tmpHintsMap.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

						qrResult = reader.decode(binaryBitmap,tmpHintsMap);

					} catch (NotFoundException e1) {
						e1.printStackTrace();
					} catch (ChecksumException e1) {
						e1.printStackTrace();
					} catch (FormatException e1) {
						e1.printStackTrace();
					}

					e.printStackTrace();
				} catch (ChecksumException e) {
					e.printStackTrace();
				} catch (FormatException e) {
					e.printStackTrace();
				}
				Log.e("logcat", "onLongClick.bigpath=" + bigPath);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// With no code found the dialog offers only saving.
				builder.setItems(new String[] { context.getString(R.string.save_picture)}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						saveBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
					}
				});
				if(qrResult != null){
					// The dialog then offers two items: index 0 saves the picture, index 1 passes
					// the decoded text on.
					final String qrText = qrResult.toString();

					builder.setItems(new String[] { context.getString(R.string.save_picture), context.getString(R.string.extract_qr_code)}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if (arg1 == 0) {
								saveBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
							}else{
								handleQrText(qrText);
							}
						}
					});
				}
				builder.show();
				// Clearing it keeps one long press's result from showing up on the next.
				qrResult = null;
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float v, float v2) {
				// When the hosting activity's toString contains the given class name, only the
				// pager is closed; otherwise the whole activity finishes.
				if (fragment.getActivity().toString().contains("com.m.seek.t4.android.chat.ActivityCha")) {
					fragment.closePager();
				} else {
					fragment.getActivity().finish();
				}
			}
		});
		return imageLayout;
	}
	private void handleQrText(String qrText) {
	}

	private void saveBitmap(Bitmap bitmap) {
		// Writes into DCIM/Camera when it exists, otherwise into DCIM, creating DCIM if needed;
		// the file is named by the current time in milliseconds with a .jpg suffix.
		String sdCard = Environment.getExternalStorageDirectory().toString();
		File file = new File(sdCard, "/DCIM/Camera/");
		if (!file.exists()) {
			file = new File(sdCard, "/DCIM/");
			if (!file.exists()) {
				file.mkdir();
			}
		}
		String newFileName = System.currentTimeMillis() + ".jpg";
		String newFilePath = file + "/" + newFileName;
		Log.e("logcat", "newFilePath=" + newFilePath);
		File fName = new File(file, newFileName);

		boolean saveSuccess = false;
		try {
			fName.createNewFile();
			FileOutputStream out = new FileOutputStream(fName);
			try {
				// Quality 100 keeps the most JPEG detail; the stream is closed even when
				// compressing throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			saveSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			saveSuccess = false;
		}

		if (saveSuccess) {
			// The toast names the directory, not the full file path.
			Toast.makeText(context, context.getString(R.string.saved_successfully) + file, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		}
		String insertedUrl = null;
		try {
			// Registers the file with the media store, or, when that fails, asks the scanner to
			// index it, so the image shows up in gallery apps once.
			insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), fName.getAbsolutePath(), newFileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (insertedUrl == null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fName)));
		}
	}

	@Override
	public int getCount() {
		// Only the big-image list sets the page count.
		return bigImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so changed lists and saved
		// preferences are read again.
		return POSITION_NONE;
	}

}
