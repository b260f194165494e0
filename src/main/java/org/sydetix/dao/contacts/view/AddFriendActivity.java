/*
 * Gives the user several ways to add or invite friends: search, inviting from the address book,
 * sharing an invite link to WeChat, scanning a code, matching contacts, and showing their own QR
 * code. onCreate inflates the layout and then lets ButterKnife bind the fields and click handlers.
 * The address-book and camera entries first ask for a runtime permission. Only when every
 * requested permission is granted do they pass a request code to launchByRequestCode, which turns
 * that code into the activity to start. The codes are used only as switch keys here and are never
 * passed to startActivityForResult.
 */
package org.sydetix.dao.contacts.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.shareauth.share.ShareContent;
import org.sydetix.dao.shareauth.share.WeChatShare;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.lite.R;

public class AddFriendActivity extends BaseActivity {

    @BindView(R.id.layout_search)
    LinearLayout mLayoutSearch;
    @BindView(R.id.layout_invite)
    LinearLayout mLayoutInvite;
    @BindView(R.id.layout_invite_wx)
    LinearLayout mLayoutInviteWX;
    @BindView(R.id.layout_scancode)
    LinearLayout mLayoutScan;
    @BindView(R.id.layout_invite_match)
    LinearLayout mLayoutContactMatch;

    /**
     * Opens MyQrCodeDialog over this activity; unlike the scan entry, it asks for no permission
     * first.
     */
    @OnClick(R.id.tv_qrCode)
    public void clickQrcode() {
        new MyQrCodeDialog(this).show();
    }

    @OnClick(R.id.layout_search)
    public void clickSearch() {
        // The target is named by a string through PackageIntent rather than by class, and the
        // search_mode value of 2 is read by the receiving activity.
        Intent it = new PackageIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
        it.putExtra("search_mode", 2);
        startActivity(it);
    }

    @OnClick(R.id.layout_invite)
    public void clickInvite() {
        //通讯录邀请
        PermissionRequest request = PermissionRequests.requestFromActivity(this, Manifest.permission.READ_CONTACTS);
        // The rationale and settings texts are resolved through LocaleManager and set on the
        // request before start runs it.
        request.showRationale(LocaleManager.getString(R.string.PermissionContacts), LocaleManager.getString(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                // If any permission is denied, nothing is launched and the user stays on this
                // screen.
                if (allGranted) {
                    launchByRequestCode(SINGLE_SELECT_REQUESTCODE);
                }
            }
        });
    }

    @OnClick(R.id.layout_invite_wx)
    public void clickWx() {
        //分享链接到微信
        final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
        // The installed check comes before any share content is built, so a device without WeChat
        // only gets a toast.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, LocaleManager.getLocalizedString("YouHaveNoInstallWechat", R.string.YouHaveNoInstallWechat), Toast.LENGTH_SHORT).show();
        } else {
            ShareContent content = new ShareContent();
            content.setDescription(getString(R.string.ShareWxContent));
            content.setWebUrl(LocaleManager.getLocalizedString("ShareWxLink", R.string.ShareWxLink));
            content.setTitle(getString(R.string.ShareWxTitle));
            // Title, description and link are all filled in before share is called; the link comes
            // from LocaleManager, so it can differ by locale.
            WeChatShare.share(this, content, false);
        }
    }

    @OnClick(R.id.layout_scancode)
    public void clickCode() {
        PermissionRequest request = PermissionRequests.requestFromActivity(this, Manifest.permission.CAMERA);
        request.showRationale(LocaleManager.getString(R.string.PermissionCamera), LocaleManager.getString(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (allGranted) {
                    launchByRequestCode(QR_CODE_REQUESTCODE);
                }
            }
        });
    }

    @OnClick(R.id.layout_invite_match)
    public void clickMatch() {
        // This asks for the same READ_CONTACTS permission as clickInvite but dispatches a
        // different request code, so each entry opens its own screen.
        PermissionRequest request = PermissionRequests.requestFromActivity(this, Manifest.permission.READ_CONTACTS);
        request.showRationale(LocaleManager.getString(R.string.PermissionContacts), LocaleManager.getString(R.string.GoSetting));
        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (allGranted) {
                    launchByRequestCode(CONTACT_MATCH_REQUESTCODE);
                }
            }
        });
    }

    /**
     * These values only select a branch in launchByRequestCode, so they must stay distinct;
     * duplicate case labels would not compile.
     */
    private static final int SINGLE_SELECT_REQUESTCODE = 101;
    private static final int QR_CODE_REQUESTCODE = 100;
    private static final int CONTACT_MATCH_REQUESTCODE = 10101;

    /**
     * Maps each request code to its destination; an unknown code matches no case and starts
     * nothing.
     */
    public void launchByRequestCode(int requestCode) {
        switch (requestCode) {
            case CONTACT_MATCH_REQUESTCODE:
                startActivity(new PackageIntent(".dao.common.ContactMatchActivity"));
                break;
            case QR_CODE_REQUESTCODE:
                startActivity(new PackageIntent("org.sydetix.dao.common.ScanCodeActivity"));
                break;
            case SINGLE_SELECT_REQUESTCODE:

                // This is the only branch that starts its activity by class reference; the others
                // resolve a name through PackageIntent.
                startActivity(new Intent(this, InviteContactActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        // Binding must come after setContentView because the required views are looked up in the
        // inflated layout; binding earlier would fail to find them.
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("AddFriends", R.string.AddFriends), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back, and the event is still handed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
