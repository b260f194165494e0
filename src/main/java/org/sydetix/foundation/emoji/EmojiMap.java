package org.sydetix.foundation.emoji;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.sydetix.foundation.R;

/**
 * The emoji the app knows: each code, such as "[微笑]", with its drawable, in panel order.
 */
public class EmojiMap {
    public static final Map<String, Integer> nameToIcon = new LinkedHashMap<>();
    public static final Map<String, Integer> icons = nameToIcon;

    static {
        nameToIcon.put("[微笑]", R.drawable.emoji_1f642);
        nameToIcon.put("[大笑]", R.drawable.emoji_1f604);
        nameToIcon.put("[笑哭]", R.drawable.emoji_1f602);
        nameToIcon.put("[眨眼]", R.drawable.emoji_1f609);
        nameToIcon.put("[害羞]", R.drawable.emoji_1f60a);
        nameToIcon.put("[色]", R.drawable.emoji_1f60d);
        nameToIcon.put("[亲亲]", R.drawable.emoji_1f618);
        nameToIcon.put("[调皮]", R.drawable.emoji_1f61c);
        nameToIcon.put("[酷]", R.drawable.emoji_1f60e);
        nameToIcon.put("[得意]", R.drawable.emoji_1f60f);
        nameToIcon.put("[无语]", R.drawable.emoji_1f611);
        nameToIcon.put("[汗]", R.drawable.emoji_1f613);
        nameToIcon.put("[难过]", R.drawable.emoji_1f614);
        nameToIcon.put("[困惑]", R.drawable.emoji_1f615);
        nameToIcon.put("[失望]", R.drawable.emoji_1f61e);
        nameToIcon.put("[生气]", R.drawable.emoji_1f620);
        nameToIcon.put("[发怒]", R.drawable.emoji_1f621);
        nameToIcon.put("[流泪]", R.drawable.emoji_1f622);
        nameToIcon.put("[大哭]", R.drawable.emoji_1f62d);
        nameToIcon.put("[惊讶]", R.drawable.emoji_1f62e);
        nameToIcon.put("[惊恐]", R.drawable.emoji_1f631);
        nameToIcon.put("[脸红]", R.drawable.emoji_1f633);
        nameToIcon.put("[睡]", R.drawable.emoji_1f634);
        nameToIcon.put("[晕]", R.drawable.emoji_1f635);
        nameToIcon.put("[口罩]", R.drawable.emoji_1f637);
        nameToIcon.put("[天使]", R.drawable.emoji_1f607);
        nameToIcon.put("[恶魔]", R.drawable.emoji_1f608);
        nameToIcon.put("[强]", R.drawable.emoji_1f44d);
        nameToIcon.put("[弱]", R.drawable.emoji_1f44e);
        nameToIcon.put("[OK]", R.drawable.emoji_1f44c);
        nameToIcon.put("[鼓掌]", R.drawable.emoji_1f44f);
        nameToIcon.put("[拳头]", R.drawable.emoji_1f44a);
        nameToIcon.put("[胜利]", R.drawable.emoji_270c);
        nameToIcon.put("[爱心]", R.drawable.emoji_2764);
        nameToIcon.put("[心碎]", R.drawable.emoji_1f494);
        nameToIcon.put("[玫瑰]", R.drawable.emoji_1f339);
        nameToIcon.put("[礼物]", R.drawable.emoji_1f381);
        nameToIcon.put("[蛋糕]", R.drawable.emoji_1f382);
        nameToIcon.put("[咖啡]", R.drawable.emoji_2615);
        nameToIcon.put("[啤酒]", R.drawable.emoji_1f37a);
        nameToIcon.put("[太阳]", R.drawable.emoji_2600);
        nameToIcon.put("[月亮]", R.drawable.emoji_1f319);
        nameToIcon.put("[炸弹]", R.drawable.emoji_1f4a3);
        nameToIcon.put("[便便]", R.drawable.emoji_1f4a9);
        nameToIcon.put("[猪头]", R.drawable.emoji_1f437);
        nameToIcon.put("[祈祷]", R.drawable.emoji_1f64f);
    }

    public List<EmojiItem> getEmojiList() {
        List<EmojiItem> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : nameToIcon.entrySet()) {
            list.add(new EmojiItem(e.getKey(), e.getValue()));
        }
        return list;
    }
}
