/*
 * Lists locally stored drafts from MCircleDraftBean and lets the user open, select, delete or
 * clear them. DraftLoader queries all stored drafts and hands them to showDrafts. It reloads on
 * every resume and whenever a "notify_draft" broadcast arrives. Deletions remove the record from
 * storage and the same index from the adapter's list, whether they come from the long-press menu,
 * a posted MCircleDraftBean event or deleteChecked in edit mode. In edit mode a tap toggles a
 * draft's check mark and reports the checked count to the CountListener; otherwise it opens the
 * matching editor.
 */
package com.m.seek.android.activity.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.EditTransportDraftActivity;
import com.m.seek.android.activity.m_circle.EditWeiboDraftActivity;
import com.m.seek.android.adapters.mine.DraftWeiboListAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.dialog.PopupWindowListDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyDraftListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected DraftWeiboListAdapter draftAdapter;
    private ListView listView;
    private EmptyLayout emptyLayout;
    protected BroadcastReceiver receiver;
    private CountListener countListener;
    /**
     * Created only in initListeners, which is why onResume checks it for null.
     */
    private DraftLoader loader;
    /**
     * Switches a row tap between toggling selection and opening the editor; flipped only by
     * toggleEditMode.
     */
    private boolean editMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_list;
    }

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.lv_listview);
        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        listView.setSelector(getResources().getDrawable(R.drawable.list_selector));

    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        getActivity();
    }

    @Override
    protected void initListeners() {
        loader = new DraftLoader();
        draftAdapter = new DraftWeiboListAdapter(getActivity());
        listView.setAdapter(draftAdapter);
        // Needed for removeDraft to receive events; undone at the start of onDestroy.
        EventBus.getDefault().register(this);
        registerDraftReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (loader != null) {
            loader.reload();
        }
    }

    //创建草稿箱接收广播
    public void registerDraftReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("notify_draft")) {
                    loader.reload();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("notify_draft");
        // Registered on the host activity, so onDestroy unregisters through the same activity.
        getActivity().registerReceiver(this.receiver, filter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    public void showDrafts(List<MCircleDraftBean> drafts) {

        // The empty state shows when the query returns null, or when both the adapter and the new
        // list are empty. If the adapter already holds rows and the new list is empty, the else
        // branch runs and passes the empty list to the adapter.
        if (drafts == null || (draftAdapter.getCount() == 0 && drafts.size() == 0)) {
            String text = getResources().getString(R.string.empty_content);
            emptyLayout.setNoDataContent(text);
            emptyLayout.setErrorType(EmptyLayout.NODATA);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {

            emptyLayout.setVisibility(View.GONE);
            draftAdapter.setData(drafts);
        }
    }

    //----------------item点击事件------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The row id, cast to int, is used as the adapter index rather than position.
        MCircleDraftBean draft = draftAdapter.getItem((int) id);

        if (draft == null)
            return;

        // In edit mode a tap only flips the check mark and recounts; no editor is opened.
        if (editMode) {
            draft.setCheck(!draft.isCheck());
            draftAdapter.notifyDataSetChanged();

            updateCheckedCount();
        } else {
            Intent intent = null;
            // Types 28 and 29 open the transport editor. Type 35 is rewritten on the bean itself,
            // before it goes into the intent: 26 if it has an image, else 25 if it has a video,
            // else 23. All other types open the weibo editor unchanged.
            if (draft.getType() == 28 ||
                    draft.getType() == 29) {
                intent = new Intent(getActivity(), EditTransportDraftActivity.class);
            } else if (draft.getType() == 35) {
                if (draft.isHasImage()) {
                    draft.setType(26);
                } else if (draft.isHasVideo()) {
                    draft.setType(25);
                } else {
                    draft.setType(23);
                }

                intent = new Intent(getActivity(), EditWeiboDraftActivity.class);
            } else {
                intent = new Intent(getActivity(), EditWeiboDraftActivity.class);
            }

            intent.putExtra("draft", draftAdapter.getItem((int) id));
            startActivity(intent);
        }
    }

    //------------------item长按事件 -----------------------
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, final long id) {

        // id is final so the menu listener can use it as the index to remove.
        final MCircleDraftBean draft = draftAdapter.getItem((int) id);
        if (draft != null) {

            PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(getActivity());
            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {

                    // The branch indexes match the menu order built below: 0 deletes this draft, 1
                    // clears all drafts from storage and the adapter, and any other index
                    // dismisses.
                    if (which == 0) {
                        removeDraftAt(draft.getId(), (int) id);
                    } else if (which == 1) {
                        MCircleDraftBean.removeAll();
                        draftAdapter.clear();
                    } else {
                        builder.dimss();
                    }
                }
            });

            List<String> menus = new ArrayList<>();
            menus.add("删除草稿");
            menus.add("清空草稿箱");
            menus.add("取消");
            builder.create(menus);
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;

    }

    //-------------------事件----------------------

    @Subscribe
    public void removeDraft(MCircleDraftBean draft) {
        // Linear search by id. If no draft matches, i ends equal to the list size, for example 3
        // for three drafts, and removeDraftAt returns early on its bounds check.
        int i = 0;
        for (MCircleDraftBean tmp : draftAdapter.getData()) {
            if (draft.getId() == tmp.getId()) {
                break;
            }

            i++;
        }
        removeDraftAt(draft.getId(), i);
    }

    //删除草稿
    public void removeDraftAt(long id, int index) {

        // Guards the index; the storage record is then removed by id and the adapter row by index,
        // so both must refer to the same draft.
        if (index >= draftAdapter.getCount())
            return;

        MCircleDraftBean.remove(id);
        draftAdapter.getData().remove(index);
        draftAdapter.notifyDataSetChanged();

    }


    public void toggleEditMode() {
        // This check passes whenever draftAdapter is non-null, since that is its declared type;
        // before initListeners it is null and nothing is toggled.
        if (draftAdapter instanceof DraftWeiboListAdapter) {


            editMode = !editMode;

            draftAdapter.setEdit(editMode);
            draftAdapter.notifyDataSetChanged();
        }
    }


    public void deleteChecked() {
        List<MCircleDraftBean> drafts = draftAdapter.getData();

        if (drafts != null) {
            // Walks backwards so removing index i does not shift the indexes still to visit.
            // Example: with checked rows at 1 and 3, removing 3 first leaves row 1 where it was.
            for (int i = drafts.size() - 1; i >= 0; i--) {
                MCircleDraftBean draft = drafts.get(i);

                if (draft.isCheck()) {
                    removeDraftAt(draft.getId(), i);
                }
            }
        }
    }


    public void updateCheckedCount() {
        List<MCircleDraftBean> drafts = draftAdapter.getData();
        if (drafts != null) {
            int count = 0;
            for (int i = drafts.size() - 1; i >= 0; i--) {
                MCircleDraftBean draft = drafts.get(i);

                if (draft.isCheck()) {
                    count++;
                }
            }

            // The count, including zero, is reported only if a listener has been set.
            if (countListener != null) {
                countListener.onCheckedCountChanged(count);
            }
        }
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Receives the number of checked drafts each time a tap in edit mode changes a check mark.
     */
    public interface CountListener {
        void onCheckedCountChanged(int count);
    }

    /**
     * Keeps the last query result and pushes it to showDrafts on every reload.
     */
    private class DraftLoader {
        private List<MCircleDraftBean> drafts;

        public DraftLoader() {
        }

        public void reload() {
            drafts = MCircleDraftBean.queryAll();
            showDrafts(drafts);
        }
    }

}
