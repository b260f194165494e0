/*
 * Runs the friend deletion once the user confirms: closes the dialog, shows a loading dialog, then
 * deletes the friend through ContactManager and passes the result to DeleteResultConsumer.
 */
package org.sydetix.base.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;

class ConfirmDeleteListener implements ConfirmDialog.ConfirmCallback {

    final ContactsFragment fragment;
    final User user;

    ConfirmDeleteListener(ContactsFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onConfirm() {
        fragment.dismissDialog();
        fragment.showLoadingProgressDialog("");
        // The subscription ends when the fragment is destroyed, and the result arrives on the main
        // thread so the UI can be updated.
        ContactManager.getInstance().deleteFriend(user)
                .compose(fragment.bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteResultConsumer(this));
    }
}
