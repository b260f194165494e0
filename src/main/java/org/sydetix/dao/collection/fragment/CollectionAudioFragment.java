package org.sydetix.dao.collection.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.display.MediaFileManager;

import org.sydetix.dao.dialogs.voice.AudioPlayer;
import org.sydetix.dao.dialogs.voice.PlayItem;
import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

/**
 * Audio item. It shows the clip's length; a tap plays the saved copy, a second tap stops it.
 */
public class CollectionAudioFragment extends CollectionDetailFragment {

    private TextView durationView;
    private View container;
    private AudioPlayer player;

    @Override
    public void initData() {
        super.initData();
        if (collection == null) {
            return;
        }
        final SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(collection.mediaConstructor,
            collection.mediaAttribute, false);
        if (audio == null) {
            return;
        }
        durationView.setText(Math.max(1, Math.round(audio.length / 1000f)) + "\"");
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.stop();
                    player = null;
                    return;
                }
                PlayItem item = new PlayItem();
                item.setFilePath(MediaFileManager.getInstance().getCollectionFilePath(2, audio.audioObjectKey));
                item.setCipherKey(audio.encryptKey);
                player = new AudioPlayer(VoiceManager.getInstance());
                player.play(item);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        container = inflater.inflate(R.layout.collection_audio_cell, viewGroup, false);
        durationView = container.findViewById(R.id.tv_time);
        return container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.stop();
        }
    }
}
