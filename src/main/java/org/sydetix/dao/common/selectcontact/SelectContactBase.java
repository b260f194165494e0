package org.sydetix.dao.common.selectcontact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;

/**
 * Base of the select modes: the dialog the picker was opened for, the cached locked ids and the
 * defaults most modes keep.
 */
public abstract class SelectContactBase implements SelectModeSpec {
    protected final long dialogId;
    protected Set<Long> excludedIds;

    protected SelectContactBase(long dialogId) {
        this.dialogId = dialogId;
    }

    /** Returns the picked user's uin as the "result" extra and closes the picker. */
    protected void handleSelection(BaseActivity activity, Object item) {
        long uin = item instanceof User ? ((User) item).uin
                : item instanceof GroupMember ? ((GroupMember) item).memberUid : 0L;
        if (uin == 0L) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", uin));
        activity.finish();
    }

    @Override
    public View createHeaderView(BaseActivity activity) {
        return null;
    }

    @Override
    public String getDisplayName(String text, Object item) {
        return text;
    }

    @Override
    public View decorateView(TextView label, Object item) {
        return label;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public boolean isFinishOnSelect() {
        return false;
    }

    @Override
    public void restoreSelection(Intent intent, Set<Long> selectedIds, List<Object> list) {
    }
}
