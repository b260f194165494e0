/*
 * Shows a single GIF and offers forwarding and saving through a header menu. onCreate reads the
 * path, key, message and dialog ids and flags from the intent. Third-party images load by plain
 * URL; the rest load through a CryptoImage built from the path and key. Burn-after-reading hides
 * the menu. Third-party images offer no Save. Saving decrypts into a media directory under a
 * random name and asks the media scanner to index it. A DialogEvent that recalls the viewed
 * message shows a notice whose confirm finishes the activity. EventBus registration spans onCreate
 * to onDestroy.
 */
package org.sydetix.dao.common.browsepic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.bean.DialogEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ImageGifActivity extends BaseActivity {

    /**
     * When true, the image is loaded without decryption and no Save option is offered.
     */
    private boolean isThirdPartyImage;
    private String encryptKey;
    private String filePath;
    /**
     * Zero, the default when the intent has no id, makes Forward do nothing.
     */
    private long localId;
    private long dialogId;
    private boolean burnAfterReading;

    private void showOptionsMenu() {
        ArrayList<String> list = new ArrayList<>();
        list.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
        if (!isThirdPartyImage) {
            list.add(LocaleManager.getLocalizedString("Save", R.string.Save));
        }

        ListDialog listDialog = new ListDialog(this, list);
        listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                // Items are matched by their localized text, so these labels must equal the ones
                // used to build the list.
                if (item.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
                    if (0 != localId) {
                        LMessage message = MessageStore.getInstance().getMessageByLocalId(localId);
                        Bundle b = new Bundle();
                        // The forward screen gets mode 1 and a one-message list under "data". That
                        // screen is started by its class-name string.
                        b.putInt("mode", 1);
                        ArrayList<LMessage> arrayList = new ArrayList<LMessage>();
                        arrayList.add(message);
                        b.putParcelableArrayList("data", arrayList);
                        PackageIntent innerIntent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
                        innerIntent.putExtras(b);
                        startActivity(innerIntent);
                    }
                } else if (item.equals(LocaleManager.getLocalizedString("SaveExpression", R.string.SaveExpression))) {
                    Toast.makeText(ImageGifActivity.this, "添加到表情", Toast.LENGTH_LONG).show();
                } else if (item.equals(LocaleManager.getLocalizedString("Save", R.string.Save))) {
                    saveGif();
                }
            }
        });
        listDialog.show();
    }

    private void scanFileToMedia(String savePath) {
        // Broadcasting the new file's URI lets media apps find the saved GIF.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri localUri = Uri.fromFile(new File(savePath));
        localIntent.setData(localUri);
        sendBroadcast(localIntent);
    }

    public void saveGif() {
        final String path = MediaFileManager.getInstance().getDirectory(7);
        // The random UUID gives each save a new name, and it is appended directly to the directory
        // string.
        final String fileName = path + UUID.randomUUID() + ".gif";
        // The result is observed on the main thread because the callback shows a Toast.
        MediaFileManager.getInstance().saveDecryptedFile(filePath, fileName, encryptKey).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Only a successful save is scanned into media; a failure just shows the
                        // fail text.
                        if (aBoolean) {
                            scanFileToMedia(fileName);
                            Toast.makeText(ImageGifActivity.this, LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ImageGifActivity.this, LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Same recall check as the pager screen. Events for other dialogs are ignored. Type 1 data is
     * cast to LMessage and compared with localId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(DialogEvent dialogEvent) {
        if (dialogId != dialogEvent.getDialogId())
            return;
        if (1 == dialogEvent.getEventType()) {
            LMessage lMessage = (LMessage) dialogEvent.getData();
            if (lMessage.localId == localId) {
                /* 查看的单条消息被撤回 */
                showDialogWithFlags("", LocaleManager.getLocalizedString("MsgWasRecalled", R.string.MsgWasRecalled),
                        LocaleManager.getLocalizedString("OK", R.string.OK),
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                dismissLocationDialog();
                                finish();
                            }
                        }, false, false);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gif);
        setSwipeEnabled(false);
        setupHeader("", true);
        ImageView img = findViewById(R.id.img_gif);
        isThirdPartyImage = getIntent().getBooleanExtra("isThirdImg", false);
        encryptKey = getIntent().getStringExtra("encryptKey");
        filePath = getIntent().getStringExtra("path");
        localId = getIntent().getLongExtra("localId", 0);
        dialogId = getIntent().getLongExtra("dialogId", 0);
        burnAfterReading = getIntent().getBooleanExtra("burnAfterReadingFlag", false);

        //显示
        if (isThirdPartyImage) {
            // The path is treated as a URL here, with the default icon as the placeholder.
            ImageLoader2.getInstance().loadUrlPlain(this, filePath, img, R.drawable.icon_default);
        } else {
            // Path and key are combined so the loader can decrypt the GIF before showing it.
            CryptoImage cryptoImage = CryptoImageFactory.createWithKey(filePath, encryptKey);
            ImageLoader2.getInstance().loadModuleGifCallback(this, cryptoImage, img, 0, null);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For burn-after-reading messages no menu is inflated, so neither Forward nor Save can be
        // reached.
        if (!burnAfterReading) {
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            MenuItem notificationSettingsItem = menu.findItem(R.id.toolbar_right_icon);
            notificationSettingsItem.setIcon(R.drawable.icon_settings_spot);
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         if (EventBus.getDefault().isRegistered(this)) {
             EventBus.getDefault().unregister(this);
         }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases still fall through to the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                showOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }
}
