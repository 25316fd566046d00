/*
 * Plays a news source's YouTube video above a scrollable list of all sources. launch stores the
 * chosen source in NewsSourceManager before starting the activity, and both the player's onReady
 * and the playlist read it back from there. Tapping a list entry makes it current and loads its
 * video in the existing player. Rotating switches between a fullscreen landscape view without the
 * list and a portrait view with it.
 */
package com.telvatro.radiolite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NewsSourceAdapter;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.NewsSourceManager;
import com.telvatro.radiolite.models.NewsSource;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class YouTubePlayerActivity extends AppCompatActivity implements NewsSourceAdapter.NewsSourceListener {

    /**
     * Null until the player view reports ready, and onSourceClick ignores taps until then.
     */
    private YouTubePlayer player;
    /**
     * Must be assigned before applyOrientation runs, because that method hides or shows this list.
     */
    private RecyclerView playlistView;

    /**
     * Orientations other than landscape and portrait, such as undefined, leave the window flags
     * and the list unchanged.
     */
    private void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playlistView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            playlistView.setVisibility(View.VISIBLE);
        }
    }

    private void setupPlayer() {
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtubePlayer);
        // Registered as a lifecycle observer, the player view follows this activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                NewsSource source = NewsSourceManager.getInstance().getCurrentSource();
                player = youTubePlayer;
                // The current source's link is passed as the video to load, starting at second 0.
                youTubePlayer.loadVideo(source.getSourceLink(), 0.0F);
            }
        });
    }

    public static void launch(Context context, NewsSource newsSource) {
        NewsSourceManager.getInstance().setCurrentSource(newsSource);
        context.startActivity(new Intent(context, YouTubePlayerActivity.class));
    }

    @Override
    public void onSourceClick(NewsSource source) {
        if (player == null) return;
        // Reference comparison: tapping the source that is already current does nothing, so its
        // video is not restarted.
        if (NewsSourceManager.getInstance().getCurrentSource() == source) return;

        NewsSourceManager.getInstance().setCurrentSource(source);
        player.loadVideo(source.getSourceLink(), 0.0F);
    }

    private void setupPlaylist() {
        playlistView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        playlistView.setLayoutManager(linearLayoutManager);

        List<NewsSource> sources = NewsSourceManager.getInstance().getNewsSources();
        NewsSourceAdapter adapter = new NewsSourceAdapter(this, sources, this, true);
        adapter.setSelectedSource(NewsSourceManager.getInstance().getCurrentSource());

        playlistView.setAdapter(adapter);
        // Scrolls so that the current source sits at the top of the list.
        linearLayoutManager.scrollToPositionWithOffset(sources.indexOf(NewsSourceManager.getInstance().getCurrentSource()), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtubeplayer);
        playlistView = findViewById(R.id.playlist);

        Window window = getWindow();
        // Drawing system bar backgrounds is what lets setStatusBarColor take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        // Applies the starting orientation, which works only because playlistView was found just
        // above.
        applyOrientation(getResources().getConfiguration());
        setupPlayer();
        setupPlaylist();
    }

}
