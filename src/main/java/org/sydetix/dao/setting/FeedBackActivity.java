/*
 * Collects a feedback report and sends it over the network connection. The user picks one category
 * tag, writes up to 500 characters of text, may add a contact and may attach up to three images.
 * onCreate reads the intent extras before building anything, because the tag set depends on the
 * type they carry. The chosen category is held only as the selected state of the tag TextViews in
 * flexBoxLayout, and typeCodes turns that tag's text back into a numeric code at submit time. On
 * submit, the images are first copied into a cache for the current user, and the request is built
 * and sent only if every image was copied.
 */
package org.sydetix.dao.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.adapter.ImageGridAdapter;
import org.sydetix.dao.setting.rpc.UserSettingRepository;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.lite.R;
import org.sydetix.util.StringUtils;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGMonitorRpc;
import org.telegram.ui.Components.ClearableEditText;
import org.telegram.ui.Components.CustomEditText;
import org.telegram.ui.Components.FlexBoxLayout;
import org.telegram.ui.Components.FullyGridLayoutManager;

/**
 * Screen for one feedback submission; open it with createIntent so the extras carry the keys that
 * readIntentExtras expects.
 */
public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.feedBackLl)
    LinearLayout feedBackLl;
    @BindView(R.id.flexBoxLayout)
    FlexBoxLayout flexBoxLayout;
    @BindView(R.id.feedBackContent)
    CustomEditText feedBackContent;
    @BindView(R.id.feedBackEmailTv)
    TextView feedBackEmailTv;
    @BindView(R.id.feedBackEmailEt)
    ClearableEditText feedBackEmailEt;
    @BindView(R.id.feedBackRecycleView)
    RecyclerView feedBackRecycleView;
    @BindView(R.id.feedBackSubmit)
    TextView feedBackSubmit;

    /**
     * Caps the total number of attachments. The picker is asked only for the slots still free, and
     * the adapter receives the same cap.
     */
    private int maxPicCount = 3;
    private ImageGridAdapter picAdapter;

    /**
     * A value of 1 selects the email category set and shows the contact field; any other value
     * selects the problem categories. It stays 0 when the extra is absent.
     */
    private int feedBackType = 0;
    /**
     * Copied from the intent; it goes into the request's extra field only when it is not blank.
     */
    private String feedBackExtra = "";

    /**
     * The picker callback appends to this list and then notifies the adapter; feedBackSubmit reads
     * the file paths from it.
     */
    private List<MediaItem> picList = new ArrayList<>();

    /**
     * Maps each tag's visible text to the code it sends. initTypeTags fills it, and feedBackSubmit
     * looks the selected tag up by that text.
     */
    HashMap<String, Integer> typeCodes = new HashMap<>();
    /**
     * Four labels whose array index is their code, 0 to 3. They are resolved once, when the
     * activity object is constructed.
     */
    private String[] problemTypeNames = new String[]{
            LocaleManager.getLocalizedString("feedbackType0", R.string.feedbackType0),
            LocaleManager.getLocalizedString("feedbackType1", R.string.feedbackType1),
            LocaleManager.getLocalizedString("feedbackType2", R.string.feedbackType2),
            LocaleManager.getLocalizedString("feedbackType3", R.string.feedbackType3),
    };

    /**
     * Five labels sent as codes 10 to 14: index plus 10.
     */
    private String[] emailTypeNames = new String[]{
            LocaleManager.getLocalizedString("feedbackType10", R.string.feedbackType10),
            LocaleManager.getLocalizedString("feedbackType11", R.string.feedbackType11),
            LocaleManager.getLocalizedString("feedbackType12", R.string.feedbackType12),
            LocaleManager.getLocalizedString("feedbackType13", R.string.feedbackType13),
            LocaleManager.getLocalizedString("feedbackType14", R.string.feedbackType14),
    };

    private ImageGridAdapter.OnAddClickListener picAddListener = new ImageGridAdapter.OnAddClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onAddClick() {
            ImagePicker.getInstance().setMultiMode(true);
            // Only the remaining slots are offered; for example, with one image already attached
            // the limit is 3 - 1 = 2.
            ImagePicker.getInstance().setSelectLimit(maxPicCount - picList.size());
            ImagePicker.getInstance().setCrop(false);
            ImagePicker.getInstance().pickImages(FeedBackActivity.this, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagesPicked(List<MediaItem> imageList) {
                    // Ignores an empty callback, or one that arrives before initPicGrid has
                    // created the adapter.
                    if (imageList != null && picAdapter != null) {
                        picList.addAll(imageList);
                        picAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * The extra keys used here must match the ones read in readIntentExtras.
     */
    public static Intent createIntent(Context mContext, int feedBackType, String extra) {
        Intent intent = new Intent(mContext, FeedBackActivity.class);
        intent.putExtra("feed_back_type", feedBackType);
        intent.putExtra("feed_back_extra", extra);
        return intent;
    }

    /**
     * Builds one tag per category for the current feedBackType and records each tag's code. It
     * needs the bound views and the extras already read, which is why onCreate calls it after
     * both.
     */
    private void initTypeTags() {
        flexBoxLayout.setHorizontalSpace(10);
        flexBoxLayout.setVerticalSpace(10);
        feedBackContent.setMaxCharacterCount(500);
        feedBackContent.setShowClearButton(false);
        // Type 1 also reveals the email label and field, which are otherwise left as the layout
        // defines them.
        if (feedBackType == 1) {
            feedBackEmailTv.setVisibility(View.VISIBLE);
            feedBackEmailEt.setVisibility(View.VISIBLE);
            // Codes of these types start at 10
            for (int i = 0; i < emailTypeNames.length; i++) {
                typeCodes.put(emailTypeNames[i], 10 + i);
                TextView newTypeTv = createTypeTag(emailTypeNames[i]);
                // The first tag starts selected, so a submit without any tap sends code 10 here
                // and code 0 in the other branch.
                if (i == 0)
                    newTypeTv.setSelected(true);
                flexBoxLayout.addView(newTypeTv);
            }
        } else {
            for (int i = 0; i < problemTypeNames.length; i++) {
                typeCodes.put(problemTypeNames[i], i);
                TextView newTypeTv = createTypeTag(problemTypeNames[i]);
                if (i == 0)
                    newTypeTv.setSelected(true);
                flexBoxLayout.addView(newTypeTv);
            }
        }
    }

    /**
     * Shows the attachments in a three-column grid, with the add button handled through
     * picAddListener.
     */
    private void initPicGrid() {
        FullyGridLayoutManager mGridLayoutManager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        feedBackRecycleView.setLayoutManager(mGridLayoutManager);
        picAdapter = new ImageGridAdapter(this, picAddListener);
        picAdapter.setPhotos(picList);
        picAdapter.setMaxCount(maxPicCount);
        feedBackRecycleView.setAdapter(picAdapter);
    }

    /**
     * Makes a tag TextView whose color and border come from selectors, so setSelected alone
     * changes its look. The padding values are raw pixels.
     */
    private TextView createTypeTag(String tempText) {
        final TextView newTypeTv = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        newTypeTv.setLayoutParams(params);
        newTypeTv.setText(tempText);
        newTypeTv.setPadding(32, 16, 32, 16);
        newTypeTv.setTextColor(ContextCompat.getColorStateList(this, R.color.text_color_selector));
        newTypeTv.setBackgroundResource(R.drawable.text_border_selector);
        newTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a tag makes it the single selected one.
                selectTag(newTypeTv);
            }
        });
        return newTypeTv;
    }

    /**
     * Has no id here; the binding class attaches it to feedBackLl, so a tap on the background
     * closes the keyboard.
     */
    @OnClick
    public void scrollViewClick() {
        hideSoftKeyboard();
    }

    /**
     * Behaves like a radio group: it selects the given tag and deselects every other TextView
     * child.
     */
    private void selectTag(TextView newTypeTv) {
        for (int i = 0; i < flexBoxLayout.getChildCount(); i++) {
            View tempView = flexBoxLayout.getChildAt(i);
            if (tempView instanceof TextView) {
                TextView typeTv = ((TextView) tempView);
                if (typeTv == newTypeTv)
                    typeTv.setSelected(true);
                else
                    typeTv.setSelected(false);
            }
        }
    }

    /**
     * Leaves the field defaults in place when there is no intent. A missing type reads as 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            feedBackType = intent.getIntExtra("feed_back_type", 0);
            feedBackExtra = intent.getStringExtra("feed_back_extra");
        }
    }

    @OnClick(R.id.feedBackSubmit)
    public void feedBackSubmit() {
        // Stays 0 when no tag is selected.
        int type = 0;
        for (int i = 0; i < flexBoxLayout.getChildCount(); i++) {
            View view = flexBoxLayout.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).isSelected()) {
                String typeText = ((TextView) view).getText().toString();
                // Takes the code of the first selected tag, looked up by its displayed text.
                type = typeCodes.get(typeText);
                break;
            }
        }
        String content = feedBackContent.getText().toString();
        // Blank text is rejected with a toast before any progress UI appears or any request is
        // made.
        if (StringUtils.isBlank(content)) {
            Toast.makeText(this, LocaleManager.getLocalizedString("pleaseFeedbackProblem", R.string.pleaseFeedbackProblem), Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> paths = new ArrayList<>();
        for (MediaItem mediaItem : picList) {
            paths.add(mediaItem.path);
        }
        // After this point, every failure path dismisses the progress; the success path closes the
        // activity instead.
        showLoadingProgressDefault(LocaleManager.getLocalizedString("feedBacking", R.string.feedBacking));
        // An effectively final copy, so the anonymous consumer can capture it.
        int finalType = type;
        // Copies the picked files into a cache keyed by the current user's uin. bindUntilEvent
        // stops results from being delivered after the activity is destroyed.
        UserSettingRepository.getInstance().copyImagesToCache(CurrentUserManager.getInstance().getUser().getUin(), paths)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        // Sends only if one cached path came back per input. With two images and
                        // one path returned, it shows the failure toast and sends nothing. With no
                        // images, both lists are empty, the check passes and no pictures are
                        // attached.
                        if (strings != null && strings.size() == paths.size()) {
                            SGMonitorRpc.FeedbackReq.Builder builder = SGMonitorRpc.FeedbackReq.newBuilder();
                            builder.setType(finalType);
                            builder.setContent(content);
                            if (!StringUtils.isBlank(feedBackEmailEt.getText().toString()))
                                builder.setContact(feedBackEmailEt.getText().toString());
                            if (!StringUtils.isBlank(feedBackExtra))
                                builder.setExtra(feedBackExtra);
                            if (strings.size() > 0)
                                builder.addAllPic(strings);
                            // UI work in this callback is posted through runOnUiThread before it
                            // touches toasts or the activity.
                            NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                                @Override
                                public void callback(Response resp) {
                                    // On success, a toast is shown and the activity finishes; any
                                    // other error code keeps the screen open for a retry.
                                    if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(FeedBackActivity.this, LocaleManager.getLocalizedString("feedbackSuccessTip", R.string.feedbackSuccessTip), Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });
                                    } else {
                                        dismissProgressOnMainThread();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(FeedBackActivity.this, LocaleManager.getLocalizedString("feedbackFailTip", R.string.feedbackFailTip), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            dismissProgressOnMainThread();
                            Toast.makeText(FeedBackActivity.this, LocaleManager.getLocalizedString("feedbackFailTip", R.string.feedbackFailTip), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed image copy ends the same way as a failed send: the progress is
                        // dismissed and the failure toast is shown.
                        dismissProgressOnMainThread();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FeedBackActivity.this, LocaleManager.getLocalizedString("feedbackFailTip", R.string.feedbackFailTip), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * The order matters: the layout is inflated, then the fields are bound, then the extras are
     * read, and only then are the tags and the grid built from them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("Feedback", R.string.Feedback), true);
        readIntentExtras();
        initTypeTags();
        initPicGrid();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
