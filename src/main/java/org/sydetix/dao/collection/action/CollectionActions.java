/*
 * Static helpers for collecting chat media. Collecting a message copies its media files from the
 * dialog folder into the collection folder on an IO thread, saves the message as a collection, and
 * posts a result code on the main thread. Deleting removes the database row, then deletes the
 * copied files and posts a CollectionEvent. Other helpers turn a collection back into a message
 * for forwarding, load a user's collections as an Observable, fold several type codes into one
 * value, and save a file to the gallery. No state is kept between calls.
 */
package org.sydetix.dao.collection.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.ChatEvent;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.event.CollectionEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class CollectionActions {
	// 将消息作为一条收藏消息进行下载，如果已经存在，则直接更新
	// 结果：0 成功，1 原文件不存在，2 复制失败
	public static void downloadMedia(final LMessage message) {
		// The work runs on an IO scheduler and the result code is delivered on the Android main
		// thread. The map returns 1 or 2 as soon as a source file is missing or a required copy
		// fails, so the message is saved only after its main file has been copied.
		Observable.just(message).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<LMessage,Integer>() {
			@Override
			public Integer apply(LMessage message) throws Exception {
				// When the store already holds a collection for this localId, the message is only
				// saved again as a collection and no files are copied.
				if (MessageStore.getInstance().hasCollection(message.localId)) {
					MessageStore.getInstance().saveMessageAsCollection(message);
					return 0;
				}

				// 把文件复制到收藏对应的目录中去
				if (message.mediaConstructor == SGMediaObject.Audio.constructor) {
					SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
					String originAudioLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 2, audio.audioObjectKey);
					if (FileUtils.exists(originAudioLocalPath)) {
						String destAudioLocalPath = MediaFileManager.getInstance().getCollectionFilePath(2, audio.audioObjectKey);
						File originFileObject = new File(originAudioLocalPath);
						File destFileObject = new File(destAudioLocalPath);
						if (!FileUtils.copyFile(originFileObject, destFileObject)) {
							return 2;
						}
					} else {
						return 1;
					}
				} else if (message.mediaConstructor == SGMediaObject.Video.constructor) {
					SGMediaObject.Video video = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
					String originVideoLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 3, video.videoObjectKey);
					if (FileUtils.exists(originVideoLocalPath)) {
						String destVideoLocalPath = MediaFileManager.getInstance().getCollectionFilePath(3, video.videoObjectKey);
						File originFileObject = new File(originVideoLocalPath);
						File destFileObject = new File(destVideoLocalPath);
						if (!FileUtils.copyFile(originFileObject, destFileObject)) {
							return 2;
						}
						// The thumbnail copy result is not checked, so a missing or failed
						// thumbnail still lets the video be collected with code 0.
						String originThumbLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 1, video.thumbnailObjectKey);
						String destThumbLocalPath = MediaFileManager.getInstance().getCollectionFilePath(1, video.thumbnailObjectKey);
						File originThumFileObject = new File(originThumbLocalPath);
						File destThumFileObject = new File(destThumbLocalPath);
						FileUtils.copyFile(originThumFileObject, destThumFileObject);
					} else {
						return 1;
					}
				} else if (message.mediaConstructor == SGMediaObject.GifImage.constructor) {
					// GIFs are read through the Image type but copy only the original file, with
					// no thumbnail step as plain images have.
					SGMediaObject.Image image = (SGMediaObject.GifImage) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
					String originImageLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 0, image.originalObjectKey);
					if (FileUtils.exists(originImageLocalPath)) {
						String destImageLocalPath = MediaFileManager.getInstance().getCollectionFilePath(0, image.originalObjectKey);
						File originFileObject = new File(originImageLocalPath);
						File destFileObject = new File(destImageLocalPath);
						if (!FileUtils.copyFile(originFileObject, destFileObject)) {
							return 2;
						}
					} else {
						return 1;
					}
				} else if (message.mediaConstructor == SGMediaObject.Image.constructor) {
					SGMediaObject.Image image = (SGMediaObject.Image)SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
					String originImageLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 0, image.originalObjectKey);
					if (FileUtils.exists(originImageLocalPath)) {
						String destImageLocalPath = MediaFileManager.getInstance().getCollectionFilePath(0, image.originalObjectKey);
						File originFileObject = new File(originImageLocalPath);
						File destFileObject = new File(destImageLocalPath);
						if (!FileUtils.copyFile(originFileObject, destFileObject)) {
							return 2;
						}
						// As with video, the thumbnail copy does not affect the result code.
						String originThumbLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 1, image.thumbnailObjectKey);
						String destThumbLocalPath = MediaFileManager.getInstance().getCollectionFilePath(1, image.thumbnailObjectKey);
						File originThumFileObject = new File(originThumbLocalPath);
						File destThumFileObject = new File(destThumbLocalPath);
						FileUtils.copyFile(originThumFileObject, destThumFileObject);
					} else {
						return 1;
					}
				} else if (message.mediaConstructor == SGMediaObject.File.constructor) {
					SGMediaObject.File file = (SGMediaObject.File)SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
					// Files are located by their title rather than by an object key, in both the
					// dialog folder and the collection folder.
					String originFileLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 4, file.title);
					if (FileUtils.exists(originFileLocalPath)) {
						String destFileLocalPath = MediaFileManager.getInstance().getCollectionFilePath(4, file.title);
						File originFileObject = new File(originFileLocalPath);
						File destFileObject = new File(destFileLocalPath);
						if (!FileUtils.copyFile(originFileObject, destFileObject)) {
							return 2;
						}
					} else {
						return 1;
					}
				} else if (message.mediaConstructor == SGMediaObject.Location.constructor) {
					// A location has only its map thumbnail, so that single file decides whether
					// the result is 0, 1 or 2.
					SGMediaObject.Location location = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
					String originMapLocalPath = MediaFileManager.getInstance().getDialogFilePath(message.dialogId, 1, location.thumbnailObjectKey);
					if (FileUtils.exists(originMapLocalPath)) {
						String destMapLocalPath = MediaFileManager.getInstance().getCollectionFilePath(1, location.thumbnailObjectKey);
						File originMapObject = new File(originMapLocalPath);
						File destMapObject = new File(destMapLocalPath);
						if (!FileUtils.copyFile(originMapObject, destMapObject)) {
							return 2;
						}
					} else {
						return 1;
					}
				}

				// Messages with any other constructor reach this point without copying anything
				// and are saved directly.
				MessageStore.getInstance().saveMessageAsCollection(message);

				return 0;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((new Consumer<Integer>() {
			@Override
			public void accept(Integer state) throws Exception {
				// Subscribers receive the dialog id together with the code 0, 1 or 2, on the main
				// thread.
				EventBus.getDefault().post(new ChatEvent(message.dialogId, 9, state));
			}
		}));
	}

	// 首次收藏时先弹出提示，确认后再下载
	public static void downloadMediaWithNotice(final BaseActivity activity, final LMessage message) {
		// The flag defaults to true, so the notice shows on the first call. It is cleared before
		// the dialog opens, so the notice never appears again, however this dialog is closed.
		boolean first = org.sydetix.foundation.event.SharedPrefs.getBoolean(SGApplication.getInstance(), "NOTIFY_COLLECTION_FIRST", true);
		if (first) {
			org.sydetix.foundation.event.SharedPrefs.putBoolean(SGApplication.getInstance(), "NOTIFY_COLLECTION_FIRST", false);
			// The cancel and confirm callbacks do the same thing: start the download and dismiss
			// the dialog. The notice therefore only delays the collection and never stops it.
			activity.showDialogWithCallbacks(activity.getString(R.string.collection_notify_title), activity.getString(R.string.collection_notify_tip), activity.getString(R.string.Known), new ConfirmDialog.CancelListener() {
				@Override public void onCancel() {
					CollectionActions.downloadMedia(message);
					activity.dismissLocationDialog();
				}
			}, new ConfirmDialog.ConfirmCallback() {
				@Override public void onConfirm() {
					CollectionActions.downloadMedia(message);
					activity.dismissLocationDialog();
				}
			});
		} else {
			downloadMedia(message);
		}
	}

	/**
	 * 删除收藏
	 */
	public static void deleteCollection(final Collection collection) {
		// The database row goes first, then the files. The delete paths reuse downloadMedia's
		// category numbers and keys, so exactly the files that collecting copied are removed; a
		// GIF has no thumbnail to delete.
		Observable.just(collection).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Collection, Collection>() {
			@Override
			public Collection apply(Collection collection) throws Exception {
				// 从数据库删除
				MessageStore.getInstance().deleteCollection(collection);

				// 从文件系统中删除
				if (collection.mediaConstructor == SGMediaObject.Audio.constructor) {
					SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(2, audio.audioObjectKey));
				} else if (collection.mediaConstructor == SGMediaObject.Video.constructor) {
					SGMediaObject.Video video = (SGMediaObject.Video) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(3, video.videoObjectKey));
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(1, video.thumbnailObjectKey));
				} else if (collection.mediaConstructor == SGMediaObject.GifImage.constructor) {
					SGMediaObject.Image image = (SGMediaObject.GifImage) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(0, image.originalObjectKey));
				} else if (collection.mediaConstructor == SGMediaObject.Image.constructor) {
					SGMediaObject.Image image = (SGMediaObject.Image) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(1, image.thumbnailObjectKey));
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(0, image.originalObjectKey));
				} else if (collection.mediaConstructor == SGMediaObject.File.constructor) {
					SGMediaObject.File file = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(4, file.title));
				} else if (collection.mediaConstructor == SGMediaObject.Location.constructor) {
					SGMediaObject.Location location = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor, collection.mediaAttribute, false);
					FileUtils.deleteFile(MediaFileManager.getInstance().getCollectionFilePath(1, location.thumbnailObjectKey));
				}
				// The collection is passed on so that subscribers to the type-1 CollectionEvent
				// know which entry was removed. That event is posted on an IO thread, not the main
				// thread.
				return collection;
			}
		}).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Collection>() {
			@Override
			public void accept(Collection collection) throws Exception {
				EventBus.getDefault().post(new CollectionEvent(1, collection));
			}
		});
	}

	// 转发
	public static void forward(BaseActivity activity, Collection collection) {
		// The forward screen receives mode 1 and a one-element list holding the converted message.
		// Its result comes back to the activity under request code 111.
		Bundle mBundle = new Bundle();
		mBundle.putInt("mode", 1);
		ArrayList<LMessage> messages = new ArrayList<>();
		messages.add(CollectionActions.toMessage(collection));
		mBundle.putParcelableArrayList("data", messages);

		Intent sIntent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
		sIntent.putExtras(mBundle);
		activity.startActivityForResult(sIntent, 111);
	}

	// 将一条收藏转换为一条多媒体消息
	public static LMessage toMessage(Collection collection) {
		// Only the media fields and the text content are copied across. isFromCollection is set so
		// that later code can tell this message apart from one loaded from a dialog.
		LMessage message = new LMessage();
		message.mediaFlag = collection.mediaFlag;
		message.mediaConstructor = collection.mediaConstructor;
		message.mediaAttribute = collection.mediaAttribute;
		message.msgPostContent = collection.msgContent;
		message.isFromCollection = true;
		return message;
	}

	// 消息类型统一
	public static int normalizeType(int type) {
		// Each listed code maps to 100 and every other code passes through unchanged. For example,
		// normalizeType(302) returns 100, while normalizeType(301) returns 301.
		if (type == 102
				|| type == 202
				|| type == 302
				|| type == 702
				|| type == 402
				|| type == 502
				|| type == 1002
				|| type == 602
				|| type == 208
				|| type == 1952) {
			return 100;
		}
		return type;
	}

	// 获取指定用户的收藏列表
	public static Observable<List<Collection>> loadCollections(final long userId, final int subType) {
		// The query runs only when the Observable is subscribed, and it runs on an IO thread;
		// callers pick their own observeOn.
		return Observable.create(new ObservableOnSubscribe<List<Collection>>() {
			@Override
			public void subscribe(ObservableEmitter<List<Collection>> emitter) throws Exception {
				List<Collection> collections = null;

				// A userId of zero or below skips the store and gives an empty list, and a null
				// store result is also replaced by an empty list. Subscribers therefore always get
				// exactly one non-null list, followed by completion.
				if (userId > 0) {
					collections = MessageStore.getInstance().getCollectionsOfUser(userId, subType);
				}

				if (collections == null) {
					collections = new ArrayList<>();
				}

				emitter.onNext(collections);
				emitter.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io());
	}

	// 保存到相册，并按图片类型补上扩展名
	public static void saveToGallery(final String fileLocalPath, final String fileOriginPath, final String fileName) {
		// The save result is observed on the main thread so that the rename and the toast happen
		// there.
		MediaFileManager.getInstance().saveFile(fileLocalPath, fileOriginPath, fileName).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean success) throws Exception {
				if (success) {
					// The extension comes from the image type. An empty type gives ".jpg", "png"
					// becomes ".png", and ".gif" is kept as it is; so a fileOriginPath of /x/pic
					// with type png is renamed to /x/pic.png.
					String type = ImageUtils.getImageType(fileOriginPath);
					if (TextUtils.isEmpty(type)) {
						type = "." + "jpg";
					} else {
						if (!type.startsWith(".")) {
							type = "." + type;
						}
					}
					String imagePath = fileOriginPath + type;
					File file = new File(fileOriginPath);
					// The rename result is not checked, and the gallery is notified with the new
					// path whether or not the rename happened.
					if (file.exists()) {
						file.renameTo(new File(imagePath));
					}
					DensityUtil.notifyGallery(SGApplication.getInstance(), imagePath);
					Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SGApplication.getInstance(), LocaleManager.getLocalizedString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
