/*
 * Shows the subscription contacts list on top of ContactsMatchFragment, filling it from
 * ContactManager's users and supplying the header, footer and item actions. Tapping a user opens
 * that chat. Long-pressing a followed subscription offers Unfollow, which calls ContactManager,
 * handles the reply on the main thread and posts a ContactsLoaded event. The toolbar's back icon
 * closes the host activity, and its search item opens SearchFriendActivity.
 */
package org.sydetix.dao.contacts.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.fragment.ContactsMatchFragment;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

public class SubscriptionListFragment extends ContactsMatchFragment {

    @Override protected void handleFooterView(View footView) {
        // The footer text is the SubscriptionCounts string formatted with the adapter's current
        // item count.
        mFooterCountsTV.setText(getString(R.string.SubscriptionCounts, mAdapter.getCount()));
    }

    @Override protected void onItemClick(final User user, int position) {
        // A null user is ignored. Otherwise the chat screen opens with from_type 1 and the user's
        // uin as dialogId.
        if (user != null) {
            Intent intent = new PackageIntent(".dao.dialogs.SGChatActivity");
            intent.putExtra("from_type", 1);
            intent.putExtra("dialogId", user.uin);
            startActivity(intent);
        }
    }

    @Override protected void onItemLongClick(final User user, int position) {
        // contactStatus 5: a followed subscription that can be unfollowed
        if (user != null && user.contactStatus == 5) {
            ArrayList<String> itemTexts = new ArrayList<>();
            itemTexts.add(getString(R.string.Unfollow));
            ListDialog listDialog = new ListDialog(getActivity(), itemTexts);
            listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                @Override public void onItemClick(int which, String value) {
                    // The dialog holds only the Unfollow entry, so index 0 is the single choice
                    // that acts.
                    if (which == 0) {
                        unfollowUser(user);
                    }
                }
            });
            listDialog.show();
        }
    }

    private void unfollowUser(final User user) {
        ((BaseActivity) getActivity()).showLoadingProgressDefault();
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so neither
        // callback runs after that. observeOn moves both callbacks to the main thread because they
        // touch dialogs and toasts.
        ContactManager.getInstance()
                .setFriendStatus(false, user, false)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {

                    @Override public void accept(Boolean aBoolean) throws Exception {
                        // Any emitted value counts as success here. The ContactsLoaded event lets
                        // listeners reload contacts after the unfollow.
                        hideLoadingProgressDialog();
                        ContactEvent.post(ContactEvent.ContactEventType.ContactsLoaded);
                        String message = getString(R.string.Unfollow_Subscripe_Success);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {

                    @Override public void accept(Throwable throwable) throws Exception {
                        // On error the dialog is hidden and an error toast is shown; no event is
                        // posted.
                        hideLoadingProgressDialog();
                        String message = getString(R.string.Unfollow_Subscripe_Error);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override protected boolean setDisplaySubTxt() {
        return false;
    }

    @Override protected boolean setHideAdded() {
        return true;
    }

    @Override protected void initMenu() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView mTitleTV = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        mTitleTV.setText(getString(R.string.SubscribeAssistant));

        mHeaderView.inflateMenu(R.menu.header_contacts_menu);
        // The listener returns false for every item. Only contacts_search has an action: it
        // launches the search screen by class name with search_mode 1 and search_type 2.
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.contacts_search) {
                    PackageIntent intent = new PackageIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
                    intent.putExtra("search_mode", 1);
                    intent.putExtra("search_type", 2);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    @Override protected Set<User> getAdapterData() {
        // The full user set from ContactManager is handed to the base class as adapter data.
        return ContactManager.getInstance().getAllUsers();
    }

    /**
     * Left empty so this fragment adds nothing to the options menu; its actions live in the
     * toolbar set up by initMenu.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * No contact permission check is run for this list.
     */
    @Override protected void checkContactPermission() {
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showNoContactsView() {

    }
}
