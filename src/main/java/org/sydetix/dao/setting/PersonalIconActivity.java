package org.sydetix.dao.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

/**
 * Shows the user's avatar and replaces it with a cropped photo taken or picked here; the new
 * picture is uploaded and set on the server, and the caller gets RESULT_OK.
 */
public class PersonalIconActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 20001;

    /**
     * False while the camera app is open, so coming back from it does not show the lock screen.
     */
    public boolean readyForResult = true;

    private ImageView ivIcon;

    private void showAvatar() {
        MessageUtils.loadImageInto(ivIcon, CurrentUserManager.getInstance().getUserConfig().originalAvatarUrl, R.drawable.default_user_icon);
    }

    private void showChoiceDialog() {
        List<String> items = new ArrayList<>();
        items.add(LocaleManager.getLocalizedString("TakePhoto", R.string.TakePhoto));
        items.add(LocaleManager.getLocalizedString("ChooseFromPhotos", R.string.ChooseFromPhotos));
        ListDialog dialog = new ListDialog(this, items);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                if (position == 0) {
                    PermissionRequests.requestFromActivity(PersonalIconActivity.this, Manifest.permission.CAMERA)
                            .showRationale(LocaleManager.getString2(R.string.PermissionCamera), LocaleManager.getString2(R.string.GoSetting))
                            .start(new PermissionCallback() {
                                @Override
                                public void onResult(boolean granted, List<String> permissions, List<String> denied) {
                                    if (granted) {
                                        takePhoto();
                                    }
                                }
                            });
                } else {
                    pickPhoto();
                }
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(MediaFileManager.getInstance().getImagePath(true));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "org.sydetix.lite.android7.fileprovider", file));
        readyForResult = false;
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setMultiMode(false);
        picker.setShowCamera(false);
        picker.setCrop(true);
        picker.setCompressEnabled(false);
        picker.setCropShape(CropImageView.CropShape.CIRCLE);
        picker.pickImages(this, new ImagePicker.ImagePickCallback() {
            @Override
            public void onImagesPicked(List<MediaItem> mediaItems) {
                if (mediaItems != null && !mediaItems.isEmpty()) {
                    uploadAvatar(mediaItems.get(0).path);
                }
            }
        });
    }

    private void uploadAvatar(String path) {
        showLoadingProgressDefault(LocaleManager.getLocalizedString("UploadingAvatar", R.string.UploadingAvatar));
        UserSettingRepository.getInstance().updateAvatar(CurrentUserManager.getInstance().getUin(), path, true)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) {
                        dismissProgressOnMainThread();
                        if (code == 0) {
                            showAvatar();
                            setResult(RESULT_OK);
                        } else {
                            showOkDialog(LocaleManager.getLocalizedString("UpdateAvatarFail", R.string.UpdateAvatarFail));
                        }
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_icon);
        setupHeader(LocaleManager.getLocalizedString("ProfilePhoto", R.string.ProfilePhoto), true);
        ivIcon = findViewById(R.id.iv_icon);
        findViewById(R.id.btn_personal_icon_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceDialog();
            }
        });
        showAvatar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ImagePicker.getInstance().setCompressEnabled(false);
            ImagePicker.getInstance().setCropShape(CropImageView.CropShape.CIRCLE);
            ImagePicker.getInstance().cropImage(this, MediaFileManager.getInstance().getImagePath(false), new ImagePicker.CropResultCallback() {
                @Override
                public void onCropped(String path) {
                    uploadAvatar(path);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        readyForResult = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
