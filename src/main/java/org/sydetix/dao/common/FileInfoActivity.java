/*
 * Shows a chat file's name, icon and size, and lets the user download, decrypt, preview or share
 * it. readIntent builds the local path from the serialized file in the intent. updateActionButtons
 * then goes straight to the preview check when a complete copy exists, or otherwise offers the
 * download button. A download first asks AliyunManager for the file's status off the main thread
 * and then starts sendFile, whose callbacks update the shared progress field that ProgressHandler
 * redraws every 200 ms until stopped. downloadId holds the running download and is cleared on
 * completion or cancel, so onDestroy cancels and deletes only an unfinished one.
 */
package org.sydetix.dao.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.sdk.ValueCallback;

import com.trello.rxlifecycle3.android.ActivityEvent;
import io.netty.util.internal.StringUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.event.FileProviderUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.http.FileDownloader;
import org.sydetix.foundation.transfer.BaseObserver;
import org.sydetix.foundation.transfer.DownloadTask;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.lite.R;
import org.sydetix.tbs.FilePreviewerActivity;
import org.sydetix.tbs.FilePreviewerManager;
import org.telegram.sgnet.SGMediaObject;

public class FileInfoActivity extends BaseActivity implements ValueCallback<String> {
    /**
     * Zero when the intent carries no dialogId, which makes readIntent pick the non-dialog file
     * directory.
     */
    private long dialogId;
    /**
     * Deserialized from the intent's "result" extra; readIntent may shorten its title.
     */
    private SGMediaObject.File file;
    /**
     * Formatted total size, computed once and reused in every progress text.
     */
    private String sizeText;
    /**
     * Local target of the download, and also the path that is checked for an existing copy,
     * previewed, shared and, on cancel, deleted.
     */
    private String filePath;
    @BindView(R.id.iv_fileinfo_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_fileinfo_title)
    TextView mTvTitle;
    @BindView(R.id.btn_fileinfo_download)
    Button mBtnDownload;
    @BindView(R.id.tv_fileinfo_expired)
    TextView mTvExpired;
    @BindView(R.id.layout_fileinfo_downloading)
    View mLayoutDownloading;
    @BindView(R.id.tv_fileinfo_downloadingtext)
    TextView mTvDownloadingText;
    @BindView(R.id.pb_fileinfo_progress)
    ProgressBar mPbProgress;
    @BindView(R.id.iv_fileinfo_cancel)
    ImageView mIvCancel;
    @BindView(R.id.btn_fileinfo_open)
    Button mBtnOpen;
    @BindView(R.id.tv_open_file_notify)
    TextView tvOpenFileTip;

    /**
     * Non-null only while a sendFile download is running; it stops a second download from starting
     * and tells onDestroy and clickCancelDownload what to cancel.
     */
    private String downloadId;
    private ProgressHandler progressHandler;
    /**
     * Bytes downloaded so far, written by the download callback and read by ProgressHandler on
     * each tick.
     */
    private int progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileinfo);
        ButterKnife.bind(this);
        // readIntent must come before bindFileInfo, which reads file and filePath, and the handler
        // must exist before any download can start updates.
        readIntent();
        setupHeader(LocaleManager.getLocalizedString("FileDownload", R.string.FileDownload), true);
        progressHandler = new ProgressHandler();
        bindFileInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished download is cancelled and filePath handed to cancelAndDelete when the
        // screen is destroyed.
        progressHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(downloadId)) {
            FileDownloader.getInstance().cancelAndDelete(downloadId, filePath);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            dialogId = intent.getLongExtra("dialogId", 0);
            // The intent must carry the file under "result", because the next line dereferences
            // it.
            file = (SGMediaObject.File) intent.getSerializableExtra("result");
            sizeText = MediaFileManager.getInstance().formatSize(file.size);
            // A title longer than 30 characters keeps its first and last 10 characters around
            // "...", so a 40-character title becomes 23 characters; this shortened title is shown
            // and also names the local file.
            if(!TextUtils.isEmpty(file.title) && file.title.length() > 30 ){
                file.title = file.title.substring(0,10) + "..."
                        + file.title.substring(file.title.length() - 10);
            }
            String fileName = toLocalFileName(file.title);
            filePath = MediaFileManager.getInstance().getDialogFilePath(dialogId, 4, fileName);
            // A dialogId of 0 stores the file outside any dialog folder; any other value stores it
            // under that dialog's folder, both with type 4.
            if (0 == dialogId) {
                filePath = MediaFileManager.getInstance().getFilePath(4, fileName);
            } else {
                filePath = MediaFileManager.getInstance().getDialogFilePath(dialogId, 4, fileName);
            }
        }
    }

    /**
     * Turns the title into a single path segment: each slash or backslash becomes an underscore,
     * so "a/b.pdf" becomes "a_b.pdf", and a name of exactly "." or ".." becomes "_" or "__". Null
     * stays null.
     */
    private static String toLocalFileName(String title) {
        if (title == null) {
            return null;
        }
        String name = title.replace('/', '_').replace('\\', '_');
        if (".".equals(name) || "..".equals(name)) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Asks FilePreviewerManager asynchronously whether filePath can be previewed. Either way the
     * open button replaces the progress layout. If it is supported, the preview opens and this
     * screen finishes; otherwise the open button stays enabled with its current text, and
     * clickOpenFile shares the file.
     */
    private void openFilePreview() {
        FilePreviewerManager.getInstance()
                .checkSupported(filePath, new FilePreviewerManager.FileSupportCallback() {
                    @Override
                    public void onResult(boolean isSupport) {
                        mBtnOpen.setVisibility(View.VISIBLE);
                        mLayoutDownloading.setVisibility(View.GONE);
                        if (isSupport) {
                            mBtnOpen.setText(LocaleManager.getLocalizedString("open_file", R.string.open_file));
                            mBtnOpen.setEnabled(false);
                            startActivity(FilePreviewerActivity.createIntent(filePath, file.title));
                            finish();
                        }
                    }
                });
    }

    private void updateActionButtons() {
        // A local copy counts as complete only when its length equals file.size exactly, so a
        // partial file left by an interrupted download goes to the download branch.
        if (FileUtils.exists(filePath) && FileUtils.getFileLength(filePath) == file.size) {
            openFilePreview();
        } else {
            mBtnDownload.setText(String.format(LocaleManager.getLocalizedString("file_download_size", R.string.file_download_size), MediaFileManager.getInstance().formatSize(file.size)));
            mBtnDownload.setVisibility(View.VISIBLE);
            mBtnOpen.setVisibility(View.GONE);

            // A size of zero or less disables the button, so no download can start for such a
            // file.
            if (file.size <= 0) {
                mBtnDownload.setEnabled(false);
            }
        }
    }

    private void bindFileInfo() {
        mTvTitle.setText(file.title);
        mIvIcon.setImageResource(ChatViewUtils.getFileIconRes(file.extension));
        updateActionButtons();
    }

    @OnClick(R.id.iv_fileinfo_cancel)
    public void clickCancelDownload() {
        stopProgressUpdates();
        if (!TextUtils.isEmpty(downloadId)) {
            FileDownloader.getInstance().cancelAndDelete(downloadId, filePath);
            downloadId = null;
        }
        mLayoutDownloading.setVisibility(View.GONE);
        mBtnDownload.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_fileinfo_download)
    public void clickDownload() {

        // The loading indicator doubles as a flag, because onNext below acts only while it is
        // still showing.
        showLoadingProgressDefault();

        Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(ObservableEmitter<Byte> e) throws Exception {
                // The lookup is subscribed on Schedulers.io(), observed on the main thread, and
                // unsubscribed when the activity is destroyed.
                e.onNext(AliyunManager.getInstance().getFileStatus(file.fileKey));
            }
        }).subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver<Byte>() {
            @Override
            public void onNext(Byte data) {
                // If the indicator was dismissed before the status arrived, the result is dropped
                // and no download starts.
                if (isProgressShowing()) {
                    dismissProgressOnMainThread();
                    handleDownloadResult(data);
                }
            }
        });
    }

    /**
     * Branches on the status byte from getFileStatus. A value of 2 hides the download button and
     * shows the expired label; 3 only shows a network error toast and leaves the button for a
     * retry; any other value starts the download.
     */
    private void handleDownloadResult(byte errorCode) {
        if (errorCode == 2) {
            mBtnDownload.setVisibility(View.GONE);
            mTvExpired.setVisibility(View.VISIBLE);
        } else if (errorCode == 3) {
            Toast.makeText(this, R.string.NetworkError, Toast.LENGTH_SHORT).show();
        } else {
            mBtnDownload.setVisibility(View.GONE);
            mLayoutDownloading.setVisibility(View.VISIBLE);

            // Prepares filePath before sendFile writes to it.
            FileUtils.prepareFile(filePath);
            // A status result that arrives while a download is already running does not start a
            // second one.
            if (TextUtils.isEmpty(downloadId)) {
                downloadId = AliyunManager.getInstance().sendFile(file.fileKey, filePath, new BaseObserver() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Reset so the first tick doesn't show the count from a previous attempt.
                        progress = 0;
                        startProgressUpdates();
                    }

                    @Override
                    public void onNext(DownloadTask task) {
                        super.onNext(task);
                        // The percentage is only logged; the bar is driven by progress through
                        // updateProgress.
                        int percent = (int) (task.getDone() * 1f / task.getTotal() * 100);
                        progress = (int) task.getDone();
                        LogUtils.error("Aliyun", "download progress : " + percent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // No toast and no UI reset once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        Toast.makeText(FileInfoActivity.this,
                                R.string.NetworkError, Toast.LENGTH_SHORT)
                                .show();
                        // Stops the ticks, cancels the download, deletes the partial file and
                        // shows the download button again.
                        clickCancelDownload();
                    }

                    @Override
                    public void onComplete() {
                        // Cleared first so that onDestroy and the cancel button no longer delete
                        // the finished file.
                        downloadId = null;
                        stopProgressUpdates();

                        // A file with no encryptKey is used as downloaded. Decryption reads the
                        // whole file into memory; if it fails, the exception is only printed and
                        // the file stays as downloaded.
                        if (!StringUtil.isNullOrEmpty(file.encryptKey)) {
                            // decrypt the downloaded file and write it back to the same path
                            try {
                                LogUtils.debug("解密结果为:", "" + FileUtils.writeToFile(
                                        IsaacCipher.decryptBytesToInputStream(file.encryptKey, java.nio.file.Files.readAllBytes(new File(filePath).toPath())),
                                        new File(filePath)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Posted to the UI thread because openFilePreview changes views.
                        MainThread.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                openFilePreview();
                            }
                        });
                    }
                });
            }
        }
    }

    @OnClick(R.id.btn_fileinfo_open)
    public void clickOpenFile() {
        LogUtils.error("FileInfo", filePath);
        // If the file has gone since the download, the buttons are recomputed, which brings the
        // download button back.
        if (FileUtils.exists(filePath)) {
            shareFile(new File(filePath));
        } else {
            Toast.makeText(this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
            updateActionButtons();
        }
    }

    /**
     * Sends the file through a chooser as an ACTION_SEND stream with a wildcard type, using a
     * content URI from FileProviderUtil rather than a raw path.
     */
    private void shareFile( File file) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.getUriForFile(this, file));
        startActivity(Intent.createChooser(shareIntent, LocaleManager.getLocalizedString("share_to", R.string.share_to)));
    }

    /**
     * Message 0 starts a tick and message 1 repeats it: each tick redraws the progress text and
     * bar and schedules the next 1 after 200 ms. Message 2 removes any pending 1, which ends the
     * loop. Because 2 is queued like the others, a 1 already ahead of it still runs once.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    updateProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(1, 200);
                    break;
                case 2:
                    progressHandler.removeMessages(1);
                    break;
            }
        }
    }

    private void updateProgress(long progress) {
        String progressText = MediaFileManager.getInstance().formatSize(progress);
        mTvDownloadingText.setText(String.format(LocaleManager.getLocalizedString("file_downloading", R.string.file_downloading), progressText, sizeText));
        // Share of file.size reached, computed in long arithmetic: 1536 of 2048 bytes gives 75.
        int percent = (int) (progress * 100 / file.size);
        mPbProgress.setProgress(percent);
    }

    private void startProgressUpdates() {
        progressHandler.sendEmptyMessage(0);
    }

    private void stopProgressUpdates() {
        progressHandler.sendEmptyMessage(2);
    }

    // 腾讯浏览器适配
    @Override
    public void onReceiveValue(String value) {
        LogUtils.error("FileInfo", value);
        // The viewer's callback value is matched by substring, so any value containing "Closed"
        // finishes this screen.
        if (value.contains("Closed")) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes on the home button but still returns the superclass result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
