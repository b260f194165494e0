package org.sydetix.dao.common.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.contacts.ContactsTestBase;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.lite.R;

/**
 * The global search finds a friend among the contacts and a saved group among the group
 * chats, and says so when nothing matches.
 */
public class GlobalSearchTest extends ContactsTestBase {

    @Test
    public void findsAContactAndAGroupAndSaysWhenNothingMatches() throws Exception {
        friend("Zed Walker");
        GroupContact group = new GroupContact();
        group.groupId = 10000000777L;
        group.groupTitle = "Hiking club";
        MessageStore.getInstance().saveGroupContact(group);

        SearchDialogActivity search = Robolectric.buildActivity(SearchDialogActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("zed");
        await(() -> has(search.findViewById(R.id.layout_search_dialog_contact_container), "Zed Walker"));
        input.setText("hiking");
        await(() -> has(search.findViewById(R.id.layout_search_dialog_groupchat_container), "Hiking club"));
        input.setText("nobody here");
        await(() -> search.findViewById(R.id.tv_search_dialog_no_result).getVisibility() == View.VISIBLE);
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
