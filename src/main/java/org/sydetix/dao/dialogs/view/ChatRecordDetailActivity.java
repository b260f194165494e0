/*
 * Shows the messages inside a forwarded chat record as a scrolling list, with sender, time and
 * typed content for each row. readIntent deserializes a ChatRecord from the LMessage passed as the
 * "extra" extra. loadRecord then fills its detailMsgList by decrypting and parsing a local JSON
 * file or, failing that, by downloading the file through AliyunManager, and setupList builds the
 * RecyclerView once that list is settled. The inner adapter picks a content layout per message
 * type, and image rows open DragViewActivity with browse items built lazily from the same list.
 * The burnAfterReading flag, read once from the message, turns off copying, forwarding and the web
 * page menu.
 */
package org.sydetix.dao.dialogs.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.browsepic.BrowseDataProvider;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.dao.dialogs.location.BaiduMapActivity;
import org.sydetix.dao.dialogs.location.CoordinateConverter;
import org.sydetix.dao.dialogs.location.GoogleMarkerActivity;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.sydetix.mediacache.MessageFactory;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;

public class ChatRecordDetailActivity extends BaseActivity {
    @BindView(R.id.rv_chatrecord_detail_list)
    RecyclerView mRvList;

    @BindView(R.id.tv_chatrecord_detail_time)
    TextView mTvTime;

    @BindView(R.id.pb_chatrecord_detail_progress)
    ProgressBar mPbLoading;

    /**
     * Conversation id read from the "dialogId" extra, 0 when missing. It keys every local media
     * path built through MediaFileManager and is passed on to browse items and to the screens
     * opened from rows.
     */
    private long dialogId;
    /**
     * Null until readIntent deserializes it from the message, and the activity finishes when it
     * stays null. Its detailMsgList, filled by loadRecord or downloadDetail, is the adapter's only
     * data source and is indexed by adapter position throughout.
     */
    private SGMediaObject.ChatRecord chatRecord;
    /**
     * Filled in getBrowseItems in the same order as browseItems.
     */
    private ArrayList<SGMediaObject.ChatMsgItem> chatItems; // 过滤出可浏览的图片项
    /**
     * Selects the row time format in formatTime: 1 for same day, 2 for same year number, 3
     * otherwise. It stays 0, which formats like 3, when the record has no messages.
     */
    private byte timeMode;
    private ChatRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Source of chatRecord and burnAfterReading. The Forward action hands it to ChatMessageHelper,
     * and collectImageViews copies its localId into the browse items given to the viewer.
     */
    private LMessage message;// 转发消息
    /**
     * Built on the first call to getBrowseItems and never rebuilt. Each item's localMsgId holds
     * the adapter position of its image row.
     */
    private ArrayList<BrowseItem> browseItems;
    /**
     * Forward menu sheet, created on the first tap of the toolbar icon and shown again on later
     * taps.
     */
    private ListDialog actionSheet;
    private boolean burnAfterReading;//阅后即焚

    /**
     * Returns clones of the browsable images, so indexOfImage and collectImageViews can change the
     * list handed to the viewer while browseItems keeps its positions. The size comes from
     * getBrowseItems, which also builds browseItems on the first call, so the loop can then read
     * the field directly.
     */
    private ArrayList<BrowseItem> copyBrowseItems() {
        ArrayList<BrowseItem> tmpItems = new ArrayList<>();
        int size = getBrowseItems().size();
        for (int i = 0; i < size; i++) {
            BrowseItem browseItem = browseItems.get(i);
            try {
                tmpItems.add((BrowseItem) browseItem.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpItems;
    }

    /**
     * Rebinds one row after its thumbnail download finishes, but only while that row is on screen;
     * rows outside the visible range get the file when they are bound on scrolling in. With no
     * visible rows both bounds are -1, so every position returns early.
     */
    private void refreshItem(int pos) {
        int firstVisiablePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiablePos = layoutManager.findLastVisibleItemPosition();
        if (pos < firstVisiablePos || pos > lastVisiablePos) {
            return;
        }
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Formats a message time by timeMode: 1 gives the time with seconds, 2 gives month, day and
     * time, and any other value, including the initial 0, gives the full date and time.
     */
    private String formatTime(long time) {
        if (this.timeMode == 1) {
            return LocaleManager.formatTimeSeconds(time);
        } else if (this.timeMode == 2) {
            return LocaleManager.formatMonthDayTime(time);
        } else {
            return LocaleManager.formatFullDateTime(time);
        }
    }

    /**
     * Fills items with copies of the browsable images, sets their on-screen bounds
     * and returns the index of the one whose path equals thumPath.
     */
    private int indexOfImage(ArrayList<BrowseItem> items, String thumPath) {
        // The caller passes an empty list, so after this call it holds exactly the copies.
        // localMsgId still holds each image's adapter position here, and getImageRect turns it
        // into the row's on-screen bounds, which are empty for rows that are not visible.
        items.addAll(copyBrowseItems());
        int index = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BrowseItem browseItem = items.get(i);
            Rect rect = getImageRect((int) (browseItem.getLocalMsgId()));
            browseItem.setBounds(rect);
            // When no path matches, the index stays 0; when several images share a thumbnail key,
            // the last one wins. For images with keys a, b and c and a thumPath of b, the result
            // is 1.
            if (thumPath.equals(browseItem.getPath())) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 需要浏览的图片列表
     *
     * @return
     */
    private ArrayList<BrowseItem> getBrowseItems() {
        // Built lazily because it reads the adapter, which exists only after setupList. The
        // adapter count equals the detailMsgList size, so i is both the list index and the adapter
        // position.
        if (browseItems == null) {
            browseItems = new ArrayList<>();
            chatItems = new ArrayList<>();
            int size = adapter.getItemCount();
            for (int i = 0; i < size; i++) {
                SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(i);
                if (item.mediaConstructor == SGMediaObject.Image.constructor || item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                    SGMediaObject.Image image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(item.mediaConstructor, item.mediaAttribute, false);
                    // Items whose attribute fails to deserialize are left out, so browse positions
                    // and adapter positions differ and localMsgId is what links them.
                    if (image == null) {
                        continue;
                    }

                    BrowseItem browseItem = new BrowseItem();
                    browseItem.setDialogId(dialogId);
                    // Adapter position of the row, read back by indexOfImage through getImageRect
                    // and by collectImageViews.
                    browseItem.setLocalMsgId(i);
                    browseItem.setPath(image.thumbnailObjectKey);
                    browseItem.setOriginalKey(image.originalObjectKey);
                    browseItem.setExtraPath(image.extension);
                    browseItem.setUrl(image.encryptKey);
                    browseItem.setCachePath("");
                    browseItem.setSaveEnabled(burnAfterReading);

                    // False when either dimension is not positive; otherwise true when a side is
                    // 3000 or more or the integer ratio of either side to the other reaches 4. The
                    // divisions run only after both sides are known to be positive. For 1000x5000,
                    // 5000/1000 is 5, so true; for 1200x300, 1200/300 is 4, so true; for 1000x1500
                    // the ratios are 0 and 1, so false.
                    boolean isLongImg = image.width <= 0 || image.height <= 0 || image.width < 3000 && image.height < 3000 && image.width / image.height < 4 && image.height / image.width < 4 ? false : true;
                    browseItem.setVideo(isLongImg);
                    browseItem.setAttachment(item);
                    browseItems.add(browseItem);
                    chatItems.add(item);
                }
            }
        }
        return browseItems;
    }

    /**
     * Chooses timeMode from the first message's send time compared with now, and all rows then
     * share that format. Returns early on a missing or empty list, leaving timeMode at 0.
     */
    private void computeTimeMode() {
        if (chatRecord == null || chatRecord.detailMsgList == null || chatRecord.detailMsgList.isEmpty()) {
            return;
        }
        SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(0);
        long now = System.currentTimeMillis();
        if (isSameDay(now, item.msgSendTime)) {
            this.timeMode = 1;
        } else if (isSameWeek(now, item.msgSendTime)) {
            this.timeMode = 2;
        } else {
            this.timeMode = 3;
        }
    }

    /**
     * True when LocaleManager maps both times to the same day number.
     */
    private boolean isSameDay(long nowTime, long peerTime) {
        long day1 = LocaleManager.getDayNumber(nowTime);
        long day2 = LocaleManager.getDayNumber(peerTime);
        return day1 == day2;
    }

    /**
     * True when LocaleManager.getYearNumber returns the same value for both times; only the year
     * number is compared.
     */
    private boolean isSameWeek(long nowTime, long peerTime) {
        long y1 = LocaleManager.getYearNumber(nowTime);
        long y2 = LocaleManager.getYearNumber(peerTime);
        return y1 == y2;
    }

    /**
     * Reads the dialog id and the message, then deserializes the chat record from the message's
     * media attribute and takes its burn flag. A missing intent, a missing message or a failed
     * deserialization leaves chatRecord null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            dialogId = intent.getLongExtra("dialogId", 0);
            message = intent.getParcelableExtra("extra");
            if (null != message) {
                SGMediaStore store = SGMediaStore.Instance();
                chatRecord = (SGMediaObject.ChatRecord) store.SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
                burnAfterReading = message.burnAfterReadingFlag;
            }
        }
        // finish only schedules the close, so onCreate keeps running. loadRecord returns at once
        // for a null chatRecord, which stops the rest of setup from touching it.
        if (chatRecord == null) {
            finish();
        }
    }

    /**
     * Seeds DialogCenter with the sender name and avatar stored in the record, for each sender it
     * lacks or knows only without a name. Entries that already have a name are left as they are.
     */
    private void cacheUsers() {
        if (this.chatRecord.detailMsgList == null || this.chatRecord.detailMsgList.isEmpty()) {
            return;
        }
        int size = this.chatRecord.detailMsgList.size();
        for (int i = 0; i < size; i++) {
            SGMediaObject.ChatMsgItem item = this.chatRecord.detailMsgList.get(i);
            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(item.srcId);
            if (user == null || TextUtils.isEmpty(user.name)) {
                SGLocalRPC.LUser m = new SGLocalRPC.LUser();
                m.uin = item.srcId;
                m.name = item.senderNickname;
                m.smallAvatarUrl = item.senderAvatar;
                DialogCenter.getInstance().cacheUser(m);
            }
        }
    }

    /**
     * Called once the message list is settled, either from loadRecord or from the download
     * callback. timeMode is computed before the adapter is attached so the first bind uses the
     * right format. layoutManager and adapter are set before loadThumbnails, whose callbacks call
     * refreshItem on them.
     */
    private void setupList() {
        mPbLoading.setVisibility(View.GONE);
        this.computeTimeMode();
        this.showTimeRange();
        adapter = new ChatRecordAdapter();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(layoutManager);
        mRvList.setAdapter(adapter);

        cacheUsers();
        loadThumbnails();
    }

    /**
     * Shows the first and last message dates in the header, joined by " ~ " only when they differ.
     * Two messages formatted as D1 and D1 show D1, messages spanning D1 and D2 show "D1 ~ D2", and
     * a single message shows its own date.
     */
    private void showTimeRange() {
        if (this.chatRecord.detailMsgList == null || this.chatRecord.detailMsgList.isEmpty()) {
            return;
        }
        int size = this.chatRecord.detailMsgList.size();
        SGMediaObject.ChatMsgItem startItem = this.chatRecord.detailMsgList.get(0);
        if (size == 1) {
            mTvTime.setText(LocaleManager.formatDate(startItem.msgSendTime));
        } else {
            SGMediaObject.ChatMsgItem endItem = this.chatRecord.detailMsgList.get(size - 1);
            String time1 = LocaleManager.formatDate(startItem.msgSendTime);
            String time2 = LocaleManager.formatDate(endItem.msgSendTime);
            if (time1.equals(time2)) {
                mTvTime.setText(time1);
            } else {
                mTvTime.setText(time1 + " ~ " + time2);
            }
        }
    }

    /**
     * Fetches the encrypted record file into the same local path that loadRecord reads, then
     * decrypts and parses it in the callback. setupList runs even when decrypting or parsing
     * fails; with a null list every setup step returns early and the adapter shows no rows.
     */
    private void downloadDetail() {
        String localPath = MediaFileManager.getInstance().getLocalPath(dialogId, 12, this.chatRecord.msgDataFileKey);
        AliyunManager.getInstance().downloadToFile(this.chatRecord.msgDataFileKey, (byte) 2, localPath, new AliyunManager.DownloadCallback() {
            @Override
            public void onComplete() {
                String content = MessageUtils.decryptAndRead(localPath, chatRecord.encryptKey);
                try {
                    if (!TextUtils.isEmpty(content)) {
                        chatRecord.detailMsgList = JSON.parseObject(content, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                setupList();
            }
        });
    }

    /**
     * Starts a thumbnail download for each image, share image or video message and refreshes that
     * row when the download completes. Items that fail to deserialize or have no thumbnail key are
     * skipped, and so are those whose local path FileUtils.isNetworkUrl reports true for.
     */
    private void loadThumbnails() {
        if (this.chatRecord.detailMsgList == null || this.chatRecord.detailMsgList.isEmpty()) {
            return;
        }
        int bytesSize = chatRecord.detailMsgList.size();
        for (int i = 0; i < bytesSize; i++) {
            SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(i);
            SGMediaObject m = SGMediaStore.Instance().SGdeserialize(item.mediaConstructor, item.mediaAttribute, false);
            if (null == m) {
                continue;
            }
            String thumbnailKey = null;
            String thumbnailPath = null;
            // Only Image, ShareImage and Video constructors have a thumbnail fetched. For all
            // other items thumbnailKey stays null and they are skipped.
            if (item.mediaConstructor == SGMediaObject.Image.constructor || item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                SGMediaObject.Image img = (SGMediaObject.Image) m;
                thumbnailKey = img.thumbnailObjectKey;
                thumbnailPath = MediaFileManager.getInstance().getLocalPath(dialogId, 1, img.thumbnailObjectKey);
            } else if (item.mediaConstructor == SGMediaObject.Video.constructor) {
                SGMediaObject.Video video = (SGMediaObject.Video) m;
                thumbnailKey = video.thumbnailObjectKey;
                thumbnailPath = MediaFileManager.getInstance().getLocalPath(dialogId, 1, video.thumbnailObjectKey);
            }
            if (TextUtils.isEmpty(thumbnailKey) || FileUtils.isNetworkUrl(thumbnailPath)) {
                continue;
            }

            // Copied into a final local so that each callback refreshes the row that started its
            // download.
            final int position = i;
            AliyunManager.getInstance().downloadToFile(thumbnailKey, (byte) 2, thumbnailPath, new AliyunManager.DownloadCallback() {
                @Override
                public void onComplete() {
                    refreshItem(position);
                }
            });
        }
    }

    /**
     * Returns at once when readIntent found no record. Otherwise it asks FileUtils.isNetworkUrl
     * about the local record path. False goes straight to downloadDetail. True reads the file at
     * that path, and an empty or unparsable result also falls back to downloadDetail. setupList
     * therefore runs either here or from the download callback.
     */
    private void loadRecord() {
        if (this.chatRecord == null) {
            return;
        }
        String localPath = MediaFileManager.getInstance().getLocalPath(dialogId, 12, this.chatRecord.msgDataFileKey);
        if (!FileUtils.isNetworkUrl(localPath)) {
            downloadDetail();
        } else {
            String content = MessageUtils.decryptAndRead(localPath, this.chatRecord.encryptKey);
            try {
                if (!TextUtils.isEmpty(content)) {
                    // A parse error leaves detailMsgList as it was, and the check below then
                    // treats it as missing.
                    this.chatRecord.detailMsgList = JSON.parseObject(content, new TypeReference<ArrayList<SGMediaObject.ChatMsgItem>>() {
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (this.chatRecord.detailMsgList == null || this.chatRecord.detailMsgList.isEmpty()) {
                downloadDetail();
            } else {
                setupList();
            }
        }
    }

    /**
     * Collects the content image views for the given items; positions outside the visible
     * range add null. Each item's local message id is then set to the current message's localId.
     */
    public ArrayList<View> collectImageViews(ArrayList<BrowseItem> mResultList) {
        // localMsgId is still the adapter position here, so this must run after indexOfImage on
        // the same list; each pass of the loop rewrites that field at its end.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < mResultList.size(); i++) {
            int position = (int) (mResultList.get(i).getLocalMsgId());
            if (-1 == position) {
                views.add(null);
            }
            if ((position < firstPosition) || (position) > lastPosition) {
                views.add(null);
            }
            View view = layoutManager.findViewByPosition(position);

            if (view != null) {
                ImageView imageView = view.findViewById(R.id.iv_item_chatrecord_detail_content_image);
                views.add(imageView);
            }
            // Replaces the adapter position with the forwarded message's localId on the copy
            // handed to the viewer; the cached browseItems keep their positions.
            mResultList.get(i).setLocalMsgId(message.localId);
        }
        return views;
    }

    /**
     * 获取当前视图的位置屏幕位置信息
     */
    public Rect getImageRect(int index) {
        // Returns an empty Rect for -1, for a position outside the visible range, and when the row
        // or its content image cannot be found. Otherwise it returns the image's global visible
        // rectangle, which indexOfImage stores as the item's bounds.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        Rect socpe = new Rect();
        if (-1 == index) {
            return socpe;
        }
        if ((index >= firstPosition) && (index) <= lastPosition) {
            View view = layoutManager.findViewByPosition(index);
            if (view != null) {
                ImageView avatarImageView = view.findViewById(R.id.iv_item_chatrecord_detail_content_image);
                if (null != avatarImageView) {
                    avatarImageView.getGlobalVisibleRect(socpe);
                }
            }
        }
        return socpe;
    }

    /**
     * ButterKnife binds the views before loadRecord, which can call setupList synchronously and
     * use mPbLoading, mTvTime and mRvList. readIntent runs first so that loadRecord sees
     * chatRecord and dialogId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatrecord_detail);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ButterKnife.bind(this);
        readIntent();
        setupHeader(LocaleManager.getString2(R.string.chat_record), true);
        loadRecord();
    }

    /**
     * Adds the settings icon that opens the forward sheet, and only for records not marked burn
     * after reading.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!burnAfterReading) {
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            MenuItem item = menu.findItem(R.id.toolbar_right_icon);
            item.setIcon(R.drawable.icon_settings_spot);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.toolbar_right_icon:
                // Checks the message's own flag again before offering Forward; burnAfterReading
                // was copied from the same flag, so the two agree.
                if (null != message && !message.burnAfterReadingFlag) {
                    if (actionSheet == null) {
                        ArrayList<String> actionTexts = new ArrayList<>();
                        actionTexts.add(LocaleManager.getString2(R.string.Forward));
                        actionSheet = new ListDialog(this, actionTexts);
                        actionSheet.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String text) {
                                // The tapped label is compared with the same localized string used
                                // to build the sheet, so Forward is matched by its text.
                                if (text.equals(LocaleManager.getString2(R.string.Forward))) {
                                    ChatMessageHelper.forwardMessage(ChatRecordDetailActivity.this, message);
                                }
                            }
                        });
                    }
                    actionSheet.show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the detailMsgList rows. Every row shares the item_chatrecord_detail frame for avatar,
     * name and time, and a content layout chosen by view type is added into its content frame.
     */
    private class ChatRecordAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return (chatRecord == null || chatRecord.detailMsgList == null) ? 0 : chatRecord.detailMsgList.size();
        }

        @Override
        public int getItemViewType(int position) {
            SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(position);
            if (item.mediaConstructor == 0) {
                return 0; // plain text
            } else if (item.mediaConstructor == SGMediaObject.Image.constructor ||
                    item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                return 1; // image
            } else if (item.mediaConstructor == SGMediaObject.Video.constructor) {
                return 2;
            } else if (item.mediaConstructor == SGMediaObject.Audio.constructor) {
                return 3;
            } else if (item.mediaConstructor == SGMediaObject.Location.constructor) {
                return 4;
            } else if (item.mediaConstructor == SGMediaObject.Link.constructor) {
                return 7;
            } else if (item.mediaConstructor == SGMediaObject.File.constructor) {
                return 6;
            }
            return 8; // text
        }

        /**
         * Shows the message text with its links coloured; the last argument passes
         * !burnAfterReading to LinkUtils. A long press offers Copy, which puts the raw
         * msgPostContent on the clipboard.
         */
        private void bindPlainTextItem(final SGMediaObject.ChatMsgItem item, ItemViewHolder itemViewHolder) {
            ItemViewHolder.TextContentHolder contentHolder = (ItemViewHolder.TextContentHolder) itemViewHolder.content;
            CharSequence linkText = LinkUtils.linkifyWithColor(ChatRecordDetailActivity.this, item.msgPostContent, ContextCompat.getColor(ChatRecordDetailActivity.this, R.color.text_link_in), !burnAfterReading);
            contentHolder.textView.setText(linkText);
            // burnAfterReading is fixed for the whole activity, so text holders recycled between
            // types 0 and 8 always get the same listener choice.
            if (!burnAfterReading) {
                contentHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ArrayList<String> actionTexts = new ArrayList<>();
                        actionTexts.add(getString(R.string.Copy));
                        final ListDialog actionSheet = new ListDialog(ChatRecordDetailActivity.this, actionTexts);
                        actionSheet.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String text) {
                                if (text.equals(getString(R.string.Copy))) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", item.msgPostContent);
                                    cmb.setPrimaryClip(clip);
                                    Toast.makeText(ChatRecordDetailActivity.this, getString(R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        actionSheet.show();
                        return true;
                    }
                });
            }
        }

        /**
         * Sizes the image view from the image's dimensions, loads the decrypted thumbnail cropped
         * to that size, and opens the image viewer on tap.
         */
        private void bindImageItem(final SGMediaObject.ChatMsgItem item, ItemViewHolder itemViewHolder) {
            final ItemViewHolder.ImageContentHolder contentHolder = (ItemViewHolder.ImageContentHolder) itemViewHolder.content;
            if (item.mediaConstructor == SGMediaObject.Image.constructor ||
                    item.mediaConstructor == SGMediaObject.ShareImage.constructor) {
                SGMediaObject.Image img = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(item.mediaConstructor, item.mediaAttribute, false);

                // The layout params are set before loading so that the view's size matches the
                // width and height passed to the loader.
                MessageUtils.ImageSize imgSize = MessageUtils.computeFittedSize(img.width, img.height);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentHolder.imageView.getLayoutParams();
                lp.width = imgSize.width;
                lp.height = imgSize.height;
                contentHolder.imageView.setLayoutParams(lp);

                // The thumbnail is read from its local path with the image's encryptKey, and
                // aliyunPath is set to the original object key on the CryptoImage handed to the
                // loader.
                CryptoImage image = CryptoImageFactory.createWithKey(MediaFileManager.getInstance().getLocalPath(dialogId, 1, img.thumbnailObjectKey), img.encryptKey);
                image.aliyunPath = img.originalObjectKey;

                ImageLoader2.getInstance().loadModuleCroppedCallback(contentHolder.imageView.getContext(), image, contentHolder.imageView, R.drawable.icon_default_image_out, imgSize.width, imgSize.height, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String path, ImageView v, Bitmap bitmap) {
                        contentHolder.imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(String path, ImageView v) {
                    }
                });

                final SGMediaObject.Image finalImg = img;
                contentHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<BrowseItem> mDragViewObjectList = new ArrayList<BrowseItem>();
                        // indexOfImage must run first: it fills the empty list and uses each
                        // localMsgId as an adapter position, which collectImageViews then reads
                        // and overwrites. The tapped image is found by its thumbnail key.
                        int index = indexOfImage(mDragViewObjectList, finalImg.thumbnailObjectKey);//初始位置
                        DragViewActivity.start(ChatRecordDetailActivity.this, index, new BrowseDataProvider<>(collectImageViews(mDragViewObjectList), mDragViewObjectList));
                    }
                });
            }
        }

        /**
         * Shows a description of the message type built by MessageUtils.getMediaTypeText. A long
         * press copies that description, not the raw attribute.
         */
        private void bindTextItem(final SGMediaObject.ChatMsgItem item, ItemViewHolder itemViewHolder) {
            ItemViewHolder.TextContentHolder contentHolder = (ItemViewHolder.TextContentHolder) itemViewHolder.content;
            // The media attribute is preferred as the extra text; the pre-content is used only
            // when the attribute is null or empty.
            String extraText = TextUtils.isEmpty(item.mediaAttribute) ? item.msgPreContent : item.mediaAttribute;
            final String text = MessageUtils.getMediaTypeText(MessageUtils.toDisplayType(item.mediaConstructor), item.mediaConstructor, extraText);
            contentHolder.textView.setText(text);
            if (!burnAfterReading) {
                contentHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ArrayList<String> actionTexts = new ArrayList<>();
                        actionTexts.add(getString(R.string.Copy));
                        final ListDialog actionSheet = new ListDialog(ChatRecordDetailActivity.this, actionTexts);
                        actionSheet.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String actionText) {
                                if (actionText.equals(getString(R.string.Copy))) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", text);
                                    cmb.setPrimaryClip(clip);
                                    Toast.makeText(ChatRecordDetailActivity.this, getString(R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        actionSheet.show();
                        return true;
                    }
                });
            }
        }

        /**
         * Fills the shared common layout for video, location, link and file rows; audio never
         * reaches here. The deserialized object is cast to the class that matches viewType.
         */
        private void bindMediaItem(final SGMediaObject.ChatMsgItem item, ItemViewHolder itemViewHolder, int viewType) {
            ItemViewHolder.CommonContentHolder contentHolder = (ItemViewHolder.CommonContentHolder) itemViewHolder.content;

            SGMediaObject m = SGMediaStore.Instance().SGdeserialize(item.mediaConstructor, item.mediaAttribute, false);

            // Holders of these four types are recycled among each other, so the description, cover
            // and icon scale are reset on every bind before each branch sets its own.
            contentHolder.descView.setVisibility(View.VISIBLE);
            contentHolder.coverView.setVisibility(View.GONE);
            contentHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Video rows show the cover, the duration text when present, and the decrypted
            // thumbnail. A tap opens the player with a message rebuilt from this item that carries
            // the record's burn flag.
            if (viewType == 2) {
                contentHolder.coverView.setVisibility(View.VISIBLE);
                final SGMediaObject.Video video = (SGMediaObject.Video) m;
                contentHolder.titleView.setText(R.string.Video);
                if (!TextUtils.isEmpty(video.during)) {
                    contentHolder.descView.setVisibility(View.VISIBLE);
                    contentHolder.descView.setText(video.during);
                } else {
                    contentHolder.descView.setVisibility(View.GONE);
                }
                String coverPath = MediaFileManager.getInstance().getLocalPath(dialogId, 1, video.thumbnailObjectKey);
                CryptoImage image = CryptoImageFactory.createWithKey(coverPath, video.encryptKey);
                ImageLoader2.getInstance().loadModuleSimple(contentHolder.iconView.getContext(), image, contentHolder.iconView, R.drawable.nophotos);
                contentHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new PackageIntent("org.sydetix.dao.common.PlayVideoActivity");
                        intent.putExtra("videoObjectKey", video.videoObjectKey);
                        intent.putExtra("videoPath", MediaFileManager.getInstance().getLocalPath(dialogId, 3, video.videoObjectKey));
                        intent.putExtra("videoEncryptKey", video.encryptKey);
                        intent.putExtra("localId", 0);
                        intent.putExtra("dialogId", dialogId);
                        LMessage msg = MessageFactory.fromChatMsgItem(dialogId, item);
                        msg.burnAfterReadingFlag = burnAfterReading;// 是否阅读之后立即删除
                        intent.putExtra("extra", msg);
                        startActivity(intent);
                    }
                });
            } else if (viewType == 4) {
                // Location rows use a centred pin icon together with the place title and
                // description.
                contentHolder.iconView.setScaleType(ImageView.ScaleType.CENTER);
                final SGMediaObject.Location location = (SGMediaObject.Location) m;
                contentHolder.iconView.setImageResource(R.drawable.icon_chatrecord_location);
                contentHolder.titleView.setText(location.title);
                contentHolder.descView.setText(location.desc);
                contentHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("dialogId", dialogId);
                        // locationType 1 opens the Baidu map, after converting the coordinates
                        // from GCJ-02 to BD-09. Any other type opens the Google marker screen with
                        // the unconverted coordinates.
                        if (location.locationType == 1) {
                            Intent intent = new Intent(ChatRecordDetailActivity.this, BaiduMapActivity.class);
                            double[] coords = CoordinateConverter.gcj02ToBd09(location.lat, location.lon);
                            intent.putExtra("latitude", coords[0]);
                            intent.putExtra("longitude", coords[1]);
                            intent.putExtra("address", location.desc);
                            intent.putExtra("title", location.title);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ChatRecordDetailActivity.this, GoogleMarkerActivity.class);
                            intent.putExtra("lat", location.lat);
                            intent.putExtra("lon", location.lon);
                            startActivity(intent);
                        }
                    }
                });
            } else if (viewType == 7) {
                // Link rows pick their text by which fields are empty. Both empty shows only the
                // url in the description; one empty shows the other as the title and hides the
                // description; both set shows the title and the content. For an empty title and
                // the content "News", the title shows News.
                final SGMediaObject.Link link = (SGMediaObject.Link) m;
                contentHolder.iconView.setImageResource(R.drawable.icon_chat_link);
                boolean titleEmpty = TextUtils.isEmpty(link.title);
                boolean contentEmpty = TextUtils.isEmpty(link.content);
                contentHolder.descView.setVisibility(View.VISIBLE);
                contentHolder.titleView.setVisibility(View.VISIBLE);
                if (titleEmpty && contentEmpty) {
                    contentHolder.titleView.setVisibility(View.GONE);
                    contentHolder.descView.setText(link.url);
                } else if (titleEmpty && !contentEmpty || !titleEmpty && contentEmpty) {
                    contentHolder.descView.setVisibility(View.GONE);
                    contentHolder.titleView.setText(titleEmpty ? link.content : link.title);
                } else {
                    contentHolder.titleView.setText(link.title);
                    contentHolder.descView.setText(link.content);
                }
                contentHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
                        // The web page opens with its menu only when the record is not burn after
                        // reading.
                        intent.putExtra("key.page", (byte) 3);
                        intent.putExtra("key.url", link.url);
                        intent.putExtra("showMenu", !burnAfterReading);
                        startActivity(intent);
                    }
                });
            } else if (viewType == 6) {
                // File rows show an icon chosen by extension, the title and a formatted size. A
                // tap opens the file info screen with the File object.
                final SGMediaObject.File file = (SGMediaObject.File) m;
                contentHolder.iconView.setImageResource(ChatViewUtils.getFileIconRes(file.extension));
                contentHolder.titleView.setText(file.title);
                String sizeText = MediaFileManager.getInstance().formatFileSize(file.size);
                contentHolder.descView.setText(sizeText);
                contentHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new PackageIntent("org.sydetix.dao.common.FileInfoActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("result", file);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Binds the shared header first, then dispatches on view type to a content binder. Audio
         * rows have a null content holder, so the header is all they get.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SGMediaObject.ChatMsgItem item = chatRecord.detailMsgList.get(position);
            // The avatar shows on the first row and wherever the sender differs from the row
            // above: senders A, A, B give true, false, true.
            boolean showAvatar = position < 1 || !(chatRecord.detailMsgList.get(position - 1).srcId == item.srcId);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(item.senderAvatar, item.senderNickname, item.msgSendTime, showAvatar);
            int viewType = getItemViewType(position);
            if (viewType == 0) { // plain text
                bindPlainTextItem(item, itemViewHolder);
            } else if (viewType == 8){
                bindTextItem(item, itemViewHolder);
            } else if (viewType == 1) { // image
                bindImageItem(item, itemViewHolder);
            } else if (viewType != 3) { // audio items get no content binding
                bindMediaItem(item, itemViewHolder, viewType);
            }
        }

        /**
         * Inflates the shared row frame and adds a content layout for the view type. The second
         * ItemViewHolder argument is the content code: 1 text, 3 image, 2 audio, 4 common. Types 0
         * and 8 share the text layout, and 2, 4, 6 and 7 share the common one. Every value
         * getItemViewType returns is covered, so the holder is never null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail, null);
            ItemViewHolder itemViewHolder = null;
            if (viewType == 0 || viewType == 8) { // text
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_text, null);
                itemViewHolder = new ItemViewHolder(itemView, 1, v);
            } else if (viewType == 1) { // image
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_image, null);
                itemViewHolder = new ItemViewHolder(itemView, 3, v);
            } else if (viewType == 3) { // audio
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_audio, null);
                itemViewHolder = new ItemViewHolder(itemView, 2, v);
            } else if (viewType == 6 || viewType == 7 || viewType == 2 || viewType == 4) { // file, link, video, location
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatrecord_detail_content_common, null);
                itemViewHolder = new ItemViewHolder(itemView, 4, v);
            }
            return itemViewHolder;
        }

        /**
         * Holds the shared header views, and in content the typed holder that the binders cast to.
         * The cast matches because onCreateViewHolder chose the content code from the same view
         * type.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView timeView;
            FrameLayout contentLayout;
            ContentHolder content;

            /**
             * Adds the content view into the frame and looks up its child views once. For content
             * code 2 the view is added but content stays null.
             */
            public ItemViewHolder(View itemView, int contentType, View content) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_item_chatrecord_detail_icon);
                nameView = itemView.findViewById(R.id.tv_item_chatrecord_detail_name);
                timeView = itemView.findViewById(R.id.tv_item_chatrecord_detail_time);
                contentLayout = itemView.findViewById(R.id.layout_item_chatrecord_detail_content);

                if (contentType == 1) {
                    TextContentHolder textContent = new TextContentHolder();
                    this.content = textContent;

                    textContent.view = content;
                    contentLayout.addView(content);
                    textContent.textView = content.findViewById(R.id.tv_item_chatrecord_detail_content_text);
                    textContent.textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (contentType == 3) {
                    ImageContentHolder imageContent = new ImageContentHolder();
                    this.content = imageContent;

                    imageContent.view = content;
                    contentLayout.addView(content);
                    imageContent.imageView = content.findViewById(R.id.iv_item_chatrecord_detail_content_image);
                } else if (contentType == 2) {
                    contentLayout.addView(content);
                } else if (contentType == 4) {
                    CommonContentHolder commonContent = new CommonContentHolder();
                    this.content = commonContent;

                    commonContent.view = content;
                    contentLayout.addView(content);
                    commonContent.iconView = content.findViewById(R.id.iv_item_chatrecord_detail_content_common_icon);
                    commonContent.coverView = content.findViewById(R.id.iv_item_chatrecord_detail_content_common_cover);
                    commonContent.titleView = content.findViewById(R.id.tv_item_chatrecord_detail_content_common_title);
                    commonContent.descView = content.findViewById(R.id.tv_item_chatrecord_detail_content_common_content);
                }
            }

            /**
             * Fills the header. A hidden avatar is set INVISIBLE rather than GONE, so it keeps its
             * space in the row. The time uses the activity's formatTime and so its timeMode.
             */
            public void bind(String avatarUrl, String name, long msgTime, boolean showAvatar) {
                if (showAvatar) {
                    avatarView.setVisibility(View.VISIBLE);
                    MessageUtils.loadImageInto(avatarView, avatarUrl, R.drawable.default_user_icon);
                } else {
                    avatarView.setVisibility(View.INVISIBLE);
                }
                nameView.setText(name);
                String timeText = ChatRecordDetailActivity.this.formatTime(msgTime);
                timeView.setText(timeText);
            }

            /**
             * Common base of the typed holders. view is the inflated content root, where image and
             * common rows set their click listeners.
             */
            private abstract class ContentHolder {
                View view;
            }

            private class TextContentHolder extends ContentHolder {
                TextView textView;
            }

            private class ImageContentHolder extends ContentHolder {
                ImageView imageView;
            }

            private class CommonContentHolder extends ContentHolder {
                ImageView iconView;
                ImageView coverView;
                TextView titleView;
                TextView descView;
            }
        }
    }
}
