/*
 * Binds the rows of the article list nested inside a news row: a headline entry followed by child
 * articles, each showing a title and a cover image. getItemResource picks the layout per position
 * from isHeadLine, and getItemView fills the row through holder lookups and attaches handlers.
 * Tapping a row opens the article in MHuiHaoWebViewAct, and a long press offers a forward menu
 * leading to ForwardingFriendAct.
 */
package com.m.seek.android.adapters.mhuihao.mhuihaodetaillist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoWebViewAct;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ChildBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MHuiHaoDetailListItemAdapter extends StripeBaseAdapter {

	private Activity mContext = null;
	private List<ChildBean> childBeans = null;

	public MHuiHaoDetailListItemAdapter(Activity mContext, List<ChildBean> mhaoBeans) {
		super(mContext, mhaoBeans);
		this.mContext = mContext;
		this.childBeans = mhaoBeans;
	}

	/**
	 * Replaces this class's list reference and refreshes; setChildBean below replaces it without
	 * notifying, so its caller must trigger the refresh.
	 */
	public void setDataSet(List<ChildBean> list) {
		this.childBeans = list;
		this.notifyDataSetChanged();
	}

	public void setChildBean(List<ChildBean> list) {
		this.childBeans = list;
	}

	@Override
	public int getItemResource(int position) {
		// Depends on the caller setting isHeadLine: MHuiHaoDetailListAdapterNew sets 1 on the
		// headline it builds and 0 on each child, giving b_new_head_item to the first row and
		// b_new_item_1 to the rest.
		if (childBeans.get(position).getIsHeadLine() == 1 ) {
			return R.layout.b_new_head_item;
		}
		return R.layout.b_new_item_1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getItemView(final int position, View convertView, MyUtils.ViewHolder holder) {

		final TextView tv_title = (TextView) holder.getView(R.id.tv_title);
		final ImageView imgv_topicImg = (ImageView) holder.getView(R.id.imgv_topicImg);
		tv_title.setText(childBeans.get(position).getTitle());
		String imgurl = childBeans.get(position).getCover();

		// Concatenating with "" turns a null cover into the string "null" rather than passing null
		// to the loader.
		ImageLoader.loadString(""+imgurl, imgv_topicImg);
		// Listeners are set on the whole row at each bind, and the captured final position makes a
		// click read the current entry at that position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MHuiHaoWebViewAct.class);
				intent.putExtra("url", childBeans.get(position).getWeb_url());
				intent.putExtra("title", childBeans.get(position).getTitle());
				intent.putExtra("mc_id_pwd", childBeans.get(position).getMc_id_pwd());
				intent.putExtra("mc_id", childBeans.get(position).getMc_id());
				intent.putExtra("cover", childBeans.get(position).getCover());
				intent.putExtra("type",  "marticle");
				mContext.startActivity(intent);
				Anim.in(mContext);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// Same forward flow as the single-article card in MHuiHaoDetailListAdapterNew,
				// built from this child's fields.
				PopupWindowListDialog.Builder pwlBuilder = new PopupWindowListDialog.Builder(mContext);
				List<String> list = new ArrayList<String>();
				list.add(mContext.getString(R.string.transpond));
				pwlBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
						//转发
						Intent intent = new Intent(mContext, ForwardingFriendAct.class);
						intent.putExtras(MyUtils.getBundle(childBeans.get(position).getMc_id(),
								childBeans.get(position).getMc_id_pwd(), childBeans.get(position).getTitle(),
								childBeans.get(position).getWeb_url(), childBeans.get(position).getCover(), "marticle"));
						mContext.startActivity(intent);
						Anim.in(mContext);
					}
				});
				pwlBuilder.create(list);

				// Consuming the long press keeps the row's click from also firing.
				return true;
			}
		});

		return convertView;
	}
}
