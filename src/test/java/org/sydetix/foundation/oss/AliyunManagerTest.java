package org.sydetix.foundation.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An image one user stores through the OSS SDK is read back by another from the same bucket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliyunManagerTest {
    private HttpServer http;

    @After
    public void stop() {
        http.stop(0);
    }

    @Test
    public void storedImageIsReadBack() throws Exception {
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(path, body);
                ex.sendResponseHeaders(200, -1);
            } else {
                byte[] data = objects.get(path);
                ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                if (data != null) {
                    ex.getResponseBody().write(data);
                }
            }
            ex.close();
        });
        http.start();
        Map<String, String> config = new HashMap<>();
        config.put("source", "ai");
        config.put("main", "true");
        config.put("accessKey", "ak");
        config.put("secretKey", "sk");
        config.put("endPoint", "http://127.0.0.1:" + http.getAddress().getPort());
        config.put("baseFileBucket", "base");
        config.put("chatFileBucket", "chat");
        AliyunManager manager = AliyunManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), config);

        File image = File.createTempFile("img", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        // the client is built on another thread; until then nothing is stored
        for (int i = 0; i < 150 && !manager.checkStored(image.getPath(), "ai_base_7_1"); i++) {
            Thread.sleep(100);
        }
        assertTrue(manager.checkStored(image.getPath(), "ai_base_7_1"));

        InputStream in = manager.openBaseStream("ai_base_7_1");
        assertArrayEquals(bytes, in.readAllBytes());
    }
}
