/*
 * Reads a dialogId and a userId from the launching intent. If either is missing or zero it closes
 * at once; otherwise it shows a ChatMemberRecordSearchFragment for that pair in the content
 * container.
 */
package org.sydetix.business.search;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.lite.R;

public class ChatMemberRecordSearchActivity extends BaseActivity {
    private long dialogId, userId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_member_record_search);
        ButterKnife.bind(this);
        dialogId = getIntent().getLongExtra("dialogId", 0);
        userId = getIntent().getLongExtra("userId", 0);
        // Zero is the default for a missing extra, so an absent id also closes the screen. The
        // return keeps the fragment from being added after finish.
        if(dialogId == 0 || userId == 0){
            finish();
            return;
        }
        initFragmentContainer(R.id.content, ChatMemberRecordSearchFragment.newInstance(dialogId, userId),ChatMemberRecordSearchFragment.TAG);
    }
}
