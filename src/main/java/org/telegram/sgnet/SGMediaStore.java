/*
 * Turns a media code and its JSON text into an instance of the matching SGMediaObject subclass.
 * The constructor fills a map from each registered class's static code to that class. A shared
 * instance, created on first use, serves callers. SGdeserialize looks up the code and lets
 * fastjson build the object, and it returns null when the code is unknown or parsing throws.
 */
package org.telegram.sgnet;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.foundation.log.LogCache;

public class SGMediaStore {

    /**
     * Keyed by exact code values. An older code such as 0x10001000 finds nothing here; only its
     * current form, 0x30001000, is a key. The twenty registered codes are all distinct, and
     * putting a code twice would silently replace the earlier class.
     */
    private Map<Integer, Class<? extends SGMediaObject>> mediaStore;

    public SGMediaStore() {
        mediaStore = new HashMap<>();
        mediaStore.put(SGMediaObject.Image.constructor, SGMediaObject.Image.class);
        mediaStore.put(SGMediaObject.Audio.constructor, SGMediaObject.Audio.class);
        mediaStore.put(SGMediaObject.Video.constructor, SGMediaObject.Video.class);
        mediaStore.put(SGMediaObject.Contact.constructor, SGMediaObject.Contact.class);
        mediaStore.put(SGMediaObject.GroupInvitation.constructor, SGMediaObject.GroupInvitation.class);
        mediaStore.put(SGMediaObject.Link.constructor, SGMediaObject.Link.class);
        mediaStore.put(SGMediaObject.Location.constructor, SGMediaObject.Location.class);
        mediaStore.put(SGMediaObject.ShareLink.constructor, SGMediaObject.ShareLink.class);
        mediaStore.put(SGMediaObject.GifImage.constructor, SGMediaObject.GifImage.class);
        mediaStore.put(SGMediaObject.VoiceChat.constructor, SGMediaObject.VoiceChat.class);
        mediaStore.put(SGMediaObject.VideoChat.constructor, SGMediaObject.VideoChat.class);
        mediaStore.put(SGMediaObject.ShareText.constructor, SGMediaObject.ShareText.class);
        mediaStore.put(SGMediaObject.ShareImage.constructor, SGMediaObject.ShareImage.class);
        mediaStore.put(SGMediaObject.AppInvitation.constructor, SGMediaObject.AppInvitation.class);
        mediaStore.put(SGMediaObject.File.constructor, SGMediaObject.File.class);
        mediaStore.put(SGMediaObject.ThirdImg.constructor, SGMediaObject.ThirdImg.class);
        mediaStore.put(SGMediaObject.ChatRecord.constructor, SGMediaObject.ChatRecord.class);
        mediaStore.put(SGMediaObject.SGStoreGoods.constructor, SGMediaObject.SGStoreGoods.class);
        mediaStore.put(SGMediaObject.Transfer.constructor, SGMediaObject.Transfer.class);
        mediaStore.put(SGMediaObject.RedPacket.constructor, SGMediaObject.RedPacket.class);
    }

    static SGMediaStore store;

    /**
     * Creates the store on the first call and returns that same instance on every later call.
     */
    public static SGMediaStore Instance() {
        if (store == null) {
            store = new SGMediaStore();
        }
        return store;
    }

    /**
     * Example: code 0x30001005 with location JSON gives a Location. Code 0x1000 gives null because
     * CommonFile is not registered. Malformed JSON throws inside the try, is logged with its stack
     * trace under the msgDeserialize tag, and also gives null.
     */
    public SGMediaObject SGdeserialize(int constructor, String jsonData, boolean isUpdate) {
        try {
            // the JSON payload may carry encryption keys and signatures, so only the constructor is logged
            Log.i("SGMediaStore", "constructor: " + constructor);
            Class objClass = mediaStore.get(constructor);
            if (objClass != null) {

                Object obj = JSON.parseObject(jsonData, objClass);
                return (SGMediaObject) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogCache.getInstance().logWithTag("msgDeserialize", "constructor: " + constructor +
                    "  exception: " + e.getMessage() + " err: " + Log.getStackTraceString(e));
        }
        return null;
    }
}
