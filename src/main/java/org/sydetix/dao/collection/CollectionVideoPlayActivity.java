/*
 * Plays a video saved in a collection. The item arrives as a Parcelable intent extra, its media
 * fields are deserialized into a Video, and the video file is read from a local cache path, or
 * downloaded there first. If the Video carries an encryption key, the cached file is decrypted on
 * an io thread to a sibling copy. Playback prefers that copy, and onDestroy deletes it and cancels
 * any running download. A long press offers forwarding the item or exporting the video to the
 * gallery.
 */
package org.sydetix.dao.collection;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

public class CollectionVideoPlayActivity extends BaseActivity {

    @BindView(R.id.layout_video_close)
    LinearLayout mLayoutClose;

    @BindView(R.id.media_controller)
    LocalMediaController mMediaController;

    @BindView(R.id.video_probar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_prorate)
    TextView mTvrate;
    @BindView(R.id.videoView)
    LocalVideoView mVideoView;

    private String videoPath;
    private String videoObjectKey;
    /**
     * Set only after a successful decrypt. Later calls then skip decrypting again, and playback
     * prefers this path. Volatile because it is written on the decrypt thread and read in
     * onDestroy.
     */
    private volatile String decryptedPath;
    private SGMediaObject.Video video;
    private Collection collection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        setSwipeEnabled(false);
        ButterKnife.bind(this);
        // Order matters: prepareVideo needs video, which readCollectionFromIntent fills.
        readCollectionFromIntent();
        prepareVideo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoObjectKey is set only when a download starts, so when the file was already cached
        // there is nothing to cancel.
        if (!TextUtils.isEmpty(videoObjectKey)) {
            FileDownloader.getInstance().cancel(videoObjectKey);
        }
        deleteDecryptedFile();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing in onStop keeps the video from playing while the screen is hidden.
        mVideoView.pause();
        mMediaController.hideController();
    }

    private void initVideoView() {
        mTvrate.setVisibility(View.VISIBLE);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mVideoView.seekToPosition(0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Removes the cached file on a playback error, so the next open downloads it again
                // instead of replaying the same file.
                FileUtils.deleteFile(videoPath);
                // Cancel and confirm both close the dialog and leave the screen.
                showDialogWithCallbacks("", getString(R.string.video_download_failed), getString(R.string.OK),
                        new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                dismissLocationDialog();
                                onBackPressed();
                            }
                        },
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                dismissLocationDialog();
                                onBackPressed();
                            }
                        });
                return false;
            }
        });
        // The cache path is derived from the object key, so the same video maps to the same file
        // on each open.
        videoPath = MediaFileManager.getInstance().getFilePath(3, video.videoObjectKey);
        if (!FileUtils.fileExists(videoPath)) {
            downloadVideo();
        } else {
            loadVideoAndPlay();
        }
    }

    private void downloadVideo() {
        mProgressBar.setVisibility(View.VISIBLE);
        AliyunManager.getInstance().resolveKey(false, video.videoObjectKey);
        videoObjectKey = video.videoObjectKey;
        FileDownloader.getInstance().download(videoObjectKey, videoPath, new BaseObserver() {
            public void onNext(DownloadTask downloadTask) {
                super.onNext(downloadTask);
                // Shows the task's done and total counts as progress text.
                mTvrate.setText(DensityUtil.formatProgress(downloadTask.getDone(), downloadTask.getTotal()));
            }

            public void onComplete() {
                // Playback, and decryption if needed, starts only after the download has
                // completed.
                loadVideoAndPlay();
            }

            public void onError(Throwable e) {
                super.onError(e);
                // The screen stays open after a failed download, with the progress hidden and a
                // toast shown.
                mProgressBar.setVisibility(View.GONE);
                mTvrate.setText("");
                mTvrate.setVisibility(View.GONE);
                Toast.makeText(SGApplication.getInstance(), R.string.video_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadVideoAndPlay() {
        // Decrypting can be slow, so it runs on an io thread. The single emitted value only
        // signals the main thread to start playback.
        Observable.create(
                new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        decryptVideoFile();
                        // Closed while decrypting: onDestroy found no path yet, so the copy goes
                        // here. A screen rebuilt after a rotation decrypts to the same path again.
                        if (emitter.isDisposed() && isFinishing()) deleteDecryptedFile();
                        emitter.onNext(Boolean.TRUE);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        mProgressBar.setVisibility(View.GONE);
                        mTvrate.setText("");
                        mTvrate.setVisibility(View.GONE);
                        // An unencrypted video leaves decryptedPath empty, so the cached file is
                        // played directly.
                        mVideoView.setVideoPath(TextUtils.isEmpty(decryptedPath)
                                ? videoPath : decryptedPath);
                        mVideoView.setMediaController(mMediaController);
                        mVideoView.start();
                    }
                });
    }

    private void prepareVideo() {
        // Without a deserialized video, for example when the intent has no "data" extra, nothing
        // is loaded or played.
        if (video == null) return;
        initVideoView();
    }

    private void readCollectionFromIntent() {
        collection = getIntent().getParcelableExtra("data");
        if (collection == null) return;

        // A stored media object of another type makes this cast throw a ClassCastException.
        video = (SGMediaObject.Video)
                SGMediaStore.Instance().SGdeserialize(
                collection.mediaConstructor,
                collection.mediaAttribute,
                false);
    }

    private void decryptVideoFile() {
        // Returns early when a copy already exists or the video has no key, so repeated calls
        // decrypt at most once.
        if (!TextUtils.isEmpty(decryptedPath) || TextUtils.isEmpty(video.encryptKey)) {
            return;
        }
        // The copy sits next to the cache file with a "_dt" suffix; for example, /cache/v.mp4
        // becomes /cache/v.mp4_dt.
        File distFile = new File(videoPath + "_dt");
        IsaacCipher.decrypt(video.encryptKey, new File(videoPath), distFile);
        // Set only after decrypt returns; if decrypt throws, the path stays empty and playback
        // uses videoPath.
        decryptedPath = distFile.getPath();
    }

    private void deleteDecryptedFile() {
        if (!TextUtils.isEmpty(decryptedPath)) {
            File file = new File(decryptedPath);
            if (file.exists()) file.delete();
        }
    }

    @OnClick(R.id.layout_video_close)
    public void clickClose() {
        finish();
    }

    @OnLongClick(R.id.video_layout)
    public boolean longClickVideo() {
        // Returns true in both cases so the long press is consumed; the options appear only once
        // the file exists locally.
        if (!FileUtils.fileExists(videoPath)) return true;
        showOptionsDialog();
        return true;
    }

    private void showOptionsDialog() {
        ArrayList<String> dialogOptions = new ArrayList<>();
        dialogOptions.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
        dialogOptions.add(LocaleManager.getLocalizedString("Save", R.string.Save));
        ListDialog listDialog = new ListDialog(this, dialogOptions);
        listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String message) {
                // Options are matched by their localized label, so this comparison must use the
                // same lookup that built the list.
                if (message.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
                    CollectionActions.forward(CollectionVideoPlayActivity.this, collection);
                } else if (message.equals(LocaleManager.getLocalizedString("Save", R.string.Save))) {
                    saveVideoToGallery();
                }
            }
        });
        listDialog.show();
    }

    private void saveVideoToGallery() {
        // A random UUID file name keeps each export from overwriting an earlier one.
        String filePath = MediaFileManager.getInstance().getDirectoryPath(7) + UUID.randomUUID() + ".mp4";
        // exportFile receives the cache path and the video's key, and its result is observed on
        // the main thread so the toast can be shown.
        MediaFileManager.getInstance().exportFile(videoPath, filePath, video.encryptKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            // The media scanner broadcast makes the new file appear in gallery
                            // apps.
                            scanMediaFile(filePath);
                            Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void scanMediaFile(String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(scanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 with RESULT_OK returns to the main activity, and
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above it in its task.
        if (resultCode == RESULT_OK && requestCode == 111) {
            Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
