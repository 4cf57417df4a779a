/*
 * Reopens a saved repost draft in the transport editor. readIntentExtras copies the draft's type,
 * content and feed id into the parent's fields. initPostBean refills the text box. hasChanges
 * reports a change only when the typed text differs from the saved content.
 */
package com.m.seek.android.activity.m_circle;

import android.content.Intent;

import com.m.seek.android.model.database.MCircleDraftBean;
import com.quadavio.library.util.StringUtils;

public class EditTransportDraftActivity extends MCircleCreateTransportActivity {

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        draftBean = (MCircleDraftBean) intent.getSerializableExtra("draft");
        // Without a "draft" extra, the parent's default fields are left as they are.
        if (draftBean != null) {
            postType = draftBean.getType();
            content = (draftBean.getContent());
            feedId = draftBean.getFeed_id();
        }
    }

    @Override
    protected void initPostBean() {
        super.initPostBean();

        fillContentText(content);
    }

    @Override
    protected boolean hasChanges() {
        // Reads draftBean directly, so a draft must have been supplied.
        return !StringUtils.isEqual(draftBean.getContent(), getInputText());
    }

    @Override
    protected void handleIntent(Intent data) {
        super.handleIntent(data);
    }
}
