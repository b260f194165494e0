/*
 * Shows a collected voice item as a rounded duration label and limits its long-press menu to
 * delete.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.sydetix.dao.collection.menu.CollectionMenu;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class AudioCell extends CollectionBaseCell {

    TextView durationView;

    public AudioCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_audio_cell, parent, false);
        durationView = view.findViewById(R.id.tv_time);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        SGMediaObject.Audio audioMedia = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if (audioMedia == null) {
            return;
        }

        // length is divided by 1000 and rounded half up: 2500 gives 3, 1499 gives 1, and anything
        // under 500 rounds to 0, which the next branch shows as 1 so the label never reads zero.
        int duration = Math.round(audioMedia.length / 1000f);
        if (duration < 1) {
            durationView.setText("1\"");
        } else {
            durationView.setText(String.valueOf(duration) + "\"");
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        super.openDetail(context, position, data);
    }

    @Override
    public boolean showLongClickMenu(Context context, int position, Collection data, CollectionMenu menu) {
        // Unlike the base menu, no forward entry is added, in line with onClick refusing to
        // forward audio in forward-only mode.
        menu.addDelete(null);
        menu.show();
        return true;
    }
}
