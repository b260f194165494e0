/*
 * Binds the chat detail screen's views onto a ChatDetailActivity and wires taps on most of them to
 * its click methods, all inside the constructor. Each clickable view is fetched once, type-checked
 * into its field, then given a debouncing listener that calls one target method. Four views get no
 * listener: the toolbar, the avatar list, the member text and the group operation layout. A
 * missing id or mismatched type throws, naming the field and method, so every id must exist in the
 * layout.
 */
package org.sydetix.dao.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Cells.TextItemCell;

public class ChatDetailActivity_ViewBinding implements Unbinder {
  /**
   * Must run on the UI thread. The source view is the root searched for every id, and the target
   * receives every field.
   */
  @UiThread
  public ChatDetailActivity_ViewBinding(final ChatDetailActivity target, View source) {
    // Plain field bindings check the type directly with findRequiredViewAsType.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mAvatarList = Utils.findRequiredViewAsType(source, R.id.tv_chatdetail_avatar, "field 'mAvatarList'", RecyclerView.class);
    // view is reused for each clickable entry, holding the found View between the cast and the
    // listener setup.
    View view;
    // If layout_chatdetail_allmember is absent, the thrown message names both mLayoutAllMember and
    // clickAllMember.
    view = Utils.findRequiredView(source, R.id.layout_chatdetail_allmember, "field 'mLayoutAllMember' and method 'clickAllMember'");
    target.mLayoutAllMember = Utils.castView(view, R.id.layout_chatdetail_allmember, "field 'mLayoutAllMember'", LinearLayout.class);
    // Debouncing drops taps that arrive before the previous one is handled, so a quick double tap
    // calls clickAllMember once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllMember();
      }
    });
    // The all-member text and the group operation layout are fields only; no listener is set on
    // them here.
    target.mTvAllMember = Utils.findRequiredViewAsType(source, R.id.tv_chatdetail_allmember, "field 'mTvAllMember'", TextView.class);
    target.mLayoutGroupOperation = Utils.findRequiredViewAsType(source, R.id.layout_chatdetail_group_operation, "field 'mLayoutGroupOperation'", LinearLayout.class);
    // The tic_ rows from group name through group management are TextItemCell views, each with its
    // own handler.
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupname, "field 'mGroupName' and method 'clickGroupName'");
    target.mGroupName = Utils.castView(view, R.id.tic_chatdetail_groupname, "field 'mGroupName'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupName();
      }
    });
    // The alias row binds to mGroupAlias and calls clickGroupAlias. Like its neighbours, it throws
    // if the layout supplies another view type.
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupalias, "field 'mGroupAlias' and method 'clickGroupAlias'");
    target.mGroupAlias = Utils.castView(view, R.id.tic_chatdetail_groupalias, "field 'mGroupAlias'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupAlias();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupqrcode, "field 'mGroupQrCode' and method 'clickGroupQrCode'");
    target.mGroupQrCode = Utils.castView(view, R.id.tic_chatdetail_groupqrcode, "field 'mGroupQrCode'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupQrCode();
      }
    });
    // Each listener captures target, so the activity passed in is the one whose method runs on
    // every later tap.
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupnotice, "field 'mGroupNotice' and method 'clickGroupNotice'");
    target.mGroupNotice = Utils.castView(view, R.id.tic_chatdetail_groupnotice, "field 'mGroupNotice'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupNotice();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_groupmanage, "field 'mGroupManage' and method 'clickGroupManage'");
    target.mGroupManage = Utils.castView(view, R.id.tic_chatdetail_groupmanage, "field 'mGroupManage'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupManage();
      }
    });
    // The tcc_ rows from here on are TextCheckCell views. This binding sets no check state; it
    // only routes taps to the handlers.
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_stickytop, "field 'mStickOnTop' and method 'clickStickOnTop'");
    target.mStickOnTop = Utils.castView(view, R.id.tcc_chatdetail_stickytop, "field 'mStickOnTop'", TextCheckCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStickOnTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_mute, "field 'mMute' and method 'clickMute'");
    target.mMute = Utils.castView(view, R.id.tcc_chatdetail_mute, "field 'mMute'", TextCheckCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMute();
      }
    });
    // Save-to-contact is a TextCheckCell row routed to clickSaveToContact.
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_savetocontact, "field 'mSaveToContact' and method 'clickSaveToContact'");
    target.mSaveToContact = Utils.castView(view, R.id.tcc_chatdetail_savetocontact, "field 'mSaveToContact'", TextCheckCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveToContact();
      }
    });
    // The message lifetime row is a TextCheckCell stored in mGroupMsgLifetime, and its taps call
    // clickMsgLifetime.
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_msg_lifetime, "field 'mGroupMsgLifetime' and method 'clickMsgLifetime'");
    target.mGroupMsgLifetime = Utils.castView(view, R.id.tcc_chatdetail_msg_lifetime, "field 'mGroupMsgLifetime'", TextCheckCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMsgLifetime();
      }
    });
    // This tcc_ id is cast to TextItemCell, not TextCheckCell, so the layout must declare that
    // type. Taps go to clickBurnAfterRead.
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_burnafterread, "field 'mBurnAfterRead' and method 'clickBurnAfterRead'");
    target.mBurnAfterRead = Utils.castView(view, R.id.tcc_chatdetail_burnafterread, "field 'mBurnAfterRead'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBurnAfterRead();
      }
    });
    // Screenshot notification and the private chat switch follow the same TextCheckCell pattern.
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_screenshot, "field 'mScreenshotNotification' and method 'clickScreenshotNotification'");
    target.mScreenshotNotification = Utils.castView(view, R.id.tcc_chatdetail_screenshot, "field 'mScreenshotNotification'", TextCheckCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScreenshotNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.tcc_chatdetail_private_chat_switch, "field 'mPrivateChatSwitch' and method 'clickPrivateChatSwitch'");
    target.mPrivateChatSwitch = Utils.castView(view, R.id.tcc_chatdetail_private_chat_switch, "field 'mPrivateChatSwitch'", TextCheckCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivateChatSwitch();
      }
    });
    // The chat record, report and clear history rows return to TextItemCell.
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_record, "field 'mFindChatRecord' and method 'clickFindChatRecord'");
    target.mFindChatRecord = Utils.castView(view, R.id.tic_chatdetail_record, "field 'mFindChatRecord'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFindChatRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_report, "field 'mReport' and method 'clickReport'");
    target.mReport = Utils.castView(view, R.id.tic_chatdetail_report, "field 'mReport'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReport();
      }
    });
    // Clear history, a TextItemCell, calls clickClearHistory.
    view = Utils.findRequiredView(source, R.id.tic_chatdetail_clearhistory, "field 'mClearHistory' and method 'clickClearHistory'");
    target.mClearHistory = Utils.castView(view, R.id.tic_chatdetail_clearhistory, "field 'mClearHistory'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearHistory();
      }
    });
    // The last binding is a plain TextView whose tap calls clickDeleteAndExit.
    view = Utils.findRequiredView(source, R.id.tv_chatdetail_deleteexit, "field 'mTvDeleteExit' and method 'clickDeleteAndExit'");
    target.mTvDeleteExit = Utils.castView(view, R.id.tv_chatdetail_deleteexit, "field 'mTvDeleteExit'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteAndExit();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
