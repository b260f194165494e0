/*
 * Renders a chat image or GIF message. bindData deserializes the media attributes, sizes the
 * ImageView and picks a local path, key and object key for a CryptoImage request. It hands that
 * request to ImageLoader2, and the callbacks write send or receive state back to both the message
 * and MessageStore. The mediaPath and encryptKey fields set during binding are read later by
 * onContentClick and populateMenu, so those methods act on whatever bindData last stored. A click
 * opens a GIF viewer directly, or a drag-to-browse viewer over the images the hosting activity
 * collects. A long press builds a menu driven by the burn-after-reading flag and the delivery
 * state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.MessageStore;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.browsepic.BrowseDataProvider;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.dialogs.MsgDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.expression.ExpressionCache;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.photoViewer.DragViewActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ChatImageCell extends BaseChatCell {
    private ImageView imageView;
    private ImageView stateView;

    //原始密钥及链接
    private String encryptKey = "";
    /**
     * Object key of the remote copy. It is cleared to empty together with encryptKey when an
     * outgoing message has a usable local filePath, so the request then carries only the local
     * path.
     */
    private String objectKey = "";
    /**
     * Media deserialized in the latest bindData; it stays null when deserialization returns null.
     */
    private SGMediaObject.Image image;
    /**
     * Replaced on every bindData with a new request whose listener closes over that bind's
     * message.
     */
    private CryptoImage imageRequest;
    /**
     * Local file shown by this cell; null when the media could not be deserialized. Both click and
     * menu check it before doing anything.
     */
    private String mediaPath;

    public ChatImageCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    /**
     * Sets state 1 in memory and on the view, but writes to the store only on a change. For
     * example, rebinding a message already at state 1 skips the database write.
     */
    private void setMsgReceiveSuccess(LMessage message) {
        int oldState = message.receiveState;
        message.receiveState = 1;
        setMessageState(1);
        if (oldState != 1)
            MessageStore.getInstance().updateFileState(message.localId, 1);
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        // Nothing opens until the file exists locally, so clicking a not-yet-downloaded image does
        // nothing.
        if (!FileUtils.exists(mediaPath)) return;

        // GIFs skip the gallery and open alone, with path, key, ids and burn flag passed to the
        // GIF viewer.
        if (message.mediaConstructor == SGMediaObject.GifImage.constructor) {
            Intent intent = new Intent(context, ImageGifActivity.class);
            intent.putExtra("path", mediaPath);
            intent.putExtra("encryptKey", encryptKey);
            intent.putExtra("localId", message.localId);
            intent.putExtra("dialogId", message.dialogId);
            intent.putExtra("burnAfterReadingFlag",message.burnAfterReadingFlag);
            context.startActivity(intent);
            return;
        }
        //根据所在界面获取图片数据源
        List<BrowseItem> cells = null;
        // Only SGChatActivity and MsgDetailActivity supply browse items; inChat records the first
        // case so the matching view source is chosen below.
        boolean inChat = false;
        if (context instanceof SGChatActivity) {
            inChat = true;
        }
        if (context instanceof SGChatActivity) {
            cells = ((SGChatActivity) context).collectBrowseItems(message);
        } else if (context instanceof MsgDetailActivity) {
            cells = ((MsgDetailActivity) context).getCellItems(message);
        }

        // Finds this message in the list by localId. For example, items with ids [5, 9] and
        // localId 9 give currentPos 1; if no id matches, currentPos stays -1 and the click is
        // dropped.
        int currentPos = -1;
        for (int i = 0; i < cells.size(); i++) {
            if (message.localId == cells.get(i).getLocalMsgId()) {
                currentPos = i;
                break;
            }
        }
        if (currentPos == -1) return;

        // Views are built from the same item list, so their order matches cells and currentPos
        // indexes both.
        ArrayList<View> views = null;
        if (inChat) {
            views = ((SGChatActivity) context).findPicViews(cells);
        } else if (context instanceof MsgDetailActivity) {
            views = ((MsgDetailActivity) context).createCellViews(new ArrayList<>(cells));
        }
        // The context is cast to AppCompatActivity, and the provider gets a fresh ArrayList copy
        // of the items.
        DragViewActivity.start((AppCompatActivity) context, currentPos, new BrowseDataProvider<>(views, new ArrayList<>(cells)));
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        // Without a local file the menu is never shown, yet true is still returned, the same value
        // as after show.
        if (TextUtils.isEmpty(mediaPath)) return true;
        if (!FileUtils.exists(mediaPath)) return true;
        // Reply, forward and collection need a non-burn message whose sendState or receiveState is
        // 1. GIFs never get the collection entry.
        if (!message.burnAfterReadingFlag) {
            if (message.sendState == 1 ||
                    message.receiveState == 1) {
                menuBuilder.addReply();
                menuBuilder.addForward();
                if (message.mediaConstructor != SGMediaObject.GifImage.constructor) {
                    menuBuilder.addCollection(null);
                }
            }
        }
        // Recall is offered only for outgoing messages whose sendState is 1.
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();
        }
        // For GIFs the save-expression entry is added unless the burn flag is set or
        // ExpressionCache already holds the GIF's path under "gif_category" for the current user.
        // That path is rebuilt from originalObjectKey, not taken from mediaPath.
        if (message.mediaConstructor == SGMediaObject.GifImage.constructor) {
            SGMediaObject.Image gif = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            String gifPath = MediaFileManager.getInstance().getMediaPath(message.dialogId, 0, gif.originalObjectKey);
            if (!message.burnAfterReadingFlag) {//阅后即焚
                if (!ExpressionCache.getInstance().hasExpression(gifPath, CurrentUserManager.getInstance().getUin(), "gif_category"))
                    menuBuilder.addSaveExpression();
            }
        }

        if (message.isOut && message.sendState == 1 && canForward()) {
            menuBuilder.addPlaceholder();
        }
        // Delete is added in every case that reaches here, including burn-after-reading messages.
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag) {
            if (message.sendState == 1 ||
                    message.receiveState == 1) {
                // Multi-select follows the same burn and delivery rule as reply and forward.
                menuBuilder.addMultiple();
            }
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup todoCache) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_image, null);
        imageView = (ImageView) view.findViewById(R.id.iv_chat_image_image);
        stateView = (ImageView) view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(final int position, final LMessage message) {
        // The bubble background is made transparent so only the image shows.
        setContentBackgroundColor(getResources().getColor(R.color.transparent));
        image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        // With no media, mediaPath is set to null, which makes populateMenu return before adding
        // entries, and a default icon is shown.
        if (image == null) {
            mediaPath = null;
            imageView.setImageResource(R.drawable.icon_default);
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The fitted size is used both for the view's layout and as the loader's crop target.
        MessageUtils.ImageSize size = MessageUtils.computeFittedSize(image.width, image.height);
        layoutParams.width = size.width;
        layoutParams.height = size.height;
        imageView.setLayoutParams(layoutParams);

        // The icon reflects sendState for outgoing messages and receiveState for incoming ones.
        if (message.isOut) {
            setMessageState(message.sendState);
        } else {
            setMessageState(message.receiveState);
        }

        setDoubleTabEnabled(false);//禁用双击
        // A new request is created per bind; its listener sets both states together and persists
        // them via updateFileState.
        imageRequest = CryptoImageFactory.create();
        imageRequest.setListener(new CryptoImage.EmptyCryptoListener() {
            @Override
            public void onFailure(Exception e) {
                // InterruptedIOException failures leave the state untouched. Any other failure
                // sets state 2 in memory, on the view and in the store.
                if (!(e instanceof InterruptedIOException)) {
                    LogUtils.error("ChatImageCell", e.getMessage());
                    message.receiveState = message.sendState = 2;
                    setMessageState(2);
                    MessageStore.getInstance().updateFileState(message.localId, 2);
                }
            }

            @Override
            public void onSuccess() {
                message.receiveState = message.sendState = 1;
                setMessageState(1);
                MessageStore.getInstance().updateFileState(message.localId, 1);
            }
        });

        if (message.isOut) {
            encryptKey = image.encryptKey;
            if (image instanceof SGMediaObject.GifImage) {
                // Only emptiness of filePath is checked for outgoing GIFs. A non-empty path is
                // used even if the file is gone, unlike still images below, which also check
                // existence.
                if (TextUtils.isEmpty(message.filePath)) {
                    mediaPath = MediaFileManager.getInstance().getMediaPath(message.dialogId, 0, image.originalObjectKey);
                    objectKey = image.originalObjectKey;
                } else {
                    mediaPath = message.filePath;
                    encryptKey = objectKey = "";
                }
                // All three request fields must be set before the load call reads the request.
                imageRequest.cryptoPath = mediaPath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.aliyunPath = objectKey;

                // These GIF callbacks are empty, so for outgoing GIFs state changes come only from
                // the request listener.
                ImageLoader2.getInstance().loadModuleCropped(imageView.getContext(), imageRequest, imageView, R.drawable.icon_default_gif, size.width, size.height, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String url, ImageView imageView, Bitmap bitmap) {
                    }

                    @Override
                    public void onFailed(String url, ImageView imageView) {
                    }
                });
            } else {
                // Outgoing still images fall back to the thumbnail store path (type 1) with key
                // and object key when filePath is empty or missing on disk.
                if (TextUtils.isEmpty(message.filePath) ||!FileUtils.exists(message.filePath)) {
                    mediaPath = MediaFileManager.getInstance().getMediaPath(message.dialogId, 1, image.thumbnailObjectKey);
                    objectKey = image.thumbnailObjectKey;
                } else {
                    mediaPath = message.filePath;
                    encryptKey = objectKey = "";
                }
                imageRequest.cryptoPath = mediaPath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.aliyunPath = objectKey;

                ImageLoader2.getInstance().loadModuleCroppedCallback(imageView.getContext(),  imageRequest, imageView, R.drawable.icon_default_image_out, size.width, size.height, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String url, ImageView imageView, Bitmap bitmap) {
                        // The bitmap is set on the cell's own imageView field, not on the
                        // callback's parameter.
                        ChatImageCell.this.imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(String url, ImageView imageView) {
                    }
                });
            }
        } else {
            // Incoming GIFs always load from the store path of the original object key, encrypted
            // with the image key.
            if (image instanceof SGMediaObject.GifImage) {
                mediaPath = MediaFileManager.getInstance().getMediaPath(message.dialogId, 0, image.originalObjectKey);
                encryptKey = image.encryptKey;
                objectKey = image.originalObjectKey;

                imageRequest.cryptoPath = mediaPath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.aliyunPath = objectKey;

                ImageLoader2.getInstance().loadModuleCropped(imageView.getContext(), imageRequest, imageView, R.drawable.icon_default_gif, size.width, size.height, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String url, ImageView imageView, Bitmap bitmap) {
                        setMsgReceiveSuccess(message);
                    }

                    @Override
                    public void onFailed(String url, ImageView imageView) {
                        // On failure the file at url is deleted, so onContentClick's exists check
                        // will not open it. State 2 is stored via updateReceiveAndSendState rather
                        // than updateFileState.
                        FileUtils.delete(url);
                        message.receiveState = 2;
                        setMessageState(2);
                        MessageStore.getInstance().updateReceiveAndSendState(message.localId, 2);
                    }
                });
            } else {
                // Incoming still images load only the thumbnail (type 1), keyed by
                // thumbnailObjectKey.
                mediaPath = MediaFileManager.getInstance().getMediaPath(message.dialogId, 1, image.thumbnailObjectKey);
                encryptKey = image.encryptKey;
                objectKey = image.thumbnailObjectKey;
                imageRequest.cryptoPath = mediaPath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.aliyunPath = objectKey;

                LogUtils.error("mainActivity", "image width = " + size.width + " / height = " + size.height);
                ImageLoader2.getInstance().loadModuleCroppedCallback(imageView.getContext(), imageRequest, imageView, R.drawable.icon_default_image_out, size.width, size.height, new ImageLoader2.LoadCallback() {
                    @Override
                    public void onLoaded(String url, ImageView imageView, Bitmap bitmap) {
                        LogUtils.error("mainActivity", "chat width = " + bitmap.getWidth() + " / height = " + bitmap.getHeight());
                        ChatImageCell.this.imageView.setImageBitmap(bitmap);
                        // A successful thumbnail load also marks the message received, writing to
                        // the store only if the state changed.
                        setMsgReceiveSuccess(message);
                    }

                    @Override
                    public void onFailed(String url, ImageView imageView) {
                        FileUtils.delete(url);
                        message.receiveState = 2;
                        setMessageState(2);
                        MessageStore.getInstance().updateReceiveAndSendState(message.localId, 2);
                    }
                });
            }
        }

        // The status icon is set synchronously after the load is started; later callbacks change
        // state through setMessageState.
        MessageStatusIcons.setSendStatusIcon(message, stateView);
    }
}
