/*
 * Screen for creating a tribe, with name and intro fields and a row for picking managers. Tapping
 * that row opens SelectContactActivity, passing the current selection when there is one. The
 * picked list comes back through the launcher registered in onCreate; it replaces selectedUsers,
 * and updateMemberViews rebuilds the avatars. updateMemberViews switches between the empty prompt
 * row and the avatar strip, one 30 dp round avatar per user.
 */
package org.sydetix.tribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;
import org.sydetix.foundation.event.DensityUtil;
import org.telegram.ui.Components.ClearableEditText;
import org.telegram.ui.Components.CustomEditText;

public class CreateTribeActivity extends BaseActivity {
    /**
     * Current manager selection; starts empty and is replaced as a whole, not merged, whenever a
     * returned list is accepted.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();
    @BindView(R.id.addManageLl)
    LinearLayout addManageLl;
    @BindView(R.id.addManageLl1)
    LinearLayout addManageLl1;
    @BindView(R.id.addManageImageLl)
    LinearLayout addManageImageLl;
    @BindView(R.id.addManageImageLl1)
    LinearLayout addManageImageLl1;

    @BindView(R.id.tribeNameEt)
    ClearableEditText tribeNameEt;
    @BindView(R.id.tribeIntroEt)
    CustomEditText tribeIntroEt;
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Called from onCreate because registerForActivityResult must run before the activity is
     * started; registering later, such as from onClick, would throw.
     */
    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // A cancelled picker, a missing intent or a missing "result" list leaves the
                    // selection and the views as they were.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            ArrayList<User> userList = data.getParcelableArrayListExtra("result");
                            if (userList != null) {
                                selectedUsers = userList;
                                updateMemberViews();
                            }
                        }
                    }
                }

        );
    }

    private void updateMemberViews() {
        // The intro field settings are reapplied on each call, the first time from onCreate before
        // the user can type.
        tribeIntroEt.setShowClearButton(false); // 不显示清除按钮
        tribeIntroEt.setMaxLength(240); // 设置最大长度
        // With no managers the prompt row shows and the avatar strip hides; otherwise the reverse.
        if (selectedUsers.size() == 0) {
            addManageLl1.setVisibility(View.VISIBLE);
            addManageImageLl.setVisibility(View.GONE);
        } else {
            addManageLl1.setVisibility(View.GONE);
            addManageImageLl.setVisibility(View.VISIBLE);
            // Old avatars are removed first so that picking again does not add duplicates.
            addManageImageLl1.removeAllViews();

            for (User user : selectedUsers) {
                ImageView imageView = new CircleImageView(this);
                MessageUtils.loadImageInto(imageView, user.smallAvatarUrl, R.drawable.default_user_icon);

                // 转换单位
                int sizeInDp = 30; // 图像尺寸
                int sizeInPx = DensityUtil.dp2px(this, sizeInDp);

                // 设置图像视图大小
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeInPx, sizeInPx);
                // 设置右边距
                int marginInDp = 3; // 边距
                int marginInPx = DensityUtil.dp2px(this, marginInDp);
                // Right margin only, so neighbouring avatars are 3 dp apart and the first one sits
                // flush left.
                params.setMargins(0, 0, marginInPx, 0);

                imageView.setLayoutParams(params);

                addManageImageLl1.addView(imageView);
            }
        }
    }

    private void setupToolbar() {
        setupHeader(LocaleManager.getLocalizedString("createTribe", R.string.createTribe), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 34 is handled here; this path updates selectedUsers but does not call
        // updateMemberViews, unlike the launcher callback.
        if (requestCode == 34) {
            if (data != null) {
                ArrayList<User> userList = data.getParcelableArrayListExtra("result");
                if (userList != null) {
                    selectedUsers = userList;
                }
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, dropping the entered name, intro and selection.
        finish();
    }

    @OnClick(R.id.addManageLl)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addManageLl:// 选择管理员
                Intent intent = new Intent(this, SelectContactActivity.class);
                // Sends the action code 34 as a byte, the same number onActivityResult checks.
                intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 34);
                // The current selection is sent under "checkDataList" only when it is not empty.
                if (selectedUsers.size() > 0) {
                    intent.putParcelableArrayListExtra("checkDataList", selectedUsers);
                }
                // Launching through the registered launcher delivers the result to the callback in
                // registerResultLauncher.
                resultLauncher.launch(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tribe);
        // Binding must come before updateMemberViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        setupToolbar();
        // 初始化部落简介输入框
        updateMemberViews();
        registerResultLauncher();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen and still returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }
}
