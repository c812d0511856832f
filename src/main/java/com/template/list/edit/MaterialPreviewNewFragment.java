/*
 * newInstance stores the arguments, and onCreateView reads them back, loads the preview image,
 * prepares the VideoView and applies any ratio set earlier. A tap toggles between play and pause.
 * onResume starts playback only with autoPlay, onPause always pauses, and onDestroyView stops
 * playback and clears rootView. The image hides on the first rendered frame, so it covers the view
 * while the video loads.
 */
package com.template.list.edit;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.template.edit.videoeditor.media.IImageService;
import com.template.list.R;

import tv.athena.core.service.ServiceCenter;

/**
 * Shows the preview image until the video renders, then plays the video sized to its ratio.
 */
public class MaterialPreviewNewFragment extends Fragment {

    private String videoUrl;
    private boolean autoPlay;
    private boolean loop;
    /**
     * Boxed, so null can mean that no ratio has been given yet.
     */
    private Float videoRatio;
    private View rootView;
    private VideoView videoView;

    public static MaterialPreviewNewFragment newInstance(String videoUrl, String previewImageUrl,
                                                         boolean autoPlay, boolean loop) {
        MaterialPreviewNewFragment fragment = new MaterialPreviewNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_url", videoUrl);
        bundle.putString("preview_image_url", previewImageUrl);
        bundle.putBoolean("auto_play", autoPlay);
        bundle.putBoolean("loop", loop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        videoUrl = args.getString("video_url");
        autoPlay = args.getBoolean("auto_play");
        loop = args.getBoolean("loop");
        rootView = inflater.inflate(R.layout.material_preview_new_fragment, container, false);
        ImageView previewImage = rootView.findViewById(R.id.preview_image_iv);
        ServiceCenter.INSTANCE.getService(IImageService.class)
                .universalLoadUrl(args.getString("preview_image_url"), previewImage, 0, -1);

        videoView = rootView.findViewById(R.id.preview_video_view);
        // Looping is set once prepared, since this callback is where the MediaPlayer is handed
        // over.
        videoView.setOnPreparedListener(mp -> mp.setLooping(loop));
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                previewImage.setVisibility(View.GONE);
            }
            return false;
        });
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        videoView.setVideoPath(videoUrl);
        if (videoRatio != null) {
            setVideoRatio(videoRatio);
        }
        return rootView;
    }

    /** width / height; may come before the view exists, then it is applied once the view is made. */
    public void setVideoRatio(Float ratio) {
        videoRatio = ratio;
        // A 0x0 video gives NaN or Infinity: keep the default size.
        if (rootView == null || !(ratio > 0f) || ratio.isInfinite()) {
            return;
        }
        View root = rootView;
        VideoView video = videoView;
        // Posted to the view's queue, so the size is read after the pending layout work instead of
        // immediately.
        root.post(() -> {
            int width = root.getWidth();
            int height = root.getHeight();
            ViewGroup.LayoutParams lp = video.getLayoutParams();
            // Fits the video inside the root. In a 1080x1920 root, ratio 1.5 fails 1080 > 2880 and
            // gives 1080x720, while ratio 0.5 passes 1080 > 960 and gives 960x1920.
            if (width > height * ratio) {
                lp.width = Math.round(height * ratio);
                lp.height = height;
            } else {
                lp.width = width;
                lp.height = Math.round(width / ratio);
            }
            video.setLayoutParams(lp);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoPlay) {
            // Without autoPlay, a video paused in onPause stays paused after returning.
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
        // Cleared so that setVideoRatio only stores ratios until the next onCreateView.
        rootView = null;
    }
}
