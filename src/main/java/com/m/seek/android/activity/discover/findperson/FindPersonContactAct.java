/*
 * Matches the phone's address book against registered users. Once READ_CONTACTS is granted (asked
 * at runtime from API 23), reload resets paging and loadContacts reads contacts on a background
 * thread in pages of 300. Back on the UI thread, their numbers are joined into a comma list and
 * posted to search_by_tel. Contacts whose number the server returns get the letter "!", an avatar
 * and a uid; the rest get a letter from getSectionLetter. The list is then sorted and shown in a
 * RecyclerView with sticky headers and a side bar that jumps to a letter's section. Separately,
 * the user's invite message is fetched and saved to preferences.
 */
package com.m.seek.android.activity.discover.findperson;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.SearchActivity;
import com.m.seek.android.adapters.contactsadapter.MseekContactRecyclerAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.discover.findperson.ContactsPerson;
import com.m.seek.android.model.discover.findperson.FindPersonContactBean;
import com.m.seek.android.model.discover.findperson.InviteCodeModel;
import com.m.seek.android.model.discover.findperson.Page;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ContactsUtils;
import com.m.seek.android.utils.HanziToPinyin;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.contactsview.SideBar;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.PreferenceUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 查找人脉联系人
 */
public class FindPersonContactAct extends BaseActivity{

    private RecyclerViewHeader header;
    private RelativeLayout searchBarContainer;
    private TextView searchQuery;
    private TextView noResultView;
    private TextView annoView;
    private SideBar sideBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MseekContactRecyclerAdapter adapter;
    private EmptyLayout emptyLayout;
    private ContactsUtils contactsUtils;
    /**
     * Set by loadContacts: true while another full page may follow, false once paging stops.
     */
    private boolean hasMore;
    /**
     * 1-based page index handed to getContactsByPage; reload resets it to 1.
     */
    private int page = 1;
    private int pageSize = 300;
    /**
     * Filled on the background thread, then read, updated and sorted on the UI thread, and shared
     * with the adapter once the adapter exists.
     */
    private List<ContactsPerson> contacts = new ArrayList<ContactsPerson>();
    private SmallDialog loadingDialog;

    /**
     * Accumulates "number," for each contact; the trailing comma is cut off before sending.
     */
    private String phoneNumbers = "";



    @Override
    public int getContentViewId() {
        return R.layout.act_findperson_area;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.find_result_pcontacts));
        // Runs before the permission check, so the invite message is requested whether or not
        // contacts can be read.
        loadInviteCode();
        loadingDialog = new SmallDialog(mActivity, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        contactsUtils = new ContactsUtils(this);
        if (Build.VERSION.SDK_INT >= 23) {
            int checkReadCon = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
            if (checkReadCon != PackageManager.PERMISSION_GRANTED) {
                // Request code 222 must match the case in onRequestPermissionsResult, which calls
                // reload once the user grants access; returning here leaves loading to that
                // callback.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 222);
                return;
            }
            reload();
        } else {
            reload();
        }
        annoView.setVisibility(View.GONE);
        sideBar.setTextView(annoView);
    }





    /**
     * Resetting page and clearing contacts first keeps a second call from appending another copy
     * of the address book.
     */
    public void reload() {
        page = 1;
        contacts.clear();
        loadContacts();
    }


    public void loadContacts() {
        hasMore = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // At most 100 passes of 300 contacts, so up to 30,000 entries. A null page or null
                // data neither advances page nor stops the loop, so the same page is asked for
                // again on the next pass.
                for (int i = 0; i < 100; i++) {
                    Page pageInfo = contactsUtils.getContactsByPage(pageSize, page);
                    if (pageInfo != null) {
                        List<ContactsPerson> pages = (List<ContactsPerson>) pageInfo.data;
                        if (pages != null) {
                            contacts.addAll(pages);
                            // Paging continues only while the reported page count exceeds the
                            // current page and this page was full. Example with 650 contacts in 3
                            // pages: pages 1 and 2 bring 300 each and advance page, then page 3
                            // brings 50 and ends the loop with 650 collected.
                            if (pageInfo.pages > page && pages.size() == pageSize) {
                                // The next page comes from the page number the result reports, not
                                // from the local counter.
                                page = pageInfo.page + 1;
                                hasMore = true;
                            } else {
                                hasMore = false;
                                break;
                            }
                        }
                    }
                }
                // Joining the numbers and starting the request happen on the UI thread after the
                // loop ends. Example: numbers "138" and "139" build "138,139,".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (ContactsPerson contactsPerson : contacts) {
                            phoneNumbers = phoneNumbers + contactsPerson.getPhoneNumber() + ",";
                        }
                        searchByTel();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                // Granting access starts loading. A denial shows a toast asking the user to enable
                // the contacts permission, and nothing is loaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) reload();
                else
                    Toast.makeText(mActivity, "很遗憾你把通讯录服务禁用了。请务必开启权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other request code is passed on to mActivity.
                mActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void findViewByids() {
        // The empty layout is hidden from the start, and this class does not change its state
        // again.
        emptyLayout = (EmptyLayout) findViewById(R.id.el_error);
        // 显示内容
        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        header = (RecyclerViewHeader)findViewById(R.id.header);
        searchBarContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);
        searchQuery = (TextView) findViewById(R.id.input_search_query);
        noResultView = (TextView) findViewById(R.id.noResult);
        annoView = (TextView) findViewById(R.id.anno);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        emptyLayout = (EmptyLayout) findViewById(R.id.el_error);
        recyclerView = (RecyclerView) findViewById(R.id.rv_view);
    }


    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("iscontact",true);
                intent.putExtras(bundle);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Until showContacts has run, the adapter is null and touching the side bar does
                // nothing. Otherwise the first character of the touched letter is looked up as a
                // section, and -1 means no such section exists.
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                   ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }




    /**
     * The first call builds the adapter, a LinearLayoutManager and the sticky header decoration
     * over the shared contacts list; later calls only refresh it.
     */
    private void showContacts() {
        if (adapter == null) {
            adapter = new MseekContactRecyclerAdapter(contacts, mActivity);
            layoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            StickyRecyclerHeadersDecoration decoration=new StickyRecyclerHeadersDecoration(adapter);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    private void loadInviteCode() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=get_my_invite_code");
        final HashMap<String, String> params = new HashMap<String, String>();
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<InviteCodeModel>() {

            @Override
            public void onSuccess(InviteCodeModel response, String msg) {
                handleResult(response, msg);
            }

            public void handleResult(InviteCodeModel model, String msg) {
                // Saves the server's invite message under the key "invite_msg"; failures are
                // ignored and leave any stored value unchanged.
                PreferenceUtils.put("invite_msg", model.getInvite_msg());
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    private void searchByTel() {
        String url = AppConfig.apiUrl + "&app=user&act=search_by_tel";
        final HashMap<String, String> params = new HashMap<String, String>();
        // When no numbers were collected, no request is sent.
        if (phoneNumbers == null || phoneNumbers.toString() ==null || "".equals(phoneNumbers.toString())) {
            return;
        }
        // Drops the trailing comma, so "138,139," is sent as "138,139".
        params.put("tel", phoneNumbers.toString().substring(0, phoneNumbers.toString().length() - 1));
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<FindPersonContactBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<FindPersonContactBean> response, String msg) {
                handleResult(response, msg);
            }

            // Each returned user is compared with every contact by exact phone text. Cost grows
            // with both list sizes, and several contacts sharing one number are all marked.
            public void handleResult(DataListBaseBean<FindPersonContactBean> result, String msg) {
                loadingDialog.dismiss();
                if (result != null) {
                    List<FindPersonContactBean> list = result.getList();
                    int contactLen = contacts.size();
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        for (int j = 0; j < contactLen; j++) {
                            ContactsPerson contactsPerson = contacts.get(j);
                            if (list.get(i).getTel().equals(contactsPerson.getPhoneNumber())){
                                // The "!" letter marks a registered user and keeps the later loop
                                // from assigning this contact an alphabetical section.
                                contactsPerson.setLetter("!");
                                contactsPerson.setHeadUrl(list.get(i).getAvatar());
                                contactsPerson.setUid(list.get(i).getUid());
                            }
                        }
                    }
                    // Contacts still without a letter get one derived from their name; marked
                    // contacts keep "!".
                    for (ContactsPerson cp:contacts){
                        if (cp.getLetter() == null) {
                            cp.setLetter(getSectionLetter(cp.getName()));
                        }
                    }
                    int length = contacts.size();

                    // Sorting uses ContactsPerson's own ordering and runs only after every contact
                    // has a letter.
                    Collections.sort(contacts);
                    showContacts();
                }
            }

            @Override
            public void onError(HttpError error) {
                loadingDialog.dismiss();
                error.getDisplayMessage();
            }
        });
    }



    /**
     * Returns the section key for a name. The result is "#" for an empty name, a leading digit, a
     * first character with no token, or a token whose target starts outside A–Z; otherwise it is
     * the upper-cased first letter of the first token's target. Example: a target of "zhang"
     * yields "Z", while a target starting with "1" yields "#".
     */
    static String getSectionLetter(String displayName) {
        String sectionLetter;
        if (TextUtils.isEmpty(displayName)) {
            sectionLetter = "#";
        } else if (Character.isDigit(displayName.toUpperCase().charAt(0))) {
            sectionLetter = "#";
        } else {
            // Only the first character of the name is converted.
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(displayName.substring(0, 1));
            if (tokens != null && tokens.size() > 0 && tokens.get(0).target.length() > 0) {
                sectionLetter = tokens.get(0).target.substring(0, 1).toUpperCase();
                char sectionLetterChar = sectionLetter.charAt(0);
                if (sectionLetterChar < 'A' || sectionLetterChar > 'Z') {
                    sectionLetter = "#";
                }
            } else {
                sectionLetter = "#";
            }
        }
        return sectionLetter;
    }

}
