/*
 * Full-size preview of one chat background, given by the "path" argument, with buttons to apply it
 * or go back. A path starting with "local" is shown from a bundled resource chosen by
 * ChatViewUtils. Any other path, including null, goes to ImageLoader2 as a URL thumbnail. Applying
 * stores the path as the current user's background and finishes the whole host activity.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.chat.display.LocaleManager;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;

/**
 * 自定义聊天背景大图预览
 */

public class PreViewBackgroundFragment extends BaseFragment {
    @BindView(R.id.img_preview_bg)
    ImageView mPreView;

    /**
     * Keeps its initial value when the fragment has no arguments; clickSet saves whatever it
     * holds.
     */
    private String imagePath = "";

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imagePath = bundle.getString("path");
            if (imagePath != null && imagePath.startsWith("local")) {
                mPreView.setImageResource(ChatViewUtils.getBackgroundRes(imagePath));
            } else {
                ImageLoader2.getInstance().loadUrlThumbnail(getActivity(), imagePath, mPreView, 0);
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_preview_bg, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_set)
    public void clickSet() {
        CurrentUserManager.getInstance().setBackground(imagePath);
        Toast.makeText(getActivity(), LocaleManager.getLocalizedString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
        // Closes the host activity rather than only leaving this fragment, unlike the back
        // navigation in clickCancel.
        getActivity().finish();
    }

    @OnClick(R.id.btn_cancel)
    public void clickCancel() {
        onBackPressed();
    }
}
