package org.sydetix.dao.setting;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.util.SoundUtils;
import org.sydetix.lite.R;

/**
 * Lists the notification sounds (system default, three bundled sounds, off). Tapping one checks
 * it, plays it, and hands its type back to the caller as the int extra "result".
 */
public class NotificationSoundActivity extends BaseActivity {

    private static final int[] SOUND_TYPES = {0, 1, 2, 3, Integer.MIN_VALUE};

    private int selectedType = -1;
    private MediaPlayer player;
    private RecyclerView.Adapter<SoundHolder> adapter;

    static class SoundHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView check;

        SoundHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item_notification_sound_text);
            check = itemView.findViewById(R.id.iv_item_notification_sound_check);
        }
    }

    private void selectSound(int type) {
        selectedType = type;
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK, new Intent().putExtra("result", type));
        stopPlaying();
        int resId = SoundUtils.getSoundResId(type);
        if (resId != -1) {
            player = MediaPlayer.create(this, resId);
            if (player != null) {
                player.start();
            }
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_sound);
        setupHeader(LocaleManager.getLocalizedString("NotificationSound", R.string.NotificationSound), true);
        RecyclerView list = findViewById(R.id.rv_notification_sound);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<SoundHolder>() {
            @Override
            public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_sound, parent, false));
            }

            @Override
            public void onBindViewHolder(SoundHolder holder, int position) {
                final int type = SOUND_TYPES[position];
                holder.text.setText(SoundUtils.getSoundName(type));
                holder.check.setVisibility(type == selectedType ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectSound(type);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return SOUND_TYPES.length;
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
    }
}
