/*
 * Pages through the images of one dialog, loading 20 more from MessageStore before the first or
 * after the last loaded item. onCreate registers with EventBus, takes the dialog id from the first
 * image, and tracks the shown image's local id as pages change. handleEvent compares incoming
 * events with that id. If the shown message is recalled, a dialog that cannot be dismissed forces
 * the screen to close. The static active flag is true from onCreate until onDestroy, which also
 * unregisters from EventBus.
 */
package org.sydetix.dao.common.browsepic;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogEvent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;

import app.chat.display.LocaleManager;

public class ImageActivity extends BrowsePicActivity {
    private long dialogId;
    private long currentLocalId;
    private ConfirmDialog recallDialog;
    /**
     * Static, so other code can check whether an instance exists. Set in onCreate and cleared in
     * onDestroy.
     */
    public static boolean active;

    @Override
    protected List<BrowseItem> loadPreviousPages(List<BrowseItem> mImageList) {
        // Uses the first loaded item as the anchor, so the list must not be empty. The boolean is
        // false here and true in loadNextPages, and only that flag tells MessageStore which side
        // to fetch.
        long currentId = mImageList.get(0).getLocalMsgId();
        return MessageStore.getInstance().getBrowsePicList(dialogId, currentId, 20, false);
    }

    @Override
    protected Fragment createFragment(int position) {
        return PicBrowseFragment.newInstance(imageList.get(position));
    }

    @Override
    protected List<BrowseItem> loadNextPages(List<BrowseItem> mImageList) {
        // Uses the last loaded item as the anchor. With 20 images loaded, the anchor is index 19.
        long currentId = mImageList.get(mImageList.size() - 1).getLocalMsgId();
        return MessageStore.getInstance().getBrowsePicList(dialogId, currentId, 20, true);
    }

    /**
     * Runs on the main thread. Events for other dialogs are ignored. For event type 1, the data is
     * cast to LMessage and the dialog opens only when that message is the one being viewed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(DialogEvent dialogEvent) {
        if (dialogId != dialogEvent.getDialogId())
            return;
        if (1 == dialogEvent.getEventType()) {
            LMessage lMessage = (LMessage) dialogEvent.getData();
            if (lMessage.localId == currentLocalId) {
                recallDialog = new ConfirmDialog(this, "", LocaleManager.getLocalizedString("MsgWasRecalled", R.string.MsgWasRecalled),
                        LocaleManager.getLocalizedString("OK", R.string.OK), null, null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (recallDialog != null) {
                            recallDialog.dismiss();
                            recallDialog = null;
                        }
                        finish();
                    }
                });
                // With both cancel paths off, OK is the only way out, and it always finishes the
                // activity.
                recallDialog.setCanceledOnTouchOutside(false);
                recallDialog.setCancelable(false);
                recallDialog.showDialog();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageActivity.active = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Relies on super.onCreate having filled imageList and currentIndex. Every image is
        // assumed to belong to the dialog of the first one.
        dialogId = imageList.get(0).getDialogId();
        currentLocalId = imageList.get(currentIndex).getLocalMsgId();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the recall check aimed at the page the user is looking at now.
                currentLocalId = imageList.get(position).getLocalMsgId();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageActivity.active = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
