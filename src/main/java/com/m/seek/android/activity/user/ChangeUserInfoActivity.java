/*
 * Shows the signed-in user's profile (name, city, intro, avatar, score, tags, level, sex) and lets
 * each field be edited. Each row starts a child screen under a request code, and onActivityResult
 * turns the returned value into a save through saveUserField or uploadAvatar. The server reply is
 * posted to MessageHandler under that same code, and the handler updates userInfo, the matching
 * view and the cached user JSON. inputValue, location and avatarBitmap carry the pending value
 * from the request to the reply. refreshUserInfo reads views bound in findViewByids, so binding
 * must happen before init fills them.
 */
package com.m.seek.android.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.EditLocationInfoActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.TagChild;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.SelectlocalPhotoUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.utils.helper.UserSetInfoHelper;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.m.seek.android.views.dialog.SelectImageListener;
import com.m.seek.android.views.dialog.SmallDialog;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity
{
	private String tag = "ChangeUserInfoActivity";
	/**
	 * Message code for the avatar reply in MessageHandler. It has to differ from the field codes
	 * 122, 123, 124, 204 and 127 that share the same handler.
	 */
	public int avatarMessageWhat = 4;
	private SelectImageListener selectImageListener;
	/**
	 * Taken once when the activity is built. Every successful edit mutates this object and then
	 * writes it back with UserHomeInfoBean.updateUserJson.
	 */
	private UserHomeInfoBean userInfo = UserHomeInfoBean.getSelfUserInfo();
	private SmallDialog waitDialog;
	private MessageHandler mMessageHandler;
	/**
	 * Set as soon as any child screen returns RESULT_OK, before the save's outcome is known. Both
	 * back paths then report RESULT_OK to the caller.
	 */
	private boolean resultChanged = false;
	/**
	 * Read from the "uid" extra and stays -1 when that extra is absent.
	 */
	private int userId = -1;
	Bitmap avatarBitmap = null;
	String avatarPath = "";
	/**
	 * Last value returned by a name, city, intro or sex editor. The handler shows and stores this
	 * field rather than the server reply, so it must stay unchanged until that reply is handled.
	 */
	private String inputValue;
	/**
	 * Space-joined city names built in the 123 result. They are shown and stored only after the
	 * city save succeeds.
	 */
	private String location;

	LinearLayout cityLayout, nameLayout, uploadFaceLayout, introLayout, sexLayout,
				 tagLayout;
	TextView cityText, unameText, introText, sexText, tagText, uploadFaceText, scoreText;
	ImageView faceImage, levelImage;

	@Override
	public int getContentViewId(){
		return R.layout.activity_change_userinfo;
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		setMiddleTitle(getString(R.string.basic_information));
		refreshUserInfo();
	}

	private void refreshUserInfo() {
		unameText.setText(userInfo.getUname());

		String city = userInfo.getLocation();
		// A null, empty or literal "null" location all fall back to the from_the_star text.
		city = (city==null || city.isEmpty() || city.equals("null"))  ? getString(R.string.from_the_star) : city;
		cityText.setText(city);

		if(userInfo.getIntro() != null && !userInfo.getIntro().isEmpty())
			introText.setText(userInfo.getIntro());
		else
			introText.setText(getString(R.string.empty_user_intro));


		UnitSociax.displayImage(userInfo.getAvatar(), faceImage);
		// Score shows as empty text when either the credit object or its score is missing.
		scoreText.setText(userInfo.getUser_credit()==null || userInfo.getUser_credit().getScore()==null ? "" : userInfo.getUser_credit().getScore().getValue());

		// Tags are joined with a trailing space, so ["a","b"] gives "a b ". With no tags the text
		// view keeps whatever it already shows.
		if(userInfo.getTags() != null && userInfo.getTags().size() > 0){
			StringBuilder sb = new StringBuilder();
			for(TagChild tag : userInfo.getTags()){
				sb.append(tag.getName()).append(" ");
			}
			tagText.setText(sb.toString());
		}

		if(userInfo.getLevel() != null) {
			levelImage.setVisibility(View.VISIBLE);
			// The drawable is looked up by built name, so level 3 resolves "icon_level3" in the
			// drawable folder.
			levelImage.setImageResource(UnitSociax.getResId(this, "icon_level" + userInfo.getLevel().getLevel(), "drawable"));
		}else
			levelImage.setVisibility(View.GONE);

		sexText.setText(userInfo.getSex());

	}

	@Override
	protected void initListener()
	{
		ttvTitle.setIvToolbarBackClickListener(createBackClickListener());

		uploadFaceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(v.getContext());
				builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// Position follows the list built below: 0 is album, 1 is camera, and any
						// other position (cancel) just closes the popup.
						if (i == 0){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// From API 23 storage needs a runtime grant. If it is missing,
								// request code 333 is sent and onRequestPermissionsResult resumes
								// the album pick once the grant arrives.
								int flag = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
								if(flag != PackageManager.PERMISSION_GRANTED){
									//申请WRITE_EXTERNAL_STORAGE权限
									ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},333);
								}else{
									SelectlocalPhotoUtil.selectPhoto(mActivity, 1);
								}
							} else {
								SelectlocalPhotoUtil.selectPhoto(mActivity, 1);
							}
						}
						else if (i == 1){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// Same pattern for the camera, with request code 222 resumed in
								// onRequestPermissionsResult.
								int cameraPermission  = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.CAMERA);
								if(cameraPermission  != PackageManager.PERMISSION_GRANTED){
									//申请CAMERA权限
									ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},222);
								}else{
									selectImageListener.cameraImage();;
								}
							} else {
								selectImageListener.cameraImage();
							}

						}
						else
							builder.dimss();
					}
				});
				List<String> list = new ArrayList<String>();
				list.add(getString(R.string.select_from_album));
				list.add(getString(R.string.attach_take_pic));
				list.add(getString(R.string.cancel));
				builder.create(list);
			}
		});

		nameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The editor's title is passed through a static field, so it must be set before
				// the editor starts. The "type" extra and the request code are both 122, so the
				// result lands in saveUserField(122).
				EditInfoActivity.title = getString(R.string.change_nickname);
				Intent intent = new Intent(ChangeUserInfoActivity.this,
						EditInfoActivity.class);
				intent.putExtra("type", 122);
				startActivityForResult(intent, 122);
				Anim.in(ChangeUserInfoActivity.this);
			}
		});

		introLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this,EditInfoActivity.class);
				// Same editor as the nickname row, with title, type and request code switched to
				// the intro case 124.
				EditInfoActivity.title = getString(R.string.change_introduction);
				intent.putExtra("type", 124);
				startActivityForResult(intent, 124);
				Anim.in(ChangeUserInfoActivity.this);
			}
		});

		cityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this,EditLocationInfoActivity.class);
				// Request 123 returns code and name arrays, not a single "input" string.
				startActivityForResult(intent, 123);
				Anim.in(ChangeUserInfoActivity.this);
			}
		});

		sexLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this,ChangeSexActivity.class);
				// Request 204 returns the chosen sex as the "input" extra.
				startActivityForResult(intent,204);
				Anim.in(ChangeUserInfoActivity.this);
			}
		});

		tagLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this,MyTagActivity.class);
				// Request 206 returns a serialized user whose tags replace the tag text.
				startActivityForResult(intent,206);
				Anim.in(ChangeUserInfoActivity.this);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 333 and 222 come from the avatar popup. On a grant, the action that was blocked is
		// performed; otherwise only a toast is shown.
		switch (requestCode) {
			case 333:
				boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if(granted){
					SelectlocalPhotoUtil.selectPhoto(mActivity, 1);
				}else{
					ToastsUtils.show("请开启应用相册权限");
				}
				break;
			case 222:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					selectImageListener.cameraImage();
				} else {
					Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	/**
	 * Called from findViewByids, so the receiver is registered once per activity instance,
	 * matching the single unregister in onDestroy.
	 */
	private void loadIntentExtras() {
		registerUpdateReceiver();
		// 加载扩展参数
		Intent mIntent = getIntent();
		if (mIntent != null) {
			userId  = mIntent.getIntExtra("uid", -1);
		}
	}


	@Override
	protected void findViewByids()
	{
		loadIntentExtras();

		cityLayout = (LinearLayout) findViewById(R.id.ll_change_city);
		nameLayout = (LinearLayout) findViewById(R.id.ll_change_name);
		uploadFaceLayout = (LinearLayout) findViewById(R.id.ll_uploadFace);
		introLayout = (LinearLayout) findViewById(R.id.ll_change_intro);
		sexLayout = (LinearLayout) findViewById(R.id.ll_change_sex);
		tagLayout = (LinearLayout) findViewById(R.id.ll_change_tag);

		uploadFaceText = (TextView) findViewById(R.id.tv_uploadFace);
		faceImage = (ImageView) findViewById(R.id.tv_face);
		scoreText = (TextView) findViewById(R.id.tv_score);
		sexText = (TextView) findViewById(R.id.tv_sex);
		tagText = (TextView) findViewById(R.id.tv_tag);
		levelImage = (ImageView) findViewById(R.id.img_level);

		selectImageListener = new SelectImageListener(this, uploadFaceText);
		waitDialog = new SmallDialog(ChangeUserInfoActivity.this,getString(R.string.please_wait));
		mMessageHandler = new MessageHandler();

		cityText = (TextView) findViewById(R.id.tv_city);
		introText = (TextView) findViewById(R.id.tv_intro);
		unameText = (TextView) findViewById(R.id.tv_uname);
	}

	protected BroadcastReceiver updateReceiver;

	/**
	 * Listens for "update_user_home_tag" and rewrites only the tag text from the "user" extra.
	 * userInfo itself is left unchanged.
	 */
	public void registerUpdateReceiver() {
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals("update_user_home_tag")){
						UserHomeInfoBean userInfo = (UserHomeInfoBean) intent.getSerializableExtra("user");
						if(userInfo.getTags() != null && userInfo.getTags().size() > 0){
							StringBuilder sb = new StringBuilder();
							for(TagChild tagChild : userInfo.getTags()){
								sb.append(tagChild.getName()).append(" ");
							}
							tagText.setText(sb.toString());
						}

					}

			}
		};

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_user_home_tag");
		// 注册广播
		registerReceiver(updateReceiver, myIntentFilter);

	}

	/**
	 * Toolbar back mirrors onBackPressed: it reports RESULT_OK when anything changed, finishes,
	 * and plays the exit animation.
	 */
	public View.OnClickListener createBackClickListener()
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (resultChanged)
				{
					setResult(Activity.RESULT_OK);
				}
				ChangeUserInfoActivity.this.finish();
				Anim.exit(ChangeUserInfoActivity.this);
			}
		};
	}

	@Override
	public void onBackPressed()
	{
		if (resultChanged)
		{
			setResult(Activity.RESULT_OK);
		}
		super.onBackPressed();
		ChangeUserInfoActivity.this.finish();
		Anim.exit(ChangeUserInfoActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in loadIntentExtras.
		unregisterReceiver(updateReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child results are ignored entirely, so nothing is saved and
		// resultChanged stays as it was.
		if (resultCode == Activity.RESULT_OK)
		{
			resultChanged = true;
			switch (requestCode)
			{
			case 122:// 改变昵称
				inputValue = data.getStringExtra("input");
				if(inputValue != null)
					saveUserField(122, inputValue);

				break;
			case 123: // 所在地
				String[] citycodeArr =  data.getStringArrayExtra("extra_abbr_ids");
				String[] citynameArr =  data.getStringArrayExtra("extra_abbr_names");
				inputValue = null;

				// Scans from the end for the last non-empty code, the most specific level picked.
				// For codes {"11","1101",""} it sends "1101".
				for(int i = citycodeArr.length - 1; i >= 0;i--){
					if(!TextUtils.isEmpty(citycodeArr[i])){
						inputValue = citycodeArr[i];
						break;
					}
				}

				StringBuilder cname = new StringBuilder();
				// Non-empty names are joined with spaces, so {"A","B",""} becomes "A B ".
				for(String str : citynameArr){
					if(!TextUtils.isEmpty(str)){
						cname.append(str).append(" ");

					}
				}
				location = cname.toString();
				// When every code is empty, nothing is saved even though location has already been
				// rebuilt.
				if(inputValue != null)
					saveUserField(123, inputValue);
				break;
			case 124: // 个性签名
				inputValue = data.getStringExtra("input");
				if(inputValue != null)
					saveUserField(124, inputValue);
				break;
			case 204:
				inputValue = data.getStringExtra("input");
				if(inputValue != null)
					saveUserField(204, inputValue);

				break;
			case 206:
				// Tags are refreshed on screen only. userInfo and the cached JSON are not updated
				// here.
				UserHomeInfoBean userInfo = (UserHomeInfoBean) data.getSerializableExtra("user");
				if(userInfo != null && userInfo.getTags() != null && userInfo.getTags().size() > 0){
					StringBuilder sb = new StringBuilder();
					for(TagChild tag : userInfo.getTags()){
						sb.append(tag.getName()).append(" ");
					}
					tagText.setText(sb.toString());
				}

				break;


			// Camera finished: the captured file is handed to the crop step, whose result arrives
			// as 157.
			case 155: //照相完毕调用
				selectImageListener.startPhotoZoom(selectImageListener.getImagePath());
				avatarPath = selectImageListener.getImagePath();
				break;
			case SelectlocalPhotoUtil.REQUEST_SELECT_PHOTO: //从图库中选择照片
				// Only the first selected gallery path is used and sent to cropping. An empty
				// selection ends handling.
				ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				if(paths!=null && paths.size()>0){
					avatarPath = paths.get(0);
					selectImageListener.startPhotoZoom(avatarPath);
				}else{
					return;
				}
				break;

			// The crop result is read back from the listener's image path and decoded to a bitmap
			// before upload. An empty path stops here.
			case 157:
				//处理缩放
				if (TextUtils.isEmpty(selectImageListener.getImagePath())) {
					return;
				}
				avatarBitmap = selectImageListener.decodeUriAsBitmap(selectImageListener.getImagePath());
				uploadAvatar();
				break;
			}
		}

	}

	/**
	 * 保存用户资料字段
	 * @param index
	 */
	private void saveUserField(int index, String value) {
		// The wait dialog opens first. The helper call is chosen by index, and a success reply is
		// forwarded to MessageHandler with what = index, so each reply returns to its own field.
		// An error only shows the notice and closes the dialog.
		waitDialog.show();

		UserSetInfoHelper.HttpCallBack saveCallBack = new UserSetInfoHelper.HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				waitDialog.dismiss();
				Message msg = mMessageHandler.obtainMessage();
				msg.what = index;
				msg.obj = data;
				mMessageHandler.sendMessage(msg);
			}

			@Override
			public void onError(HttpError error) {
				ToastsUtils.show(error.notice);
				waitDialog.dismiss();
			}
		};

		if (122 == index) {
			UserSetInfoHelper.saveUname(value, saveCallBack);
		}else if (123 == index)
			UserSetInfoHelper.saveCity(value, saveCallBack);
		else if (124 == index)
			UserSetInfoHelper.saveIntro(value, saveCallBack);
		else if (204 == index)
			UserSetInfoHelper.saveSex(value, saveCallBack);

	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		// Uploads the cropped bitmap. The success reply is posted under avatarMessageWhat, and the
		// handler stores it as the new avatar value.
		waitDialog.show();
		UserSetInfoHelper.saveAvatar(avatarBitmap, new UserSetInfoHelper.HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Message msg = mMessageHandler.obtainMessage();
				msg.what = avatarMessageWhat;
				msg.obj = data;
				mMessageHandler.sendMessage(msg);
				waitDialog.dismiss();
			}

			@Override
			public void onError(HttpError error) {
				waitDialog.dismiss();
				ToastsUtils.show(error.message);
			}
		});
	}


	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds it, in
	 * findViewByids. Each branch matches one request code from saveUserField or uploadAvatar.
	 */
	class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The reply string is stored as the avatar itself. The view shows the local cropped
			// bitmap rather than reloading from the server.
			if (msg.what == avatarMessageWhat)
			{
				userInfo.setAvatar((String) msg.obj);
				UserHomeInfoBean.updateUserJson(userInfo.getUid(), JSON.toJSONString(userInfo));
				faceImage.setImageBitmap(avatarBitmap);
				waitDialog.dismiss();
			}
		else if (msg.what == 124) // 个性签名
			{
				try
				{
					// The reply is parsed as JSON, and code 0 means success. A missing code or bad
					// JSON raises JSONException and shows operation_failed.
					JSONObject data = new JSONObject(msg.obj.toString());
					if (data.getInt("code") != 0)
					{
						ToastsUtils.show(data.optString("notice"));
					} else
					{
						// The saved value comes from inputValue, not from the reply.
						userInfo.setIntro(inputValue);
						introText.setText(inputValue);
						UserHomeInfoBean.updateUserJson(userInfo.getUid(), JSON.toJSONString(userInfo));
						ToastsUtils.show(data.optString("notice"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					ToastsUtils.show(getString(R.string.operation_failed));
				}
				waitDialog.dismiss();
			}
			else if (msg.what == 122) // 昵称
			{
				try
				{
					JSONObject data = new JSONObject(msg.obj.toString());
					if (data.getInt("code") != 0)
					{
						ToastsUtils.show(data.optString("notice"));
					} else
					{
						userInfo.setUname(inputValue);
						unameText.setText(inputValue);
						UserHomeInfoBean.updateUserJson(userInfo.getUid(), JSON.toJSONString(userInfo));
						ToastsUtils.show(data.optString("notice"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					ToastsUtils.show(getString(R.string.operation_failed));
				}
				waitDialog.dismiss();
			}
		else if (msg.what == 204) // 性别
			{
				try
				{
					// Unlike the other branches, optInt yields 0 when "code" is absent, so a reply
					// without a code counts as success here.
					JSONObject data = new JSONObject(String.valueOf(msg.obj));
					if (data.optInt("code") != 0)
					{
						ToastsUtils.show(data.optString("notice"));;
					} else
					{
						userInfo.setSex(inputValue);
						sexText.setText(inputValue);
						UserHomeInfoBean.updateUserJson(userInfo.getUid(), JSON.toJSONString(userInfo));
						ToastsUtils.show(data.optString("notice"));
						
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					ToastsUtils.show(getString(R.string.operation_failed));
				}
				waitDialog.dismiss();
			}
			else if (msg.what == 123) {
				try {
					JSONObject data = new JSONObject(msg.obj.toString());
					if (data.getInt("code") != 0) {
						ToastsUtils.show(data.optString("notice"));
					} else {
						// Stores the joined city names, while the server received only the single
						// code.
						userInfo.setLocation(location);
						cityText.setText(location);
						UserHomeInfoBean.updateUserJson(userInfo.getUid(), JSON.toJSONString(userInfo));
						ToastsUtils.show(getString(R.string.modify_successfully));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastsUtils.show(getString(R.string.operation_failed));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (msg.what == 127) {
				// Re-shows and re-stores the location already held in userInfo without reading a
				// reply.
				cityText.setText(userInfo.getLocation());
				UserHomeInfoBean.updateUserJson(userInfo.getUid(), JSON.toJSONString(userInfo));
				ToastsUtils.show(getString(R.string.modify_successfully));
			}
			// Runs after every branch, which closes the dialog for the 123 and 127 cases that have
			// no dismiss of their own.
			waitDialog.dismiss();
		}
	}
}
