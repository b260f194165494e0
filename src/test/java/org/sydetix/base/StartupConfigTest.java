package org.sydetix.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.helper.StartupConfig;

/** After login the startup requests store the user's config and the media storage credentials, which then work. */
public class StartupConfigTest extends MainScreenTestBase {

    @Test
    public void startupStoresConfigAndWorkingStorageCredentials() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject standIn = JsonParser.parseString(Files.readString(DIR.resolve("standin.json"))).getAsJsonObject();
        await(() -> (standIn.get("http").getAsString() + "/").equals(SharedPrefs.getString(app, "config.url", null)));
        assertEquals(StartupConfig.currentDateString(), SharedPrefs.getString(app, "OtherConfig.KEY_GET_USER_CONFIG_TIEM", null));
        await(() -> "ai,".equals(SharedPrefs.getString(app, "oss.source", null)));
        assertTrue(SharedPrefs.getString(app, "ai.oss.config", "").contains("\"accessKey\":\"standin\""));

        File image = File.createTempFile("img", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        Files.write(image.toPath(), bytes);
        await(() -> AliyunManager.getInstance().checkStored(image.getPath(), "ai_base_9_1"));
        try (InputStream in = AliyunManager.getInstance().openBaseStream("ai_base_9_1")) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
