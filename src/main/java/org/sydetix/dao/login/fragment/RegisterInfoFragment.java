/*
 * Collects a nickname and an optional avatar for the current user. Tapping the avatar opens a
 * two-item dialog, and after the camera or storage permission is granted, pickAvatar either starts
 * the camera, whose result onActivityResult crops into a circle before uploading, or opens a
 * picker whose first image is uploaded. The Next button validates the trimmed name and sends it to
 * the server. On success the fragment sets nickNameUpdated, saves the session, syncs dialogs and
 * restarts MainActivity in a new task. A text watcher keeps the name within 32 GBK bytes, and if
 * the fragment is destroyed while nickNameUpdated is false, the current user is cleared.
 */
package org.sydetix.dao.login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;

public class RegisterInfoFragment extends BaseFragment {


    @BindView(R.id.iv_register_info_avatar)
    ImageView mIvAvatar;


    @BindView(R.id.et_register_info_name)
    EditText mEtUserName;

    @BindView(R.id.tv_register_info_error)
    TextView mTvErrorTips;

    @BindView(R.id.btn_register_info_next)
    Button mBtnNext;


    /**
     * Created on the first avatar tap and reused on every later tap.
     */
    private Dialog avatarDialog;
    /**
     * Passed to updateAvatar; initData sets it from the current uin and loadAvatar refreshes it
     * from the current user.
     */
    private long userUin;

    /**
     * Becomes true only after the server accepts the nickname, and onDestroy clears the current
     * user while it is still false.
     */
    private boolean nickNameUpdated = false;


    /**
     * The item order (take photo, then choose from photos) fixes positions 0 and 1. Each position
     * asks for its own permission, and a grant calls pickAvatar with 100 or 103, the same codes
     * the permissions proxy dispatches. A denied result does nothing in these callbacks.
     */
    private Dialog createAvatarDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(LocaleManager.getLocalizedString("TakePhoto", R.string.TakePhoto));
        items.add(LocaleManager.getLocalizedString("ChooseFromPhotos", R.string.ChooseFromPhotos));

        ListDialog dialog = new ListDialog(getActivity(), items);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                if (position == 0) {
                    //拍照
                    PermissionRequest request = PermissionRequests.requestFromFragment(RegisterInfoFragment.this, "android.permission.CAMERA");
                    // The rationale text and the go-to-settings label are set before start so the
                    // request can show them.
                    request.showRationale(
                            LocaleManager.getString2(R.string.PermissionCamera),
                            LocaleManager.getString2(R.string.GoSetting));
                    request.start(new PermissionCallback() {
                        @Override
                        public void onResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
                            if (granted) {
                                pickAvatar(100);
                            }
                        }
                    });
                } else if (position == 1) {
                    //从相册选
                    PermissionRequest request = PermissionRequests.requestFromFragment(RegisterInfoFragment.this, "android.permission.READ_EXTERNAL_STORAGE");
                    request.showRationale(
                            LocaleManager.getString2(R.string.PermissionStorage),
                            LocaleManager.getString2(R.string.GoSetting));
                    request.start(new PermissionCallback() {
                        @Override
                        public void onResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
                            if (granted) {
                                pickAvatar(103);
                            }
                        }
                    });
                }
            }
        });
        return dialog;
    }

    /**
     * The name is trimmed before the check, so a name of only spaces counts as empty and shows the
     * error instead of reaching the server.
     */
    private void submitUserName() {
        String userName = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showErrorTips(LocaleManager.getLocalizedString("UserNameEmpty", R.string.UserNameEmpty));
            return;
        }
        ((BaseActivity)getActivity()).hideKeyboard(mEtUserName);

        updateNickName(userName);
    }

    private void setupTitle() {
        TextView title = mHeaderView.findViewById(R.id.tv_header_title);
        title.setText(R.string.YourInfo);
    }

    private void setupListeners() {
        View.OnClickListener clickLinstener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == mIvAvatar){
                    if(avatarDialog == null){
                        avatarDialog = createAvatarDialog();
                    }
                    avatarDialog.show();
                } else if(v == mBtnNext){
                    // isFastClick ignores rapid repeat taps so the same name is not submitted
                    // twice in a row.
                    if(DensityUtil.isFastClick()){
                        return;
                    }
                    submitUserName();
                }
            }
        };
        mIvAvatar.setOnClickListener(clickLinstener);
        mBtnNext.setOnClickListener(clickLinstener);


        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so pure deletions (count 0) are
                // never trimmed.
                if (s != null && count > 0) {
                    // Drop inserted characters until the name fits in 32 GBK bytes
                    int kept = count;
                    try {
                        String newText;
                        while (true) {
                            // Keeps the first kept inserted characters and everything after the
                            // insertion, dropping inserted characters from their end one at a
                            // time.
                            newText = s.toString().substring(0, start + kept) + s.toString().substring(start + count);
                            // In GBK an ASCII character takes 1 byte and a Chinese character 2, so
                            // the limit is 32 ASCII or 16 Chinese characters.
                            if (newText.getBytes("GBK").length <= 32) {
                                break;
                            }
                            int next = kept - 1;
                            if (kept <= 0) {
                                kept = next;
                                break;
                            }
                            kept = next;
                        }

                        // The text is rewritten only when something was dropped. The setText call
                        // fires onTextChanged again with the shortened text, which already fits
                        // and equals itself, so the recursion stops after one pass.
                        if (!newText.equals(s.toString())) {
                            mEtUserName.setText(newText);
                            // The cursor is placed right after the last inserted character that
                            // was kept.
                            mEtUserName.setSelection(start + kept);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // If the runtime lacks GBK, the text stays as typed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showErrorTips(String message) {
        // Null before the views are bound, and then there is nowhere to show the tip.
        if (mTvErrorTips == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // INVISIBLE hides the tip but keeps its layout space, so the form below it does not
            // jump.
            mTvErrorTips.setVisibility(View.INVISIBLE);
        } else {
            mTvErrorTips.setText(message);
            mTvErrorTips.setVisibility(View.VISIBLE);
        }
    }

    private void loadAvatar() {
        User user = CurrentUserManager.getInstance().getUser();
        userUin = user.uin;
        // The stored small-avatar path is expanded to a full URL, and default_reigster_avatar
        // shows until the image loads.
        String avatarUrl = MediaFileManager.getInstance().getFullUrl(user.smallAvatarUrl);
        ImageLoader2.getInstance().loadUrlWithTransform(getActivity(), avatarUrl, mIvAvatar, R.drawable.default_reigster_avatar, true);
    }

    private void updateNickName(final String nickName) {
        ((BaseActivity)getActivity()).showLoadingProgressDefault();
        // Wraps the callback-based request in an Observable that emits the server response.
        // bindUntilEvent drops the result if the fragment is destroyed first, and observeOn moves
        // handling to the main thread for UI work.
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UpdateUserNickNameResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UpdateUserNickNameResp>> emitter) throws Exception {
                SGUserRpc.UpdateUserNickNameReq.Builder builder = SGUserRpc.UpdateUserNickNameReq.newBuilder();
                builder.setUserNickName(nickName);
                NettyEndpoint.getInstance().sendRequestUrgent(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response resp) {
                        emitter.onNext(resp);
                    }
                });
            }
        }).compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UpdateUserNickNameResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UpdateUserNickNameResp> resp) throws Exception {
                        // Success needs a transport errorCode of 0, a non-null reply and an
                        // errorCode of 0 inside that reply.
                        if (resp.errorCode == 0 && resp.resp != null &&
                                resp.resp.getErrorCode() == 0) {
                            //启动下载对话列表

                            nickNameUpdated = true;
                            // The local nickname and the saved session are updated before the
                            // dialog sync starts.
                            CurrentUserManager.getInstance().getUserConfig().nickName = nickName;
                            //缓存用户信息，更新昵称
                            LoginManager.saveUserSession(CurrentUserManager.getInstance().getUser());
                            // MainActivity opens whether the dialog sync succeeds or fails, and
                            // both branches behave the same. NEW_TASK together with CLEAR_TASK
                            // removes the registration screens from the back stack.
                            DialogSync.loadDialogs().observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<List<LDialog>>() {
                                        @Override
                                        public void accept(List<LDialog> dialogs) throws Exception {
                                            if (((BaseActivity)getActivity()).isProgressShowing()) {
                                                ((BaseActivity)getActivity()).dismissProgressOnMainThread();
                                            }
                                            Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    },new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            if (((BaseActivity)getActivity()).isProgressShowing()) {
                                                ((BaseActivity)getActivity()).dismissProgressOnMainThread();
                                            }
                                            Intent intent = new PackageIntent("org.sydetix.base.MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // On failure the progress is dismissed and the transport errorCode
                            // goes to handleTimeoutError. nickNameUpdated stays false, so the user
                            // can submit again.
                            if (((BaseActivity)getActivity()).isProgressShowing()) {
                                ((BaseActivity)getActivity()).dismissProgressOnMainThread();
                            }
                            MessageUtils.handleTimeoutError(getActivity(), resp.errorCode);
                        }
                    }
                });
    }

    private void uploadAvatar(String path) {
        showLoadingProgressDialog(LocaleManager.getLocalizedString("UploadingAvatar", R.string.UploadingAvatar));
        // updateAvatar emits an Integer status where 0 means success. On success the avatar is
        // reloaded from the current user's stored URL rather than from the local file.
        UserSettingRepository.getInstance().updateAvatar(userUin, path, true)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        hideLoadingProgressDialog();
                        if (integer == 0) {
                            loadAvatar();
                        } else {
                            ((BaseActivity)getActivity()).showOkDialog(LocaleManager.getLocalizedString("UpdateAvatarFail", R.string.UpdateAvatarFail));
                        }
                    }
                });
    }


    @Override
    public void initData() {
        setupTitle();
        setupListeners();
        // The uin is taken here so an upload has it even before loadAvatar has run.
        userUin = CurrentUserManager.getInstance().getUin();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View root = inflater.inflate(R.layout.fragment_register_info, container, false);
        ButterKnife.bind(this, root);
        // A tap anywhere on the empty background hides the keyboard opened for the name field.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).hideKeyboard(mEtUserName);
            }
        });
        return root;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera capture (20001) is handled here, and gallery picks arrive through
        // ImagePicker's callback instead. Cancelled captures are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20001) {
                //拍照
                String imagePath = MediaFileManager.getInstance().getImagePath(false);
                //拍照后裁剪

                ImagePicker.getInstance().setCompressEnabled(false);
                // The crop settings go on the shared ImagePicker instance before cropping, so the
                // result is circular and uncompressed.
                ImagePicker.getInstance().setCropShape(CropImageView.CropShape.CIRCLE);
                ImagePicker.getInstance().cropImage(getActivity(),
                        imagePath,
                        new ImagePicker.CropResultCallback() {
                            @Override
                            public void onCropped(String path) {
                                uploadAvatar(path);
                            }
                        });
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back handling is left entirely to BaseFragment.
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before the nickname is accepted clears the current user.
        if (!nickNameUpdated) {
            CurrentUserManager.getInstance().clearCurrentUser();
        }
    }

    /**
     * Starts the same camera capture as pickAvatar(100), whichever permission was granted.
     */
    @Override
    public void onPermissionGranted(String permission) {
        //拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(MediaFileManager.getInstance().getImagePath(true));
        // The output file is shared through the FileProvider authority, so the camera app receives
        // a content Uri instead of a raw file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "org.sydetix.lite.android7.fileprovider", file));
        startActivityForResult(intent, 20001);
    }


    /**
     * Code 100 opens the camera, code 103 opens the gallery picker, and any other code does
     * nothing.
     */
    public void pickAvatar(int requestCode) {
        if (requestCode == 100) {
            //拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(MediaFileManager.getInstance().getImagePath(true));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "org.sydetix.lite.android7.fileprovider", file));
            startActivityForResult(intent, 20001);
        } else if (requestCode == 103) {
            //从相册选
            ImagePicker.getInstance().setMultiMode(true);
            ImagePicker.getInstance().setShowCamera(false);
            ImagePicker.getInstance().setCrop(true);
            ImagePicker.getInstance().setCompressEnabled(false);
            ImagePicker.getInstance().setCropShape(CropImageView.CropShape.CIRCLE);

            ImagePicker.getInstance().pickImages(getActivity(), new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagesPicked(List<MediaItem> mediaItems) {
                    if (mediaItems != null && mediaItems.size() > 0) {
                        uploadAvatar(mediaItems.get(0).path);
                    }
                }
            });
        }
    }
}
