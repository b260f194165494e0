/*
 * A vertical tip bar that inflates cell_audio_tips and shows one of two audio playback-mode
 * messages with a matching icon. setData chooses the message, and a tap on the close icon is
 * passed to the listener set through setOnCloseCallBack.
 */
package org.sydetix.dao.dialogs.view.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.display.LocaleManager;

import org.sydetix.lite.R;
import org.telegram.ui.Components.LayoutParamsFactory;

public class AudioTipsView extends LinearLayout {
    private TextView tipsText;
    private ImageView iconView;

    public AudioTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with a null parent and then added with explicit layout params from
        // LayoutParamsFactory.
        View mView = LayoutInflater.from(context).inflate(R.layout.cell_audio_tips, null);
        addView(mView, LayoutParamsFactory.create(-1, -2.0F));
        tipsText = mView.findViewById(R.id.tv_audio_tips);
        iconView = mView.findViewById(R.id.img_audio_tips_icon);
        ImageView closeView = mView.findViewById(R.id.img_audio_tips_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setOnCloseCallBack before the close icon is
                // tapped, because it is called directly here.
                closeListener.onClose();
            }
        });
    }

    /**
     * true shows the audioPlaymodeTipsA text with the ic_audio_erduo icon; false shows the
     * audioPlaymodeTipsB text with the ic_audio_speak icon.
     */
    public void setData(final boolean isCall) {
        if (isCall) {
            tipsText.setText(LocaleManager.getLocalizedString("audioPlaymodeTipsA", R.string.audioPlaymodeTipsA));
            iconView.setImageResource(R.drawable.ic_audio_erduo);
        } else {
            tipsText.setText(LocaleManager.getLocalizedString("audioPlaymodeTipsB", R.string.audioPlaymodeTipsB));
            iconView.setImageResource(R.drawable.ic_audio_speak);
        }
    }

    private OnCloseListener closeListener;

    public void setOnCloseCallBack(OnCloseListener closeCallBack) {
        this.closeListener = closeCallBack;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
