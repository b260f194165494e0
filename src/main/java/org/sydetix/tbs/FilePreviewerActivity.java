/*
 * Shows a local document inside an embedded reader view. onCreate reads filePath and fileTitle
 * from the launching Intent, adds the reader to the layout and calls prepareAndOpen.
 * prepareAndOpen copies the file into a folder under the cache dir and hands that copy to the
 * reader only when preOpen accepts the file's extension. The copy is the screen's only temporary
 * state: onDestroy stops the reader and deletes it, while the share menu item sends the original
 * file.
 */
package org.sydetix.tbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.event.FileProviderUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;

public class FilePreviewerActivity extends BaseActivity implements TbsReaderView.ReaderCallback {
    @BindView(R.id.tbs_view)
    RelativeLayout mRelativeLayout;

    /**
     * Original location from the Intent. It is kept for sharing; the reader only ever works on the
     * copy in tempFile.
     */
    private String filePath;
    private String fileTitle;
    /**
     * Used as a directory under the cache dir; that directory's full path is passed to the reader as tempPath.
     */
    private String tempDirName = "/tbs_temp/";

    private TbsReaderView reader;
    /**
     * Stays null when the temp folder cannot be created. prepareAndOpen then shows a toast, and
     * onDestroy skips deletion.
     */
    private File tempFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_previewer);
        ButterKnife.bind(this);

        reader = new TbsReaderView(this, this);

        // The reader view is created in code, not taken from the layout, so it is added here to
        // fill the bound container.
        mRelativeLayout.addView(reader, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        filePath = getIntent().getStringExtra("filePath");
        fileTitle = getIntent().getStringExtra("fileTitle");
        LogUtils.error("FilePreviewer", filePath);

        setupHeader(fileTitle, true);

        prepareAndOpen(filePath);
    }

    /**
     * The copy's name comes from fileTitle: a title of "a.pdf" gives temp_file_a.pdf. The type
     * passed to preOpen comes from localPath instead.
     */
    private void prepareAndOpen(String localPath) {
        File tbsReaderTemp = new File(FileUtils.getCacheDir(this), tempDirName);
        if (!tbsReaderTemp.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            // mkdir creates only the last folder level, not any missing parents.
            boolean created = tbsReaderTemp.mkdir();
            if (!created) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            } else {
                tempFile = new File(tbsReaderTemp, "temp_file_" + fileTitle);
                FileUtils.copyFile(new File(localPath), tempFile);
            }
        } else {
            tempFile = new File(tbsReaderTemp, "temp_file_" + fileTitle);
            FileUtils.copyFile(new File(localPath), tempFile);
        }

        // Null here means the folder could not be made, so there is nothing to open.
        if (tempFile == null) {
            Toast.makeText(FilePreviewerActivity.this, "文件打开失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("filePath", tempFile.getAbsolutePath());
        bundle.putString("tempPath", tempFile.getParent());
        // The extension is taken from the original path, so "/sdcard/a/report.docx" gives "docx".
        // When preOpen returns false, openFile is never called and the view stays empty.
        boolean accepted = reader.preOpen(getFileExtension(localPath), false);
        Log.d("print", "查看文档---" + accepted);

        if (accepted) {
            reader.openFile(bundle);
        }
    }

    /**
     * Returns the text after the last dot, or "" for null, empty or dot-less paths. For example,
     * "notes.v2.txt" gives "txt" and "README" gives "". A dot in a folder name also counts, so
     * "/data/my.dir/file" gives "dir/file".
     */
    private String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        Log.d("print", "paramString:" + path);
        final int i = path.lastIndexOf('.');
        if (i > -1) {
            return path.substring(i + 1);
        }
        return "";
    }

    /**
     * The extra keys set here must match the keys onCreate reads back.
     */
    public static Intent createIntent(String filePath, String fileTitle) {
        Intent intent = new PackageIntent(".tbs.FilePreviewerActivity");
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileTitle", fileTitle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_previewer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the reader and then deleting the copy leaves nothing of this preview in the
        // temp folder.
        reader.onStop();
        if (tempFile != null) {
            FileUtils.deleteFile(tempFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.app_bar_share:
                // Shares the original file, not the temp copy.
                shareFile(new File(filePath));
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.d("call", "==================+++++====-=-=++" + integer);
    }

    private void shareFile(File file) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.getUriForFile(FilePreviewerActivity.this, file));
        startActivity(Intent.createChooser(share, LocaleManager.getLocalizedString("share_to", R.string.share_to)));
    }
}
