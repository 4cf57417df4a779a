/*
 * Static helpers convert dp to pixels, read the screen size, check storage and network state, show
 * or hide the soft keyboard, copy to the clipboard and detect emoji. The text helpers build a
 * Spannable, add link or colour spans, then hand it to replaceFaces, which lays an ImageSpan over
 * each face code whose drawable exists. Every text helper except getEditContent reaches
 * replaceFaces through showContentFaceView. An instance keeps its Context for the methods that
 * need one: measuring and emptying the cache directories, colouring a comment line and filling a
 * row of badges.
 */
package com.m.seek.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.views.ExpandableTextView;
import com.quadavio.library.AppConfig;
import com.quadavio.library.glide.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen, keyboard, network, clipboard and text helpers of the feed and chat screens. Face codes
 * in text are written "[name]" and shown as the drawable of that name; links become clickable.
 * An instance measures and clears the app's cache directories.
 */
public class UnitSociax {

    /**
     * Matches codes such as "[smile]": one or more ASCII letters, digits or underscores inside
     * square brackets, with the name captured as group 1.
     */
    private static final Pattern FACE = Pattern.compile("\\[([a-zA-Z0-9_]+)\\]");

    /**
     * Only the instance methods use it; the static helpers take their Context as a parameter.
     */
    private final Context context;

    public UnitSociax(Context context) {
        this.context = context;
    }

    /** Size of the internal and external cache directories, e.g. "1.5MB". */
    public String getCacheSize() {
        // Either directory may be absent; dirSize counts a null or missing one as 0.
        long size = dirSize(context.getCacheDir()) + dirSize(context.getExternalCacheDir());
        // Units step by 1024 with one decimal, and Locale.US keeps the decimal mark a dot: 1536
        // bytes gives "1.5KB", 1572864 gives "1.5MB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }

    public void clearAppCache() {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    /**
     * A plain file counts as its own length; a directory whose listing fails, where listFiles
     * returns null, adds nothing.
     */
    private static long dirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    /**
     * Empties dir but keeps dir itself, so the cache directories still exist after clearAppCache.
     */
    private static void clearDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first because File.delete removes only an empty directory; anything that
            // can't be removed stays, and the loop goes on.
            if (child.isDirectory()) {
                clearDir(child);
            }
            child.delete();
        }
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.loadString(url, imageView);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at density
     * 1.5 is 4.5, plus 0.5 gives 5.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getDevicePix(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Looks in the app's own package; it returns 0 when no resource of that name and type exists,
     * which replaceFaces treats as no face.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetWorkON(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyborad(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus comes first because the input method serves the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Focuses editText and opens the keyboard for it. */
    public static void setSoftKeyBoard(EditText editText, Context context) {
        // Making the field focusable in both modes lets showSoftKeyborad's requestFocus succeed.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        showSoftKeyborad(context, editText);
    }

    public static void copy(String text, Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            clip.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** True when text holds a character outside the Basic Multilingual Plane or a pictograph. */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Walks by code point, so a surrogate pair counts as one character: U+1F600 spans two
        // chars and is above 0xFFFF, so it returns true.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // 0x2600 to 0x27BF covers the Miscellaneous Symbols and Dingbats blocks, pictographs
            // that fit in a single char.
            if (codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /** Replaces the face codes of text in place with their images, sized to 20dp; returns text. */
    public static Spannable showContentFaceView(Context context, Spannable text) {
        // The spans are set on the Spannable passed in, so callers may use either it or the return
        // value.
        return replaceFaces(context, text, dip2px(context, 20));
    }

    /** text with its face codes as images, sized to textSizeSp, and coloured with colorRes. */
    public static Spannable getEditContent(String text, float textSizeSp, int colorRes) {
        Context context = AppConfig.getContext();
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0,
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Faces follow the font size: 16sp at a scaled density of 2 gives 32 pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics());
        return replaceFaces(context, spannable, size);
    }

    /** text with face images and clickable web links. */
    public static Spannable showContentLintView(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return showContentFaceView(context, spannable);
    }

    /** Shows text in textView with face images and clickable web links. */
    public static void showContentLinkViewAndLinkMovement(String text, TextView textView) {
        textView.setText(showContentLintView(textView.getContext(), text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Shows text in a folding text view with face images and web links. */
    public static void showContentLinkViewAndLinkMovement(String text, ExpandableTextView textView) {
        textView.setText(showContentLintView(textView.getContext(), text));
    }

    /** Like showContentLinkViewAndLinkMovement; phone numbers and mail addresses become links too. */
    public static void showContentLinkViewAndLinkMovementNew(String text, TextView textView) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        textView.setText(showContentFaceView(textView.getContext(), spannable));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A comment line: the commenter's name from, then content (" ：text", or "回复@to：text" for a
     * reply), with both names in the link colour, faces and links, at textSizeSp.
     */
    public void showContentLinkViewAndLinkMovementchat(String from, String to, String content, TextView textView,
                                                       int textSizeSp) {
        String name = from == null ? "" : from;
        String body = content == null ? "" : content;
        // from and content are joined with no separator, so content carries its own " ：" or reply
        // prefix; a null part counts as empty.
        SpannableString spannable = new SpannableString(name + body);
        int linkColor = textView.getLinkTextColors() != null ? textView.getLinkTextColors().getDefaultColor()
                : 0xFF576B95;
        spannable.setSpan(new ForegroundColorSpan(linkColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (to != null && !to.isEmpty()) {
            // Only the first occurrence of to in content is coloured: with from "Ann", to "Bob"
            // and content "回复@Bob：hi", Bob starts at index 3, so the span covers 6 to 9 of the
            // joined text.
            int toStart = body.indexOf(to);
            if (toStart >= 0) {
                spannable.setSpan(new ForegroundColorSpan(linkColor), name.length() + toStart,
                        name.length() + toStart + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setText(showContentFaceView(context, spannable));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Replaces the children of group with one small badge image per URL of icons. */
    public void addUserGroup(List<String> icons, ViewGroup group) {
        group.removeAllViews();
        // Each badge is a 16dp square with a 3dp margin on its left.
        int size = dip2px(context, 16);
        for (String icon : icons) {
            ImageView image = new ImageView(context);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.leftMargin = dip2px(context, 3);
            group.addView(image, params);
            displayImage(icon, image);
        }
    }

    /**
     * setSpan leaves the characters unchanged, so the matcher's offsets stay valid while the loop
     * adds spans.
     */
    private static Spannable replaceFaces(Context context, Spannable text, int size) {
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            int resId = getResId(context, matcher.group(1), "drawable");
            // A name with no drawable, or one that fails to load, stays as its bracketed text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            // ImageSpan draws the drawable within its bounds, which start empty, so each face is
            // given a square of size pixels.
            drawable.setBounds(0, 0, size, size);
            // The span covers the whole code, brackets included, and ALIGN_BOTTOM sets the image's
            // bottom on the bottom of the text line.
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
