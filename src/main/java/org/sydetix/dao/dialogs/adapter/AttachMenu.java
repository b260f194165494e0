/*
 * Builds the paged attachment menu of a chat screen and handles taps on its entries: camera,
 * gallery, voice call, location, contact card, collection and file. A caller sizes the pager with
 * countPages, fills the inflated page views with fillMenuPages, adds the indicator with
 * addPageDots, then attaches MenuPagerAdapter and PageIndicatorListener to the ViewPager. Each
 * button's tag holds its localized title, and the click listener matches that tag against freshly
 * localized strings to choose an action. Dot views get ids equal to their page index, which is how
 * the page listener finds them again through the activity.
 */
package org.sydetix.dao.dialogs.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.joker.api.apply.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.mediacache.MessageSender;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.location.MapPickerActivity;
import org.sydetix.dao.videocall.VoiceCallService;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;

public class AttachMenu {
    /**
     * Icons for one-to-one chats, index-aligned with menuTitles, so adding or reordering an entry
     * in one array needs the same change in the other.
     */
    public int[] menuIconResIds = {R.drawable.icon_link_photo, R.drawable.icon_link_picture, R.drawable.icon_link_phone, R.drawable.icon_link_contacts, R.drawable.icon_link_location, R.drawable.icon_link_collection, R.drawable.chat_share_file};
    /**
     * Group variant with no Call entry, index-aligned with groupMenuTitles.
     */
    public int[] groupMenuIconResIds = {R.drawable.icon_link_photo, R.drawable.icon_link_picture, R.drawable.icon_link_contacts, R.drawable.icon_link_location, R.drawable.icon_link_collection, R.drawable.chat_share_file};
    /**
     * Titles are resolved once, when AttachMenu is constructed, and also become button tags;
     * onClick compares them with strings localized at click time, so a tap dispatches only if both
     * lookups give the same text.
     */
    private String[] menuTitles = {
            LocaleManager.getLocalizedString("Camera", R.string.Camera),
            LocaleManager.getLocalizedString("Photo", R.string.Photo),
            LocaleManager.getLocalizedString("Call", R.string.Call),
            LocaleManager.getLocalizedString("ContactCard", R.string.ContactCard),
            LocaleManager.getLocalizedString("Location", R.string.Location),
            LocaleManager.getString(R.string.collection),
            LocaleManager.getLocalizedString("File", R.string.File)};
    private String[] groupMenuTitles = {
            LocaleManager.getLocalizedString("Camera", R.string.Camera),
            LocaleManager.getLocalizedString("Photo", R.string.Photo),
            LocaleManager.getLocalizedString("ContactCard", R.string.ContactCard),
            LocaleManager.getLocalizedString("Location", R.string.Location),
            LocaleManager.getString(R.string.collection),
            LocaleManager.getLocalizedString("File", R.string.File)};
    /**
     * Four button slots per page layout; an itemCount above four, or a single page with more than
     * four entries, indexes past the end of this array.
     */
    private int[] pageButtonIds = {R.id.vp_btn_1, R.id.vp_btn_2, R.id.vp_btn_3, R.id.vp_btn_4};

    /**
     * Adds one 5dp dot per page with a 5dp left margin and marks the first as selected; with a
     * pageCount of one or less nothing is added, since the check inside the loop fails on every
     * pass.
     */
    public void addPageDots(int pageCount, LinearLayout llVPDotLayout, Activity activity) {
        // 初始化小圆点
        for (int i = 0; i < pageCount; i++) {
            if (pageCount > 1) {
                ImageView imageDot = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dip2px(activity, 5.0F), 0, 0, 0);
                lp.width = DensityUtil.dip2px(activity, 5.0F);
                lp.height = DensityUtil.dip2px(activity, 5.0F);
                imageDot.setLayoutParams(lp);
                if (i == 0) {
                    imageDot.setImageResource(R.drawable.dot_selected);
                } else {
                    imageDot.setImageResource(R.drawable.dot_normal);
                }
                // The id is the page index, so PageIndicatorListener can look up the dot for page
                // n with findViewById(n).
                imageDot.setId(i);
                llVPDotLayout.addView(imageDot);
            }
        }
    }

    /**
     * Gives each slot its title as text and tag, its icon on top and its own click listener. The
     * multi-page path fills the pages before the last with itemCount entries each, mapping slot j
     * of page i to entry i*itemCount+j, and puts the remainder on the last page. For example, 7
     * entries at 4 per page make 2 pages: entries 0 to 3 go to page 0, rest is 7 % 4 = 3, and
     * entries 4 to 6 go to slots 0 to 2 of page 1.
     */
    public void fillMenuPages(int pageCount, int menuCount, int itemCount, ArrayList<View> pages, Activity activity, long dialogId) {
        boolean group = false;
        // Dialog ids above this bound take the group arrays, so the Call entry is not offered.
        if (dialogId > 10000000000l) {
            group = true;
        }
        if (pageCount > 1) {
            // 根据页码循环增添按钮
            for (int i = 0; i < pageCount - 1; i++) {
                TextView button;
                // 每页填满按钮
                for (int j = 0; j < itemCount; j++) {
                    button = pages.get(i).findViewById(pageButtonIds[j]);
                    Drawable d;
                    if (group) {
                        button.setText(groupMenuTitles[i * itemCount + j]);
                        button.setTag(groupMenuTitles[i * itemCount + j]);
                        d = activity.getResources().getDrawable(groupMenuIconResIds[i * itemCount + j]);
                    } else {
                        button.setText(menuTitles[i * itemCount + j]);
                        button.setTag(menuTitles[i * itemCount + j]);
                        d = activity.getResources().getDrawable(menuIconResIds[i * itemCount + j]);
                    }
                    // The icon goes above the text and keeps its intrinsic size.
                    button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    // 处理点击事件
                    button.setOnClickListener(new AttachItemClickListener(activity, dialogId, group));
                }
                //每页非整除的部分
                int rest = menuCount % itemCount;
                if (rest != 0) {
                    for (int k = 0; k < rest; k++) {
                        button = pages.get(pageCount - 1).findViewById(pageButtonIds[k]);
                        Drawable d;
                        if (group) {
                            button.setText(groupMenuTitles[(pageCount - 1) * itemCount + k]);
                            button.setTag(groupMenuTitles[(pageCount - 1) * itemCount + k]);
                            d = activity.getResources().getDrawable(groupMenuIconResIds[(pageCount - 1) * 4 + k]);
                        } else {
                            button.setText(menuTitles[(pageCount - 1) * itemCount + k]);
                            button.setTag(menuTitles[(pageCount - 1) * itemCount + k]);
                            d = activity.getResources().getDrawable(menuIconResIds[(pageCount - 1) * 4 + k]);
                        }
                        button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                        // 处理点击事件
                        button.setOnClickListener(new AttachItemClickListener(activity, dialogId, group));
                    }
                }
            }
        } else {// 不需要页码的时候
            TextView button;
            // With a single page, the first menuCount slots of page 0 are filled in menu order.
            for (int i = 0; i < menuCount; i++) {
                button = pages.get(0).findViewById(pageButtonIds[i]);
                Drawable d;
                if (group) {
                    button.setText(groupMenuTitles[i]);
                    button.setTag(groupMenuTitles[i]);
                    d = activity.getResources().getDrawable(groupMenuIconResIds[i]);
                } else {
                    button.setText(menuTitles[i]);
                    button.setTag(menuTitles[i]);
                    d = activity.getResources().getDrawable(menuIconResIds[i]);
                }
                button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                // 处理点击事件
                button.setOnClickListener(new AttachItemClickListener(activity, dialogId, group));
            }
        }
    }

    /**
     * Returns menuCount / itemCount rounded up once menuCount exceeds itemCount. For example, 7 items at
     * 4 per page give 2 pages.
     */
    public int countPages(int menuCount, int itemCount) {
        if (menuCount > itemCount) {
            int left = menuCount;
            int pages = 1;
            // Subtracts one page's worth per pass until nothing is left. For 8 entries at 4 per
            // page, left becomes 4 (pages 2) and then 0, which stops the loop at 2 pages.
            while ((left -= itemCount) > 0) {
                pages++;
            }
            return pages;
        }
        return 1;
    }

    /**
     * One instance per button; it keeps the chat screen, the dialog id and the group flag needed
     * to start each attachment flow.
     */
    private static class AttachItemClickListener implements View.OnClickListener {
        private SGChatActivity chatActivity;
        private long dialogId;
        private boolean GroupFlag;

        @Override
        public void onClick(View v) {
            // The tag set by fillMenuPages is the only input; a button without a tag throws a
            // NullPointerException here.
            String title = v.getTag().toString();
            if (title.equals(LocaleManager.getLocalizedString("Camera", R.string.Camera))) {
                // While the voice call service runs, a short toast replaces the camera flow.
                if (VoiceCallService.isServiceRunning()) {
                    Toast.makeText(SGApplication.getInstance(), LocaleManager.getString(R.string.voice_chat_running_try_later), Toast.LENGTH_SHORT).show();
                } else {
                    openCamera();
                }
            } else if (title.equals(LocaleManager.getLocalizedString("Photo", R.string.Photo))) {
                // Multi-select with no cropping is set on the shared picker instance before each
                // pick.
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);

                ImagePicker.getInstance().pickImages(chatActivity, new ImagePicker.ImagePickCallback() {
                    @Override
                    public void onImagesPicked(List<MediaItem> items) {
                        // Each picked item becomes one message. Type 1 makes an image message,
                        // marked original when the picker's original option is on; any other type
                        // makes a video message whose duration is formatted as mm:ss, or left
                        // empty when not positive.
                        ArrayList<LMessage> list = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            MediaItem item = items.get(i);
                            if (1 == item.type) {
                                LMessage message = MessageFactory.createImageMessage(dialogId, item.path, false);
                                if (ImagePicker.getInstance().isOriginal()) {
                                    message.isOrigin = true;
                                }
                                list.add(message);
                            } else {
                                String videoduration = "";
                                if (item.duration > 0) {
                                    videoduration = DensityUtil.formatTime(item.duration, "mm:ss");
                                }
                                LMessage message = MessageFactory.createVideoMessage(dialogId, item.path, videoduration);
                                list.add(message);
                            }
                        }
                        // All messages go out in one batch call after the loop; an empty selection
                        // passes an empty list.
                        MessageSender.getInstance().sendMessages(list);
                    }
                });
            } else if (title.equals(LocaleManager.getLocalizedString("Transfer", R.string.Transfer))) {
                // 无操作
            } else if (title.equals(LocaleManager.getLocalizedString("RedEnvelope", R.string.RedEnvelope))) {
                // 无操作
            }

            else if (title.equals(LocaleManager.getLocalizedString("Call", R.string.Call))) {
                // During an active phone call a toast is shown; otherwise microphone permission is
                // requested, with a rationale that offers a route to settings.
                if (DensityUtil.isPhoneCallActive(chatActivity)) {
                    Toast.makeText(chatActivity, LocaleManager.getString(R.string.on_the_phone), Toast.LENGTH_SHORT).show();
                } else {
                    PermissionRequest request = PermissionRequests.requestFromActivity(chatActivity, Manifest.permission.RECORD_AUDIO);
                    request.showRationale(LocaleManager.getString(R.string.PermissionNoAudio), LocaleManager.getString(R.string.GoSetting));
                    request.start(new PermissionCallback() {
                        @Override
                        public void onResult(boolean granted, List<String> permissions, List<String> permissionsNeverAsked) {
                            if (granted) {
                                // Connectivity is checked only after permission is granted, and
                                // the call is not started without a network.
                                if (!DensityUtil.isNetworkAvailable(chatActivity)) {
                                    Toast.makeText(chatActivity, LocaleManager.getLocalizedString("NetworkDisableTitle", R.string.NetworkDisableTitle), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                org.sydetix.dao.videocall.overlay.VoiceCallLauncher.startVoiceCall(dialogId);
                                // The slide-in animation applies to the transition that was just
                                // started.
                                chatActivity.overridePendingTransition(R.anim.slide_bottom_in, 0);
                            }
                        }
                    });
                }
            } else if (title.equals(LocaleManager.getLocalizedString("Location", R.string.Location))) {
                // With GPS off, a confirm dialog offers to open the GPS settings, and the early
                // return skips the permission request; the user must tap Location again after
                // enabling GPS.
                if (!PermissionsChecker.checkGps(chatActivity)) {
                    chatActivity.showConfirmDialog("", chatActivity.getString(R.string.gps_disable), chatActivity.getString(R.string.GoSetting), chatActivity.getString(R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            chatActivity.dismissLocationDialog();
                            PermissionsChecker.openGPS(chatActivity);
                        }
                    });
                    return;
                }
                // Fine location permission is requested only once GPS is on, and a grant opens the
                // map picker for this dialog.
                PermissionRequest request = PermissionRequests.requestFromActivity(chatActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                request.showRationale(LocaleManager.getString(R.string.PermissionLocation), LocaleManager.getString(R.string.GoSetting));
                request.start(new PermissionCallback() {
                    @Override
                    public void onResult(boolean granted, List<String> permissions, List<String> permissionsNeverAsked) {
                        if (granted) {
                            Intent intent = new Intent(chatActivity, MapPickerActivity.class);
                            intent.putExtra("dialogId", dialogId);
                            chatActivity.startActivity(intent);
                        }
                    }
                });
            } else if (title.equals(LocaleManager.getLocalizedString("ContactCard", R.string.ContactCard))) {
                // Opens the contact selection screen with an action byte; its result comes back to
                // the chat activity under request code 30.
                Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
                intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 30);
                chatActivity.startActivityForResult(intent, 30);
            } else if (title.equals(LocaleManager.getString(R.string.collection))) {
                // Opens the collection screen in forward-only mode for picking an item to send.
                Intent intent = new PackageIntent(".dao.collection.CollectionActivity");
                intent.putExtra("isOnlyForward", true);
                chatActivity.startActivity(intent);
            } else if (title.equals(LocaleManager.getLocalizedString("File", R.string.File))) {
                pickFile();
            }
        }

        /**
         * The cast requires the chat activity; any other Activity throws ClassCastException when
         * the listener is created.
         */
        private AttachItemClickListener(Activity activity, long dialogId, boolean GroupFlag) {
            this.chatActivity = (SGChatActivity) activity;
            this.dialogId = dialogId;
            this.GroupFlag = GroupFlag;
        }

        /**
         * Requests camera and microphone together; on a grant it starts the camera screen with the
         * dialog id and group flag under the capitalised keys DialogId and GroupFlag, unlike the
         * dialogId key the map picker gets.
         */
        private void openCamera() {
            PermissionRequest request = PermissionRequests.requestFromActivity(chatActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            request.showRationale(LocaleManager.getString(R.string.PermissionCameraAudio), LocaleManager.getString(R.string.GoSetting));
            request.start(new PermissionCallback() {
                @Override
                public void onResult(boolean granted, List<String> permissions, List<String> permissionsNeverAsked) {
                    if (granted) {
                        Intent intent = new PackageIntent("org.sydetix.dao.dialogs.view.CameraActivity");
                        intent.putExtra("DialogId", dialogId);
                        intent.putExtra("GroupFlag", GroupFlag);
                        chatActivity.startActivity(intent);
                        chatActivity.overridePendingTransition(R.anim.slide_bottom_in, 0);
                    }
                }
            });
        }

        /**
         * Accepts any MIME type but only openable content, so the returned URI can be read as a
         * stream; the result arrives under request code 809.
         */
        private void pickFile() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            chatActivity.startActivityForResult(intent, 809);
        }
    }

    /**
     * Moves the selected state between the indicator dots when the page changes, and keeps the
     * last selected index in currentPage.
     */
    public static class PageIndicatorListener implements ViewPager.OnPageChangeListener {
        private int pageCount;
        private Activity activity;
        private int currentPage = 0;

        public PageIndicatorListener(int pageCount, Activity activity) {
            this.pageCount = pageCount;
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only acts with more than one page, because addPageDots creates no dots for a single
            // page; the dots are found by ids equal to their page index.
            if (pageCount > 1) {
                ((ImageView) activity.findViewById(currentPage)).setImageResource(R.drawable.dot_normal);
                ((ImageView) activity.findViewById(position)).setImageResource(R.drawable.dot_selected);
                // Saved so the next change can reset this page's dot.
                currentPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves a fixed list of prebuilt page views; a null list gives a count of zero.
     */
    public static class MenuPagerAdapter extends PagerAdapter {
        public int pageCount;
        private ArrayList<View> pages;

        public MenuPagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
            this.pageCount = (pages == null ? 0 : pages.size());
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.pages.get(position % this.pageCount));
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Because getCount equals pageCount, the modulo leaves position unchanged; an
            // exception from addView, such as one for a view that already has a parent, is printed
            // and the page is still returned.
            try {
                ((ViewPager) container).addView(this.pages.get(position % this.pageCount), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.pages.get(position % this.pageCount);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // with its key.
            return view == object;
        }
    }
}
