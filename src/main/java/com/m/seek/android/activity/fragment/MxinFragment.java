/*
 * Runs a home tab that lists the current session's chat rooms from the local database, under a
 * header with a subscription summary, a live-meeting countdown, a search bar and an optional
 * activity icon. Setup prefetches ad cover images to external storage and fetches meeting info,
 * and each resume reloads and sorts the rooms and the summary. EventBus events refresh the list,
 * the header or the meeting panel, and the room menu posts the list event that this fragment
 * itself receives. The countdown fields are shared by four parts: a background ticking thread, a
 * handler that renders them, the meeting loader that sets them, and the live-room click that reads
 * them. Scan results from the add menu return through onActivityResult and are routed by their
 * content.
 */
package com.m.seek.android.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseMuilFriendAct;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.common.SearchActivity;
import com.m.seek.android.activity.mhuihao.MHuiHaoListActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.chat.ChatRoomListRecyclerAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.ad.AdvertisingBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.model.eventbus.ChatRoomBusBean;
import com.m.seek.android.model.eventbus.MhaoBusBean;
import com.m.seek.android.model.eventbus.VideoInfoEventBus;
import com.m.seek.android.model.videoinfo.VideoInfo;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.TimeUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.helper.LiveHelper;
import com.m.seek.android.utils.zxing.android.CaptureActivity;
import com.m.seek.android.views.contactsview.LoadingView;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;
import com.quadavio.library.util.PreferenceUtils;
import com.quadavio.library.util.DensityUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxinFragment extends BaseFragment {
	private String userId;
	private ChatRoomListRecyclerAdapter chatRoomAdapter;
	/**
	 * Rows bound to the adapter. refreshChatList replaces this reference with a fresh query, and
	 * the item click handlers read it at click time, so positions index the list last handed to
	 * the adapter.
	 */
	private List<ChatItemBean> chatItems = new ArrayList<>();
	/**
	 * Folder for downloaded ad covers under external storage. clearAdCache empties and removes it,
	 * so handleAdResponse has to recreate it before saving files.
	 */
	private File cacheDir;
	private AlertDialogView popupDialog;
	/**
	 * Set when the long-press menu opens: "close" for a pinned room, "open" otherwise. The pin
	 * button reads it to choose the request that setChatTop sends.
	 */
	private String chatTopAction = "";
	private AlertDialog roomMenuDialog;

	private TextView mTitleText;
	private LinearLayout hasLiveLayout,noLiveLayout;
	private LoadingView loadingView;
	private RecyclerViewHeader recyclerViewHeader;
	private ImageView titleAddImage,titleLogo,topImage;
	private RelativeLayout titleLayout,mHuiLayout,videoLiveLayout,searchBarContainer;
    private SimpleDraweeView actionImage;

	private TextView subTitleText;
	private TextView subTimeText;
	private TextView noResultText;
	private TextView remindCommentText;
	private TextView searchQueryText;
    private String h5PageUrl;


	private TextView infoDesText,liveStatusText,infoDesText1;
	private TextView dayText,hourText,minuteText,secondText;
	private LinearLayout dayLayout;
	private RoundedImageView subscriptionImage,videoHeadImage;
    private android.support.v7.widget.RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
	/**
	 * Remaining time until the meeting starts, split into parts. showVideoInfo sets them,
	 * countDown lowers them once per tick, timerHandler renders them and the live-room click reads
	 * them. For a meeting that has already started they can be negative.
	 */
	private long days = 0;
	private long hours = 0;
	private long minutes = 0;
	private long seconds = 0;
	/**
	 * Loop flag for the ticking thread. It starts true and only onDestroy clears it.
	 */
	private boolean timerRunning = true;

	private SmallDialog loadingDialog;

	public static MxinFragment newInstance() {
		return new MxinFragment();
	}


	@Override
    protected int getLayoutId() {
        return R.layout.frag_mxin;
    }


    /**
     * Renders one countdown tick. countDown runs first, then each part is padded to two
     * characters, e.g. 7 becomes "07" while 12 stays "12"; a negative part such as -1 already has
     * two characters and is shown as it is. When every part reaches zero, the live layout replaces
     * the waiting layout. The no-argument Handler binds to the looper of the thread that
     * constructs the fragment, so these view updates run there and not on the ticking thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
                countDown();
                if(String.valueOf(days).length()>=2){
                    dayText.setText(days + "");
                }else{
                    dayText.setText("0" + days );
                }
                if(String.valueOf(hours).length()>=2){
                    hourText.setText(hours + "");
                }else{
                    hourText.setText("0" + hours );
                }
                if(String.valueOf(minutes).length()>=2){
                    minuteText.setText(minutes + "");
                }else{
                    minuteText.setText("0" + minutes );
                }
                if(String.valueOf(seconds).length()>=2){
                    secondText.setText(seconds + "");
                }else{
                    secondText.setText("0" + seconds );
                }
				if(days == 0 && hours == 0 && minutes == 0 && seconds ==0){
					hasLiveLayout.setVisibility(View.VISIBLE);
					noLiveLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * The current ticking thread. showVideoInfo and onDestroy interrupt it and drop the reference.
	 */
	Thread timerThread = null;

	/**
	 * 启动timer
	 */
	private void startTimer() {
		// Sends one what=1 message per second until timerRunning goes false or the thread is
		// interrupted. An interrupt makes sleep throw, which ends the loop, so a replaced thread
		// stops at its next sleep. Other exceptions are printed and the loop continues.
		timerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (timerRunning) {
					try {
						Thread.sleep(1000);
						Message msg = Message.obtain();
						msg.what = 1; // 消息
						timerHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						// 被中断时结束计时线程
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		timerThread.start();
	}

	/**
	 * 直播时间
	 */
	private void countDown() {
		// Does nothing once every part is zero or below, which keeps a started meeting's negative
		// values fixed. Otherwise it borrows down the chain. For example, 0d 1h 0m 0s drops
		// seconds to -1, so minutes drops to -1 and seconds resets to 59. Minutes then wraps to 59
		// and hours drops to 0, giving 0d 0h 59m 59s.
		if (days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0) {
			return;
		}
		seconds = seconds - 1;
		if (seconds < 0) {
			minutes = minutes - 1;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours = hours - 1;
				if (hours < 0) {
					hours = 23;
					days = days - 1;
				}
			}
		}

	}
	@Override
	protected void initView() {
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"ChatApp_cache");
		liveStatusText = (TextView) findView(R.id.tv_live_stutas);
		hasLiveLayout = (LinearLayout) findView(R.id.ll_zhibo_having);
		noLiveLayout = (LinearLayout) findView(R.id.ll_zhibo_unhaving);
		dayText = (TextView) findView(R.id.tv_mDay);
		hourText = (TextView) findView(R.id.tv_mhour);
		minuteText = (TextView) findView(R.id.tv_min);
		secondText = (TextView) findView(R.id.tv_second);
		infoDesText = (TextView) findView(R.id.tv_info_des);
		infoDesText1 = (TextView) findView(R.id.tv_info_des1);
		videoHeadImage = (RoundedImageView) findView(R.id.img_video_head);
		dayLayout = (LinearLayout) findView(R.id.ll_day);
		loadingView = (LoadingView) findView(R.id.mxin_loading);
		titleLayout = (RelativeLayout) findView(R.id.rl_title);
		titleLogo = (ImageView) findView(R.id.iv_title_logo);
		titleAddImage = (ImageView) findView(R.id.iv_title_add);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
		topImage = (ImageView) findView(R.id.img_top);
		searchBarContainer =(RelativeLayout) findView(R.id.searchBarContainer);
		searchQueryText = (TextView) findView(R.id.input_search_query);
		mHuiLayout = (RelativeLayout) findView(R.id.rl_m_hui);
		videoLiveLayout = (RelativeLayout) findView(R.id.rl_video_live);
		subscriptionImage = (RoundedImageView) findView(R.id.img_m_subscription);
		mTitleText = (TextView) findView(R.id.tv_m_title);
		subTitleText = (TextView) findView(R.id.tv_sub_title);
		subTimeText = (TextView) findView(R.id.tv_sub_time);
		remindCommentText = (TextView) findView(R.id.tv_remind_comment);
		noResultText = (TextView) findView(R.id.noResult);
        recyclerViewHeader = (RecyclerViewHeader) findView(R.id.header);
        actionImage =(SimpleDraweeView) findView(R.id.im_action);


		// The add menu dialog is built once here and reused. Its item listeners are bound each
		// time it opens in initListeners.
		popupDialog = new AlertDialogView(getActivity(), R.layout.view_contact_menu_popwin_add);

		// Shown while a scanned app link is being fetched. Outside touches do not close it, so it
		// stays up until the request callback dismisses it.
		loadingDialog = new SmallDialog(getActivity(), getString(R.string.loading));
		loadingDialog.setCanceledOnTouchOutside(false);

		loadAdvertising();
	}

	/**
	 * Requests the ad list, writes each ad's cover image into cacheDir and saves an
	 * AdvertisingBean for each cover that downloads. The reply's position.showTime is multiplied
	 * by 1000 and stored on every ad, e.g. "3" becomes 3000. Failures are only printed or ignored,
	 * and nothing is displayed from here.
	 */
	private void loadAdvertising() {
		String adUrl = AppConfig.concatNullSafe(AppConfig.adServerUrl, "&app=ad&act=");
		Map<String, String> params = new HashMap<>();
		params.put("mobile_model", "android");
		params.put("position_id", "2");
		params.put("uid", userId);
		HttpRequestUtil.request(activity, adUrl, params, new JsonHttpCallBack<String>() {
			@Override
			public void onSuccess(String object, String string) {
                handleAdResponse(object, string);
            }

            public void handleAdResponse(String string, String json) {
                // Old covers are removed before new ones are written. Because clearAdCache also
                // deletes the folder itself, the folder must be recreated next.
                clearAdCache();
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                try {
                    JSONObject resultJson = new JSONObject(string);
                    JSONObject object = resultJson.getJSONObject("position");
                    int showTime = Integer.parseInt(object.optString("showTime")) * 1000;
                    JSONArray jsonArray = resultJson.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final AdvertisingBean adsBean = new AdvertisingBean();
                        final JSONObject adObject = jsonArray.getJSONObject(i);
                        adsBean.setAction(adObject.optString("action"));
                        adsBean.setUrl(adObject.optString("url"));
                        adsBean.setType(adObject.optString("type"));
                        adsBean.setAd_id(adObject.optString("ad_id"));
                        adsBean.setCover(adObject.optString("cover"));
                        adsBean.setContent(adObject.optString("content"));
                        adsBean.setClick_callback(adObject.optString("click_callback"));
                        adsBean.setEndTime(adObject.optInt("endTime"));
                        adsBean.setTime(showTime);
                        adsBean.setRead(1);
                        // Names join the current time with the loop index, so two ads handled in
                        // the same millisecond still get distinct files.
                        final File file = new File(cacheDir, System.currentTimeMillis() + "_" + i + ".jpg");
                        // Each cover downloads on its own thread with a 5-second connect timeout.
                        // Only a 200 response that copies fully records the file path and the
                        // session uid on the bean and saves it, so a failed download leaves that
                        // ad unsaved.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpURLConnection conn = null;
                                InputStream in = null;
                                FileOutputStream out = null;
                                try {
                                    URL url = new URL(adObject.optString("cover"));
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setConnectTimeout(5000);
                                    conn.setRequestMethod("GET");
                                    conn.setDoInput(true);
                                    if (conn.getResponseCode() == 200) {
                                        in = conn.getInputStream();
                                        out = new FileOutputStream(file);
                                        byte buff[] = new byte[1024];
                                        int len = 0;
                                        while ((len = in.read(buff)) != -1) {
                                            out.write(buff, 0, len);
                                        }
                                        in.close();
                                        out.close();
                                        adsBean.setFileUri(file.getPath());
                                        adsBean.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                                        adsBean.save();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // After an IOException in the middle of a copy, these close
                                    // whichever streams were left open, and the connection is
                                    // released on every path.
                                    closeQuietly(in);
                                    closeQuietly(out);
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                            }
                        }).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
			public void onError(HttpError error) {
				error.getDisplayMessage();
			}
		});
	}

	/**
	 * Closes a possibly null stream and swallows any IOException from close, so cleanup in a
	 * finally block cannot throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 清除本地图片缓存
	 */
	private void clearAdCache() {
		// listFiles returns null when the folder is absent or unreadable, so a run with no cache
		// skips the loop. Deleting the folder itself succeeds only once it is empty.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		cacheDir.delete();

	}

	/**
	 * 上报打开记录
	 */
	private void reportLogOpen(String type) {
		String logOpenUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=log_open");
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		// Both callbacks ignore the reply, so a failed report has no visible effect.
		HttpRequestUtil.request(getActivity(), logOpenUrl, params, new JsonHttpCallBack<String>() {
			@Override
			public void onSuccess(String object, String string) {
                handleLogResponse(object, string);
			}

            public void handleLogResponse(String string, String json) {

            }

			@Override
			public void onError(HttpError error) {
			}
		});
	}

	@Override
	protected void initListeners() {
		searchBarContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				intent.putExtra("isGroupAndContact", true);
				startActivity(intent);
				Anim.in(getActivity());
			}
		});

		mHuiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStack.startActivity(activity, MHuiHaoListActivity.class);
				// Opening MHuiHaoListActivity hides the remind badge that onEvent(MhaoBusBean)
				// shows.
				remindCommentText.setVisibility(View.GONE);
			}
		});
		videoLiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOnlineModel = false;
				// A meeting counts as live once days, hours, minutes and seconds are at or below zero.
				// This includes the negative values that showVideoInfo sets for a meeting that has
				// already started.
				if(days <= 0 && hours <= 0 &&  minutes <= 0 && seconds <= 0){
				    isOnlineModel= true;
				}else{
					isOnlineModel= false;
				}
				LiveHelper.jumpToLiveRoom(activity,isOnlineModel);
				reportLogOpen("10");
			}
		});

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of vertical scroll since the listener was attached, and the title logo
            // shows once it passes 40dp. On a screen where 40dp is 120px, scrolls of 80px and 50px
            // total 130px and reveal the logo. Scrolling back below 120px hides it again.
            private int scrollOffset = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                if(scrollOffset > DensityUtils.dp2px(40)){
                    titleLogo.setVisibility(View.VISIBLE);
                }else{
                    titleLogo.setVisibility(View.GONE);
                }
            }
        });

		titleAddImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Listeners for the four menu areas are bound again on every open, after the
				// dialog is shown. Each one dismisses the dialog after acting, and tapping the
				// rl_pop area only dismisses.
				if (popupDialog != null) {
					popupDialog.show();
					LinearLayout layout_chat = (LinearLayout) popupDialog.findViewById(R.id.layout_chat);
					LinearLayout layout_addFriend = (LinearLayout) popupDialog.findViewById(R.id.layout_addFriend);
					LinearLayout layout_sao = (LinearLayout) popupDialog.findViewById(R.id.layout_sao);
					RelativeLayout rl_pop = (RelativeLayout) popupDialog.findViewById(R.id.rl_pop);
					{
						layout_chat.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, ChooseMuilFriendAct.class);
								intent.putExtra("group", true);
								startActivity(intent);
								popupDialog.dismiss();
							}
						});
						layout_addFriend.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), AddFriendAct.class);
								startActivity(intent);
								Anim.in(activity);
								popupDialog.dismiss();
							}
						});
						layout_sao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The scanner starts with request code 0, and its result comes
								// back in onActivityResult.
								Intent intent = new Intent(getContext(), CaptureActivity.class);
								startActivityForResult(intent, 0);
								Anim.in(getActivity());
								popupDialog.dismiss();
							}
						});
						rl_pop.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupDialog.dismiss();
							}
						});
					}
				}
			}
		});
		
		actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from preferences at click time, so a value saved after initData
                // still applies.
                final String url = PreferenceUtils.getString("activity_url");
                Intent intent = new Intent(activity, NetWebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                Anim.in(activity);
            }
        });
	}

	private void initChatList() {
		// The first call builds the adapter and a linear layout manager, turns off nested
		// scrolling and attaches the header to the list. Later calls only push the new list into
		// the existing adapter. The click listener is set again on every call.
		if (chatRoomAdapter == null) {
			chatRoomAdapter = new ChatRoomListRecyclerAdapter(chatItems, activity);
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(chatRoomAdapter);
            recyclerViewHeader.attachTo(recyclerView);
		} else {
			chatRoomAdapter.updateData(chatItems);
		}
		chatRoomAdapter.setOnRecyclerViewListener(new ChatRoomListRecyclerAdapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(final int position) {
				// Opens the room by its id, then zeroes and saves the unread count of that row.
				ChatItemBean chatItem = chatItems.get(position);
				RoomInfoBean roomInfo = chatItem.getRoomInfoBeanToOne().getTarget();
				Bundle bundle = new Bundle();
				bundle.putString("room_id", chatItem.getRoomId());
				ActivityStack.startActivity(activity, ChatDetailActivity.class, bundle);
				chatItem.setUnReadNum(0);
				chatItem.save();
			}

			@Override
			public boolean onItemLongClick(final int position) {
				final ChatItemBean chatItem = chatItems.get(position);
				if(chatItem != null){
					// The dialog is shown before its window content is replaced with the chat menu
					// layout, and the menu views are looked up from that window. The pin button
					// text and chatTopAction follow the room's is_top, where 1 means pinned.
					roomMenuDialog = new AlertDialog.Builder(getActivity()).create();
					roomMenuDialog.show();
					Window window = roomMenuDialog.getWindow();
					window.setContentView(R.layout.dialog_menu_of_chat);
					TextView tv_del_room = (TextView) window.findViewById(R.id.tv_del_room_of_chat);
					TextView tv_stick = (TextView) window.findViewById(R.id.tv_stick_of_chat);
					TextView tv_clear_room = (TextView) window.findViewById(R.id.tv_clear_room_record);
					RoomInfoBean roomInfoBean = chatItem.getRoomInfoBeanToOne().getTarget();
					if(roomInfoBean.getIs_top() == 1){
						tv_stick.setText(getString(R.string.un_stick));
						chatTopAction = "close";
					}else{
						tv_stick.setText(getString(R.string.stick));
						chatTopAction = "open";
					}
					tv_stick.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							roomMenuDialog.dismiss();
							setChatTop(chatItem.getRoomId(), chatTopAction);
						}
					});
					tv_del_room.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							roomMenuDialog.dismiss();
							// Deleting removes the row and its received messages for userId. It
							// then posts a ChatRoomBusBean with hasNew set, which this fragment's
							// own onEvent handler receives in order to reload the list.
							ChatItemBean.delete(chatItem);
							ReceivedMessage.delete(chatItem.getRoomId(), userId);
							ChatRoomBusBean chatRoomBusBean = new ChatRoomBusBean();
							chatRoomBusBean.setHasNew(true);
							EventBus.getDefault().post(chatRoomBusBean);
						}
					});
					tv_clear_room.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							roomMenuDialog.dismiss();
							// Clearing keeps the room row but deletes its messages and empties its
							// preview content and unread count. It then posts the same reload
							// event.
							ReceivedMessage.delete(chatItem.getRoomId(), userId);
							chatItem.setUnReadNum(0);
							chatItem.setContent("");
							chatItem.save();
							ChatRoomBusBean chatRoomBusBean = new ChatRoomBusBean();
							chatRoomBusBean.setHasNew(true);
							EventBus.getDefault().post(chatRoomBusBean);
						}
					});
					// show already ran above, so this call only acts if the dialog was closed in
					// between.
					if(!roomMenuDialog.isShowing()){
						roomMenuDialog.show();
					}
				}
				return true;
			}
		});
	}
	/**
	 * Sends the pin change for one room, mapping "open" to 1 and anything else to 0. When the
	 * success callback runs, it writes the same flag into the local RoomInfoBean and reloads the
	 * list. The sort in refreshChatList then moves the room into or out of the pinned group.
	 */
	private void setChatTop(final String roomId, final String chatTopAction){
		String chatTopUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=chat_set_top");
		Map<String, String> params = new HashMap<>();
		params.put("list_id", String.valueOf(roomId));
		params.put("action", chatTopAction.equals("open") ? "1" : "0");
		HttpRequestUtil.request(activity, chatTopUrl, params, new JsonHttpCallBack<String>() {
			@Override
			public void onSuccess(String object, String string) {
                handleTopResponse(object, string);
			}

            public void handleTopResponse(String string, String json) {
                RoomInfoBean info = RoomInfoBean.query(roomId);
                if (chatTopAction.equals("open")) {
                    info.setIs_top(1);
                    info.save();
                } else {
                    info.setIs_top(0);
                    info.save();
                }
                refreshChatList();
            }

            @Override
            public void onError(HttpError error) {

			}
		});
	}

	@Override
	protected void initData() {
		// On API 23 and up, if storage write, coarse location or write settings is not granted, it
		// asks for those three plus storage read in one request. Setup carries on without waiting
		// for the answer.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			int check1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int check2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
			int check3 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS);
			if (check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED
					|| check3 != PackageManager.PERMISSION_GRANTED) {
				String[] PERMISSIONS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.WRITE_SETTINGS
				};
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1133);
			}
		}
		userId = String.valueOf(SessionManager.getInstance().getUid());
		// Registered here and unregistered in onDestroy, so the three onEvent handlers receive
		// events only in between.
		EventBus.getDefault().register(this);
		userId = String.valueOf(SessionManager.getInstance().getUid());

        // The activity icon appears only when show_activity is "1". jpg and png icons load as
        // plain images, while any other extension reuses the previous controller and plays
        // animations automatically.
        final String show = PreferenceUtils.getString("show_activity");
        final String iconUrl = PreferenceUtils.getString("activity_icon");
        if (show != null && show.equals("1")) {
            actionImage.setVisibility(View.VISIBLE);
            final String ext = PreferenceUtils.getString("icon_ext");
            Uri uri = Uri.parse(iconUrl);
            actionImage.getLayoutParams();
            DraweeController controller;
            if (ext.equals("jpg") || ext.equals("png")) {
                controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
            } else {
                controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setOldController(actionImage.getController())
                        .setAutoPlayAnimations(true)
                        .build();
            }
            actionImage.setController(controller);
        } else {
            actionImage.setVisibility(View.GONE);
        }
		// Meeting info is fetched last, and its reply feeds showVideoInfo, which starts the
		// countdown.
		loadMeetingInfo();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list and the subscription summary are reloaded on every resume, so changes made in
		// screens opened from here show up on return.
		refreshChatList();
		titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// This event has hasNew false, so this fragment's own handler ignores it; only other
		// subscribers can react to it.
		ChatRoomBusBean chatRoomBusBean = new ChatRoomBusBean();
		chatRoomBusBean.setHasNew(false);
		EventBus.getDefault().post(chatRoomBusBean);

		refreshMhaoInfo();
	}

	private void refreshChatList() {
		chatItems = ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid()));

		if (chatItems != null && chatItems.size() > 0) {
			// Rows with a null or empty room id are collected first and removed afterwards, so the
			// list is not changed while it is being walked.
			List<ChatItemBean> tempList = new ArrayList<>();
			for (int i = 0; i < chatItems.size(); i++) {
				ChatItemBean item = chatItems.get(i);
				if (item.getRoomId() == null || "".equals(item.getRoomId())) {
					tempList.add(item);
				}
			}
			chatItems.removeAll(tempList);
			// Pinned rooms come first, then newer createTime before older. When either room has no
			// RoomInfoBean, it is ordered as an unpinned room.
			Collections.sort(chatItems, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					ChatItemBean bean1 = (ChatItemBean) lhs;
					ChatItemBean bean2 = (ChatItemBean) rhs;
					return compareChatItems(bean1, bean2);
				}

				// Example: a pinned room created at 100 against an unpinned one created at 200
				// gives top2 - top1 = 0 - 1 = -1, so the pinned room sorts first even though it is
				// older. For two unpinned rooms passed as (100, 200), the createTime branch
				// returns 1, which puts the room created at 200 first.
				public int compareChatItems(ChatItemBean bean1, ChatItemBean bean2) {
					int result = 0;
					RoomInfoBean roomInfo1 = bean1.getRoomInfoBeanToOne().getTarget();
					RoomInfoBean roomInfo2 = bean2.getRoomInfoBeanToOne().getTarget();
					int top1 = roomInfo1 != null ? roomInfo1.getIs_top() : 0;
					int top2 = roomInfo2 != null ? roomInfo2.getIs_top() : 0;
					result = top2 - top1;
					if (result == 0) {
						result = bean2.getCreateTime() > bean1.getCreateTime() ? 1
								: (bean2.getCreateTime() < bean1.getCreateTime() ? -1 : 0);
					}
					return result;
				}
			});
		}
		initChatList();
	}

	/**
	 * Only an event carrying mhaoStr updates the header. It shows the first stored entry's time
	 * and description, and it makes the remind badge visible even when no entry is stored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MhaoBusBean bean) {
        if (bean != null && bean.mhaoStr != null) {
            List<MhaoBean> mhaoList = MhaoBean.queryAll(MhaoBean.class);
            if (mhaoList != null && mhaoList.size() > 0) {
                subTimeText.setText(TimeUtils.friendlyTime(mhaoList.get(0).getUpTime(), activity));
                subTitleText.setText(mhaoList.get(0).getDescription());
            }
            remindCommentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Meeting updates pushed through EventBus take the same path as the meeting info loaded at
     * startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VideoInfoEventBus bus) {
        if (bus != null && bus.getInfo()!= null) {
            VideoInfo info = bus.getInfo();
            showVideoInfo(info);
        }
    }

    /**
     * Only events with hasNew set trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChatRoomBusBean chatRoomBusBean) {
        if (chatRoomBusBean != null && chatRoomBusBean.isHasNew()) {
            refreshChatList();
        }
    }

	/**
	 * The header row is shown only when at least one entry is stored, and it uses the first one.
	 * Its upTime is parsed as a number: a zero value leaves the time text as it was, and a value
	 * that fails to parse is printed and skipped.
	 */
	private void refreshMhaoInfo(){
		List<MhaoBean> mhaoList = MhaoBean.queryAll(MhaoBean.class);
		if(mhaoList != null && mhaoList.size()>0){

            mHuiLayout.setVisibility(View.VISIBLE);
			subTitleText.setText(mhaoList.get(0).getDescription());
			try{
				long upTime = Long.parseLong(mhaoList.get(0).getUpTime());
				if((upTime)!=0){
					subTimeText.setText(TimeUtils.friendlyTime(upTime , activity));
				}
			}catch (Exception e){
			    e.printStackTrace();
			}
		}
	}

	private void showVideoInfo(VideoInfo info){
        // The info is stored in the session before meeting data is checked, so it is saved even
        // when there is nothing to show.
        SessionManager.getInstance().setVideoInfo(info);
        if (info.getMeetingData() != null) {
            infoDesText.setText(info.getMeetingData().getTitle());
            infoDesText1.setText(info.getMeetingData().getTitle());
            ImageLoader.loadStringRoundedSized(info.getMeetingData().getBanner_thumb(), videoHeadImage, 10,
                    R.drawable.default_user, R.drawable.default_user);
            h5PageUrl = info.getMeetingData().getH5_page_url();
            // The gap startDate minus nowDate is split as a count of seconds, so 90061 gives 1
            // day, 1 hour, 1 minute and 1 second. A started meeting gives a negative gap. Java
            // division truncates toward zero, so the parts also go negative: -61 gives 0 days, 0
            // hours, -1 minute and -1 second, which countDown then leaves unchanged.
            int countTime = Integer.valueOf(info.getMeetingData().getStartDate())
                    - Integer.valueOf(info.getMeetingData().getNowDate());

			if (countTime < 0){
				hasLiveLayout.setVisibility(View.VISIBLE);
				noLiveLayout.setVisibility(View.GONE);
			}
			days = countTime / (24 * 3600);

            hours = (countTime % (24 * 3600)) / 3600;

            minutes = (countTime % 3600) / 60;

            seconds = countTime % 60;

            if (days == 0) {
                dayLayout.setVisibility(View.GONE);
            } else {
                dayLayout.setVisibility(View.VISIBLE);
            }
			if(info.getMeetingData().getShow().equals("1")){
				videoLiveLayout.setVisibility(View.VISIBLE);
			}else{
				videoLiveLayout.setVisibility(View.GONE);
			}


            // Any previous ticking thread is interrupted before the new one starts, so repeated
            // calls do not leave two threads sending ticks. The old thread exits at its next
            // sleep.
            if (timerThread != null) {
                timerThread.interrupt();
                timerThread = null;
            }
            startTimer();

			// An ended meeting shows the ended label and the live layout. If it has not ended but
			// has started, it shows the live label instead. A meeting that has not started leaves
			// the layouts as they are here, and the tick handler switches them when the countdown
			// reaches zero.
			if("1".equals(info.getMeetingData().getIs_end())){
				liveStatusText.setText("直播已结束");
            liveStatusText.setBackgroundResource(R.drawable.shape_white_button);
            hasLiveLayout.setVisibility(View.VISIBLE);
			noLiveLayout.setVisibility(View.GONE);
			}else{
				if (countTime < 0){
					liveStatusText.setText("正在直播 >");
            	liveStatusText.setBackgroundResource(R.drawable.shape_black_button);
				hasLiveLayout.setVisibility(View.VISIBLE);
				noLiveLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void loadMeetingInfo() {
		// Sends no parameters, and the callback receives an already parsed VideoInfo. A null
		// result or an error leaves the panel unchanged.
		String meetingInfoUrl = AppConfig.apiUrl + "&app=meeting&act=meetingInfo";
		HttpRequestUtil.request(activity, meetingInfoUrl, null, new JsonHttpCallBack<VideoInfo>() {
			@Override
			public void onSuccess(VideoInfo object, String string) {
                handleMeetingResponse(object, string);
            }

            public void handleMeetingResponse(VideoInfo videoInfo, String str) {

                if (videoInfo != null) {
                    showVideoInfo(videoInfo);
                }
            }

            @Override
			public void onError(HttpError error) {

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is handled whatever its request code; the scanner is the only screen this
		// class starts for a result.
		if (resultCode == activity.RESULT_OK) {
			// 扫描二维码回传
			final String resultString = data.getStringExtra(CaptureActivity.CODED_CONTENT);
			if (!TextUtils.isEmpty(resultString)) {
				// App links are requested and routed by the reply. Other web links open in the
				// in-app browser, and any other text is shown as a toast.
				if (isAppQrUrl(resultString)) {
					loadingDialog.show();
					HttpRequestUtil.request(getActivity(), resultString, new HashMap<String, String>(), new JsonHttpCallBack<String>() {
						@Override
						public void onSuccess(String object, String string) {
                            handleScanResult(object, string);
                        }

                        public void handleScanResult(String object, String string) {
                            try {
                                // The raw reply text is parsed. If the data object or any field
                                // read with getString or getInt is missing, an exception is thrown
                                // and the user is sent to the scanned URL as a web page instead.
                                // Only code 0 routes by qr_code_type, and the loading dialog is
                                // dismissed on both paths.
                                JSONObject obj = new JSONObject(string);
                                String msg = obj.optString("msg");
                                int code = obj.optInt("code");
                                JSONObject data = obj.getJSONObject("data");
                                if (code == 0) {
                                    String qr_code_type = data.getString("qr_code_type");
                                    if ("user".equals(qr_code_type)) {
                                        int uid = data.optInt("uid");
                                        Bundle bundle = new Bundle();
                                        // The user's own code opens their home page and anyone
                                        // else's opens the info page; both receive the uid.
                                        if (uid != SessionManager.getInstance().getUid()) {
                                            bundle.putInt("uid", uid);
                                            ActivityStack.startActivity(getActivity(), UserInfoActivity.class, bundle);
                                        } else {
                                            bundle.putInt("uid", uid);
                                            ActivityStack.startActivity(getActivity(), UserHomeActivity.class, bundle);
                                        }
                                    } else if ("mhao".equals(qr_code_type)) {
                                        int account_id = data.getInt("account_id");
                                        String account_id_pwd = data.getString("account_id_pwd");
                                        int is_attention = data.getInt("is_attention");
                                        Intent intent = new Intent(getActivity(), MHuiHaoInfoAct.class);
                                        intent.putExtra("account_id", String.valueOf(account_id));
                                        intent.putExtra("type", 3);
                                        intent.putExtra("acId", account_id_pwd);
                                        startActivity(intent);
                                        Anim.in(getActivity());
                                    } else if ("group".equals(qr_code_type)) {
                                        int is_join = data.optInt("is_join");
                                        int list_id = data.optInt("list_id");
                                        // A group not yet joined (is_join 0) goes to the join flow
                                        // with the whole data object as JSON. A group already
                                        // joined opens its chat by list_id.
                                        if (is_join == 0) {
                                            Intent intent = new Intent(getActivity(), AddGroupStepOneActivity.class);
                                            intent.putExtra("json_str", data.toString());
                                            startActivity(intent);
                                            Anim.in(getActivity());
                                        } else {

                                            JSONObject tempObj = data.getJSONObject("_group");
                                            String title = tempObj.optString("title");
                                            String logoUrl = tempObj.optString("face_pic");
                                            Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                                            intent.putExtra("room_id", String.valueOf(list_id));
                                            getActivity().startActivity(intent);
                                            Anim.in(getActivity());

                                        }
                                    }

                                }
                                loadingDialog.dismiss();
                            } catch (JSONException e) {
                                Intent intent = new Intent(getActivity(), NetWebActivity.class);
                                intent.putExtra("URL", resultString);
                                startActivity(intent);
                                Anim.in(getActivity());
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        }

						@Override
						public void onError(HttpError error) {
							ToastsUtils.show(error.notice);
							loadingDialog.dismiss();
						}
					});
				} else if (resultString.startsWith("http://") || resultString.startsWith("https://")
						|| resultString.startsWith("www.")) {
					Intent intent = new Intent(getActivity(), NetWebActivity.class);
					intent.putExtra("URL", resultString);
					startActivity(intent);
					Anim.in(getActivity());
				} else {
					ToastsUtils.show(resultString);
				}
			}
		}
	}

	/**
	 * Decides whether a scanned string is an app link. AppConfig.isServerUrl is checked first;
	 * otherwise the string needs a host and an http or https scheme. Hosts in the list match
	 * without regard to case over either scheme. The two hosts checked last are accepted only over
	 * plain http, so the same host with https returns false.
	 */
	private static boolean isAppQrUrl(String url) {
		if (AppConfig.isServerUrl(url)) return true;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (host == null || !("http".equals(scheme) || "https".equals(scheme))) {
			return false;
		}
		String[] hosts = { "www.chatapp.example", "qr.chatapp.example", "api.chatapp.example",
				"pre.chatapp.example", "mobile.chatapp.example", "mobile.vendor.example",
				"hao-api.chatapp.example", "pre-hao.chatapp.example" };
		for (String h : hosts) {
			if (host.equalsIgnoreCase(h)) {
				return true;
			}
		}
		if ("http".equals(scheme)) {
			return host.equalsIgnoreCase("new-api.chatapp.example")
					|| host.equalsIgnoreCase("new-hao.chatapp.example");
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops events from arriving during teardown. Next the loop flag is
		// cleared, the sleeping thread is interrupted and queued tick messages are dropped, so no
		// tick reaches the destroyed views.
		EventBus.getDefault().unregister(this);
		timerRunning = false;
		if (timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
