/*
 * Shows a text collection item with its links coloured and made tappable. A long press offers a
 * single Copy action, which puts the trimmed displayed text on the clipboard and confirms with a
 * toast.
 */
package org.sydetix.dao.collection.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.chat.LinkTouchHandler;

public class CollectionTextFragment extends CollectionDetailFragment {
    EmojiconTextView textView;
    private ListDialog menuDialog;

    @Override
    public void initData() {
        super.initData();
        // The text is set only when a collection was passed, but the listeners are attached either
        // way.
        if (collection != null) {
            textView.setText(
                LinkUtils.linkifyWithColor(getContext(), collection.getMsgContent(), ContextCompat.getColor(getContext(),
                    R.color.text_link_in), true));
        }
        // Returning true consumes the long press, so it does not also reach the link touch
        // handling.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showCopyMenu();
                return true;
            }
        });
        textView.setOnTouchListener(new LinkTouchHandler(true));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.collection_emoji_textview, viewGroup, false);
        textView = (EmojiconTextView) view.findViewById(R.id.emoji_textView);
        return view;
    }

    private void showCopyMenu() {
        // The dialog is built once on first use and reused on every later long press.
        if (menuDialog == null) {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.Copy));
            menuDialog = new ListDialog(getActivity(), items);
            menuDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String item) {
                    if (getString(R.string.Copy).equals(item)) {
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context
                            .CLIPBOARD_SERVICE);
                        // Copies the text as it is shown, with spans dropped by toString and
                        // surrounding whitespace trimmed.
                        ClipData clip = ClipData.newPlainText("label", textView.getText().toString().trim());
                        // If the clipboard service is unavailable, nothing is copied and a "try
                        // later" toast is shown instead.
                        if (cmb != null) {
                            cmb.setPrimaryClip(clip);
                            Toast.makeText(SGApplication.getInstance(),
                                LocaleManager.getLocalizedString("AlreadyCopy", R.string.AlreadyCopy),
                                Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SGApplication.getInstance(),
                                LocaleManager.getLocalizedString("copy_fail_try_later",
                                    R.string.copy_fail_try_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        menuDialog.show();
    }
}
