/*
 * Plays a chat video full screen: it reads the object key, local path, key and message ids from
 * the launching Intent, takes the message from the Intent or waits for the message store, then
 * plays the local file or downloads it first. Playback goes through prepareAndPlay, which decrypts
 * on an io thread into a sibling "_dt" file when a key is present and then starts the video view
 * on the main thread. A DialogEvent subscription stops playback when this message is recalled.
 * onDestroy cancels a running download and removes the decrypted copy.
 */
package org.sydetix.dao.common;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogEvent;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

/**
 * The dialog helpers and bindUntilEvent called below are inherited from BaseActivity, not defined
 * here.
 */
public class PlayVideoActivity extends BaseActivity {
    @BindView(R.id.layout_video_close)
    LinearLayout mLayoutClose;
    @BindView(R.id.video_probar)
    ProgressBar mProgressBar;
    @BindView(R.id.videoView)
    LocalVideoView mVideoView;
    @BindView(R.id.media_controller)
    LocalMediaController mMediaController;
    /**
     * Remote object key passed to sendFile when nothing exists at videoPath yet.
     */
    private String videoObjectKey;
    /**
     * Local file, possibly encrypted: download target, playback source when there is no decrypted
     * copy, and the file deleted on a player error.
     */
    private String videoPath;
    /**
     * Key for IsaacCipher and copyMediaFile; when empty or null no decryption happens and
     * videoPath is played as is.
     */
    private String videoEncryptKey;
    /**
     * Defaults to 0 when the extra is absent; used to look the message up and to match recall
     * events.
     */
    private long localId;
    /**
     * Compared with DialogEvent.getDialogId so events from other dialogs are ignored.
     */
    private long dialogId;
    /**
     * Comes from the Intent extra or, when that is missing, from the message store, so it stays
     * null until the store emits.
     */
    private LMessage message;
    // Written on the decrypt thread and read in onDestroy.
    private volatile String decryptedPath;

    /**
     * Cleared by a recall event so a download that completes later does not start playback.
     */
    private boolean playWhenReady = true;
    /**
     * Non-empty only while a download runs; it blocks a second download and tells onDestroy what
     * to cancel.
     */
    private String downloadTaskId;
    /**
     * Set once the file exists locally; the long-press menu does nothing until then.
     */
    private boolean localFile = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Added before super.onCreate and setContentView, so the flag is in place before any
        // content is laid out.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        setTitleBarVisible(false);

        // Must run after setContentView and before initData, which already uses mProgressBar and
        // mVideoView.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only a download still running has a task id here; it is handed with videoPath to
        // cancelAndDelete.
        if (!TextUtils.isEmpty(downloadTaskId)) {
            FileDownloader.getInstance().cancelAndDelete(downloadTaskId, videoPath);
        }
        // If decryption is still running, decryptedPath is still empty here, and prepareAndPlay
        // deletes the copy instead.
        deleteDecryptedFile();
        // Registration happens only once the message is known, which may not have happened yet, so
        // it is checked first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoView.pause();
        mMediaController.hideController();
    }

    @OnLongClick(R.id.video_layout)
    public boolean longClickVideo() {
        // Every branch returns true, so the long press is always consumed even when no menu opens.
        if (!localFile) {
            return true;
        }
        // Burn-after-reading messages get no menu, so they cannot be forwarded, saved or collected
        // from here.
        if (message != null && message.burnAfterReadingFlag) {
            return true;
        }
        showMoreMenu();
        return true;
    }

    private void showMoreMenu() {
        ArrayList<String> list = new ArrayList<>();
        list.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
        list.add(LocaleManager.getLocalizedString("Save", R.string.Save));
        list.add(getString(R.string.collection));
        ListDialog dialog = new ListDialog(this, list);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String s) {
                // Items are matched by their displayed label, so these lookups must be built
                // exactly as in the list above.
                if (s.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
                    Bundle bundle = new Bundle();
                    // Forwards only this message, as a one-element Parcelable list under "data",
                    // with mode 1.
                    bundle.putInt("mode", 1);
                    ArrayList<LMessage> msgs = new ArrayList<>();
                    msgs.add(message);
                    bundle.putParcelableArrayList("data", msgs);
                    Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (s.equals(LocaleManager.getLocalizedString("Save", R.string.Save))) {
                    saveVideo();
                }else if (s.equals(getString(R.string.collection))) {
                    CollectionActions.downloadMediaWithNotice(PlayVideoActivity.this, message);
                }
            }
        });
        dialog.show();
    }

    // Decrypts an encrypted video into a "_dt" file next to the original.
    private void decryptVideo() {
        LogUtils.error("PlayVideoActivity", "start --- " + decryptedPath);
        // Runs once: when decryptedPath is already set, or there is no key, nothing happens and
        // playback falls back to videoPath.
        if (TextUtils.isEmpty(decryptedPath) && !TextUtils.isEmpty(videoEncryptKey)) {
            File destFile = new File(videoPath + "_dt");
            // Blocking file work; it is called only from the io thread in prepareAndPlay.
            IsaacCipher.decrypt(videoEncryptKey, new File(videoPath), destFile);
            // Assigned only after decrypt returns, so onDestroy sees no path while the copy is
            // still being written.
            decryptedPath = destFile.getPath();
        }
        LogUtils.error("PlayVideoActivity", "over --- " + decryptedPath);
    }

    private void deleteDecryptedFile() {
        // Nothing to do when no copy was made; the exists check covers a second call after
        // removal.
        if (!TextUtils.isEmpty(decryptedPath)) {
            File file = new File(decryptedPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void initData() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Missing extras give null strings and 0 ids.
        videoObjectKey = getIntent().getStringExtra("videoObjectKey");
        videoPath = getIntent().getStringExtra("videoPath");
        videoEncryptKey = getIntent().getStringExtra("videoEncryptKey");
        localId = getIntent().getLongExtra("localId", 0);
        dialogId = getIntent().getLongExtra("dialogId", 0);

        message = getIntent().getParcelableExtra("extra");
        // Without a parceled message it waits on the store; each emission replaces message and
        // runs initAndRegister again, until DESTROY ends the stream.
        if (message == null) {
            MessageStore.getInstance().observeMessage(localId).compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaSubscriber<LMessage>(new Consumer<LMessage>() {
                @Override
                public void accept(LMessage message) throws Exception {
                    PlayVideoActivity.this.message = message;
                    initAndRegister();
                }
            }));
        } else {
            initAndRegister();
        }
    }

    private void initAndRegister() {
        setupPlayer();
        // Guarded because initAndRegister runs again on each store emission.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setupPlayer() {
        // On completion the video seeks back to the start instead of closing the screen.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mVideoView.seekToPosition(0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // A playback error removes the local file, so the next open downloads it again;
                // the screen closes whether the dialog is confirmed or cancelled.
                FileUtils.deleteFile(videoPath);
                PlayVideoActivity.this.showDialogWithCallbacks("", getString(R.string.video_download_failed),
                        getString(R.string.OK), new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                dismissLocationDialog();
                                finish();
                            }
                        }, new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                dismissLocationDialog();
                                finish();
                            }
                        });
                return false;
            }
        });

        LogUtils.error("PlayVideoActivity", videoPath);
        // An existing file plays at once unless recalled; otherwise a download starts, but only if
        // none is already running.
        if (FileUtils.exists(videoPath)) {
            localFile = true;
            if (playWhenReady) {
                prepareAndPlay();
            }
        } else if (TextUtils.isEmpty(downloadTaskId)) {
            // The returned task id is kept so onDestroy can cancel it.
            downloadTaskId = AliyunManager.getInstance().sendFile(videoObjectKey, videoPath,
                    new BaseObserver() {

                        @Override
                        public void onNext(DownloadTask v) {
                            super.onNext(v);
                            // Progress is only logged; for example done 512 of total 2048 gives
                            // (int)(0.25 * 100) = 25.
                            LogUtils.error("Aliyun", "download progress : " + (int) (1.0f * v.getDone() / v.getTotal() * 100));
                        }

                        @Override
                        public void onComplete() {
                            // Cleared first so onDestroy does not pass a finished task to
                            // cancelAndDelete.
                            downloadTaskId = null;
                            localFile = true;
                            // When a recall arrived during the download, the file is kept and
                            // marked local but not played.
                            if (playWhenReady) {
                                prepareAndPlay();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtils.error("Aaliyun", e.toString());
                            // The UI work is posted to the main thread, and a screen already
                            // finishing shows no dialog.
                            MainThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    mProgressBar.setVisibility(View.GONE);
                                    showDialogWithCallbacks("", getString(R.string.video_download_failed),
                                            getString(R.string.OK), new ConfirmDialog.CancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    dismissLocationDialog();
                                                    finish();
                                                }
                                            }, new ConfirmDialog.ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    dismissLocationDialog();
                                                    finish();
                                                }
                                            });
                                }
                            });
                        }
                    });
        }
    }

    private void prepareAndPlay() {

        // Decryption blocks, so it runs on an io thread; the result is observed on the main thread
        // where the view is touched.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                decryptVideo();
                // Closed while decrypting: onDestroy found no path yet, so the copy goes here, and
                // the stream ends at DESTROY so the closed screen does not play it.
                if (isFinishing() && isDestroyed()) deleteDecryptedFile();
                // The emitted value is only a signal; the outcome is read from decryptedPath.
                emitter.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mProgressBar.setVisibility(View.GONE);

                        // Plays the decrypted copy when one was made, otherwise videoPath
                        // directly.
                        mVideoView.setVideoPath(TextUtils.isEmpty(decryptedPath) ? videoPath : decryptedPath);
                        mVideoView.setMediaController(mMediaController);
                        mVideoView.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A decryption failure lands here; the screen stays open with a toast
                        // rather than the closing dialog.
                        LogUtils.error("PlayVideoActivity", throwable.toString());
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(PlayVideoActivity.this, getString(R.string.video_download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void saveVideo() {
        // A random UUID name keeps repeated saves of the same video from overwriting each other.
        final String fileName = MediaFileManager.getInstance().getMediaDir(7) + UUID.randomUUID() + ".mp4";
        // The copy is made from videoPath with the key, not from the temporary decrypted file.
        MediaFileManager.getInstance().copyMediaFile(videoPath, fileName, videoEncryptKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Only a successful copy is passed to the media scanner.
                        if (aBoolean) {
                            scanMediaFile(fileName);
                            Toast.makeText(PlayVideoActivity.this, LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PlayVideoActivity.this, LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void scanMediaFile(String fileName) {
        // The system media scanner picks up the saved file from this broadcast so it shows in the
        // gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(fileName);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @OnClick(R.id.layout_video_close)
    public void clickClose() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(DialogEvent event) {
        // Events for other dialogs are dropped before the type is looked at.
        if (dialogId != event.getDialogId()) {
            return;
        }

        // Event type 1: a message in this dialog was recalled
        if (1 == event.getEventType()) {
            // The payload is cast to LMessage; only the message shown on this screen reacts.
            LMessage eventMsg = (LMessage) event.getData();
            if (eventMsg.localId != localId) {
                return;
            }
            // Cleared first so a download completing later does not start playback.
            playWhenReady = false;
            if (mVideoView != null) {
                // Pause is attempted only on a prepared view that is currently playing.
                if (mVideoView.isPrepared()) {
                    if (mVideoView.isVideoPlaying())
                        mVideoView.pause();
                }
            }
            // The two false flags are passed through to the helper; the only callback given is
            // confirm, which closes the screen.
            showDialogWithFlags("", LocaleManager.getLocalizedString("MsgWasRecalled", R.string.MsgWasRecalled), LocaleManager.getLocalizedString("OK", R.string.OK), new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dismissLocationDialog();
                    finish();
                }
            }, false, false);
        }
    }
}
