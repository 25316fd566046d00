/*
 * Loads podcast configuration and per-head episode lists from Firebase Realtime Database, keeping
 * each in memory and as Gson JSON in SharedPreferences. The configuration holds language-keyed
 * heads, display categories, other languages and recent podcast keys. refreshConfig chooses disk
 * or network by comparing a version through PreferenceHelper.isVersionUnchanged. fetchPodcasts
 * checks memory, then the disk copy stamped with the head's content version, then the
 * podcastContent node. Next and previous navigation only works over lists already in
 * podcastContentCache, so fetchPodcasts must have run for that head first; resume positions live
 * in their own preference map keyed by podcast code.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Language;
import com.telvatro.radiolite.models.Podcast;
import com.telvatro.radiolite.models.PodcastConfigDTO;
import com.telvatro.radiolite.models.PodcastHead;
import com.telvatro.radiolite.models.PodcastsDTO;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Podcast verilerini Firebase ve disk cache katmanlari uzerinden yoneten singleton manager.
 * Podcast konfigurasyonu ve baslik bazli podcast icerigi disk'te onbellege alinir.
 * Calma pozisyonu (resume) her podcast icin ayri olarak SharedPreferences'ta tutulur.
 */
public class PodcastManager {
    private static PodcastManager instance;
    /**
     * Display categories from the configuration node; null until fetchConfigFromServer, loadConfig
     * or loadConfigFromPrefs succeeds.
     */
    private List categories;
    private List otherLanguages;
    /**
     * Language key to list of PodcastHead, built from every child of the podcasts node except
     * configuration and recentAddedPodcasts.
     */
    private Map podcastsByLanguage;
    /**
     * Podcast keys as strings, not Podcast objects.
     */
    private List recentAddedPodcasts;

    private PodcastHead selectedHead; // Secili podcast basligi

    // Baslik koduna gore bellekte tutulan podcast listeleri
    private Map podcastContentCache = new HashMap();

    /**
     * Always puts the list in memory, but writes to disk only when the head has a positive content
     * version, because readCachedPodcasts compares that version to decide whether the disk copy is
     * current. The disk record is one PodcastsDTO holding every head's list and version, so it is
     * read, merged and written back whole; either map is created when the stored DTO lacks it.
     */
    private void cachePodcasts(Context context, PodcastHead podcastHead, List list, String podcastHeadCode) {
        this.podcastContentCache.put(podcastHeadCode, list);

        if (podcastHead.getContentVersion() <= 0) {
            return;
        }

        String pref = PreferenceHelper.getStringPref(context, "key_podcast_dto");

        PodcastsDTO podcastsDTO = TextUtils.isEmpty(pref)
                ? new PodcastsDTO()
                : new Gson().fromJson(pref, PodcastsDTO.class);

        if (podcastsDTO.getPodcastMap() == null) {
            podcastsDTO.setPodcastMap(new HashMap());
        }

        if (podcastsDTO.getPodcastHeadVersionMap() == null) {
            podcastsDTO.setPodcastHeadVersionMap(new HashMap());
        }

        podcastsDTO.getPodcastHeadVersionMap().put(podcastHeadCode, podcastHead.getContentVersion());
        podcastsDTO.getPodcastMap().put(podcastHeadCode, list);

        PreferenceHelper.putStringPref(context, "key_podcast_dto", new Gson().toJson(podcastsDTO));
    }

    // Uygulama genelinde tek PodcastManager ornegine dondurur; eger yoksa olusturur.
    public static PodcastManager getInstance() {
        if (instance == null) {
            instance = new PodcastManager();
        }
        return instance;
    }

    // Podcast'in bulundugu baslik listesinden (bellekteki) bir sonraki podcast'i dondurur; liste sonundaysa null.
    public Podcast getNextPodcast(Podcast podcast) {
        List list;
        int index;
        // Null when the head's list is not in memory, the podcast is not found by indexOf (which
        // goes through Podcast's equals), or it is the last item; in a three-item list, index 0
        // gives item 1 and index 2 gives null.
        if (podcastContentCache == null || podcastContentCache.isEmpty()
                || (list = (List) podcastContentCache.get(podcast.getPodcastHeadCode())) == null || list.isEmpty()
                || (index = list.indexOf(podcast)) < 0 || index >= list.size() - 1) {
            return null;
        }
        return (Podcast) list.get(index + 1);
    }

    /**
     * A memory hit wins whatever the version; a head with content version zero or less never reads
     * from disk, so it is fetched from the network again whenever refreshConfig has emptied
     * memory. A disk hit is copied into memory, and an empty disk list counts as a miss.
     */
    private List getPodcasts(Context context, PodcastHead podcastHead, String podcastHeadCode) {
        if (podcastContentCache.containsKey(podcastHeadCode)) {
            return (List) podcastContentCache.get(podcastHeadCode);
        }
        if (podcastHead.getContentVersion() <= 0) {
            return null;
        }
        List cachedPodcasts = readCachedPodcasts(context, podcastHead, podcastHeadCode);
        if (cachedPodcasts != null && !cachedPodcasts.isEmpty()) {
            podcastContentCache.put(podcastHeadCode, cachedPodcasts);
            return cachedPodcasts;
        }
        return null;
    }

    // Verilen podcast'in icinde bulundugu baslik listesinden bir onceki podcast'i dondurur; basta ise null.
    public Podcast getPreviousPodcast(Podcast podcast) {
        List list;
        if (podcastContentCache == null || podcastContentCache.isEmpty()
                || (list = (List) podcastContentCache.get(podcast.getPodcastHeadCode())) == null || list.isEmpty()) {
            return null;
        }
        int index = list.indexOf(podcast);
        // Covers both a podcast that is not found (-1) and the first item (0).
        if (index < 1) {
            return null;
        }
        return (Podcast) list.get(index - 1);
    }

    /**
     * Returns the stored list only when the version recorded for this head equals the head's
     * current content version. On a mismatch the stale entry is dropped from both maps and the DTO
     * is rewritten, so the next lookup misses at once; for example, stored version 3 with the head
     * now at 4 gives null and removes the entry.
     */
    private List readCachedPodcasts(Context context, PodcastHead podcastHead, String podcastHeadCode) {
        String pref = PreferenceHelper.getStringPref(context, "key_podcast_dto");

        if (TextUtils.isEmpty(pref)) {
            return null;
        }

        PodcastsDTO podcastsDTO = new Gson().fromJson(pref, PodcastsDTO.class);
        Map podcastHeadVersionMap = podcastsDTO.getPodcastHeadVersionMap();

        if (podcastHeadVersionMap == null || podcastHeadVersionMap.isEmpty() || !podcastHeadVersionMap.containsKey(podcastHeadCode)) {
            return null;
        }

        if (podcastHead.getContentVersion() != ((Integer) podcastHeadVersionMap.get(podcastHeadCode)).intValue()) {
            podcastsDTO.getPodcastMap().remove(podcastHeadCode);
            podcastsDTO.getPodcastHeadVersionMap().remove(podcastHeadCode);
            PreferenceHelper.putStringPref(context, "key_podcast_dto", new Gson().toJson(podcastsDTO));
            return null;
        }

        return (List) podcastsDTO.getPodcastMap().get(podcastHeadCode);
    }

    // Diskte onbellege alinmis config'i yukler; yoksa veya bozuksa Firebase'den ceker.
    private void loadConfig(Context context, LoadCallback loadCallback) {
        String pref = PreferenceHelper.getStringPref(context, "key_podcast_config");

        if (TextUtils.isEmpty(pref)) {
            fetchConfigFromServer(context, loadCallback);
            return;
        }

        PodcastConfigDTO podcastConfigDTO = new Gson().fromJson(pref, PodcastConfigDTO.class);

        // otherLanguages and recentAddedPodcasts are not checked here, so after a disk load they
        // can be null.
        if (podcastConfigDTO == null || podcastConfigDTO.getPodcastsByLanguage() == null || podcastConfigDTO.getCategories() == null) {
            fetchConfigFromServer(context, loadCallback);
            return;
        }

        this.podcastsByLanguage = podcastConfigDTO.getPodcastsByLanguage();
        this.categories = podcastConfigDTO.getCategories();
        this.otherLanguages = podcastConfigDTO.getOtherLanguages();
        this.recentAddedPodcasts = podcastConfigDTO.getRecentAddedPodcasts();

        // Reached synchronously, so on this path the callback fires before refreshConfig returns.
        if (loadCallback != null) loadCallback.onLoaded();
    }

    /**
     * Writes the four fields as one PodcastConfigDTO under the key that loadConfig and
     * loadConfigFromPrefs read; it is called only after a network fetch that passed the emptiness
     * check.
     */
    private void saveConfig(Context context) {
        PodcastConfigDTO podcastConfigDTO = new PodcastConfigDTO();

        podcastConfigDTO.setPodcastsByLanguage(this.podcastsByLanguage);
        podcastConfigDTO.setCategories(this.categories);
        podcastConfigDTO.setOtherLanguages(this.otherLanguages);
        podcastConfigDTO.setRecentAddedPodcasts(this.recentAddedPodcasts);

        String json = new Gson().toJson(podcastConfigDTO);

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("key_podcast_config", json)
                .apply();
    }

    // Tum podcast ve kategori yapisini Firebase'den ceker, modele donusturur ve diskte onbellege alir.
    private void fetchConfigFromServer(final Context context, final LoadCallback loadCallback) {
        FirebaseDatabase.getInstance().getReference("podcasts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Results are built in locals and copied to the fields only after the emptiness
                // check, so an empty result leaves the previous configuration in place.
                Map languageMap = new HashMap();
                List displayCategories = new ArrayList();
                List languageList = new ArrayList();
                List recentList = new ArrayList();

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String key = child.getKey();

                    // Configuration bloğu: kategoriler ve otherLanguages
                    if ("configuration".equals(key)) {
                        for (DataSnapshot configChild : child.getChildren()) {
                            if ("displayCategories".equals(configChild.getKey())) {
                                for (DataSnapshot categorySnap : configChild.getChildren()) {
                                    Category category = categorySnap.getValue(Category.class);
                                    if (category == null) continue;
                                    displayCategories.add(category);
                                }
                            } else if ("otherLanguages".equals(configChild.getKey())) {
                                for (DataSnapshot languageSnap : configChild.getChildren()) {
                                    Language language = languageSnap.getValue(Language.class);
                                    if (language == null) continue;
                                    languageList.add(language);
                                }
                            }
                        }
                    }
                    // Son eklenen podcast listesi — key listesi olarak tutulur
                    else if ("recentAddedPodcasts".equals(key)) {
                        for (DataSnapshot snap : child.getChildren()) {
                            String podcastKey = snap.getValue(String.class);
                            if (TextUtils.isEmpty(podcastKey)) continue;
                            recentList.add(podcastKey);
                        }
                    }
                    // Diger keyler dil bazli podcast listeleridir
                    else {
                        List podcastList = new ArrayList();
                        for (DataSnapshot snap : child.getChildren()) {
                            PodcastHead podcastHead = snap.getValue(PodcastHead.class);
                            if (podcastHead == null) continue;
                            // An override name replaces the display name, and each head records
                            // the language key it came from.
                            if (!TextUtils.isEmpty(podcastHead.getOverrideName())) {
                                podcastHead.setName(podcastHead.getOverrideName());
                            }
                            podcastHead.setLanguage(key);
                            podcastList.add(podcastHead);
                        }
                        // A language with no parseable heads is left out of the map.
                        if (!podcastList.isEmpty()) {
                            languageMap.put(key, podcastList);
                        }
                    }
                }

                // Needs at least one language and one category; otherLanguages and
                // recentAddedPodcasts may be empty.
                if (languageMap.isEmpty() || displayCategories.isEmpty()) {
                    if (loadCallback != null) loadCallback.onEmpty();
                    return;
                }

                PodcastManager.this.podcastsByLanguage = languageMap;
                PodcastManager.this.categories = displayCategories;
                PodcastManager.this.otherLanguages = languageList;
                PodcastManager.this.recentAddedPodcasts = recentList;

                saveConfig(context);

                if (loadCallback != null) loadCallback.onLoaded();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (loadCallback != null) loadCallback.onError();
            }
        });
    }

    // Surum degismediyse config'i diskten, degistiyse Firebase'den yukler; bellekteki podcast icerik cache'ini temizler.
    public void refreshConfig(Context context, long version, LoadCallback loadCallback) {
        // isVersionUnchanged stores a new version before the fetch starts, so if this fetch fails,
        // a later call with the same version takes the disk path and gets the older config. A
        // version of 0 or less always goes to the network.
        if (PreferenceHelper.isVersionUnchanged(context, version, "key_podcast_config_version")) {
            loadConfig(context, loadCallback);
        } else {
            fetchConfigFromServer(context, loadCallback);
        }
        // The clear runs after the load call returns, so on the disk path onLoaded has already
        // fired by then; emptying memory makes later lookups go back through the version-checked
        // disk copy.
        podcastContentCache.clear();
    }

    // Podcast oynatma pozisyonunu SharedPreferences'a kaydeder; kayit sayisi 10'u gecerse fazlasini siler.
    public void savePlaybackPosition(Context context, Podcast podcast) {
        // Positions are a code to seconds map. Trimming keeps the first 10 keys in HashMap
        // iteration order, which follows hashing and not when a code was saved. Trimming runs
        // before the put, so with 12 stored entries two are removed, and a new code brings the
        // total to 11.
        String pref = PreferenceHelper.getStringPref(context, "key_podcast_position");
        Map positions = null;
        if (!TextUtils.isEmpty(pref)) {
            positions = (Map) new Gson().fromJson(pref, new TypeToken<HashMap<String, Integer>>() { }.getType());
        }
        if (positions == null) {
            positions = new HashMap();
        } else if (positions.size() > 10) {
            ArrayList codes = new ArrayList(positions.keySet());
            for (int i = 10; i < codes.size(); i++) {
                positions.remove(codes.get(i));
            }
        }
        positions.put(podcast.getCode(), Integer.valueOf(podcast.getResumePositionInSec()));
        PreferenceHelper.putStringPref(context, "key_podcast_position", new Gson().toJson(positions));
    }

    public void setSelectedHead(PodcastHead podcastHead) {
        this.selectedHead = podcastHead;
    }

    // Network'e gitmeden SharedPreferences'taki config'i yukler; basariliysa true.
    public boolean loadConfigFromPrefs(Context context) {
        // Same validation as loadConfig, but it never touches the network or a callback; on an
        // empty or incomplete stored config it returns false and leaves the fields unchanged.
        String pref = PreferenceHelper.getStringPref(context, "key_podcast_config");
        if (TextUtils.isEmpty(pref)) {
            return false;
        }
        PodcastConfigDTO podcastConfigDTO = new Gson().fromJson(pref, PodcastConfigDTO.class);
        if (podcastConfigDTO == null || podcastConfigDTO.getPodcastsByLanguage() == null || podcastConfigDTO.getCategories() == null) {
            return false;
        }
        this.podcastsByLanguage = podcastConfigDTO.getPodcastsByLanguage();
        this.categories = podcastConfigDTO.getCategories();
        this.otherLanguages = podcastConfigDTO.getOtherLanguages();
        this.recentAddedPodcasts = podcastConfigDTO.getRecentAddedPodcasts();
        return true;
    }

    /**
     * Looks only at heads under the air language key and matches the category name as text inside
     * the head's type string. For category news: news,music matches the first test; music,news
     * matches the second, since it holds news with no hyphen joined to it; talk-news and
     * news-sports are rejected.
     */
    public List getPodcastsByCategory(Category category) {
        ArrayList heads = new ArrayList();
        String listItem = category.getName() + ",";
        for (PodcastHead podcastHead : (List<PodcastHead>) this.podcastsByLanguage.get("air")) {
            if (podcastHead.getType().contains(listItem)) {
                heads.add(podcastHead);
            } else if (podcastHead.getType().contains(category.getName()) && !podcastHead.getType().contains(category.getName() + "-") && !podcastHead.getType().contains("-" + category.getName())) {
                heads.add(podcastHead);
            }
        }
        return heads;
    }

    /**
     * Flattens every language's head list into one new list, in map iteration order.
     */
    public List getAllPodcasts() {
        ArrayList allHeads = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.podcastsByLanguage.entrySet()) {
            allHeads.addAll((Collection) entry.getValue());
        }
        return allHeads;
    }

    public List getCategories() {
        return this.categories;
    }

    /**
     * Memory only; null until fetchPodcasts or getPodcasts has put this head's list in the cache.
     */
    public List getCachedPodcasts(PodcastHead podcastHead, String podcastHeadCode) {
        return (List) this.podcastContentCache.get(podcastHeadCode);
    }

    Map getPodcastsByLanguage() {
        return podcastsByLanguage;
    }

    /**
     * Returns 0 when nothing is stored for the podcast's code; when a position is found it is also
     * written into the podcast, so the caller's object changes too.
     */
    public int getSavedPosition(Context context, Podcast podcast) {
        String pref = PreferenceHelper.getStringPref(context, "key_podcast_position");
        if (TextUtils.isEmpty(pref)) {
            return 0;
        }
        Map map = (Map) new Gson().fromJson(pref, new TypeToken<HashMap<String, Integer>>() { }.getType());
        if (map == null || map.isEmpty() || !map.containsKey(podcast.getCode())) {
            return 0;
        }
        podcast.setResumePositionInSec(((Integer) map.get(podcast.getCode())).intValue());
        return podcast.getResumePositionInSec();
    }

    public PodcastHead getSelectedHead() {
        return selectedHead;
    }

    /**
     * A memory or disk hit reports onLoaded without a network call. A network result reports
     * onEmpty when no child parses, otherwise it caches the list and then reports onLoaded; a
     * cancelled read reports onError. The list itself is not passed to the callback and is read
     * afterwards through getCachedPodcasts.
     */
    public void fetchPodcasts(final Context context, final PodcastHead head, final String podcastHeadCode, final LoadCallback cb) {
        // 1) Bellekte veya diskte gecerli surum varsa direkt dön
        List podcasts = getPodcasts(context, head, podcastHeadCode);
        if (podcasts != null) {
            if (cb != null) cb.onLoaded();
            return;
        }

        // 2) Yoksa Firebase’tan çek
        String path = "podcastContent/" + podcastHeadCode;
        DatabaseReference ref = FirebaseDatabase
                .getInstance()
                .getReference(path);

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<Podcast> resultList = new ArrayList<>();

                for (DataSnapshot child : snapshot.getChildren()) {
                    Podcast podcast = child.getValue(Podcast.class);
                    if (podcast == null) {
                        continue;
                    }

                    // Podcast'in ve başlığın özel adı varsa başlığın özel adını, yoksa başlığın adını kullan
                    String displayName = TextUtils.isEmpty(podcast.getOverrideName()) || TextUtils.isEmpty(head.getOverrideName())
                            ? head.getName()
                            : head.getOverrideName();
                    podcast.setName(displayName);
                    podcast.setPodcastHeadCode(podcastHeadCode);
                    // Cache and download flags come from the head, as does the image when the
                    // podcast has none of its own.
                    podcast.setDisableCache(head.getDisableCache());
                    podcast.setDownloadNotSupport(head.getDownloadNotSupport());
                    if (TextUtils.isEmpty(podcast.getImageURL())) {
                        podcast.setImageURL(head.getImageURL());
                    }
                    // The podcast's own override name is replaced here only after displayName has
                    // read it, so this line has to stay below that check.
                    podcast.setOverrideName(head.getOverrideName());
                    podcast.setOverrideImageURL(head.getOverrideImageURL());

                    resultList.add(podcast);
                }

                if (resultList.isEmpty()) {
                    if (cb != null) cb.onEmpty();
                    return;
                }

                // 3) Belleğe ve diske önbellekle
                cachePodcasts(
                        context,
                        head,
                        resultList,
                        podcastHeadCode
                );

                // 4) Başarılı yükleme
                if (cb != null) cb.onLoaded();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (cb != null) cb.onError();
            }
        });
    }
}
