/*
 * Runs the friend-confirmation step of password recovery. On start it requests a verification code
 * for the phone number passed in the arguments, shows that code highlighted in the step-two title,
 * and starts a countdown from the server's timeout. Each countdown tick while the fragment is
 * started, and each tap on the refresh view, fetches the helper list again. A changed list is
 * drawn by the inner adapter and checked for two successful confirmations, which opens the result
 * page. Login state, read once, decides whether the user-RPC or login-RPC calls are used, and the
 * helper list holds the Helper objects of that RPC.
 */
package org.sydetix.dao.login.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGUserRpc;

public class ForgetPwdFriendConfirmFragment extends BaseFragment {
    @BindView(R.id.layout_forgetpwd_friendconfirm_content)
    View mLayoutContent;
    @BindView(R.id.tv_forgetpwd_friendconfirm_tip)
    TextView mTvConfirmTips;
    @BindView(R.id.tv_forgetpwd_friendconfirm_refresh)
    TextView mTvRefresh;
    @BindView(R.id.tv_forgetpwd_friendconfirm_time)
    TextView mTvLeftTime;
    @BindView(R.id.tv_forgetpwd_friendconfirm_2_title)
    TextView mTvStep2Title;
    @BindView(R.id.tv_forgetpwd_friendconfirm_2_content)
    TextView mTvStep2Content;
    @BindView(R.id.rv_forgetpwd_friendconfirm_list)
    RecyclerView mListView;
    /**
     * Milliseconds the code stays valid. Each code response sets it, and each tick overwrites it
     * with the time left, so a timer created later starts from the remaining time.
     */
    private long timeoutMillis;
    private String langCode;
    private String phone;
    private String avatarUrl;
    /**
     * Rows the adapter draws, holding SGUserRpc or SGLoginRpc Helper objects according to
     * useUserRpc. The list is replaced as a whole, and only when a fetched list has a different
     * size.
     */
    private ArrayList<Object> helpers = new ArrayList<>();
    private HelperAdapter helperAdapter;
    /**
     * Gates polling on each tick. It is true from onStart to onStop, so ticks while the fragment
     * is stopped still update the clock text but fetch nothing.
     */
    private boolean isResumed = true;

    /**
     * The one live timer. It is cancelled and cleared before a new one is made and again in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in readArguments from login state. It selects both the request type and the Helper class
     * cast in the adapter and updateResultState, so it must stay fixed while helpers holds data.
     */
    private boolean useUserRpc;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_forgetpwd_friendconfirm, container, false);
        // Fills the @BindView fields from the inflated view; every later view access depends on
        // this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeader();
        // The adapter must exist before any response arrives, because updateResultState calls
        // notifyDataSetChanged on it.
        setupList();

        // Must run before the request, since phone, langCode and useUserRpc feed the request
        // builders.
        readArguments();
        setupRefreshClick();

        requestVerificationCode();
    }

    private void setupHeader() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        ((TextView) mHeaderView.findViewById(R.id.tv_header_title)).setText(R.string.FindPassword);
        // Needed for onOptionsItemSelected to receive the navigation icon's home click.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupRefreshClick() {
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh shows a loading dialog; ticks from the timer pass false
                // instead.
                refreshData(true);
            }
        });
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        helperAdapter = new HelperAdapter();
        mListView.setAdapter(helperAdapter);
    }

    private void updateLeftTime(long timeout) {
        if (mTvLeftTime != null) {
            // Skips the update if the view field has been cleared while the timer keeps ticking.
            mTvLeftTime.setText(LocaleManager.getInstance().formatShortDuration(timeout));
        }
    }

    private void requestVerificationCode() {
        // Whichever request runs hides this dialog in its response handler, on success or on
        // error.
        showLoadingProgressDialog("");

        if (useUserRpc) {
            requestCodeViaUserRpc();
        } else {
            requestCodeViaLoginRpc();
        }
    }

    private void requestCodeViaUserRpc() {
        // The network callback only calls onNext and never completes. The DESTROY binding disposes
        // the subscription, and observeOn moves handling to the main thread, where the views are
        // touched.
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UserHelpGetVerificationCodeResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UserHelpGetVerificationCodeResp>> emitter) throws Exception {
                SGUserRpc.UserHelpGetVerificationCodeReq.Builder builder = SGUserRpc.UserHelpGetVerificationCodeReq.newBuilder();
                builder.setMobile(phone);
                builder.setLangCode(langCode);
                builder.setUniqueDeviceIdentifier(DensityUtil.getUniqueDeviceIdentifier(getActivity()));
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response rsp) {
                        emitter.onNext(rsp);
                    }
                });
            }
        }).compose(this.<Response<SGUserRpc.UserHelpGetVerificationCodeResp>>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UserHelpGetVerificationCodeResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UserHelpGetVerificationCodeResp> rsp) throws Exception {
                        hideLoadingProgressDialog();

                        // ERR_VERIFY_CODE_ALREADY_EXIST is handled like success, so the code in
                        // the response is still shown and the countdown restarts.
                        if (rsp.errorCode == 0 || rsp.errorCode == ErrorCode.ERR_VERIFY_CODE_ALREADY_EXIST.getErrorCode()) {
                            SGUserRpc.UserHelpGetVerificationCodeResp resp = rsp.resp;
                            String code = resp.getVerificationCode();

                            mLayoutContent.setVisibility(View.VISIBLE);
                            mTvStep2Content.setText(String.format(LocaleManager.getLocalizedString("FriendConfirmStep2Content", R.string.FriendConfirmStep2Content), code));
                            String step2Title = String.format(LocaleManager.getLocalizedString("FriendConfirmStep2Title", R.string.FriendConfirmStep2Title), code);
                            SpannableString spanText = new SpannableString(step2Title);
                            // The span covers the first place the code appears in the formatted
                            // title, so the title format must contain the code. For example, code
                            // "4821" found at index 10 gives the span 10 to 14.
                            int startPos = step2Title.indexOf(code);
                            int endPos = startPos + code.length();
                            // The true argument makes 20 a size in dp rather than pixels.
                            spanText.setSpan(new AbsoluteSizeSpan(20, true), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(new ForegroundColorSpan(ForgetPwdFriendConfirmFragment.this.getResources().getColor(R.color.theme_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvStep2Title.setText(spanText);

                            avatarUrl = resp.getSmallAvatarUrl();
                            timeoutMillis = resp.getTimeoutMillis();
                            // Replaces any running timer with one built from the timeout just
                            // received.
                            startCountdown();
                        } else {
                            // When handleTimeoutError reports it has handled the code, no
                            // network-error toast is shown.
                            if (MessageUtils.handleTimeoutError(getActivity(), rsp.errorCode)) {
                                return;
                            }
                            Toast.makeText(getActivity(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as requestCodeViaUserRpc, but builds the login-RPC request and sends
     * it with sendRequestUrgent.
     */
    private void requestCodeViaLoginRpc() {
        Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.GetVerificationCodeToRecoverPasswordResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.GetVerificationCodeToRecoverPasswordResp>> emitter) throws Exception {
                SGLoginRpc.GetVerificationCodeToRecoverPasswordReq.Builder builder = SGLoginRpc.GetVerificationCodeToRecoverPasswordReq.newBuilder();
                builder.setMobile(phone);
                builder.setLangCode(langCode);
                builder.setUniqueDeviceIdentifier(DensityUtil.getUniqueDeviceIdentifier(getActivity()));
                NettyEndpoint.getInstance().sendRequestUrgent(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response rsp) {
                        emitter.onNext(rsp);
                    }
                });
            }
        }).compose(this.<Response<SGLoginRpc.GetVerificationCodeToRecoverPasswordResp>>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGLoginRpc.GetVerificationCodeToRecoverPasswordResp>>() {
                    @Override
                    public void accept(Response<SGLoginRpc.GetVerificationCodeToRecoverPasswordResp> rsp) throws Exception {
                        hideLoadingProgressDialog();

                        // As in the user-RPC path, an existing code counts as success.
                        if (rsp.errorCode == 0 || rsp.errorCode == ErrorCode.ERR_VERIFY_CODE_ALREADY_EXIST.getErrorCode()) {
                            SGLoginRpc.GetVerificationCodeToRecoverPasswordResp resp = rsp.resp;
                            String code = resp.getVerificationCode();

                            mLayoutContent.setVisibility(View.VISIBLE);
                            mTvStep2Content.setText(String.format(LocaleManager.getLocalizedString("FriendConfirmStep2Content", R.string.FriendConfirmStep2Content), resp.getVerificationCode()));
                            String step2Title = String.format(LocaleManager.getLocalizedString("FriendConfirmStep2Title", R.string.FriendConfirmStep2Title), code);
                            SpannableString spanText = new SpannableString(step2Title);
                            int startPos = step2Title.indexOf(code);
                            int endPos = startPos + code.length();
                            spanText.setSpan(new AbsoluteSizeSpan(20, true), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(new ForegroundColorSpan(ForgetPwdFriendConfirmFragment.this.getResources().getColor(R.color.theme_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvStep2Title.setText(spanText);

                            // The avatar URL is kept for the result page's arguments.
                            avatarUrl = resp.getSmallAvatarUrl();
                            timeoutMillis = resp.getTimeoutMillis();
                            startCountdown();
                        } else {
                            if (MessageUtils.handleTimeoutError(getActivity(), rsp.errorCode)) {
                                return;
                            }
                            Toast.makeText(getActivity(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Does nothing when no timer exists, so it can run before the first start and again in
     * onDestroy.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountdown() {
        // createCountdownTimer stores the new timer in the field, so this local reference is used
        // only to start it.
        cancelCountdown();

        CountDownTimer countDownTimer = createCountdownTimer();
        countDownTimer.start();
    }

    private CountDownTimer createCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Counts down timeoutMillis with a 60-second interval. For example, 300000 ms gives ticks
        // about a minute apart, each showing the time left and, if started, polling the helpers.
        countDownTimer = new CountDownTimer(timeoutMillis, 60000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateLeftTime(millisUntilFinished);

                // poll the helper list on every tick while the fragment is visible
                if (isResumed) {
                    refreshData(false);
                }
                // Saves the remaining time so a later code response or new timer does not reuse
                // the original full timeout.
                timeoutMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Shows zero at the end; no helper poll happens on finish.
                updateLeftTime(0);
            }
        };
        return countDownTimer;
    }

    private void refreshData(boolean showLoading) {
        // isProgressShowing prevents a second dialog when one is already up, such as during the
        // initial code request.
        if (showLoading && !((BaseActivity) getActivity()).isProgressShowing()) {
            showLoadingProgressDialog("");
        }

        if (useUserRpc) {
            // The flag is passed on so the loader hides the dialog only when this call asked for
            // one.
            loadUserHelpers(showLoading);
        } else {
            loadLoginHelpers(showLoading);
        }
    }

    private void updateResultState() {
        // Empty or null lists show the negative tip.
        int resultSize = helpers == null ? 0 : helpers.size();

        if (resultSize > 0) {
            mTvConfirmTips.setText(LocaleManager.getLocalizedString("FriendConfirmConfirmedPositiveTips", R.string.FriendConfirmConfirmedPositiveTips));
        } else {
            mTvConfirmTips.setText(LocaleManager.getLocalizedString("FriendConfirmConfirmedNegativeTips", R.string.FriendConfirmConfirmedNegativeTips));
        }

        // The list is redrawn before the navigation check, so the new results are visible even
        // when the result page is opened next.
        helperAdapter.notifyDataSetChanged();

        // With fewer than two entries, two successes cannot be reached.
        if (resultSize < 2) {
            return;
        }

        // two successful confirmations are enough to move on to the result page
        int successCount = 0;
        // Walks the list in order and stops at the second success. For example, retcodes 0, 3, 0
        // give a count of 1 at index 0 and 2 at index 2, which opens the result page.
        for (int i = 0; i < resultSize; i++) {
            int retCode;
            if (useUserRpc) {
                SGUserRpc.UserHelpGetHelpingUserListResp.Helper helper = (SGUserRpc.UserHelpGetHelpingUserListResp.Helper) helpers.get(i);
                retCode = helper.getRetcode();
            } else {
                SGLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper helper = (SGLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper) helpers.get(i);
                retCode = helper.getRetcode();
            }

            // A retcode of 0 is the same success value the adapter labels as confirmed.
            if (retCode == 0) {
                successCount++;
                if (successCount >= 2) {
                    // Carries langCode, phone and the avatar from the last code response. The
                    // userId comes from this fragment's own arguments, or 0 when they are absent.
                    Bundle bundle = new Bundle();
                    bundle.putString("USER.KEY_LANGCODE", langCode);
                    bundle.putString("USER.KEY_PHONE", phone);
                    bundle.putString("USER.KEY_AVATAR", avatarUrl);
                    Bundle args = getArguments();
                    bundle.putLong("userId", args == null ? 0 : args.getLong("userId"));
                    ForgetPwdResultFragment fragment = new ForgetPwdResultFragment();
                    fragment.setArguments(bundle);
                    ((BaseActivity) ForgetPwdFriendConfirmFragment.this.getActivity()).addFragment(fragment, ForgetPwdResultFragment.class.getSimpleName());
                    // Stops the loop so this pass adds the result page only once.
                    break;
                }
            }
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // With no arguments, phone and langCode stay null and are sent as such in the requests.
        if (bundle != null) {
            phone = bundle.getString("USER.KEY_PHONE");
            langCode = bundle.getString("USER.KEY_LANGCODE");
        }

        // Fixed for the fragment's lifetime; no other line changes it.
        useUserRpc = CurrentUserManager.isLoggedIn();
    }

    /**
     * Fetches who has confirmed through the user RPC. Polls pass false and manual refresh passes
     * true.
     */
    private void loadUserHelpers(final boolean showLoadingDialog) {
        Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.UserHelpGetHelpingUserListResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGUserRpc.UserHelpGetHelpingUserListResp>> emitter) throws Exception {
                SGUserRpc.UserHelpGetHelpingUserListReq.Builder req = SGUserRpc.UserHelpGetHelpingUserListReq.newBuilder();
                req.setLangCode(langCode);
                req.setMobile(phone);
                req.setUniqueDeviceIdentifier(DensityUtil.getUniqueDeviceIdentifier(getActivity()));
                NettyEndpoint.getInstance().sendMessage(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response rsp) {
                        emitter.onNext(rsp);
                    }
                });
            }
        }).compose(this.<Response<SGUserRpc.UserHelpGetHelpingUserListResp>>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.UserHelpGetHelpingUserListResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.UserHelpGetHelpingUserListResp> rsp) throws Exception {
                        if (showLoadingDialog) {
                            hideLoadingProgressDialog();
                        }
                        // Only a zero error code updates the list. Other codes produce no toast
                        // here, so a failed poll leaves the screen as it was.
                        if (rsp.errorCode == 0) {
                            if (helpers == null) {
                                return;
                            }
                            SGUserRpc.UserHelpGetHelpingUserListResp resp = rsp.resp;
                            ArrayList<Object> newData = new ArrayList<>();
                            newData.addAll(resp.getHelperList());
                            int newDataSize = newData.size();
                            // The list changes only when the count changes. For example, if two
                            // helpers are shown and a response also has two, nothing is redrawn
                            // even if their retcodes differ; a response with three replaces the
                            // list and checks it again.
                            if (helpers.size() == newDataSize) {
                                return;
                            }
                            helpers.clear();
                            helpers.addAll(newData);
                            updateResultState();
                        } else {
                            if (MessageUtils.handleTimeoutError(getActivity(), rsp.errorCode)) {
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors loadUserHelpers, using the login-RPC request sent with sendRequestUrgent.
     */
    private void loadLoginHelpers(final boolean showLoadingDialog) {
        Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.GetRecoverPasswordVerificationInfoResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.GetRecoverPasswordVerificationInfoResp>> emitter) throws Exception {
                SGLoginRpc.GetRecoverPasswordVerificationInfoReq.Builder req = SGLoginRpc.GetRecoverPasswordVerificationInfoReq.newBuilder();
                req.setLangCode(langCode);
                req.setMobile(phone);
                req.setUniqueDeviceIdentifier(DensityUtil.getUniqueDeviceIdentifier(getActivity()));
                NettyEndpoint.getInstance().sendRequestUrgent(req.build(), new NetCallback() {
                    @Override
                    public void callback(Response rsp) {
                        emitter.onNext(rsp);
                    }
                });
            }
        }).compose(this.<Response<SGLoginRpc.GetRecoverPasswordVerificationInfoResp>>bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGLoginRpc.GetRecoverPasswordVerificationInfoResp>>() {
                    @Override
                    public void accept(Response<SGLoginRpc.GetRecoverPasswordVerificationInfoResp> rsp) throws Exception {
                        if (showLoadingDialog) {
                            hideLoadingProgressDialog();
                        }
                        if (rsp.errorCode == 0) {
                            if (helpers == null) {
                                return;
                            }
                            SGLoginRpc.GetRecoverPasswordVerificationInfoResp resp = rsp.resp;
                            ArrayList<Object> newData = new ArrayList<>();
                            newData.addAll(resp.getHelperList());
                            int newDataSize = newData.size();
                            // Uses the same size-only change check as the user-RPC path.
                            if (helpers.size() == newDataSize) {
                                return;
                            }
                            helpers.clear();
                            helpers.addAll(newData);
                            updateResultState();
                        } else {
                            if (MessageUtils.handleTimeoutError(getActivity(), rsp.errorCode)) {
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon set in setupHeader arrives as android.R.id.home and pops this
        // fragment.
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) ForgetPwdFriendConfirmFragment.this.getActivity()).popFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick polls or updates views after the fragment is destroyed.
        cancelCountdown();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables polling on the next tick once the fragment is visible again.
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ticks continue while the fragment is stopped, but polling is suspended.
        isResumed = false;
    }

    /**
     * Reads the fragment's helpers list directly and casts each entry by useUserRpc, so the list
     * and the flag must agree.
     */
    private class HelperAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return helpers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HelperViewHolder itemHolder = ((HelperViewHolder) holder);

            String nickName;
            String smallAvatarUrl;
            int retCode;
            if (useUserRpc) {
                SGUserRpc.UserHelpGetHelpingUserListResp.Helper helper = (SGUserRpc.UserHelpGetHelpingUserListResp.Helper) helpers.get(position);
                nickName = helper.getNickName();
                smallAvatarUrl = helper.getSmallAvatarUrl();
                retCode = helper.getRetcode();
            } else {
                SGLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper helper = (SGLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper) helpers.get(position);
                nickName = helper.getNickName();
                smallAvatarUrl = helper.getSmallAvatarUrl();
                retCode = helper.getRetcode();
            }
            itemHolder.nameView.setText(nickName);
            // The warning view is always hidden here.
            itemHolder.warningView.setVisibility(View.GONE);

            // default_user_icon is passed as the default image for the avatar.
            MessageUtils.loadImageInto(itemHolder.avatarView, smallAvatarUrl, R.drawable.default_user_icon);

            // A retcode of 0 shows the confirmed text; any other value shows the failed text.
            if (retCode == 0) {
                itemHolder.resultView.setText(LocaleManager.getLocalizedString("FriendConfirmConfirmedSuccess", R.string.FriendConfirmConfirmedSuccess));
            } else {
                itemHolder.resultView.setText(LocaleManager.getLocalizedString("FriendConfirmConfirmedFail", R.string.FriendConfirmConfirmedFail));
            }

            // Only the last row hides its divider. With three rows, positions 0 and 1 show it and
            // position 2 does not.
            if ((position + 1) != getItemCount()) {
                itemHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.dividerView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Inflating with a null parent leaves the item without the XML root's layout params,
            // so full-width, wrap-height params are set explicitly.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friendconfirm_result, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            HelperViewHolder holder = new HelperViewHolder(view);
            holder.avatarView = (ImageView) view.findViewById(R.id.iv_friendconfirm_result_item_avatar);
            holder.nameView = (TextView) view.findViewById(R.id.tv_friendconfirm_result_item_name);
            holder.resultView = (TextView) view.findViewById(R.id.tv_friendconfirm_result_item_result);
            holder.warningView = (TextView) view.findViewById(R.id.tv_friendconfirm_result_item_warning);
            holder.dividerView = view.findViewById(R.id.line_friendconfirm_result_item);

            return holder;
        }

        /**
         * onCreateViewHolder fills these view references once, and onBindViewHolder reuses them
         * for each position.
         */
        private class HelperViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarView;
            private TextView nameView;
            private TextView resultView;
            private TextView warningView;
            private View dividerView;

            public HelperViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
