/*
 * Lets the user manage saved GIF expressions in a four-column grid. A leading add tile opens a
 * multi-select image picker, and edit mode shows check boxes so chosen items can be removed. The
 * adapter reads the cache's "gif_category" list when it is built, and each cache operation later
 * hands it a fresh list. Tapping an item in edit mode flips its flag between 0 and 1 and adjusts
 * selectedCount, which gates the delete button. After a save or delete, the new list refreshes the
 * grid, edit mode ends and the list is posted on the EventBus.
 */
package org.sydetix.dao.expression;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import app.chat.display.LocaleManager;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.lite.R;

public class ExpressionManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ExpressionManagerActivity.class.getSimpleName();
    ImageView goBackButton;
    TextView editButton;
    RecyclerView recyclerView;
    TextView deleteButton;
    View deleteBar;
    ExpressionAdapter adapter;
    /**
     * Number of items marked in edit mode. Item taps keep it in step, and it goes back to 0
     * whenever edit mode is toggled or left; delete only proceeds while it is above 0.
     */
    private int selectedCount;
    /**
     * The adapter reads this at bind time to decide whether check boxes show and whether taps
     * select.
     */
    private boolean editMode;

    /**
     * Leaves edit mode after a save or delete without rebinding the grid itself. Callers run it
     * right after setExpressions, whose notifyDataSetChanged rebinds on a later layout pass, so
     * cells redraw without check boxes.
     */
    private void exitEditMode() {
        editMode = false;
        editButton.setText(R.string.Edit);
        deleteBar.setVisibility(View.GONE);
        selectedCount = 0;
    }

    private void initRecyclerView() {
        // Four columns, matching the quarter-screen-width cells made in onCreateViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ExpressionAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        editButton = findViewById(R.id.edit);
        goBackButton = findViewById(R.id.go_back);
        recyclerView = findViewById(R.id.recycler_view);
        deleteButton = findViewById(R.id.delete);
        deleteBar = findViewById(R.id.delete_bar_layout);
        goBackButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.edit:
                if (editMode) {
                    editMode = false;
                    editButton.setText(R.string.Edit);
                    deleteBar.setVisibility(View.GONE);
                } else {
                    editMode = true;
                    editButton.setText(R.string.Cancel);
                    deleteBar.setVisibility(View.VISIBLE);
                }
                // Runs in both directions: every flag goes back to 0 and all cells rebind, picking
                // up the new editMode so check boxes appear or vanish. editMode must be set before
                // this call or the rebind would show the old state.
                adapter.setAllChecked(false);
                selectedCount = 0;
                break;
            case R.id.delete:
                // A tap with nothing selected does nothing. The cache call receives the category
                // and the flag value 1 that item taps set, and the list it emits, observed on the
                // main thread, replaces the grid's data.
                if (selectedCount > 0) {
                    ExpressionCache.getInstance().removeByFlag("gif_category", 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<Expression>>() {
                                @Override
                                public void accept(List<Expression> expressionList) throws Exception {
                                    adapter.setExpressions(expressionList);
                                    exitEditMode();
                                    // Posts the whole updated list so other subscribers can
                                    // refresh; a save does the same.
                                    EventBus.getDefault().post(expressionList);
                                }
                            });
                }
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_manager);
        initViews();
        initRecyclerView();
    }

    /**
     * Receives the picker's result. A picked path already stored for the current user in
     * "gif_category" is skipped and noted, and each new one is saved with its own subscription, so
     * the grid may refresh once per saved image. Example: picking three images where one is
     * already stored starts two saves and then shows the expressionSaved notice once.
     */
    private ImagePicker.ImagePickCallback saveCallback = new ImagePicker.ImagePickCallback() {

        @Override
        public void onImagesPicked(List<MediaItem> items) {
            boolean hasRepeat = false;
            for (int i = 0; i < items.size(); i++) {
                if (ExpressionCache.getInstance().hasExpression(items.get(i).path, CurrentUserManager.getInstance().getUin(), "gif_category")) {
                    hasRepeat = true;
                } else {
                    ExpressionCache.getInstance().saveExpression(items.get(i).path, null, CurrentUserManager.getInstance().getUin(), "gif_category")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<Expression>>() {
                                @Override
                                public void accept(List<Expression> expressionList) throws Exception {
                                    adapter.setExpressions(expressionList);
                                    exitEditMode();
                                    EventBus.getDefault().post(expressionList);
                                }
                            });
                }
            }
            if (hasRepeat) {
                // Shown once after the loop, with an empty title, however many picks were repeats.
                showOkCancelDialog("", LocaleManager.getLocalizedString("expressionSaved", R.string.expressionSaved), LocaleManager.getLocalizedString("OK", R.string.OK), null);
            }
        }
    };

    /**
     * Grid adapter whose position 0 is always the add tile; expression i sits at position i + 1.
     */
    private class ExpressionAdapter extends RecyclerView.Adapter {
        List<Expression> expressions;
        int screenWidth;

        ExpressionAdapter() {
            // Initial data comes straight from the cache and may be null, which getItemCount and
            // setAllChecked both tolerate.
            expressions = ExpressionCache.getInstance().getExpressions("gif_category");
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }

        public void setAllChecked(boolean checked) {
            if (expressions == null) {
                return;
            }
            for (Expression e : expressions) {
                // flag doubles as the selection mark: 1 means selected, 0 means not.
                e.flag = checked ? 1 : 0;
            }
            notifyDataSetChanged();
        }

        public void setExpressions(List<Expression> expressions) {
            this.expressions = expressions;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra slot holds the add tile, so an empty or null list still shows it; 3
            // expressions give 4 items.
            return expressions != null ? expressions.size() + 1 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ExpressionViewHolder holder = (ExpressionViewHolder) viewHolder;
            if (position == 0) {
                holder.imageView.setImageResource(R.drawable.add_expression);
                holder.checkBox.setVisibility(View.GONE);
                // Before each launch the picker is set to allow several images, with no camera
                // entry and no cropping. Any exception is logged instead of thrown.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ImagePicker.getInstance().setMultiMode(true);
                            ImagePicker.getInstance().setShowCamera(false);
                            ImagePicker.getInstance().setCrop(false);
                            ImagePicker.getInstance().pickImages(ExpressionManagerActivity.this, saveCallback);
                        } catch (Exception e) {
                            LogUtils.errorWithTrace(ExpressionManagerActivity.TAG, "error.=", e);
                        }
                    }
                });
            } else {
                // Shifts past the add tile, so position 3 maps to expression index 2.
                int realPosition = position - 1;
                // A local file is decrypted with the item's key; otherwise the remote URL is
                // loaded. Both fall back to the default icon.
                if (!TextUtils.isEmpty(expressions.get(realPosition).localPath)) {
                    CryptoImage cryptoImage = CryptoImageFactory.createWithKey(expressions.get(realPosition).localPath, expressions.get(realPosition).encryptKey);
                    ImageLoader2.getInstance().loadModuleAppContext(cryptoImage, holder.imageView, R.drawable.icon_default);
                } else {
                    ImageLoader2.getInstance().loadUrl(ExpressionManagerActivity.this, expressions.get(realPosition).url, holder.imageView, R.drawable.icon_default);
                }
                if (editMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Check state comes from flag rather than the recycled view, so a reused cell
                    // cannot show a stale tick.
                    if (expressions.get(realPosition).flag == 1) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                if (editMode) {
                    // The tap toggles the box, the flag and selectedCount together so the three
                    // stay in step; realPosition is captured for this binding.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.checkBox.isChecked()) {
                                holder.checkBox.setChecked(false);
                                expressions.get(realPosition).flag = 0;
                                selectedCount--;
                            } else {
                                holder.checkBox.setChecked(true);
                                expressions.get(realPosition).flag = 1;
                                selectedCount++;
                            }
                        }
                    });
                } else {
                    // Outside edit mode item taps do nothing, and clearing the listener also drops
                    // one left from an earlier edit-mode bind.
                    holder.container.setOnClickListener(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.item_expression_manager, viewGroup, false);
            // Square cells a quarter of the screen wide, for example 270 by 270 px on a 1080 px
            // wide screen.
            container.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 4, screenWidth / 4));
            return new ExpressionViewHolder(container);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks the add tile and 1 an expression; onCreateViewHolder builds the same
            // cell for both.
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Holds the item's three views: the container takes click listeners, the image shows the
     * expression and the check box shows selection.
     */
    private class ExpressionViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        ViewGroup container;

        ExpressionViewHolder(ViewGroup itemView) {
            super(itemView);
            container = itemView;
            checkBox = itemView.findViewById(R.id.selected);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
