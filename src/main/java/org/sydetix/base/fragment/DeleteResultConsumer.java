/*
 * Receives the uin returned by the delete request and passes it, with the user chosen for
 * deletion, to the fragment's onDeleteFriendResult.
 */
package org.sydetix.base.fragment;

import io.reactivex.functions.Consumer;

class DeleteResultConsumer implements Consumer<Long> {

    final ConfirmDeleteListener listener;

    DeleteResultConsumer(ConfirmDeleteListener listener) {
        this.listener = listener;
    }



    @Override
    public void accept(Long uin) throws Exception {
        listener.fragment.onDeleteFriendResult(uin, listener.user);
    }
}
