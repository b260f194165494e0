/*
 * Keeps one shared map of country records keyed by English name and answers dialing-code lookups,
 * display strings and a default country from it. loadCountryList fills the map from the cached
 * file in app storage if it can, otherwise from the bundled asset, and in every branch then starts
 * a server fetch through refreshCountries. fetchFromServer replaces the map and rewrites the cache
 * file with the same semicolon-separated eight-field lines that both loaders parse, so a
 * successful fetch feeds the next loadFromLocalFile. Each load builds a fresh map and then swaps
 * the volatile countries reference; the two loaders set state 2 when they start, and any load that
 * yields rows sets state 3.
 */
package org.sydetix.dao.login.countrydata;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.SGApplication;
import org.sydetix.helper.CaseInsensitiveMap;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;

public class CountryRepository {

    // 1: 未加载, 2: 加载中或加载失败, 3: 已就绪
    private volatile byte state = 1;
    /**
     * Created lazily by getInstance; volatile so that the double-checked lock publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CountryRepository INSTANCE;
    private static final String TAG = "a";
    /**
     * Public, and replaced as a whole by every load rather than cleared, so a caller that holds an
     * old reference keeps reading the previous list.
     */
    public volatile CaseInsensitiveMap<String, SGLoginRpc.GetCountryListResp.Country> countries = new CaseInsensitiveMap<>();

    /**
     * Seeds one default entry so findCountry has a fallback before any load. Every load discards the
     * current entries, so this entry survives only if the loaded data contains the same English name.
     */
    private CountryRepository() {
        // Dialing code "86" and sort value 1 in all three orders, so this entry sorts first in
        // every language if it survives a load.
        SGLoginRpc.GetCountryListResp.Country.Builder builder = SGLoginRpc.GetCountryListResp.Country.newBuilder();
        builder.setCountryId(10001);
        builder.setEnglishName("China Mainland");
        builder.setNativeName("中国");
        builder.setLangCode("86");
        builder.setHkName("中國");
        builder.setHkSort(1);
        builder.setEnSort(1);
        builder.setCnSort(1);
        SGLoginRpc.GetCountryListResp.Country country = builder.build();
        countries.put(country.getEnglishName(), country);
    }

    /**
     * Fire-and-forget: subscribing sends the request, and the Boolean result is ignored, so a
     * failed fetch leaves the current map and state as they are.
     */
    private void refreshCountries() {
        fetchFromServer().subscribe();
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from both constructing
     * one.
     */
    static public CountryRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (CountryRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CountryRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns an empty string for an unknown name; both the name and the record found are logged
     * at error level on every call.
     */
    public String getLangCode(String countryName) {
        SGLoginRpc.GetCountryListResp.Country country = countries.get(countryName);
        LogUtils.error("Login", "countryName = " + countryName);
        LogUtils.error("Login", country == null ? "is null" : country.toString());
        return country != null ? country.getLangCode() : "";
    }

    /**
     * Resolves the code to an English name first, then formats the matching record, e.g. "86" with
     * the seeded entry gives "中国(China Mainland)(+86)".
     */
    public String formatCountryCode(String langCode) {
        String countryName = getEnglishNameByLangCode(langCode);
        SGLoginRpc.GetCountryListResp.Country country = countries.get(countryName);
        return country != null ? (country.getNativeName() + "(" + countryName + ")" + "(+" + langCode + ")") : (countryName + "(+" + langCode + ")");
    }

    /**
     * Falls back to the "China Mainland" entry, which can itself be null after a load whose data
     * lacks that name.
     */
    public SGLoginRpc.GetCountryListResp.Country findCountry(String englishName) {
        SGLoginRpc.GetCountryListResp.Country country = countries.get(englishName);
        if (country == null) {
            country = countries.get("China Mainland");
        }
        return country;
    }

    /**
     * Parses the bundled countries.txt; each line must read
     * id;langCode;englishName;nativeName;hkName;enSort;cnSort;hkSort. A line that fails to parse
     * jumps to the catch and ends reading, but rows already parsed are still installed.
     */
    public boolean loadFromAssets() {
        CaseInsensitiveMap<String, SGLoginRpc.GetCountryListResp.Country> countries = new CaseInsensitiveMap<>();
        setState((byte) 2);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(SGApplication.appContext.getResources().getAssets().open("countries.txt")));
            String line;
            while ((line = in.readLine()) != null) {
                String[] strs = line.split(";");
                if (strs != null && strs.length > 0) {
                    SGLoginRpc.GetCountryListResp.Country.Builder builder = SGLoginRpc.GetCountryListResp.Country.newBuilder();
                    // A line with fewer than eight fields or a non-numeric id or sort value throws
                    // here or below, which stops the loop at that line.
                    builder.setCountryId(Long.valueOf(strs[0]));
                    builder.setLangCode(strs[1]);
                    builder.setEnglishName(strs[2]);
                    builder.setNativeName(strs[3]);
                    builder.setHkName(strs[4]);
                    builder.setEnSort(Integer.valueOf(strs[5]));
                    builder.setCnSort(Integer.valueOf(strs[6]));
                    builder.setHkSort(Integer.valueOf(strs[7]));
                    SGLoginRpc.GetCountryListResp.Country country = builder.build();
                    countries.put(country.getEnglishName(), country);
                }
            }
            in.close();
        } catch (Exception ex) {
            LogUtils.errorWithTrace(TAG, "getCountryListFromAssertFile error.=", ex);
        }
        // Installed even when empty, so a failed read also discards the previous entries,
        // including the seeded default.
        this.countries = countries;

        // On an empty result the state stays at 2, which the state comment treats as loading or
        // failed.
        if (countries.isEmpty()) {
            return false;
        } else {
            setState((byte) 3);
            LogUtils.debug(TAG, "getCountryListFromAssertFile success");
            return true;
        }
    }

    /**
     * Reads country.txt from the app files directory, the file fetchFromServer writes, using the
     * same eight-field line format as the asset.
     */
    public boolean loadFromLocalFile() {
        CaseInsensitiveMap<String, SGLoginRpc.GetCountryListResp.Country> countries = new CaseInsensitiveMap<>();
        setState((byte) 2);
        BufferedReader in = null;
        try {
            File filesDir = SGApplication.appContext.getFilesDir();
            File file = new File(filesDir, "country.txt");
            // A missing cache file also installs an empty map, so loadCountryList's fallback to
            // the asset starts from nothing.
            if (!file.exists()) {
                this.countries = countries;
                return false;
            }

            in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = in.readLine()) != null) {
                String[] strs = line.split(";");
                if (strs != null && strs.length > 0) {
                    SGLoginRpc.GetCountryListResp.Country.Builder builder = SGLoginRpc.GetCountryListResp.Country.newBuilder();
                    builder.setCountryId(Long.valueOf(strs[0]));
                    builder.setLangCode(strs[1]);
                    builder.setEnglishName(strs[2]);
                    builder.setNativeName(strs[3]);
                    builder.setHkName(strs[4]);
                    builder.setEnSort(Integer.valueOf(strs[5]));
                    builder.setCnSort(Integer.valueOf(strs[6]));
                    builder.setHkSort(Integer.valueOf(strs[7]));
                    SGLoginRpc.GetCountryListResp.Country country = builder.build();
                    countries.put(country.getEnglishName(), country);
                }
            }
            in.close();
        } catch (Exception ex) {
            LogUtils.errorWithTrace(TAG, "getCountryListFromLocalFile error.=", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        this.countries = countries;

        if (countries.isEmpty()) {
            return false;
        }else {
            setState((byte) 3);
            LogUtils.debug(TAG, "getCountryListFromLocalFile success");
            return true;
        }
    }

    /**
     * Each subscription sends one GetCountryListReq; the callback pushes the response through
     * onNext, and map then runs on whichever thread delivers that callback, since subscribeOn only
     * moves the request itself to the io scheduler.
     */
    public Observable<Boolean> fetchFromServer() {
        return Observable.create(new ObservableOnSubscribe<Response<SGLoginRpc.GetCountryListResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGLoginRpc.GetCountryListResp>> emitter) throws Exception {
                SGLoginRpc.GetCountryListReq.Builder builder = SGLoginRpc.GetCountryListReq.newBuilder();
                NettyEndpoint.getInstance().sendRequestUrgent(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Function<Response<SGLoginRpc.GetCountryListResp>, Boolean>() {
            @Override
            public Boolean apply(Response<SGLoginRpc.GetCountryListResp> response) throws Exception {
                // Both the transport error code and the server's own error code must be 0;
                // otherwise false is emitted and neither the map, the state nor the cache file
                // changes.
                if (response.errorCode == 0 && response.resp != null && response.resp.getErrorCode() == 0) {
                    SGLoginRpc.GetCountryListResp getCountryListResp = response.resp;
                    CaseInsensitiveMap<String, SGLoginRpc.GetCountryListResp.Country> countries = new CaseInsensitiveMap<>();
                    StringBuilder sgExpandResult = new StringBuilder();
                    int count = getCountryListResp.getCountryListList() == null ? 0 : getCountryListResp.getCountryListList().size();
                    for (int i = 0; i < count; i++) {
                        SGLoginRpc.GetCountryListResp.Country country = getCountryListResp.getCountryListList().get(i);
                        countries.put(country.getEnglishName(), country);
                        // Fields go out in the order the loaders read them, each followed by ';',
                        // e.g. "10001;86;China Mainland;中国;中國;1;1;1;"; String.split drops the
                        // trailing empty field, so reading back yields exactly eight.
                        sgExpandResult.append(country.getCountryId()).append(";");
                        sgExpandResult.append(country.getLangCode()).append(";");
                        sgExpandResult.append(country.getEnglishName()).append(";");
                        sgExpandResult.append(country.getNativeName()).append(";");
                        sgExpandResult.append(country.getHkName()).append(";");
                        sgExpandResult.append(country.getEnSort()).append(";");
                        sgExpandResult.append(country.getCnSort()).append(";");
                        sgExpandResult.append(country.getHkSort()).append(";");
                        sgExpandResult.append("\n");
                    }

                    // An empty server list skips the write and keeps the old cache file, although
                    // the map below is still replaced with the empty one.
                    if (sgExpandResult.length() > 0) {
                        try {
                            File filesDir = SGApplication.appContext.getFilesDir();
                            File file = new File(filesDir, "country.txt");

                            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                            out.write(sgExpandResult.toString());
                            out.flush();
                            out.close();
                        } catch (Exception ex) {
                            LogUtils.errorWithTrace("CountryModel", ex);
                        }
                    }
                    // The old map is left intact at the swap, so any holder of the old reference
                    // still sees the previous list.
                    CountryRepository.this.countries = countries;
                    setState((byte) 3);
                    LogUtils.debug(TAG, "getCountryListFromServer success");
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        });
    }

    /**
     * Linear scan returning the first record whose code matches, or "" if none; when several
     * records share a code, which one wins depends on the map's iteration order.
     */
    public String getEnglishNameByLangCode(String langCode) {
        ArrayList<SGLoginRpc.GetCountryListResp.Country> values = new ArrayList<>();
        // Reads the countries field once and copies its values, so a concurrent swap does not
        // affect this scan.
        values.addAll(countries.values());
        for (SGLoginRpc.GetCountryListResp.Country country : values) {
            if (country.getLangCode().equals(langCode)) {
                return country.getEnglishName();
            }
        }
        return "";
    }

    public byte getState() {
        synchronized (this) {
            return state;
        }
    }

    /**
     * Emits 3 if either local source produced rows and 1 otherwise; every branch also calls
     * refreshCountries, so the server list replaces the local one when it arrives.
     */
    public Observable<Byte> loadCountryList() {
        return Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(ObservableEmitter<Byte> emitter) throws Exception {
                // The cache file is tried first because it holds the last server list; the asset
                // is the fallback.
                if (CountryRepository.this.loadFromLocalFile()) {
                    CountryRepository.this.refreshCountries();
                    emitter.onNext((byte) 3);
                } else {
                    if (CountryRepository.this.loadFromAssets()) {
                        CountryRepository.this.refreshCountries();
                        emitter.onNext((byte) 3);
                    } else {
                        CountryRepository.this.refreshCountries();
                        // Emits 1 (not loaded) even though the loaders have left the state at 2.
                        emitter.onNext((byte) 1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public void setState(byte state) {
        synchronized (this) {
            this.state = state;
        }
    }

    /**
     * Same name as the seeded entry and the findCountry fallback key; getDefaultLangCode matches
     * that entry's code.
     */
    public static String getDefaultCountryName(){
        return "China Mainland";
    }
    public static String getDefaultLangCode(){
        return "86";
    }
}
