/*
 * Lists users under sticky letter headers, sorted by the pinyin-based keys that
 * IndexedHeaderAdapter provides. setUsers replaces and sorts the list. getView binds each row to a
 * ContactMatchItemCell and passes this adapter as the cell's click listener. A click marks the
 * user as selected, so getView binds status -1 for that row, and then asks ContactManager to fetch
 * the user. On success or on error the user leaves selectedUsers again and the list redraws, so
 * the pending look lasts only while the request runs.
 */
package app.contacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.chat.display.MainThread;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.ContactMatchItemCell;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactMatchAdapter extends IndexedHeaderAdapter implements StickyListHeadersAdapter, ContactMatchItemCell.OnItemClickListener {

	/**
	 * Null until the first setUsers call; getCount, getItem and getItemId treat null as an empty
	 * list.
	 */
	private List<User> users;
	/**
	 * Users whose fetch is still running. contains and remove here rely on User.equals, and
	 * membership overrides the bound status in getView.
	 */
	private List<User> selectedUsers = new ArrayList<>();
	private boolean showNamePrefix;
	private boolean showStatus = true;
	private BaseActivity activity;

	public ContactMatchAdapter(BaseActivity activity) {
		this.activity = activity;
	}
	// 选择成功后的回调
	private void onUserAdded(User user, User item) {
		// The list's own object is set to contactStatus 5 only when the fetched user has the same
		// uin, so the row keeps that status after the selection mark is dropped below.
		if (user.uin == item.uin) {
			item.contactStatus = 5;
		}

		selectedUsers.remove(item);

		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(int position) {
		// position is the index getView bound into the cell, so it indexes users directly.
		final User item = users.get(position);

		// Added before the request starts, so the redraw right after it already shows the row as
		// pending.
		selectedUsers.add(item);

		notifyDataSetChanged();
		// 联系人在列表进行操作的时候会走 这个地方  设置当前用户的好友状态为已加
		ContactManager.getInstance().fetchUser(item.uin)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
				.subscribe(new Consumer<User>() {
            // observeOn puts this on the Android main thread, and bindUntilEvent ends the stream
            // at the activity's DESTROY event, so adapter state is only touched from the UI thread
            // while the activity lives.
            @Override
            public void accept(User user) throws Exception { 
            	onUserAdded(user, item);
            }
        }, new Consumer<Throwable>() {
			// Runs for any failure of fetchUser; contactStatus is left unchanged and only the
			// pending mark is removed.
			@Override
			public void accept(Throwable throwable) throws Exception {
				selectedUsers.remove(item);
				notifyDataSetChanged();
				// 操作失败的时候ui要变回原来的样子
				Toast.makeText(activity,activity.getResources().getString(R.string.OperationFail), Toast.LENGTH_SHORT).show();
			}
		});

       
	}

	@Override
	protected String getSortKey(int position) {
		// The header letter comes from toPinyin of the sort name; IndexedHeaderAdapter reads its
		// first character for header ids and titles.
		return toPinyin(((User) getItem(position)).getSortPinyinName());
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		if (users != null) {
			return users.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (users != null) {
			// uin serves as the row id; 0 is returned when no list has been set.
			return users.get(position).uin;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactMatchItemCell cell;
		if (convertView == null) {
			cell = new ContactMatchItemCell(activity);
			convertView = cell;
		} else {
			cell = (ContactMatchItemCell) convertView;
		}

		User user = (User) getItem(position);
		// The name prefix stays empty unless showNamePrefix is on and displayName is non-empty;
		// contactStatus 1 picks ContactsNoFriend, any other value ContactsFriend, each formatted
		// with displayName.
		String defaultImg = "";
		if (showNamePrefix && !TextUtils.isEmpty(user.displayName)) {
			if (user.contactStatus == 1) {
				defaultImg = activity.getResources().getString(R.string.ContactsNoFriend, user.displayName);
			} else {
				defaultImg = activity.getResources().getString(R.string.ContactsFriend, user.displayName);
			}
		}
		// The alias wins over nickName whenever it is non-empty.
		String title = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
		byte status = user.contactStatus;
		// -1 replaces the stored status while this user's fetch is pending.
		if (selectedUsers.contains(user)) {
			status = -1;
		}
		cell.bind(position, user.uin, title, defaultImg, user.smallAvatarUrl, status, showStatus, this);

		return convertView;
	}

	@Override
	protected void styleHeader(TextView tv) {
		super.styleHeader(tv);
		tv.setPadding(MainThread.dpToPx(17), 0, 0, 0);
	}

	public void setShowNamePrefix(boolean showNamePrefix) {
		this.showNamePrefix = showNamePrefix;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	/**
	 * The set is copied into a reused list, so later changes to the set show only after the next
	 * setUsers call.
	 */
	public void setUsers(Set<User> users) {
		if (this.users == null) {
			this.users = new ArrayList<>();
		} else {
			this.users.clear();
		}

		this.users.addAll(users);

		// Orders by toPinyinInitials of each sort name using String.compareTo, which compares
		// UTF-16 code units; Collections.sort is stable, so equal keys keep the set's iteration
		// order.
		Collections.sort(this.users, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				String nickNameLhs = lhs.getSortPinyinName();
				String nickNameRhs = rhs.getSortPinyinName();
				String lhsPinyin = toPinyinInitials(nickNameLhs);
				String rhsPinyin = toPinyinInitials(nickNameRhs);
				return lhsPinyin.compareTo(rhsPinyin);
			}
		});

		notifyDataSetChanged();
	}

}
