/*
 * Shows a grid of built-in chat backgrounds and offers a gallery picker, and hands any new choice
 * to PreViewBackgroundFragment for preview. initData fills the background name list and the
 * current selection from the user config, then attaches the adapter that reads both. Tapping a
 * grid cell or picking an image both build the same preview fragment, passing a "path" argument
 * that holds either a built-in background name or a picked file path. The currently selected cell
 * shows a marker and ignores taps.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.media.picker.ImagePicker;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.lite.R;

public class SetupBackgroundFragment extends BaseFragment {
    @BindView(R.id.rl_select_sdcard)
    RelativeLayout mLayoutSelect;

    @BindView(R.id.bg_list)
    RecyclerView mListBg;

    /**
     * Names of the built-in backgrounds, in grid order; filled once by initBackgrounds and read by
     * the adapter for the item count and per-cell binding.
     */
    private ArrayList<String> backgroundNames;
    /**
     * Name of the background the user has now, taken from the user config; the adapter compares
     * each cell's name with it to decide which cell shows the selection marker.
     */
    private String selectedBackground;

    /**
     * Receives the picker result and opens the preview with the first picked item's path.
     * Single-select mode is set in clickSelect, so only the first item is used; an empty list
     * would make get(0) throw IndexOutOfBoundsException.
     */
    private ImagePicker.ImagePickCallback pickCallback = new ImagePicker.ImagePickCallback() {
        @Override
        public void onImagesPicked(List<MediaItem> items) {
            PreViewBackgroundFragment previewFragment = new PreViewBackgroundFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", items.get(0).path);
            previewFragment.setArguments(bundle);
            ((BaseActivity) getActivity()).addFragment(previewFragment, PreViewBackgroundFragment.class.getSimpleName());
        }
    };

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);

        View view = inflater.inflate(R.layout.fragment_setup_bg, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Sets up the shared ImagePicker singleton for one image, with the camera option and no
     * cropping, before each pick. Its settings are global, so they are set again on every click
     * rather than once.
     */
    @OnClick(R.id.rl_select_sdcard)
    public void clickSelect() {
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setShowCamera(true);
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().pickImages(getActivity(), pickCallback);
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getString("ChatBackground", R.string.ChatBackground));

        // Must run before setupRecyclerView: the adapter reads backgroundNames and
        // selectedBackground as soon as it is attached, and both are null until this call.
        initBackgrounds();
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem opt) {
        if (opt.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(opt);
    }

    private void initBackgrounds() {
        selectedBackground = CurrentUserManager.getInstance().getUserConfig().background;
        backgroundNames = new ArrayList<String>();
        // An empty or null configured background falls back to the default name, so the default
        // cell is marked as selected and the equals() call in the adapter never runs on null.
        if (TextUtils.isEmpty(selectedBackground)) {
            selectedBackground = "local_background_default";
        }
        // Six fixed entries, all with the "local" prefix, so the adapter binds each of them from a
        // drawable resource rather than a URL.
        backgroundNames.add("local_background_default");
        backgroundNames.add("local_background_one");
        backgroundNames.add("local_background_two");
        backgroundNames.add("local_background_three");
        backgroundNames.add("local_background_four");
        backgroundNames.add("local_background_five");
    }

    private void setupRecyclerView() {
        // Three columns, so the six built-in backgrounds fill two rows.
        mListBg.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // 5dp is converted to pixels for the current screen density before it is used as the gap
        // between cells.
        int space = DensityUtil.dp2px(getActivity(), 5f);
        mListBg.addItemDecoration(new SpaceItemDecoration(space));
        mListBg.setAdapter(new BackgroundAdapter());
    }

    private class BackgroundAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_chat_bg, parent, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ImageView bgView = holder.itemView.findViewById(R.id.img_bg_view);
            final ImageView selectView = holder.itemView.findViewById(R.id.img_bg_select);

            final String name = backgroundNames.get(position);
            // Names without the "local" prefix are treated as image URLs and always show the
            // marker, which also makes such cells ignore taps.
            if (!name.startsWith("local")) {
                ImageLoader2.getInstance().loadUrlPlain(getActivity(), name, bgView, R.drawable.local_background_default);
                selectView.setVisibility(View.VISIBLE);
            }
            else {
                // For built-in names, only the cell matching selectedBackground shows the marker.
                // INVISIBLE rather than GONE keeps the cell layout the same and lets the click
                // check below read the state.
                if (selectedBackground.equals(name)) {
                    selectView.setVisibility(View.VISIBLE);
                }
                else {
                    selectView.setVisibility(View.INVISIBLE);
                }
                // ChatViewUtils maps the background name to its drawable resource id.
                bgView.setImageResource(ChatViewUtils.getBackgroundRes(name));
            }
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The marker's visibility doubles as the selected flag: tapping the background
                    // already in use opens nothing.
                    if (selectView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    PreViewBackgroundFragment previewFragment = new PreViewBackgroundFragment();
                    Bundle bundle = new Bundle();
                    // The preview gets the background name under the same "path" key that the
                    // picker callback uses for a file path.
                    bundle.putString("path", name);
                    previewFragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).addFragment(previewFragment, PreViewBackgroundFragment.class.getSimpleName());
                }
            });

        }

        @Override
        public int getItemCount() {
            return backgroundNames.size();
        }

        private class BackgroundViewHolder extends RecyclerView.ViewHolder {
            public BackgroundViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
