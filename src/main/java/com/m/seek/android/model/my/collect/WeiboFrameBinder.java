/*
 * Wraps each collected item's content view in a shared frame showing avatar, name, time and a
 * close control, and handles row interactions. onCreateViewHolder inflates the frame, asks the
 * subclass for a content holder and nests it in the frame's container; onBindViewHolder fills the
 * frame from the Weibo and passes its content to the subclass. A long press confirms and posts a
 * delete request, removing the matching row on success; a tap opens a detail screen picked by type
 * and child_type; the close view removes the row locally. All three handlers reach the adapter's
 * items through the binder by the holder's current adapter position.
 */
package com.m.seek.android.model.my.collect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.ShowLocationActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.activity.my.collect.CollectDetailAct;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.video.ActivityAlivcPlayer;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content and SubViewHolder let each subclass receive its own content type and holder, while the
 * adapter always sees a FrameHolder bound to a Weibo.
 */
public abstract class WeiboFrameBinder<Content extends WeiboContent, SubViewHolder extends ContentHolder>
        extends ItemViewBinder<Weibo, WeiboFrameBinder.FrameHolder> {

    @NonNull
    @Override
    protected FrameHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Both views are inflated against the same parent without attaching; the content view is
        // then added to the frame's container inside the FrameHolder constructor.
        View itemView = inflater.inflate(R.layout.item_weibo_frame, parent, false);
        ContentHolder subViewHolder = onCreateContentViewHolder(inflater, parent);
        return new FrameHolder(itemView, subViewHolder, this);
    }

    @Override
    protected void onBindViewHolder(@NonNull FrameHolder holder, @NonNull Weibo weibo) {
        // The avatar is loaded rounded with the argument 10; name and time are copied unchanged
        // from the Weibo.
        ImageLoader.loadStringRounded(weibo.user.userface, holder.avatar, 10);
        holder.username.setText(weibo.user.name);
        holder.createTime.setText(weibo.createTime);
        // Both casts are unchecked: they hold only if this binder is given Weibos whose content is
        // its Content type, otherwise the subclass's bind fails with ClassCastException.
        Content content = (Content) weibo.content;
        onBindContentViewHolder((SubViewHolder) holder.subViewHolder, content);
    }

    /**
     * Subclasses inflate only their content layout here; the returned holder becomes the
     * FrameHolder's subViewHolder.
     */
    @NonNull
    protected abstract ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                               @NonNull ViewGroup parent);

    /**
     * Called on every bind after the frame fields are filled, with the holder made by
     * onCreateContentViewHolder for this same row.
     */
    protected abstract void onBindContentViewHolder(@NonNull SubViewHolder holder, @NonNull Content content);

    /**
     * The constructor's binder parameter is used to reach the adapter's item list.
     */
    static class FrameHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView username;
        private FrameLayout container;
        private TextView createTime;
        private TextView close;
        private ContentHolder subViewHolder;
        private Context context;
        private String userId;

        /**
         * position, collect_id and stable are written by the long-press handler and read later by
         * the dialog's OK button, so they describe the row pressed most recently.
         */
        private int position;

        private int collect_id;
        private String stable;

        FrameHolder(@NonNull View itemView, @NonNull ContentHolder subViewHolder, @NonNull WeiboFrameBinder binder) {
            super(itemView);
            avatar = (ImageView) findViewById(R.id.avatar);
            username = (TextView) findViewById(R.id.username);
            container = (FrameLayout) findViewById(R.id.container);
            createTime = (TextView) findViewById(R.id.create_time);
            close = (TextView) findViewById(R.id.close);
            // The content holder's root is nested in the frame's container, and the back-reference
            // lets the content holder reach its frame.
            container.addView(subViewHolder.itemView);
            this.subViewHolder = subViewHolder;
            this.subViewHolder.frameHolder = this;

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // unbound or a layout update is pending, hence the >= 0 check in each of the
                    // three handlers.
                    position = getAdapterPosition();
                    if (position >= 0) {
                        Weibo weibo = (Weibo) binder.getAdapter().getItems().get(position);
                        collect_id = weibo.collect_id;
                        stable = weibo.stable;
                        showNormalDia(v.getContext(), v.getContext().getString(R.string.delete), v.getContext().getString(R.string.want2delete_the_collect));
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }

                private void showNormalDia(Context context, String title, String msg) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setPositiveButton(context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request names the favourite by source_id (the collect id
                                    // as a string) together with stable.
                                    String path = AppConfig.baseApiUrl + "&app=feed&act=del_fav";
                                    HashMap<String, String> paramsMap = new HashMap();
                                    paramsMap.put("source_id", collect_id + "");
                                    paramsMap.put("stable", stable);
                                    // Copies are taken because another long press may overwrite
                                    // collect_id and stable before this response arrives; the list
                                    // search below uses these copies.
                                    final int deletedId = collect_id;
                                    final String deletedStable = stable;
                                    // The cast requires the row's context to be an Activity; the
                                    // toast and the Anim.in calls in the click handler make the
                                    // same cast.
                                    HttpRequestUtil.post((Activity) context, path, paramsMap, new JsonHttpCallBack<String>() {
                                        @Override
                                        public void onSuccess(String requestCode, String responseText) {
                                            try {
                                                JSONObject object = new JSONObject(responseText);
                                                ToastsUtils.ShowToastString((Activity) context, object.optString("msg"));
                                                // The server's msg is shown whatever the code;
                                                // optInt gives 0 when "code" is missing or not a
                                                // number, so such a response also removes the row.
                                                if (object.optInt("code") == 0) {
                                                    // The row is found by its collect id and stable because the holder
                                                    // may be rebound while the request runs; no match means
                                                    // the row is already gone.
                                                    List<?> items = binder.getAdapter().getItems();
                                                    for (int i = 0; i < items.size(); i++) {
                                                        Weibo item = (Weibo) items.get(i);
                                                        if (item.collect_id == deletedId && deletedStable.equals(item.stable)) {
                                                            // Removing from the adapter's list and notifying
                                                            // with the same index keeps RecyclerView positions
                                                            // in step with the data.
                                                            items.remove(i);
                                                            binder.getAdapter().notifyItemRemoved(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A response that is not valid JSON is only logged:
                                                // no toast appears and the row stays.
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(HttpError error) {
                                            // On a request failure the message is logged and the
                                            // row stays in the list.
                                            Log.e("WeiboFragmeBinder", error.message);
                                        }
                                    });
                                }
                            });
                    // Cancel has no action of its own; pressing the button just closes the dialog.
                    builder.setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }

            });
            // Tapping a row opens a screen chosen first by type, then by child_type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        context = v.getContext();
                        Weibo weibo = (Weibo) binder.getAdapter().getItems().get(position);
                        Intent intent;
                        Bundle mBundle = new Bundle();
                        // "feed" rows open the circle detail screen with the collect id passed as
                        // the string extra weibo_id, not the int collect_id used below.
                        if (weibo.type.equals("feed")) {
                            intent = new Intent(v.getContext(), MCircleDetailActivity.class);
                            mBundle.putString("weibo_id", String.valueOf(weibo.collect_id));
                            intent.putExtras(mBundle);
                            context.startActivity(intent);
                            Anim.in((Activity) context);
                        } else {
                            if ("position".equals(weibo.child_type)) {
                                // Position and video rows read their attach JSON from the local
                                // CollectModel stored under this collect id and the current
                                // session uid.
                                CollectModel collect = CollectModel.query(String.valueOf(weibo.collect_id), String.valueOf(SessionManager.getInstance().getUid()));
                                // The attach is parsed with fastjson into LocationMessageAttach;
                                // its latitude, longitude and location fill the map screen's
                                // extras.
                                LocationMessageAttach locationAttach = com.alibaba.fastjson.JSONObject.parseObject(collect.getAttach(), LocationMessageAttach.class);
                                Intent intent_location = new Intent(context, ShowLocationActivity.class);
                                intent_location.putExtra("latitude", locationAttach.getLatitude());
                                intent_location.putExtra("longitude", locationAttach.getLongitude());
                                intent_location.putExtra("address", locationAttach.getLocation());
                                intent_location.putExtra("collection_id", weibo.collect_id);
                                context.startActivity(intent_location);
                                Anim.in((Activity) context);
                            } else if ("video".equals(weibo.child_type)) {
                                CollectModel collect = CollectModel.query(String.valueOf(weibo.collect_id), String.valueOf(SessionManager.getInstance().getUid()));
                                JSONObject data;
                                VideoMessageAttach.Cover cover = null;
                                VideoMessageAttach.Video video = null;
                                try {
                                    // The attach's "cover" and "video" fields are JSON strings
                                    // parsed separately; optString gives "" when a field is
                                    // absent.
                                    data = new JSONObject(collect.getAttach());
                                    cover = VideoMessageAttach.parseCoverJson(data.optString("cover"));
                                    video = VideoMessageAttach.parseVideoJson(data.optString("video"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent mIntent = new Intent(v.getContext(), ActivityAlivcPlayer.class);
                                mIntent.putExtra("videoPath", video.getUrl());
                                mIntent.putExtra("coverPath", cover.getUrl());
                                // Height and width are taken from the cover, not the video, and
                                // the collect id travels in the bundle.
                                mIntent.putExtra("height", cover.getHeight());
                                mIntent.putExtra("width", cover.getWidth());
                                mBundle.putInt("collect_id", weibo.collect_id);
                                mIntent.putExtras(mBundle);
                                context.startActivity(mIntent);
                                Anim.in((Activity) v.getContext());
                            } else {
                                // Any other child_type opens the generic collect detail screen
                                // with the int extra collect_id.
                                intent = new Intent(v.getContext(), CollectDetailAct.class);
                                mBundle.putInt("collect_id", weibo.collect_id);
                                intent.putExtras(mBundle);
                                context.startActivity(intent);
                                Anim.in((Activity) v.getContext());
                            }
                        }
                    }
                }
            });
            // The close view drops the row from the adapter's list only; unlike the long-press
            // delete, no request is sent from here.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        binder.getAdapter().getItems().remove(position);
                        binder.getAdapter().notifyItemRemoved(position);
                    }
                }
            });
        }

        /**
         * Searches this row's frame view only; it is used for the frame's own ids before the
         * content view is added.
         */
        private View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
