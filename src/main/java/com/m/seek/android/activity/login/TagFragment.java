/*
 * Loads tag categories from the server's tags action and inflates one titled grid per category
 * into tagPersonLayout. Beside these it keeps a grid of selected tags, limited to five. Category
 * adapters get this fragment as their listener, so a chosen tag arrives in onTitleClick(TagChild),
 * which checks matching tags in every category and adds a copy to selectedTags. Tapping a selected
 * tag removes it unless it is the last one. After each change saveTagCloud writes the comma-joined
 * tag ids to the "tag_cloud" preference that RecommendTagActivity reads.
 */
package com.m.seek.android.activity.login;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.login.MyTagAdapter;
import com.m.seek.android.adapters.login.TagListAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.login.TagBean;
import com.m.seek.android.model.user.TagChild;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.GridViewMyTag;
import com.m.seek.android.views.ScrollChangeScrollView;
import com.quadavio.library.net.HttpHelper;
import com.quadavio.library.util.DensityUtils;
import com.quadavio.library.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TagFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        TagListAdapter.onItemTagClickListener {

    /**
     * This same list instance is passed to myTagAdapter, so changing it and then calling
     * notifyDataSetChanged updates the selected grid.
     */
    private ArrayList<TagChild> selectedTags = null;
    private MyTagAdapter myTagAdapter = null;
    /**
     * Parallel to tagBeans: the adapter for category i sits at index i.
     */
    private TagListAdapter[] tagListAdapters = null;
    private TextView noTagsText = null;
    private GridViewMyTag myTagGrid;
    private LinearLayout tagPersonLayout;
    private EmptyLayout emptyLayout;
    private ScrollChangeScrollView scrollView;
    private ArrayList<String> selectedNames = null;
    /**
     * When true, onItemClick ignores taps; the code here only ever sets it back to false.
     */
    private boolean loading = false;
    private StringBuffer tagNames = null;
    private int pageIndex = 1;
    private List<TagBean> tagBeans = null;
    private ExecutorService executor;

    private RecommendTagActivity.TitleListener titleListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tag;
    }

    @Override
    protected void initView() {
        myTagGrid = (GridViewMyTag) findView(R.id.gv_my_tag);
        noTagsText = (TextView) findView(R.id.tv_no_tags);
        emptyLayout = (EmptyLayout) findView(R.id.empty_layout);
        tagPersonLayout = (LinearLayout) findView(R.id.tag_person);
        scrollView = (ScrollChangeScrollView) findView(R.id.sc_tags);
        selectedTags = new ArrayList<>();
        myTagAdapter = new MyTagAdapter(getActivity(), selectedTags);
        myTagGrid.setAdapter(myTagAdapter);
        myTagGrid.setOnItemClickListener(this);
        executor = Executors.newSingleThreadExecutor();
        selectedNames = new ArrayList<String>();
        tagNames = new StringBuffer();
    }

    @Override
    protected void initData() {
        // Tapping the empty or error layout retries the tag request.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTags();
            }
        });
        setScrollListener(scrollView, findView(R.id.tv_top_title));
    }

    @Override
    protected void initListeners() {
        // The loading state is shown before the first request, so the empty layout covers the tag
        // area until a result arrives.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadTags();
    }

    public void loadTags() {

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=tags");
        HttpHelper.request(getActivity(), url, null, new JsonHttpCallBack<DataListBaseBean<TagBean>>() {

            @Override
            public void onError(HttpError error) {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            @Override
            public void onSuccess(DataListBaseBean data, String json) {
                handleTags(data, json);
            }

            public void handleTags(DataListBaseBean dataListBaseBean, String json) {
                // This local list shadows the field, so the field is reached through
                // TagFragment.this.
                List<TagBean> tagBeans = dataListBaseBean.getList();
                // A null list is treated like a network error (see the else branch), while an
                // empty list shows the no-data state.
                if (tagBeans != null) {
                    if (tagBeans.size() == 0) {
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    } else {
                        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        // A new adapter array, sized to this response, so it stays index-aligned
                        // with the tagBeans copy below.
                        tagListAdapters = new TagListAdapter[tagBeans.size()];
                        // The field gets its own copy of the response items and is cleared on a
                        // later load, so lookups by index match this response.
                        if (TagFragment.this.tagBeans == null) {
                            TagFragment.this.tagBeans = new ArrayList<TagBean>();
                            TagFragment.this.tagBeans.addAll(tagBeans);
                        } else {
                            TagFragment.this.tagBeans.clear();
                            TagFragment.this.tagBeans.addAll(tagBeans);
                        }
                        for (int i = 0; i < tagBeans.size(); i++) {
                            View view = inflater.inflate(R.layout.item_tag_grid, null);
                            TextView textView = (TextView) view.findViewById(R.id.textView_tagtitle);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            // Puts 15dp above each category title.
                            params.setMargins(0, DensityUtils.dpToPx(15), 0, 0);
                            GridView gv = (GridView) view.findViewById(R.id.gridView_tag);
                            // Category grids also report to onItemClick, but their ids fall to the
                            // default case there, so their selection comes only through the
                            // adapter listener.
                            gv.setOnItemClickListener(TagFragment.this);
                            TagListAdapter tadapter = new TagListAdapter(inflater);
                            tadapter.setListener(TagFragment.this);
                            TagBean node = tagBeans.get(i);
                            textView.setText(node.getTitle());
                            List<TagChild> tCList = node.getChild();
                            // A category with no children still gets its adapter stored at index
                            // i, which keeps indexes aligned for the check and uncheck lookups.
                            if (tCList != null) {
                                tadapter.bindData(tCList);
                                gv.setAdapter(tadapter);
                                tadapter.notifyDataSetChanged();
                            }
                            tagListAdapters[i] = tadapter;
                            // Inserting at index i keeps the views in the same order as the
                            // categories.
                            tagPersonLayout.addView(view, i);
                        }
                    }
                } else {
                    emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                loading = false;
            }
        });
    }

    public void removeTag(TagChild mtag) {
        uncheckTagInTags(mtag);
        selectedTags.remove(mtag);
        myTagAdapter.notifyDataSetChanged();
        if (selectedTags.size() == 0) {
            noTagsText.setVisibility(View.VISIBLE);
            myTagGrid.setVisibility(View.GONE);
        }
        saveTagCloud();
    }

    /**
     * Matches by name, not by object, because selectedTags holds copies made in onTitleClick.
     * Every category is searched, so a tag name listed under two categories is unchecked in both.
     * This relies on tagListAdapters having an entry for each index of tagBeans, which holds
     * because both are built from the same response.
     */
    private void uncheckTagInTags(TagChild mtag) {
        if (tagBeans != null && tagBeans.size() > 0) {
            if (mtag != null) {
                for (int index = 0; index < tagBeans.size(); index++) {
                    TagBean t = tagBeans.get(index);
                    if (t != null) {
                        List<TagChild> tags = t.getChild();
                        if (tags != null && tags.size() > 0) {
                            for (int k = 0; k < tags.size(); k++) {
                                TagChild tag = tags.get(k);
                                if (tag != null && tag.getName() != null && tag.getName().equals(mtag.getName())) {
                                    TagListAdapter adapter = tagListAdapters[index];
                                    if (adapter != null) {
                                        adapter.unCheckItem(tag);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The checking counterpart of uncheckTagInTags, with the same name matching and category-wide
     * search.
     */
    private void checkTagInTags(TagChild mtag) {
        if (tagBeans != null && tagBeans.size() > 0) {
            if (mtag != null) {
                for (int index = 0; index < tagBeans.size(); index++) {
                    TagBean t = tagBeans.get(index);
                    if (t != null) {
                        List<TagChild> tags = t.getChild();
                        if (tags != null && tags.size() > 0) {
                            for (int k = 0; k < tags.size(); k++) {
                                TagChild tag = tags.get(k);
                                if (tag != null && tag.getName() != null && tag.getName().equals(mtag.getName())) {
                                    TagListAdapter adapter = tagListAdapters[index];
                                    if (adapter != null) {
                                        adapter.checkItem(tag);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (loading) {
            return;
        }
        switch (parent.getId()) {
            case R.id.gv_my_tag:
                if (selectedTags != null) {
                    // Keeps at least one tag: with exactly one selected, the tap only shows a
                    // toast. The position is an index into selectedTags because myTagAdapter is
                    // built on that list.
                    if (selectedTags.size() == 1) {
                        Toast.makeText(getActivity(), "至少要有一个标签哦", Toast.LENGTH_SHORT).show();
                    } else {
                        TagChild t = selectedTags.get(position);
                        removeTag(t);
                        loading = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a string with a trailing comma: ids 3 and 8 give "3,8,". When no tags are selected,
     * nothing is written, so the preference keeps its previous value.
     */
    public void saveTagCloud() {
        StringBuffer buffer = new StringBuffer();
        if (selectedTags != null && selectedTags.size() > 0) {
            for (int k = 0; k < selectedTags.size(); k++) {
                TagChild temp = selectedTags.get(k);
                buffer.append(temp.getTag_id() + ",");
            }
            PreferenceUtils.putString("tag_cloud", buffer.toString());
        }
    }

    public void setScrollListener(ScrollChangeScrollView scrollChangeScrollView, final View origView) {
        scrollChangeScrollView.setOnScrollListener(new ScrollChangeScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // Compares the scroll offset with the bottom edge of the top title. For a title at
                // y 40 with height 60, the toolbar title appears once y passes 100 and is cleared
                // again at or below 100.
                if (y > origView.getY() + origView.getHeight()) {
                    // The listener is null until the host activity calls setTitleListener, so each
                    // call is guarded.
                    if (titleListener != null) {
                        titleListener.showDefineTagTitle();
                    }
                } else {
                    if (titleListener != null) {
                        titleListener.showEmptyTitle();
                    }
                }
            }
        });
    }


    @Override
    public void onTitleClick(String title) {

    }

    @Override
    public void onTitleClick(TagChild tag) {
        // The five-tag limit is checked before anything changes, so a sixth tap leaves all
        // adapters and the selection as they are.
        if (selectedTags.size() >= 5) {
            ToastsUtils.show(R.string.tip_most_five_tag);
            return;
        }
        // Checks the tag in every category before the duplicate test, so tapping an
        // already-selected tag leaves it checked and only shows the repeat toast.
        checkTagInTags(tag);
        boolean alreadySelected = false;
        for (int k = 0; k < selectedTags.size(); k++) {
            TagChild t1 = selectedTags.get(k);
            String temp = t1.getName();
            if (tag.getName().equals(temp)) alreadySelected = true;
        }
        if (!alreadySelected) {
            if (selectedTags.size() < 5) {
                // Stores a new copy holding only the id and name, which is why the removal and
                // check lookups compare by name.
                TagChild t2 = new TagChild();
                t2.setTag_id(tag.getTag_id());
                t2.setName(tag.getName());
                selectedTags.add(t2);
                myTagAdapter.notifyDataSetChanged();
                if (selectedTags.size() > 0) {
                    noTagsText.setVisibility(View.GONE);
                    myTagGrid.setVisibility(View.VISIBLE);
                }
                // Saved after every addition, so the preference always holds the current selection
                // for the next button.
                saveTagCloud();
            }
        } else {
            ToastsUtils.show(R.string.tip_cant_choose_repeat_tag);
        }
    }


    public void setTitleListener(RecommendTagActivity.TitleListener listener){
        titleListener = listener;
    }

}
