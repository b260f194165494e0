package org.sydetix.dao.common.selectcontact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.chat.display.MessageUtils;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;

/**
 * Picks contacts or group members for the action named by CONTACT_SELECT.KEY_ACTION; the select
 * mode of that action supplies the list and acts on the pick.
 */
public class SelectContactActivity extends BaseActivity {
    private SelectModeSpec mode;
    private final Set<Long> selectedIds = new LinkedHashSet<>();
    private final List<Object> selectedItems = new ArrayList<>();
    private Set<Long> lockedIds;
    private List allItems = new ArrayList();
    private List shownItems = new ArrayList();
    private String keyword = "";
    private MenuItem confirmItem;
    private TextView emptyView;
    private final BaseAdapter adapter = new ContactAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = SelectModeFactory.createMode(getIntent().getLongExtra("dialogId", 0L),
                getIntent().getByteExtra("CONTACT_SELECT.KEY_ACTION", (byte) 0));
        if (mode == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_select_contact);
        Toolbar toolbar = findViewById(R.id.header_bar);
        toolbar.setNavigationIcon(R.drawable.main_chats_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mode.bindTitle(this, toolbar, (TextView) findViewById(R.id.tv_header_title));
        if (mode.isMultiSelect()) {
            toolbar.inflateMenu(R.menu.header_right_btn);
            confirmItem = toolbar.getMenu().findItem(R.id.toolbar_right_icon);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    confirm();
                    return true;
                }
            });
        }
        lockedIds = mode.getExcludedIds();
        ArrayList<User> preset = getIntent().getParcelableArrayListExtra("checkDataList");
        if (preset != null) {
            for (User user : preset) {
                selectedIds.add(user.uin);
                selectedItems.add(user);
            }
        }
        mode.restoreSelection(getIntent(), selectedIds, selectedItems);
        updateConfirm();

        emptyView = findViewById(R.id.tv_contact_select_empty);
        ListView listView = findViewById(R.id.lv_contact_select_list);
        View header = mode.createHeaderView(this);
        if (header != null) {
            listView.addHeaderView(header);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    pick(item);
                }
            }
        });
        EditText input = findViewById(R.id.et_contact_select_input);
        input.setVisibility(mode.isSearchable() ? View.VISIBLE : View.GONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        mode.loadData().observeOn(AndroidSchedulers.mainThread()).compose(this.<List>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List list) {
                        allItems = list == null ? new ArrayList() : list;
                        show(allItems);
                    }
                });
    }

    private void filter(String keyword) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            show(allItems);
            return;
        }
        mode.search(allItems, keyword.toLowerCase()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List list) {
                        if (keyword.equals(SelectContactActivity.this.keyword)) {
                            show(list);
                        }
                    }
                });
    }

    private void show(List list) {
        shownItems = list;
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void pick(Object item) {
        long uin = uinOf(item);
        if (lockedIds != null && lockedIds.contains(uin)) {
            return;
        }
        if (!mode.isMultiSelect()) {
            mode.onItemPicked(this, item);
            return;
        }
        if (selectedIds.remove(uin)) {
            selectedItems.remove(item);
        } else if (selectedIds.size() >= mode.getMaxSelectCount()) {
            showToast(mode.getLimitMessage());
            return;
        } else {
            selectedIds.add(uin);
            selectedItems.add(item);
        }
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    private void confirm() {
        if (selectedIds.isEmpty() && !mode.isFinishOnSelect()) {
            return;
        }
        mode.onItemPicked(this, new ArrayList<>(selectedIds));
    }

    private void updateConfirm() {
        if (confirmItem != null) {
            int count = selectedIds.size();
            confirmItem.setTitle(count == 0 ? mode.getConfirmText() : mode.getConfirmText() + "(" + count + ")");
        }
    }

    static long uinOf(Object item) {
        return item instanceof User ? ((User) item).uin : item instanceof GroupMember ? ((GroupMember) item).memberUid : 0L;
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return uinOf(shownItems.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact, parent, false);
            Object item = getItem(position);
            String name;
            String avatar;
            if (item instanceof User) {
                User user = (User) item;
                name = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
                avatar = user.smallAvatarUrl;
            } else {
                GroupMember member = (GroupMember) item;
                name = TextUtils.isEmpty(member.memberAlias) ? member.memberName : member.memberAlias;
                avatar = member.memberSmallAvatarUrl;
            }
            long uin = uinOf(item);
            boolean locked = lockedIds != null && lockedIds.contains(uin);
            CheckBox check = row.findViewById(R.id.cb_select_contact);
            check.setVisibility(mode.isMultiSelect() ? View.VISIBLE : View.GONE);
            check.setChecked(locked || selectedIds.contains(uin));
            check.setEnabled(!locked);
            ((TextView) row.findViewById(R.id.tv_select_contact_name)).setText(name);
            TextView label = row.findViewById(R.id.tv_select_contact_label);
            label.setText("");
            mode.decorateView(label, item);
            MessageUtils.loadImageInto((ImageView) row.findViewById(R.id.iv_select_contact_avatar), avatar, R.drawable.default_user_icon);
            return row;
        }
    }
}
