/*
 * Shows the subscription dialogs held by DialogCenter in a RecyclerView and keeps the list in step
 * with DialogChangeEvent posts on EventBus. initView inflates and binds the list view. initData
 * then sets up the toolbar, registers for events and fills the list. Events update one row, remove
 * a row, reload the whole list from DialogCenter, or switch the title between loading and normal.
 * Each row is an SGDialogCell: a tap opens the chat, and a long press offers clear history or
 * delete, each confirmed before DialogCenter is asked to act. onDestroy unregisters from the bus.
 */
package org.sydetix.dao.dialogs.subscription;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.contacts.ContactManager;
import org.sydetix.helper.StartupConfig;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.DialogChangeEvent;
import org.telegram.ui.Cells.SGDialogCell;

public class SubscriptionChatListFragment extends BaseFragment {

  @BindView(R.id.dialogs_list_view)
  RecyclerView mLayoutDialogs;

  private LinearLayoutManager layoutManager;
  private DialogAdapter adapter;
  private ProgressBar titleProgressBar;
  private TextView titleView;
  /**
   * Adapter positions are indices into this list. Copy-on-write means each clear, add or remove
   * copies the backing array, and any read sees a complete snapshot.
   */
  public CopyOnWriteArrayList<LDialog> dialogs;

  /**
   * Acts only while the spinner is showing, so repeated calls do not reset the title. It is also
   * safe before initHeader has found the views.
   */
  private void hideLoading(String titleStr) {
    if (titleProgressBar != null && titleProgressBar.getVisibility() == View.VISIBLE) {
      titleProgressBar.setVisibility(View.GONE);
      titleView.setText(titleStr);
    }
  }

  /**
   * Takes a one-time copy of DialogCenter's subscribe dialogs; later changes arrive only through
   * reloadDialogs and the event handler.
   */
  private void initRecyclerView() {
    layoutManager = new LinearLayoutManager(getActivity());
    mLayoutDialogs.setLayoutManager(layoutManager);
    // The cast on the next line relies on this being a DefaultItemAnimator, which extends
    // SimpleItemAnimator. Turning off change animations makes notifyItemChanged rebind a row in
    // place without a cross-fade.
    mLayoutDialogs.setItemAnimator(new DefaultItemAnimator());
    ((SimpleItemAnimator) mLayoutDialogs.getItemAnimator()).setSupportsChangeAnimations(false);

    dialogs = new CopyOnWriteArrayList<>();

    dialogs.addAll(DialogCenter.getInstance().getSubscribeDialogs());

    LogUtils.info("zwx...", "  SubscriptionChatListFrament   dialogs  size    " + dialogs.size());
    adapter = new DialogAdapter();
    mLayoutDialogs.setAdapter(adapter);

  }

  /**
   * The toolbar becomes the support action bar with its own title hidden, so tv_header_title is
   * the only title shown. setHasOptionsMenu makes onCreateOptionsMenu run. The host must be an
   * AppCompatActivity or the casts throw.
   */
  private void initHeader() {

    mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
    titleView = mHeaderView.findViewById(R.id.tv_header_title);
    titleView.setText(getString(R.string.SubscribeAssistantConversation));
    titleProgressBar = mHeaderView.findViewById(R.id.title_loading_bar);
    setHasOptionsMenu(true);
    ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  /**
   * Unlike hideLoading there is no null check, so this needs initHeader to have run first.
   */
  private void showLoading(String titleStr) {
    titleProgressBar.setVisibility(View.VISIBLE);
    titleView.setText(titleStr);
  }

  /**
   * indexOf uses LDialog's equals. A dialog already in the list is replaced and only its row is
   * redrawn. An unknown dialog causes a full reload only when it carries draft text; otherwise it
   * is ignored.
   */
  private void updateDialog(LDialog dialog) {
    int index = dialogs.indexOf(dialog);
    if (-1 != index) {
      dialogs.set(index, dialog);
      adapter.notifyItemChanged(adapter.getItemPosition(index));
    } else {
      if (dialog != null && !TextUtils.isEmpty(dialog.draftText)) {
        reloadDialogs();
      }
    }
  }

  /**
   * Sorting first makes getSubscribeDialogs return the new order. The list is then rebuilt in full
   * and the whole adapter refreshed.
   */
  private void reloadDialogs() {
    DialogCenter.getInstance().sortDialogs();

    dialogs.clear();
    dialogs.addAll(DialogCenter.getInstance().getSubscribeDialogs());
    adapter.notifyDataSetChanged();
  }

  /**
   * Delivered on the main thread. Type codes: 1 and 4 update one row, 2 removes one, 3 reloads the
   * list, and 9 switches the loading title; other types are ignored. In types 1 to 4, dialogs
   * whose dialogId is not a known contact are skipped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public synchronized void DialogEvent(DialogChangeEvent messageEvent) {
    if (1 == messageEvent.getEventType()) {
      LDialog dialog = (LDialog) messageEvent.getData();
      if (!ContactManager.getInstance().isKnownUser(dialog.dialogId)) {
        return;
      }
      updateDialog(dialog);
    } else if (9 == messageEvent.getEventType()) {
      // A dialogId of 0 ends loading: it restores the normal title and reloads. Any other id shows
      // the loading title without changing the list.
      if (messageEvent.getDialogId() == 0) {
        String titleStr = getString(R.string.SubscribeAssistantConversation);
        hideLoading(titleStr);
        reloadDialogs();
      } else {
        String titleStr = LocaleManager.getLocalizedString("loading", R.string.loadingDialog);
        showLoading(titleStr);
      }

    } else if (3 == messageEvent.getEventType()) {

      LDialog dialog = (LDialog) messageEvent.getData();

      if (!ContactManager.getInstance().isKnownUser(dialog.dialogId)) {
        return;
      }

      reloadDialogs();

      // After the list is rebuilt, DialogCenter is asked to load the brief dialog for this id.
      DialogCenter.getInstance().loadBriefDialog(dialog.dialogId);

    } else if (2 == messageEvent.getEventType()) {
      LDialog dialog = (LDialog) messageEvent.getData();
      if (!ContactManager.getInstance().isKnownUser(dialog.dialogId)) {
        return;
      }
      // Because getItemPosition returns its input, the removed index is also the adapter position;
      // for example, removing index 3 notifies position 3.
      int index = dialogs.indexOf(dialog);
      if (-1 != index) {
        dialogs.remove(index);

        adapter.notifyItemRemoved(adapter.getItemPosition(index));
      }
    } else if (4 == messageEvent.getEventType()) {
      // Only type 4 checks the payload's class first; any payload other than an LDialog is
      // ignored.
      if (!(messageEvent.getData() instanceof LDialog)) {
        return;
      }

      LDialog dialog = (LDialog) messageEvent.getData();
      if (ContactManager.getInstance().isKnownUser(dialog.dialogId)) {
        updateDialog(dialog);
      }
    }
  }

  /**
   * The header comes first because event handling touches the title views. The isRegistered check
   * avoids a second EventBus registration when initData runs again. initRecyclerView creates the
   * list and adapter that the handler uses.
   */
  @Override
  public void initData() {
    initHeader();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    initRecyclerView();

    // The battery-optimization request is made only on Android 6.0 (API 23) and later.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      StartupConfig.requestIgnoreBatteryOptimization(getActivity());
    }

  }

  /**
   * ButterKnife.bind fills mLayoutDialogs through SubscriptionChatListFragment_ViewBinding, so the
   * list view is set before initData uses it.
   */
  @Override
  public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHideHeaderView(true);
    View view = inflater.inflate(R.layout.fragment_subscription_chatlist, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  /**
   * The more and search items are hidden, so of the menu ids in onOptionsItemSelected only home
   * and whatever else the menu file holds can be chosen.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.header_right_menu, menu);

    menu.findItem(R.id.toolbar_main_more).setVisible(false);
    menu.findItem(R.id.toolbar_main_search).setVisible(false);

    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * The guard keeps unregister from running when the fragment never registered.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Each handled case breaks out and still returns the base class's result. An id with no case
   * only reaches super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().finish();
        break;
      case R.id.toolbar_main_search:
        startActivity(new PackageIntent("org.sydetix.dao.common.search.SearchDialogActivity"));
        break;
      case R.id.tb_menu_addfriend:
        startActivity(new PackageIntent("org.sydetix.dao.contacts.view.AddFriendActivity"));
        break;
      case R.id.tb_menu_group:

        Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
        // The select-contact screen gets the action key as a byte with value 1.
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 1);
        startActivity(intent);
        break;
      case R.id.tb_menu_qrcode: {
        // The scanner opens only if the camera permission is granted; a denial does nothing.
        PermissionRequest request = PermissionRequests.requestFromFragment(this, "android.permission.CAMERA");
        request.showRationale(LocaleManager.getString(R.string.PermissionCamera), LocaleManager.getString(R.string.GoSetting));
        request.start(new PermissionCallback() {
          @Override
          public void onResult(boolean grant, List<String> permissionGranted, List<String> permissionDenied) {
            if (grant) {
              permissionGranted();
            }
          }
        });
      }
    }
    return super.onOptionsItemSelected(item);
  }

  public void permissionGranted() {
    startActivity(new PackageIntent("org.sydetix.dao.common.ScanCodeActivity"));
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      DialogCenter.getInstance().isPaused();
    }
  }

  /**
   * There is one row type. Positions map straight onto indices of dialogs, and every row is an
   * SGDialogCell.
   */
  private class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private class DialogViewHolder extends RecyclerView.ViewHolder {

      public DialogViewHolder(View view) {
        super(view);
      }
    }

    @Override
    public int getItemCount() {
      return dialogs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // The row's current position is stored as the view's tag.
      viewHolder.itemView.setTag(position);
      SGDialogCell cell = (SGDialogCell) viewHolder.itemView;
      // The listeners below capture this dialog, so they act on the dialog bound at this time.
      // Rebinding the cell installs new listeners.
      final LDialog dialog = dialogs.get(position);
      cell.setDialog(dialog);

      cell.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // The order matters: index 0 is clear history and index 1 is delete, which onItemClick
          // matches against which.
          ArrayList<String> items = new ArrayList<>();
          items.add(LocaleManager.getLocalizedString("ClearHistory", R.string.ClearHistory));
          items.add(LocaleManager.getLocalizedString("Delete", R.string.Delete));
          ListDialog dialogList = new ListDialog(getActivity(), items);
          dialogList.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int which, String text) {
              if (which == 0) {
                String titleS = null;
                String msg = LocaleManager.getLocalizedString("AreYouSureClearHistory", R.string.AreYouSureClearHistory);
                String okStr = LocaleManager.getLocalizedString("OK", R.string.OK);
                String noStr = LocaleManager.getLocalizedString("Cancel", R.string.Cancel);
                showDialog(titleS, msg, okStr, noStr, null, new ConfirmDialog.ConfirmCallback() {
                  @Override
                  public void onConfirm() {
                    // Nothing here edits dialogs or the adapter; the row changes only if a
                    // DialogChangeEvent later reaches DialogEvent.
                    DialogCenter.getInstance().deleteDialog(dialog.dialogId, 2);
                    dismissDialog();
                  }
                });

              } else if (1 == which) {
                String titleS = null;
                String msg = LocaleManager.getLocalizedString("AreYouSureDeleteThisChat", R.string.AreYouSureDeleteThisChat);
                String okStr = LocaleManager.getLocalizedString("OK", R.string.OK);
                String noStr = LocaleManager.getLocalizedString("Cancel", R.string.Cancel);
                showDialog(titleS, msg, okStr, noStr, null, new ConfirmDialog.ConfirmCallback() {
                  @Override
                  public void onConfirm() {
                    DialogCenter.getInstance().deleteDialog(dialog.dialogId, 1);
                    dismissDialog();
                  }
                });
              }
            }
          });
          dialogList.show();
          return true;
        }
      });

      LogUtils.info("zwx...", "  SubscriptionChatListFrament   ::  ==   " + dialog.dialogTitle + "dialog id  ==  " + dialog.dialogId);

      // Opens the chat screen with this dialog's id, title, group flag and unread count, and
      // from_type 2.
      cell.setOnClickListener(new View.OnClickListener() {
        @Override
              public void onClick(View v) {
                Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", dialog.dialogId);
                intent.putExtra("dialogTitle", dialog.dialogTitle);
                intent.putExtra("groupFlag", dialog.groupFlag);
                intent.putExtra("unreadMsgCount", dialog.unreadCount);
                intent.putExtra("from_type", 2);
                startActivity(intent);
              }
            });
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The cell is built in code rather than inflated from the parent, so its layout params are
        // set here: full width, height wrapped to content.
        View view = new SGDialogCell(getContext(), R.layout.cell_subscriptionsdialog_item);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DialogViewHolder(view);
    }

    /**
     * Maps a dialogs index to an adapter position, which is currently the same number. Every
     * notify call goes through here, so a header or offset would be added in this one place.
     */
    public int getItemPosition(int index) {
      int position = index;

      return position;
    }
  }
}
