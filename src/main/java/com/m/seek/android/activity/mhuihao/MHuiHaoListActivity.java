/*
 * Shows the user's subscribed M惠号 accounts, which are kept in a local database and refreshed from
 * the server. init adds a search header row and starts loadList. loadList sends the last saved
 * sync tag, applies the reply's deletions, new or changed accounts and disabled ids to the
 * database, then rebuilds items from the database and stores the new tag. onResume, the EventBus
 * handler and the delete menu also rebuild items from the database, so the list always shows
 * database contents rather than the raw response. Tapping an item opens either a message list or a
 * disabled-account page.
 */
package com.m.seek.android.activity.mhuihao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.DisableMhuiHaoAct;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoDetailList;
import com.m.seek.android.activity.mhuihao.mhuihaoseacher.MHuiHaoSeacherActivity;
import com.m.seek.android.adapters.mhuihao.MHuiHaoAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel_;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean_;
import com.m.seek.android.model.eventbus.MhaoBusBean;
import com.m.seek.android.model.mhuihao.MHuiHaoListModel;
import com.m.seek.android.model.mhuihao.MhaoAdModel;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.TitleUtil;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.PreferenceUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * M惠号
 */
public class MHuiHaoListActivity extends BaseActivity {

	/**
	 * Set in findViewByids, and init inflates and adds the header against it, so findViewByids
	 * must run before init.
	 */
	private ListView listView;
	private MHuiHaoAdapter adapter = null;
	/**
	 * Backing list shared with the adapter. Each reload clears and refills this same instance.
	 * Because the header sits at list position 0, list position p maps to items index p - 1.
	 */
	private List<MhaoBean> items = new ArrayList<MhaoBean>();
	/**
	 * Incremental sync tag sent to the server. loadList reads it per user from preferences and
	 * uses "0" when nothing is saved yet.
	 */
	private String lastTag = "";
	private LinearLayout searchTips;
	private TextView searchText;
	private FrameLayout searchContainer;
	/**
	 * Banner image in the header, shown or hidden by the ad part of the list response.
	 */
	private ImageView openBanner;

	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check skips the reload until init has created the adapter. After that, every
		// resume reloads from the database to pick up changes made while the user was away.
		if (null != adapter){
			items.clear();
			items.addAll(MhaoBean.queryAll(MhaoBean.class));
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so onEvent receives MhaoBusBean posts
		// only while this activity is alive.
		EventBus.getDefault().register(this);
		// Passing listView as the parent with attachToRoot false gives the header proper layout
		// params without attaching it. addHeaderView then places it at position 0.
		View headView = LayoutInflater.from(this).inflate(R.layout.item_listview_title, listView, false);
		searchContainer = (FrameLayout) headView.findViewById(R.id.search_article);
		searchTips = (LinearLayout) headView.findViewById(R.id.ll_search_tips);
		searchText = (TextView) headView.findViewById(R.id.tv_search);
		openBanner = (ImageView) headView.findViewById(R.id.im_open);
		// 添加首行
		listView.addHeaderView(headView);
		// 遮住搜索头部，顶部显示标题
		TitleUtil.addTitleScrollListener(listView, ttvTitle.getTextView(),
				getString(R.string.m_hui_hao));
		// The adapter holds the items list itself, so later clear/addAll calls on items plus
		// notifyDataSetChanged are enough to refresh the rows.
		adapter = new MHuiHaoAdapter(mActivity, items);
		listView.setAdapter(adapter);

		// Starts the server sync, whose reply is merged into the database before the list is
		// rebuilt.
		loadList();
	}

	@Override
	protected void findViewByids() {
		listView = (ListView) findViewById(R.id.subscription_list);
	}

	@Override
	protected void initListener() {
		ttvTitle.setIvToolbarBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		searchTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(mActivity, MHuiHaoSeacherActivity.class);
				startActivity(intents);
				Anim.in(mActivity);
			}
		});
		// 长按删除
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// Position 0 is the search header and gets no menu. Any other position p
					// refers to items.get(p - 1).
					if (position != 0) {
						PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(
								mActivity);
						List<String> menu = new ArrayList<>();
						menu.add(mActivity.getString(R.string.delete));
						// The menu has a single entry, so the clicked index posi is ignored and
						// any selection deletes. The account row is removed, then detail rows
						// whose id equals the same account_id.
						builder.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
								
								//1、删除M惠号列表数据执行
								MhaoBean.removeUserItem(MhaoBean.class, MhaoBean_.account_id
										,items.get(position-1).getAccount_id() );
								//2、删除详情列表数据
								MHuiHaoHaoDetailListModel.removeUserItem(MHuiHaoHaoDetailListModel.class, MHuiHaoHaoDetailListModel_.id
										, items.get(position-1).getAccount_id());
								//3、更新列表界面
								if (null != adapter){
									// Rebuilds the list from the database instead of removing one
									// element, so the list matches what was actually deleted.
									items.clear();
									items.addAll(MhaoBean.queryAll(MhaoBean.class));
									adapter.notifyDataSetChanged();
								}
							}
						});
						builder.create(menu);
					}
				// Returning true consumes the long press, so the normal item click below does not
				// also fire.
				return true;
			}
		});

		// 点击打开明细
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Skips the header row at position 0.
				if (position != 0) {
					// 修改未读状态保存
					MhaoBean.updateHavedRead(false,items.get(position - 1).getAccount_id());
					// Disabled accounts open a page that receives only their name and avatar.
					// Other accounts open MHuiHaoDetailList with the same three extra keys that
					// MHhuiHaoHistoryAct sends.
					if(items.get(position -1).isDisable()){
						Intent intent = new Intent(mActivity,
								DisableMhuiHaoAct.class);
						intent.putExtra("mhuihaoname",
								items.get(position - 1).getNiName());
						intent.putExtra("mhuihaohead",
								items.get(position - 1).getAvatar());
						startActivity(intent);
						Anim.in(mActivity);
					}else{
					Intent intent = new Intent(mActivity,
							MHuiHaoDetailList.class);
						intent.putExtra("mhuihainame",
								items.get(position - 1).getNiName());// M惠号名字
						intent.putExtra("mhuihaoaccountid_pwd_id",
								items.get(position - 1).getAccount_id_pwd());// M惠号id
						intent.putExtra("account_id",
								items.get(position - 1).getAccount_id());
					startActivity(intent);
					Anim.in(mActivity);
					}
				}
				
			}
		});

	}

	@Override
	public int getContentViewId() {
		return R.layout.act_mhuihao_list;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MhaoBusBean event) {
		// Only events carrying a non-null mhaoStr trigger a reload. ThreadMode.MAIN lets the
		// handler touch the adapter directly.
		if(event != null && event.mhaoStr != null){
			items.clear();
			items.addAll(MhaoBean.queryAll(MhaoBean.class));
			adapter.notifyDataSetChanged();
		}
	}

	// 加载M惠号列表
	private void loadList() {
		if(mLoadingDialog != null){
			mLoadingDialog.show();
		}
		// The key includes the user id, so each user on the device keeps a separate sync point.
		// The tag saved at the end of handleListResponse is the one sent here next time.
		lastTag = PreferenceUtil.getString("MHuiHaoLastTime" + SessionManager.getInstance().getUid());
		if (null == lastTag) {
			lastTag = "0";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tag", lastTag);
		String url = AppConfig.mhaoUrl + "&app=mhao&act=";
		HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<MHuiHaoListModel>() {
			@Override
			public void onSuccess(MHuiHaoListModel listModel, String content) {
				handleListResponse(listModel, content);
			}

			public void handleListResponse(MHuiHaoListModel bean, String content) {
				if(mLoadingDialog != null){
					mLoadingDialog.cancel();
				}
				// An is_show of "0" hides the banner. Any other value shows it with banner_pic and
				// makes it clickable.
				final MhaoAdModel adModel = bean.getShowMhaoAd();
				if(adModel != null){
					if("0".equals(adModel.getIs_show())){
						openBanner.setVisibility(View.GONE);
					} else {
						openBanner.setVisibility(View.VISIBLE);
						ImageLoader.loadString(adModel.getBanner_pic(),openBanner);
						openBanner.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,NetWebActivity.class);
								String webUrl = adModel.getBanner_jump_url();
								// Login tokens are appended only when the jump URL is non-empty
								// and its host matches the host of AppConfig.mhaoUrl, ignoring
								// case. For example, a banner link on the same host as mhaoUrl
								// gets "&oauth_token=…&oauth_token_secret=…" appended, while a
								// link to any other host is passed on unchanged.
								if(webUrl != null && !"".equals(webUrl)
										&& Uri.parse(webUrl).getHost() != null
										&& Uri.parse(webUrl).getHost().equalsIgnoreCase(Uri.parse(AppConfig.mhaoUrl).getHost())){
									webUrl = webUrl + "&oauth_token=" + SessionManager.getLoginBean().getOauth_token()
											+ "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret();
								}
								intent.putExtra("URL",webUrl);
								startActivity(intent);
								Anim.in(mActivity);
							}
						});
					}
				}
				//删除数据
				if(bean != null && bean.getDelete() != null
						&& !bean.getDelete().equals("")){
					// delete is a comma-separated list of account ids, and each id removes the
					// matching stored account. For example, "12,15" removes two rows.
					String[] str = bean.getDelete().split(",");
					for(int i=0;i<str.length;i++){
						String id = str[i];
						DbHelper.getInstance().removeUserItem(MhaoBean.class,MhaoBean_.account_id, id);
					}
				}

				if(bean != null && bean.getList() != null){
					int lenght = bean.getList().size();
					for (int i = 0; i < lenght; i++) {
						if(bean.getList().get(i) != null){
							// This add is temporary, because items is cleared and refilled from
							// the database after all the updates below.
							items.add(bean.getList().get(i));
							// An unread flag already set on the stored copy with the same
							// account_id is carried onto the incoming copy before saveOrUpdate, so
							// a sync never clears an unread marker. For example, if stored A is
							// unread and incoming A is not, A is saved as unread.
							List<MhaoBean> storedMhaos = MhaoBean.queryAll(MhaoBean.class);
							for(MhaoBean stored : storedMhaos){
								if(stored.isUnread()){
									if(bean.getList().get(i).getAccount_id().equals(stored.getAccount_id())){
										bean.getList().get(i).setUnread(true);
									}
								}
							}

							bean.getList().get(i).saveOrUpdate();
						}

					}
				}

				//添加发布不再接受更新的M惠号name字段
				if(bean != null && bean.getDisable() != null
						&& !bean.getDisable().equals("")){
					// disable is also a comma-separated list of account ids. Only ids already
					// stored get flagged, and unknown ids are skipped.
					String[] str = bean.getDisable().split(",");
					for(int i=0;i<str.length;i++){
						String id = str[i];
						MhaoBean disabledMhao = MhaoBean.queryOne(MhaoBean.class, MhaoBean_.account_id, id);
						if(disabledMhao != null){
							disabledMhao.setDisable(true);
							disabledMhao.saveOrUpdate();
						}
					}
				}

				// Runs after deletions, upserts and disable flags, so the rebuilt list reflects
				// all three.
				List<MhaoBean> storedMhaos = MhaoBean.queryAll(MhaoBean.class);

                items.clear();
				items.addAll(storedMhaos);
				adapter.notifyDataSetChanged();
				// Saving the reply's tag makes the next loadList ask only for changes since this
				// sync.
				PreferenceUtil.putString("MHuiHaoLastTime" + SessionManager.getInstance().getUid(),
						bean.getTag());
			}

			@Override
			public void onError(HttpError error) {
				// On failure only the dialog is dismissed. The list keeps what the database held,
				// and the saved tag is unchanged, so the next load retries from the same point.
				if(mLoadingDialog != null){
					mLoadingDialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
