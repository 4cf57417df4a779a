/*
 * Shows collected items of mixed kinds, choosing one of eight row kinds from each item's adapter
 * type string. getView asks getItemViewType for the kind. It reuses a recycled view only when that
 * view's stored kind tag matches, and otherwise builds one through initConverView. It then fills
 * the shared header and the kind-specific part, parsing the item's JSON attachment where needed.
 * initConverView writes the tags that getView reads back, so the two must stay in step.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

import org.json.JSONException;

public class CollectAdapter extends BaseAdapter {
    /**
     * Kind codes run from 0 to 7. They must stay below getViewTypeCount(), because ListView uses
     * them as indexes when recycling views.
     */
    private static final int TEXT_MSG = 0x00;
    private static final int IMAGE_MSG = 0x01;
    private static final int TEXT_IMAGE_MSG = 0x02;
    private static final int VOICE_MSG = 0x03;
    private static final int VIDEO_MSG = 0x04;
    private static final int FILE_MSG = 5;
    private static final int EMPTY = 6;
    private static final int MARTICLE = 7;//图文消息

    private Context mContext;

    private List<CollectModel> arr;

    public LayoutInflater mInfalter;

    public CollectAdapter(Context context, List<CollectModel> arr) {
        this.arr = arr;
        this.mContext = context;
        mInfalter = LayoutInflater.from(mContext);
    }

    /**
     * A null list gives zero rows, since getCount returns 0 for it.
     */
    public void setData(List<CollectModel> arr) {
        this.arr = arr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr != null ? arr.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
         return arr != null ? arr.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct codes that getItemViewType can return, eight here.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // getAdapterType() must not be null, since equals is called on it. Unrecognised strings
        // fall back to plain text: "simpleFile" maps to 5, while an unknown "link" maps to 0.
        CollectModel entity = arr.get(position);
        if (entity.getAdapterType().equals("simpleText")) {
            return TEXT_MSG;
        } else if (entity.getAdapterType().equals("simpleImage")) {
            return IMAGE_MSG;
        } else if (entity.getAdapterType().equals("textAndImage")) {
            return TEXT_IMAGE_MSG;
        } else if (entity.getAdapterType().equals("simpleVoice")) {
            return VOICE_MSG;
        } else if (entity.getAdapterType().equals("simpleVideo")) {
            return VIDEO_MSG;
        } else if (entity.getAdapterType().equals("simpleFile")) {
            return FILE_MSG;
        } else if (entity.getAdapterType().equals("empty")) {
            return EMPTY;
        } else if (entity.getAdapterType().equals("marticle")) {
            return MARTICLE;
        } else {
            return TEXT_MSG;
        }
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder entity = null;

        int type = getItemViewType(arg0);

        // A recycled view is reused only if it carries both the holder tags and a stored kind
        // equal to this row's kind. A text row's view (kind 0) offered for an image row (kind 1)
        // is dropped and a new layout is inflated, because its holder has no im_image.
        if (arg1 == null
                || arg1.getTag() == null
                || arg1.getTag(R.id.tag_chat) == null
                || (Integer) arg1.getTag(R.id.tag_position) != type) {
            entity = new ViewHolder();
            arg1 = initConverView(type, entity, arg2.getContext());
            arg1.setTag(entity);
        } else {
            entity = (ViewHolder) arg1.getTag();
        }

        CollectModel collect = arr.get(arg0);

        // getUname() must not be null. When it is empty, the name view is cleared for this
        // row.
        if (!collect.getUname().isEmpty()) {
            entity.tv_uName.setText(collect.getUname() + "        ");
        } else {
            entity.tv_uName.setText("");
        }

        entity.tv_time.setText(TimeHelper.friendlyTime(mContext, collect.getUp_time()));
        entity.tv_souce.setText(collect.getFrom());
        switch (type) {
            case TEXT_MSG:
                Spannable wordContent = new SpannableString(collect.getContent());
                wordContent = UnitSociax.showContentFaceView(entity.tv_text.getContext(), wordContent);
                entity.tv_text.setText(wordContent, TextView.BufferType.SPANNABLE);
                break;

            case IMAGE_MSG:
                // The next case also uses this variable, because all cases share the switch
                // block's scope. A failed parse leaves it null, and the null is still passed to
                // ImageLoader.
                String attach =null;
                // getChild_type() must not be null. A "position" attachment is parsed with
                // fastjson, and its cover is itself a JSON string holding "url", which is prefixed
                // with AppConfig.mediaUrl. Any exception in that parse is caught and printed.
                if (collect.getChild_type().equals("position")) {
                    LocationMessageAttach location = JSONObject.parseObject(collect.getAttach(),
                            LocationMessageAttach.class);

                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(location.getCover());
                        attach = AppConfig.mediaUrl + jsonObject.optString("url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        ImageMessageAttach imageMessageAttach = ImageMessageAttach.parseJson(collect.getAttach());
                        attach = AppConfig.mediaUrl + imageMessageAttach.getUrl();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                ImageLoader.loadString(attach, entity.im_image);
                break;

            case TEXT_IMAGE_MSG:
                // Must be assigned here, because the declaration sits in the image case and the
                // variable is not yet definitely assigned on this path. The cover is used as
                // given, without the media URL prefix.
                attach = null;
				try {
					org.json.JSONObject messageObj = new org.json.JSONObject(collect.getAttach());
					if(null != messageObj){
						// optString returns "" when "cover" is absent, so a missing key gives an
						// empty string rather than null.
						attach = messageObj.optString("cover");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                ImageLoader.loadString(attach, entity.im_image);

                entity.tv_text.setText(collect.getContent());

                break;
            case VOICE_MSG:

                VoiceMessageAttach voice = null;
                try {
                    voice = VoiceMessageAttach.parseJson(collect.getAttach());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A parse failure leaves voice null, and the length text is then cleared so a
                // recycled row shows none.
                if (voice != null) {
                    entity.simple_voice_length.setText(voice.getLength());
                } else {
                    entity.simple_voice_length.setText("");
                }

                break;

            case VIDEO_MSG:

                VideoMessageAttach.Cover cover = null;
                // Cleared first so a recycled video row does not keep the previous cover when
                // parsing fails.
                entity.simple_image.setImageDrawable(null);
                try {
                    org.json.JSONObject object = new org.json.JSONObject(collect.getAttach());
                    cover = VideoMessageAttach.parseCoverJson(object.optString("cover"));

                    VideoMessageAttach.parseVideoJson(object.optString("video"));
                    ImageLoader.loadString(cover.getUrl(), entity.simple_image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            // Articles reuse the text-and-image layout and read their cover the same way, with ""
            // when the key is absent.
            case MARTICLE: {
                String fileUrl = null;
                try {
                    org.json.JSONObject messageObj = new org.json.JSONObject(collect.getAttach());
                    if (null != messageObj) {
                        fileUrl = messageObj.optString("cover");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageLoader.loadString(fileUrl, entity.im_image);
                entity.tv_text.setText(collect.getContent());
            }
            break;
            case FILE_MSG:
                // getFile_type() must not be null. Only "pdf", "ppt", "excel" and "doc" set an
                // icon, while the file name is set for every file item.
                FileMessageAttach fileMessageAttach = JSONObject.parseObject(collect.getAttach(), FileMessageAttach.class);
                if (fileMessageAttach.getFile_type().equals("pdf")) {
                    entity.im_image.setImageResource(R.drawable.icon_file_pdf);
                } else if (fileMessageAttach.getFile_type().equals("ppt")) {
                    entity.im_image.setImageResource(R.drawable.icon_file_ppt);
                } else if (fileMessageAttach.getFile_type().equals("excel")) {
                    entity.im_image.setImageResource(R.drawable.icon_file_excel);
                } else if (fileMessageAttach.getFile_type().equals("doc")) {
                    entity.im_image.setImageResource(R.drawable.icon_file_word);
                }

                entity.tv_text.setText(fileMessageAttach.getFile_name());
                break;

            case EMPTY:
                entity.tv_text.setText(collect.getContent());

                break;
        }

        return arg1;
    }

    /**
     * Inflates the layout for a kind without a parent and stores that kind's own views in the
     * holder, then the header views. It tags the view with the holder under tag_chat and the kind
     * code under tag_position, which getView checks before reuse.
     */
    private View initConverView(int type, ViewHolder entity, Context context) {
        View view = null;

        switch (type) {
            case TEXT_MSG:
                view = mInfalter.inflate(R.layout.collect_text_item, null);
                entity.tv_text = (TextView) view.findViewById(R.id.tv_text);
                break;
            case IMAGE_MSG:
                view = mInfalter.inflate(R.layout.collect_image_item, null);
                entity.im_image = (ImageView) view.findViewById(R.id.im_image);
                break;
            case TEXT_IMAGE_MSG:
                view = mInfalter.inflate(R.layout.collect_text_image_item, null);
                entity.im_image = (ImageView) view.findViewById(R.id.im_image);
                entity.tv_text = (TextView) view.findViewById(R.id.tv_text);
                break;
            case VIDEO_MSG:
                view = mInfalter.inflate(R.layout.collect_video_item, null);
                entity.simple_image = (ImageView) view.findViewById(R.id.simple_image);
                break;
            case VOICE_MSG:
                view = mInfalter.inflate(R.layout.collect_voice_item, null);
                entity.simple_voice_length = (TextView) view.findViewById(R.id.simple_voice_length);
                break;
            // The empty kind shares the plain text layout but keeps its own code, so the two kinds
            // never exchange recycled views.
            case EMPTY:
                view = mInfalter.inflate(R.layout.collect_text_item, null);
                entity.tv_text = (TextView) view.findViewById(R.id.tv_text);
                break;
            case FILE_MSG:
                view = mInfalter.inflate(R.layout.collect_file_item, null);
                entity.im_image = (ImageView) view.findViewById(R.id.im_image);
                entity.tv_text = (TextView) view.findViewById(R.id.tv_text);
                break;

            case MARTICLE:
                view = mInfalter.inflate(R.layout.collect_text_image_item, null);
                entity.im_image = (ImageView) view.findViewById(R.id.im_image);
                entity.tv_text = (TextView) view.findViewById(R.id.tv_text);
                break;
            default:
                break;
        }
        // Looked up for every kind, so each row layout must contain these ids for the header
        // setText calls in getView to work.
        entity.tv_uName = (TextView) view.findViewById(R.id.tv_uName);
        entity.tv_time = (TextView) view.findViewById(R.id.tv_time);
        entity.tv_souce = (TextView) view.findViewById(R.id.tv_souce);
        entity.li_collect = (LinearLayout) view.findViewById(R.id.li_collect);

        view.setTag(R.id.tag_chat, entity);
        view.setTag(R.id.tag_position, type);
        return view;
    }

    /**
     * Only the fields that initConverView sets for a row's kind are filled, and getView touches
     * only those fields for the same kind.
     */
    static class ViewHolder {
        LinearLayout li_collect;
        TextView tv_uName;
        TextView tv_time;
        TextView tv_text;
        TextView tv_souce;
        TextView simple_voice_length;
        ImageView simple_image;
        ImageView im_image;
    }
    
}
