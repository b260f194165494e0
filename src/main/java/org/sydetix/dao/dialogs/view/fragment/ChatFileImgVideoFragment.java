/*
 * Shows a conversation's images and videos in a three-column grid grouped under year-month
 * headers, and lets the user select up to nine of them to forward or delete. loadFiles fetches the
 * dialog's files from MessageStore on an IO thread. rebuildItems flattens them into header and
 * file rows in items, and FileAdapter binds those rows, where each FileItem's firstPosition tells
 * the SuperSLIM grid which header starts its section. Tapping a cell plays a video, opens a GIF
 * viewer, or builds a window of preview items and thumbnail views for the drag viewer.
 * selectionMode and selectedItems are shared by the adapter and the forward and delete buttons,
 * and a DialogEvent of type 1 for this dialog drops the matching file and rebuilds the rows.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.browsepic.BrowseDataProvider;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.bean.DialogEvent;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.app.FoundationManager;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;

public class ChatFileImgVideoFragment extends BaseFragment {
    @BindView(R.id.rv_chat_files)
    RecyclerView mFileList;
    @BindView(R.id.tv_chat_files_empty)
    View mEmptyView;
    /**
     * Flattened grid rows: one header row per year-month, followed by that month's files. It is
     * rebuilt from files by rebuildItems and read by position in FileAdapter.
     */
    private ArrayList<FileItem> items;

    private FileAdapter adapter;
    @BindView(R.id.rootview)
    FrameLayout mRootview;
    @BindView(R.id.layout_chatfile_imgvideo_option)
    View mOptionPanel;
    /**
     * Read from the fragment arguments under "dialogId", and 0 when absent. It selects which files
     * are loaded and which DialogEvents are handled.
     */
    private long dialogId;
    /**
     * Image and video files of the dialog as returned by MessageStore. FileItem.fileIndex indexes
     * into this list, so items must be rebuilt whenever it changes.
     */
    private List<LFile> files;
    private boolean selectionMode = false;
    /**
     * Selected files keyed by message local id, with insertion order kept. The adapter reads it on
     * every bind to restore checkbox states on recycled cells.
     */
    private LinkedHashMap<Long, LFile> selectedItems = new LinkedHashMap<>();
    /**
     * Viewer items for the images around the tapped cell. collectThumbnailViews fills it, and the
     * click handler then searches it for the tapped file's index.
     */
    private ArrayList<BrowseItem> previewItems;

    /**
     * Looks up the selected messages by local id and splits them: videos (category 4) are left
     * out. If any video was selected, the user is warned that videos cannot be batch-forwarded
     * before the rest go on. If the lookup returns null or an empty list, nothing happens.
     */
    @OnClick(R.id.iv_chatfile_imgvideo_forward)
    public void clickForwardBtn() {
        if (selectedItems.isEmpty()) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.SelectChatFileFirst));
            return;
        }
        final boolean[] videoSelected = {false};
        ArrayList<Long> msgIdList = new ArrayList<>();
        msgIdList.addAll(selectedItems.keySet());
        List<LMessage> selectMessages = MessageStore.getInstance().getMessagesByLocalIds(msgIdList);
        if (selectMessages != null && !selectMessages.isEmpty()) {
            final ArrayList<LMessage> msgList = new ArrayList<>();
            for (LMessage msg : selectMessages) {
                // The map key is the message's local id, so this finds the LFile the message was
                // selected through.
                if (selectedItems.get(msg.localId).category == 4) {
                    videoSelected[0] = true;
                } else {
                    msgList.add(msg);
                }
            }
            if (videoSelected[0]) {
                showDialog("",
                        LocaleManager.getLocalizedString("VideoCanNotBatchForward", R.string.VideoCanNotBatchForward),
                        LocaleManager.getLocalizedString("OK", R.string.OK),
                        LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                        null,
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                dismissDialog();
                                // When every selected file was a video there is nothing left to
                                // forward, so confirming only leaves selection mode.
                                if (!msgList.isEmpty()) {
                                    forwardMessages(msgList);
                                } else {
                                    exitSelectionMode();
                                }
                            }
                        });
            } else {
                forwardMessages(msgList);
            }
        }
    }

    /**
     * Asks for confirmation and removes the selected files only on OK. With nothing selected it
     * shows a toast instead.
     */
    @OnClick(R.id.iv_chatfile_imgvideo_delete)
    public void clickDeleteBtn() {
        if (selectedItems.isEmpty()) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.SelectChatFileFirst));
            return;
        }
        showDialog("",
                LocaleManager.getLocalizedString("DeleteChatFileConfirm", R.string.DeleteChatFileConfirm),
                LocaleManager.getLocalizedString("OK", R.string.OK),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                null,
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        deleteSelectedFiles();
                    }
                });
    }

    /**
     * Hands the selected messages to ChatMessageHelper.notifyMessagesChanged, then removes the
     * same LFile objects from files and rebuilds the rows. The grid is redrawn through
     * exitSelectionMode, which calls setSelectionMode(false) and with it notifyDataSetChanged. If
     * the activity is finishing, that redraw is skipped.
     */
    private void deleteSelectedFiles() {
        showLoadingProgressDialog("");
        ArrayList<Long> msgIdList = new ArrayList<>();
        msgIdList.addAll(selectedItems.keySet());
        List<LMessage> selectMessages = MessageStore.getInstance().getMessagesByLocalIds(msgIdList);
        ChatMessageHelper.notifyMessagesChanged((ArrayList<LMessage>) selectMessages);
        ArrayList<LFile> deleteFiles = new ArrayList<>(selectedItems.values());
        int len = deleteFiles.size();
        for (int i = 0; i < len; i++) {
            // List.remove(Object) drops the first element equal to each selected LFile.
            files.remove(deleteFiles.get(i));
        }
        // Cleared before the rows are rebuilt so no selection refers to a removed file;
        // setSelectionMode clears it again.
        selectedItems.clear();
        rebuildItems();
        hideLoadingProgressDialog();
        exitSelectionMode();
        // Switches to the empty view only when no rows remain.
        updateEmptyState();
        Toast.makeText(getActivity(), R.string.select_msg_delete_success_tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the forward screen by its action name, with mode 1 and the messages as a parcelable
     * list under "data". Selection mode is left unchanged here.
     */
    private void forwardMessages(ArrayList<LMessage> forwardMsgList) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        ArrayList<LMessage> toForwardList = new ArrayList<>();
        toForwardList.addAll(forwardMsgList);
        bundle.putParcelableArrayList("data", toForwardList);
        Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Queries the dialog's files on an IO thread and emits whether any exist. The map step runs
     * rebuildItems on that same IO thread, because it sits after subscribeOn and before observeOn.
     * The rows are therefore ready when the main-thread consumer installs the SuperSLIM layout
     * manager and a new FileAdapter. With no files the empty view is shown instead.
     */
    private void loadFiles() {
        showLoadingProgressDialog("");
        previewItems = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                files = MessageStore.getInstance().getImageAndVideoFiles(dialogId);
                // The emitted flag decides both whether rows are built and whether the grid or the
                // empty view is set up on the main thread.
                if (files.isEmpty()) {
                    emitter.onNext(false);
                } else {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean needRebuild) throws Exception {
                if (needRebuild) {
                    rebuildItems();
                }
                return needRebuild;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean flag) throws Exception {
                        if (flag) {
                            // A new layout manager and adapter are created on each load; the
                            // adapter reads the items field directly.
                            mFileList.setLayoutManager(new LayoutManager(getContext()));
                            adapter = new FileAdapter();
                            mFileList.setAdapter(adapter);
                        } else {
                            updateEmptyState();
                        }
                        // The choose menu item is touched only when the host reports page 1 as
                        // selected, and is shown only if there are files.
                        if (getActivity() != null && ((ChatFileActivity) getActivity()).getSelectedPage() == 1) {
                            MenuItem optionMenu = ((ChatFileActivity) getActivity()).getChooseMenuItem();
                            if (optionMenu != null) {
                                optionMenu.setVisible(flag);
                            }
                        }
                        hideLoadingProgressDialog();
                    }
                });
    }

    /**
     * Builds a window of preview items around currentPosition, plus a list of thumbnail views for
     * the viewer. Walking backward from currentPosition (inclusive), it prepends non-video files
     * until more than num are taken, so up to 16. It then walks forward from the next row and
     * appends up to 16 more. Headers and videos give null and are skipped without counting.
     * Example: with a header at row 0 and images at rows 1 to 5, tapping row 5 collects rows 1 to
     * 5 in order, then the images after it.
     */
    private ArrayList<View> collectThumbnailViews(int currentPosition) {
        LayoutManager slm = (LayoutManager) mFileList.getLayoutManager();
        int firstVisiblePosition = slm.findFirstVisibleItemPosition();
        int lastVisiblePosition = slm.findLastVisibleItemPosition();
        ArrayList<View> snapViewList = new ArrayList<>();

        int num = 15;
        int count = 0;
        int position = currentPosition;
        if (previewItems == null) {
            previewItems = new ArrayList<>(20);
        } else {
            previewItems.clear();
        }
        while (position >= 0) {
            BrowseItem item = createPreviewItem(position);
            if (item != null) {
                previewItems.add(0, item);
                count++;
                if (count > num) {
                    break;
                }
            }
            position--;
        }
        position = currentPosition + 1;
        count = 0;
        while (position < items.size()) {
            BrowseItem item = createPreviewItem(position);
            if (item != null) {
                previewItems.add(item);
                count++;
                if (count > num) {
                    break;
                }
            }
            position++;
        }

        // For each preview item, finds the grid row holding the same message local id; the
        // fileIndex check skips header rows, which carry -1.
        for (int i = 0; i < previewItems.size(); i++) {
            position = -1;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).fileIndex >= 0
                        && previewItems.get(i).getLocalMsgId() == files.get(items.get(j).fileIndex).msgLocalId) {
                    position = j;
                    break;
                }
            }
            new Rect();
            if (position == -1) {
                snapViewList.add(null);
                continue;
            }

            // Rows outside the visible range get a null entry, since only visible rows have a
            // laid-out view to look up.
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                snapViewList.add(null);
            } else {
                View view = slm.findViewByPosition(position);
                if (view != null) {
                    // The viewer receives the thumbnail ImageView inside the cell, not the whole
                    // cell.
                    ImageView iv = view.findViewById(R.id.iv_item_chatfile_imgvideo_image);
                    snapViewList.add(iv);
                }
            }
        }
        return snapViewList;
    }

    /**
     * Returns null for header rows and videos (category 4). Otherwise it copies the file's dialog
     * id, message id, keys, extension and burn-after-reading flag (as the save-enabled setting)
     * into a BrowseItem. A row measured as oversized (largeImageState 1) is passed on with
     * setVideo(true); unmeasured rows (-1) get false.
     */
    private BrowseItem createPreviewItem(int position) {
        BrowseItem previewItem = null;
        if (!items.get(position).isHeader) {
            LFile lFile = (LFile) items.get(position).data;
            if (lFile.category == 4) {
                return null;
            } else {
                previewItem = new BrowseItem();
                previewItem.setDialogId(lFile.dialogId);
                previewItem.setLocalMsgId(lFile.msgLocalId);
                previewItem.setPath(lFile.smallKey);
                previewItem.setOriginalKey(lFile.originalKey);
                previewItem.setExtraPath(lFile.extension);
                previewItem.setUrl(lFile.encryptKey);
                previewItem.setSaveEnabled(lFile.burnAfterReadingFlag);

                FileItem fileItem = items.get(position);
                if (fileItem.largeImageState == 1) {
                    previewItem.setVideo(true);
                } else {
                    previewItem.setVideo(false);
                }
            }
        }
        return previewItem;
    }

    /**
     * Hides the grid and shows the empty view when there are no rows; it never makes the grid
     * visible again.
     */
    private void updateEmptyState() {
        if (items == null || items.isEmpty()) {
            mFileList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds items from files, inserting a header row whenever the formatted year-month of
     * createTime changes. Files must therefore already be in display order, and a month that
     * reappears later gets a second header. currItemIndex counts the headers so far. Example with
     * months A, A, B: header A goes at 0, the two A files at 1 and 2 with firstPosition 0, then at
     * i=2 header B goes at 2+1=3 and its file at 4, both with firstPosition 3.
     */
    private void rebuildItems() {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        int size = files.size();
        String lastYearMonth = "";
        int currRowIndex = 0;
        int currItemIndex = 0;
        for (int i = 0; i < size; i++) {
            LFile file = files.get(i);
            String fileYearMonth = LocaleManager.formatYearMonth(file.createTime);
            if (!TextUtils.equals(lastYearMonth, fileYearMonth)) {
                lastYearMonth = fileYearMonth;
                // list position of the new section header: files so far plus headers so far
                currRowIndex = i + currItemIndex;
                currItemIndex++;
                items.add(new FileItem(currRowIndex, true, fileYearMonth, -1));
            }
            items.add(new FileItem(currRowIndex, false, file, i));
        }
    }

    /**
     * Turns selection mode off in both the host activity and this fragment, unless the activity is
     * gone or finishing.
     */
    private void exitSelectionMode() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ChatFileActivity) getActivity()).setChooseMode(false);
            setSelectionMode(false);
        }
    }

    /**
     * Returns 0 before the first load, while items is still null; header rows are counted too.
     */
    public int getListSize() {
        return items == null ? 0 : items.size();
    }

    /**
     * Shows or hides the forward/delete panel, clears the selection and redraws every cell so
     * checkboxes appear or disappear. The adapter is used without a null check, so loadFiles must
     * have created it first.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (mOptionPanel != null) {
            if (selectionMode) {
                mOptionPanel.setVisibility(View.VISIBLE);
            } else {
                mOptionPanel.setVisibility(View.GONE);
            }
        }
        this.selectionMode = selectionMode;

        selectedItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        loadFiles();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_chatfile_imgvideo, container, false);
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogId = bundle.getLong("dialogId", 0);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole host activity, even in selection mode, and reports the event as
        // handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, matching the guarded register in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Handles only events for this dialog. Type 1 carries an LMessage; the first file with that
     * local id is dropped from files and the selection, then the rows and the empty state are
     * rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(DialogEvent event) {
        if (dialogId != event.getDialogId()) {
            return;
        }
        int type = event.getEventType();
        if (1 == type) {
            LMessage message = (LMessage) event.getData();
            int len = files.size();
            for (int i = 0; i < len; i++) {
                long currMessageId = files.get(i).msgLocalId;
                if (currMessageId == message.localId) {
                    selectedItems.remove(currMessageId);
                    // The loop breaks right after the removal, because len was cached and the list
                    // is now shorter.
                    files.remove(i);
                    rebuildItems();
                    updateEmptyState();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * One grid row: either a header whose data is the year-month String, or a file whose data is
     * its LFile. firstPosition is the row index of the section's header, which GridSLM needs on
     * every item. fileIndex indexes into files and is -1 for headers.
     */
    private class FileItem {
        public int firstPosition;
        public boolean isHeader;
        public Object data;
        public int fileIndex;
        // -1 not measured yet, 0 normal size, 1 oversized image
        public int largeImageState = -1;

        public FileItem(int firstPosition, boolean isHeader, Object data, int fileIndex) {
            this.firstPosition = firstPosition;
            this.isHeader = isHeader;
            this.data = data;
            this.fileIndex = fileIndex;
        }
    }

    /**
     * Binds items to the grid, using view type 0 for headers and 1 for files, with every row
     * configured for a three-column GridSLM section.
     */
    private class FileAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isHeader ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final View itemView = holder.itemView;
            // Layout params are set on every bind so recycled views carry the correct section
            // start.
            final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
            lp.setSlm(GridSLM.ID);
            lp.setNumColumns(3);
            lp.setFirstPosition(items.get(position).firstPosition);
            itemView.setLayoutParams(lp);

            final FileViewHolder viewHolder = (FileViewHolder) holder;

            if (getItemViewType(position) == 0) {
                viewHolder.titleView.setText((String) items.get(position).data);
            } else {
                final FileItem fileItem = items.get(position);
                final LFile file = (LFile) items.get(position).data;
                final String fullPath;
                final String smallKey;
                // In selection mode the checkbox is set from selectedItems, since recycled cells
                // keep the previous row's state.
                if (selectionMode) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setChecked(selectedItems.containsKey(file.msgLocalId));

                    // Videos show the icon and load their small key with path type 1. Images use
                    // the small key when present, else the original key with path type 0. The
                    // chosen key is also passed to the OSS manager's resolveKey.
                    if (file.category == 4) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        fullPath = MediaFileManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                        smallKey = file.smallKey;
                        FoundationManager.getOssManager().resolveKey(false, smallKey);
                    } else {
                        viewHolder.iconView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(file.smallKey)) {
                            fullPath = MediaFileManager.getInstance().getFilePath(dialogId, 0, file.originalKey);
                            smallKey = file.originalKey;
                            FoundationManager.getOssManager().resolveKey(false, smallKey);
                        } else {
                            fullPath = MediaFileManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                            smallKey = file.smallKey;
                            FoundationManager.getOssManager().resolveKey(false, smallKey);
                        }
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (viewHolder.checkBox.isChecked()) {
                                // 取消选中
                                viewHolder.checkBox.setChecked(false);
                                selectedItems.remove(file.msgLocalId);
                            } else {
                                // Once nine files are selected, further selections are refused
                                // with a toast and the checkbox stays unchecked.
                                int maxSelectCount = 9;
                                if (selectedItems.size() >= maxSelectCount) {
                                    Toast.makeText(getActivity(), String.format(LocaleManager.getLocalizedString
                                                    ("YouCanOnlyChooseMaxPhoto", R.string.YouCanOnlyChooseMaxPhoto),
                                            maxSelectCount),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    viewHolder.checkBox.setChecked(true);
                                    selectedItems.put(file.msgLocalId, file);
                                }
                            }
                        }
                    });
                } else {
                    if (file.category == 4) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        fullPath = MediaFileManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                        smallKey = file.smallKey;
                        FoundationManager.getOssManager().resolveKey(false, smallKey);
                    } else {
                        viewHolder.iconView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(file.smallKey)) {
                            fullPath = MediaFileManager.getInstance().getFilePath(dialogId, 0, file.originalKey);
                            smallKey = file.originalKey;
                            FoundationManager.getOssManager().resolveKey(false, smallKey);
                        } else {
                            fullPath = MediaFileManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                            smallKey = file.smallKey;
                            FoundationManager.getOssManager().resolveKey(false, smallKey);
                        }
                    }
                    viewHolder.checkBox.setVisibility(View.GONE);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Videos open the player with a path built with type 3 from the
                            // original key. GIFs, detected from the thumbnail file with the
                            // encryption key, open the GIF viewer, and other images open the drag
                            // viewer.
                            if (file.category == 4) {
                                String videoPath = MediaFileManager.getInstance().getFilePath(file.dialogId, 3, file.originalKey);
                                Intent intent = new PackageIntent("org.sydetix.dao.common.PlayVideoActivity");
                                intent.putExtra("videoObjectKey", file.originalKey);
                                intent.putExtra("videoPath", videoPath);
                                intent.putExtra("videoEncryptKey", file.encryptKey);
                                intent.putExtra("localId", file.msgLocalId);
                                intent.putExtra("dialogId", file.dialogId);
                                startActivity(intent);
                            } else if (ImageUtils.getEncryptedImageType(fullPath, file.encryptKey).equals("gif")) {
                                Intent intent = new Intent(getActivity(), ImageGifActivity.class);
                                intent.putExtra("path", fullPath);
                                intent.putExtra("encryptKey", file.encryptKey);
                                intent.putExtra("localId", file.msgLocalId);
                                intent.putExtra("dialogId", file.dialogId);
                                intent.putExtra("burnAfterReadingFlag", file.burnAfterReadingFlag);
                                startActivity(intent);
                            } else {
                                // Uses the position captured at bind time, so the window is built
                                // around the row as it was when bound.
                                ArrayList<View> snapViewList = collectThumbnailViews(position);
                                int itemId = 0;
                                // Finds the index of the tapped file in previewItems; 0 is used if
                                // it is absent.
                                for (int i = 0; i < previewItems.size(); i++) {
                                    if (file.msgLocalId == previewItems.get(i).getLocalMsgId()) {
                                        itemId = i;
                                    }
                                }
                                DragViewActivity.start(getActivity(), itemId, new BrowseDataProvider<>(snapViewList, previewItems));
                            }
                        }
                    });
                }

                ImageView imageView = viewHolder.imageView;
                // The same CryptoImage drives both the displayed thumbnail and the size check
                // below; the load callbacks do nothing.
                CryptoImage cryptoImage = CryptoImageFactory.createFull(fullPath, file.encryptKey, smallKey, false);
                ImageLoader2.getInstance().loadModuleAppContextCallback(cryptoImage, imageView, R.drawable.icon_default, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String key, ImageView view, Bitmap bitmap) {

                    }

                    @Override
                    public void onFailed(String key, ImageView view) {

                    }
                });
                // A row's bitmap is fetched on an IO thread and its size judged on the main
                // thread. Until a result arrives, every rebind of the row starts another fetch.
                if (fileItem.largeImageState == -1) {
                    Observable.just(cryptoImage)
                            .map(new Function<CryptoImage, Bitmap>() {
                                @Override
                                public Bitmap apply(CryptoImage cryptoImage) throws Exception {
                                    return ImageLoader2.getInstance().fetchModuleBitmap(getContext(), cryptoImage);
                                }
                            })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    if (fileItem != null) {
                                        // Uses integer division: a 2000x500 image gives 4 and is
                                        // oversized, while 1900x500 gives 3 and is normal. Either
                                        // side reaching 3000 pixels also marks the image
                                        // oversized.
                                        if (bitmap.getWidth() < 3000 && bitmap.getHeight() < 3000
                                                && bitmap.getWidth() / bitmap.getHeight() < 4
                                                && bitmap.getHeight() / bitmap.getWidth() < 4) {
                                            fileItem.largeImageState = 0;
                                        } else {
                                            fileItem.largeImageState = 1;
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // The row stays unmeasured and is measured again on a later bind.
                                }
                            });
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view, parent, false);
                FileViewHolder viewHolder = new FileViewHolder(headerView);
                viewHolder.titleView = (TextView) viewHolder.itemView.findViewById(R.id.tv_item_header_view);
                return viewHolder;
            }

            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_chatfile_imgvideo, parent, false);
            FileViewHolder viewHolder = new FileViewHolder(rootView);
            // File cells are squares a third of the screen wide, matching the three grid columns.
            int width = DensityUtil.getScreenWidth(getContext()) / 3;
            rootView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            viewHolder.imageView = viewHolder.itemView.findViewById(R.id.iv_item_chatfile_imgvideo_image);
            viewHolder.iconView = viewHolder.itemView.findViewById(R.id.iv_item_chatfile_imgvideo_icon);
            viewHolder.checkBox = viewHolder.itemView.findViewById(R.id.cb_item_chatfile_imgvideo_check);
            return viewHolder;
        }

        /**
         * Shared holder for both view types: headers fill only titleView, and file cells fill the
         * other three views.
         */
        private class FileViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView imageView;
            ImageView iconView;
            CheckBox checkBox;

            public FileViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
