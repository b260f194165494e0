/*
 * Base for storage backends that builds object keys and routes each operation to a backend chosen
 * by a key or path. A public method calls pickStorage, which returns the AwsManager singleton for
 * strings starting with "as" and the AliyunManager singleton otherwise, then calls that backend's
 * abstract method. The key prefix and the enabled flags are static, so every instance shares them.
 */
package org.sydetix.foundation.storage;

import com.alibaba.sdk.android.oss.model.GetObjectResult;

import org.sydetix.foundation.aws.AwsManager;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.transfer.BaseObserver;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class StorageRouter {

    /**
     * setKeyPrefix changes this for keys built afterwards, but isLocalKey keeps matching the
     * literal "as".
     */
    public static String keyPrefix = "as";
    public static final byte[] marker = {0x31, 0x31, 0x31, 0x00};
    /**
     * Maps a key prefix to whether it is enabled; it is a concurrent map, so several threads can
     * read and write it.
     */
    public static final Map<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();


    /**
     * For example, userId 42 gives "as_base_42_<millis>_<uuid>" while keyPrefix is "as".
     */
    public static String createBaseKey(long userId) {
        StringBuilder clue = new StringBuilder();

        clue.append(keyPrefix)
                .append("_base_")
                .append(userId)
                .append("_")
                .append(uniqueSuffix());

        return clue.toString();
    }

    /**
     * Only the text before the first underscore is compared, so "as_base_42_..." looks up flag
     * "as". The result is true only when that entry exists and is true; a null prefix, a missing
     * entry or a false value give false.
     */
    public static boolean isEnabled(String prefix) {
        boolean matched = false;
        Set<String> keys = flags.keySet();
        if (prefix != null) {
            String[] parts = prefix.split("_");
            for (String item : keys) {
                if (item.equals(parts[0])) {
                    Boolean value = flags.get(item);
                    if (value != null && value) {
                        matched = true;
                    }
                    break;
                }
            }
        }
        return matched;
    }

    private StorageRouter pickStorage(String clue) {
        StorageRouter selected;
        if (isLocalKey(clue)) {
            selected = AwsManager.getInstance();
        } else {
            selected = AliyunManager.getInstance();
        }
        return selected;
    }

    public static boolean isLocalKey(String clue) {
        return clue.startsWith("as");
    }


    /**
     * Joins the current epoch milliseconds and a random UUID with an underscore, so keys made in
     * the same millisecond still differ.
     */
    public static String uniqueSuffix() {
        StringBuilder tail = new StringBuilder();
        String moment = String.valueOf(System.currentTimeMillis());
        String token = UUID.randomUUID().toString();

        tail.append(moment).append("_").append(token);
        return tail.toString();
    }

    public String sendFile(String filePath, String objectName, BaseObserver baseObserver) {
        StorageRouter target = pickStorage(filePath);
        return target.upload(filePath, objectName, baseObserver);
    }


    public abstract String upload(String objectName, String filePath, BaseObserver baseObserver);


    public boolean copyObject(String filePath, String objectName) {
        StorageRouter target = pickStorage(filePath);
        return target.containsEntry(filePath, objectName);

    }

    public abstract boolean containsEntry(String objectName, String filePath);


    public GetObjectResult fetchRecord(String key, byte type) {
        StorageRouter target = StorageRouter.this.pickStorage(key);
        return target.getRecord(key, type);

    }


    public abstract GetObjectResult getRecord(String key, byte type);


    public String resolveKey(boolean flag, String cipherKey) {
        return cipherKey;

    }


    public String createKey(String bucket) {
        StringBuilder mark = new StringBuilder();
        mark.append(keyPrefix)
                .append("_")
                .append(bucket)
                .append("_")
                .append(uniqueSuffix());
        return mark.toString();
    }


    public String generateObjectKey() {
        return createKey("chat");
    }

    /**
     * For example, a=3 and b=7 append "_A3A7" to a fresh chat key.
     */
    public String createObjectKey(long a, long b) {
        return createKey("chat") + "_A" + a + "A" + b;
    }


    public byte getFileStatus(String key) {
        StorageRouter target = pickStorage(key);
        return target.getStatus(key);

    }


    public abstract byte getStatus(String key);

    public void checkFlag(Boolean flag) {
        if (flag != null) {
            boolean result = flag;
        }
    }

    public void setKeyPrefix(String p) {
        keyPrefix = p;
    }



    public boolean uploadFile(String key, String filePath) {
        StorageRouter target = pickStorage(filePath);
        return target.checkStored(key, filePath);
    }

    public abstract boolean checkStored(String key, String filePath);


    public boolean upload(String key, String filePath) {
        StorageRouter target = StorageRouter.this.pickStorage(filePath);
        return target.isPending(key, filePath);

    }

    public abstract boolean isPending(String key, String filePath);


}
