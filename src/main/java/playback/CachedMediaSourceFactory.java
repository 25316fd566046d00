package playback;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.telvatro.radiolite.models.Podcast;

import java.io.File;

/**
 * Data sources for streamed podcasts that go through the on-disk streaming cache. There is one
 * cache for the whole process, because a second SimpleCache on the same folder throws; DataCleaner
 * clears that same instance.
 */
public class CachedMediaSourceFactory implements DataSource.Factory {

    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;

    private static SimpleCache cache;

    private final CacheDataSource.Factory cacheDataSourceFactory;

    public CachedMediaSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory upstreamFactory, Podcast podcast) {
        cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(getCache(context))
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(context, upstreamFactory).setTransferListener(bandwidthMeter))
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // The podcast code keys the cached data, so the same episode is found again even if its
        // stream URL changes.
        final String cacheKey = podcast.getCode();
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheDataSourceFactory.setCacheKeyFactory(dataSpec -> cacheKey);
        }
    }

    static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "media_cache");
    }

    static synchronized SimpleCache getCache(Context context) {
        if (cache == null) {
            Context appContext = context.getApplicationContext();
            cache = new SimpleCache(getCacheDir(appContext),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
                    new StandaloneDatabaseProvider(appContext));
        }
        return cache;
    }

    @Override
    public DataSource createDataSource() {
        return cacheDataSourceFactory.createDataSource();
    }
}
