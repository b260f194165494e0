/*
 * Lets the user rename a group chat: it reads a title from the shared edit-text screen, checks it,
 * and sends an EditGroupTitleReq over NettyEndpoint on an IO thread. The reply comes back on the
 * main thread. On success, the new title is passed to GroupDialogHelper and returned to the caller
 * under the "result" extra. On failure, an error is shown unless the timeout handler takes the
 * error code. The request's Disposable is kept so onDestroy can cut off a reply that arrives late.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.sydetix.dao.common.SimpleEditTextActivity;
import org.sydetix.dao.dialogs.adapter.GroupDialogHelper;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;

public class GroupNameActivity extends SimpleEditTextActivity {
    /**
     * Holds the running save request so it can be disposed when the activity is destroyed.
     */
    private Disposable mSaveDisposable;
    @Override
    protected void initViews() {
        // The tip text, the input hint and the title all show the same localized GroupName string.
        mTvTips.setText(LocaleManager.getLocalizedString("GroupName", R.string.GroupName));
        mInputCell.setHint(LocaleManager.getLocalizedString("GroupName", R.string.GroupName));
    }

    @Override
    protected void setTitleText(TextView titleV) {
        titleV.setText(LocaleManager.getLocalizedString("GroupName", R.string.GroupName));
    }

    @Override
    protected void saveGroupName() {
        // Trimming means an input made only of spaces counts as empty and is rejected before any
        // request is sent.
        final String title = mInputCell.getText().trim();
        if (title.isEmpty()) {
            showError(LocaleManager.getLocalizedString("GroupNameEmpty", R.string.GroupNameEmpty));
            return;
        }

        showLoadingProgressDefault(LocaleManager.getLocalizedString("Saving", R.string.Saving));

        Intent intent = getIntent();
        // Falls back to 0 when there is no intent or no dialogId extra, and 0 is then sent as the
        // group id.
        final long dialogId = intent != null ? intent.getLongExtra("dialogId", 0) : 0;
        mSaveDisposable = Observable.create(new ObservableOnSubscribe<Response<SGGroupChatRpc.EditGroupTitleResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGGroupChatRpc.EditGroupTitleResp>> emitter) throws Exception {
                SGGroupChatRpc.EditGroupTitleReq.Builder reqBuilder = SGGroupChatRpc.EditGroupTitleReq.newBuilder();
                reqBuilder.setGroupId(dialogId);
                reqBuilder.setTitle(title);

                NettyEndpoint.getInstance().sendMessage(reqBuilder.build(), new NetCallback() {
                    @Override
                    public void callback(Response resp) {
                        // The callback only emits onNext, so each response reaches the consumer
                        // below on the main thread.
                        emitter.onNext(resp);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGGroupChatRpc.EditGroupTitleResp>>() {
                    @Override
                    public void accept(Response<SGGroupChatRpc.EditGroupTitleResp> resp) throws Exception {
                        // The progress dialog is dismissed before branching, so it closes whether
                        // the save succeeds or fails.
                        dismissProgressOnMainThread();
                        // Error code 0 is the only value treated as success; a null response
                        // counts as failure.
                        boolean success = resp != null && resp.errorCode == 0;
                        if (success) {
                            // The local title is updated before the result is set and the activity
                            // finishes, so the caller sees the new name at once.
                            GroupDialogHelper.updateDialogTitle(dialogId, title);
                            Intent data = new Intent();
                            data.putExtra("result", title);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // A null response leaves the screen as it is, without showing an
                            // error.
                            if (resp == null) {
                                return;
                            }
                            // When handleTimeoutError reports that it dealt with the code, the
                            // generic UpdateFail message is skipped.
                            if (MessageUtils.handleTimeoutError(GroupNameActivity.this, resp.errorCode)) {
                                return;
                            }
                            showError(LocaleManager.getLocalizedString("UpdateFail", R.string.UpdateFail));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a reply that arrives late from calling setResult and finish on a
        // destroyed activity.
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
        }
        super.onDestroy();
    }
}
