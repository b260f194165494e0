/*
 * Resolves a fixed list of host names off the main thread and keeps their addresses in a map saved
 * to dns/dns.txt under the app cache directory. The one instance comes from getInstance. init must
 * run before the task executes, since it sets the hosts, the file path and an empty cache.
 * doInBackground merges any saved map with fresh results and writes the whole map back. As an
 * AsyncTask, that instance can be executed only once.
 */
package org.sydetix.foundation.event;

import android.content.Context;
import android.os.AsyncTask;

import org.sydetix.foundation.event.dns.Resolver;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DnsResolver extends AsyncTask<Void, Void, Void> {
    private static final Resolver resolver = Resolver.DEFAULT;
    private Map<String, Boolean> hosts;
    private String cacheFile;
    private HashMap<String, List<InetAddress>> cache;
    private Context context;

    public static DnsResolver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (FileUtils.exists(cacheFile)) {
            try {
                // A failed read and a null result both give an empty map. When no file exists, the
                // empty map from init is used.
                cache = (HashMap<String, List<InetAddress>>) FileUtils.readObject(cacheFile);
            } catch (Exception e) {
                cache = null;
            }
            if (cache == null) {
                cache = new HashMap<>();
            }
        }
        Set<Map.Entry<String, Boolean>> entries = hosts.entrySet();
        for (Map.Entry<String, Boolean> next : entries) {
            String host = next.getKey();
            boolean isNeed = next.getValue();
            // Only hosts mapped to true are resolved. A failure or an empty answer leaves that
            // host's saved addresses in place, so the map is written back even when nothing
            // resolved.
            if (isNeed) {
                try {
                    List<InetAddress> datas = resolver.resolve(host);
                    if (datas != null && datas.size() > 0)
                        cache.put(host, datas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!FileUtils.exists(cacheFile))
            FileUtils.mkdirs(cacheFile);
        FileUtils.writeObject(cache, cacheFile, false);
        return null;
    }

    public DnsResolver init(Context context) {
        this.context = context.getApplicationContext();
        cacheFile = FileUtils.getCacheDir(this.context) + "/dns/dns.txt";
        cache = new HashMap<>();
        hosts = new HashMap<>();
        hosts.put("red.service.example", true);
        hosts.put("game.service.example", true);
        hosts.put("auth.service.example", true);
        return this;
    }

    private DnsResolver() {
    }

    static class InstanceHolder {
        static final DnsResolver INSTANCE = new DnsResolver();
    }
}
