package com.pelledex.gif.maker.pro.lib.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.lib.VTasks.BackgroundWork;
import com.pelledex.gif.maker.pro.lib.VTasks.Completion;
import com.pelledex.gif.maker.pro.lib.VTasks.Tasks;
import com.pelledex.gif.maker.pro.lib.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows a video and lets the user choose where the cut starts and ends, at most the max duration
 * apart. Save cuts that span into a new mp4 file; Cancel gives up.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private VideoView mVideoView;
    private SeekBar mStartBar;
    private SeekBar mEndBar;
    private TextView mTextRange;

    private Uri mSrc;
    private int mMaxDurationMs;
    private OnTrimVideoListener mOnTrimVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_time_line, this);

        mVideoView = (VideoView) findViewById(R.id.video_loader);
        mStartBar = (SeekBar) findViewById(R.id.sb_start);
        mEndBar = (SeekBar) findViewById(R.id.sb_end);
        mTextRange = (TextView) findViewById(R.id.textRange);

        // The range comes from the video once it is prepared: the first max duration of it. A
        // video prepared again (after the screen comes back) keeps the chosen range.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mVideoView.getDuration();
                if (mEndBar.getMax() != duration) {
                    mStartBar.setMax(duration);
                    mEndBar.setMax(duration);
                    mStartBar.setProgress(0);
                    mEndBar.setProgress(Math.min(duration, mMaxDurationMs));
                }
                mVideoView.start();
            }
        });

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                keepRange(seekBar == mStartBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoView.seekTo(mStartBar.getProgress());
            }
        };
        mStartBar.setOnSeekBarChangeListener(rangeListener);
        mEndBar.setOnSeekBarChangeListener(rangeListener);

        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                if (mOnTrimVideoListener != null) mOnTrimVideoListener.cancelAction();
            }
        });
    }

    /**
     * Keeps the start at or before the end and the two at most the max duration apart, moving
     * the bar that the user did not move.
     */
    private void keepRange(boolean startMoved) {
        int start = mStartBar.getProgress();
        int end = mEndBar.getProgress();
        if (startMoved) {
            mEndBar.setProgress(Math.min(Math.max(end, start), start + mMaxDurationMs));
        } else {
            mStartBar.setProgress(Math.max(Math.min(start, end), end - mMaxDurationMs));
        }
        mTextRange.setText(String.format(Locale.US, "%.1f s - %.1f s", mStartBar.getProgress() / 1000f, mEndBar.getProgress() / 1000f));
    }

    public void setMaxDuration(int seconds) {
        mMaxDurationMs = seconds * 1000;
    }

    public void setVideoURI(Uri uri) {
        mSrc = uri;
        mVideoView.setVideoURI(uri);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mOnTrimVideoListener = listener;
    }

    private void trim() {
        final long startMs = mStartBar.getProgress();
        final long endMs = mEndBar.getProgress();
        mVideoView.pause();
        if (mOnTrimVideoListener != null) mOnTrimVideoListener.onTrimStarted();

        Tasks.executeInBackground(getContext(), new BackgroundWork<File>() {
            @Override
            public File doInBackground() throws Exception {
                File target = new File(getContext().getCacheDir(), "trimmed_video.mp4");
                // For a file: or content: Uri this is a FileInputStream, which mp4parser reads as a channel.
                try (FileInputStream source = (FileInputStream) getContext().getContentResolver().openInputStream(mSrc)) {
                    cut(source, target, startMs, endMs);
                }
                return target;
            }
        }, new Completion<File>() {
            @Override
            public void onSuccess(Context context, File result) {
                if (mOnTrimVideoListener != null) mOnTrimVideoListener.getResult(Uri.fromFile(result));
            }

            @Override
            public void onError(Context context, Exception e) {
                if (mOnTrimVideoListener != null) mOnTrimVideoListener.onError("Can't trim the video: " + e.getMessage());
            }
        });
    }

    /**
     * Writes the span of the source into target. The cut starts at the sync sample at or before
     * startMs, so that its first frame can be decoded.
     */
    private static void cut(FileInputStream source, File target, long startMs, long endMs) throws Exception {
        Movie movie = MovieCreator.build(new FileDataSourceImpl(source.getChannel()));
        for (Track track : movie.getTracks()) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                startMs = syncTimeBefore(track, startMs);
            }
        }
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            movie.addTrack(new CroppedTrack(track, sampleAt(track, startMs), sampleAt(track, endMs)));
        }
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(target)) {
            container.writeContainer(out.getChannel());
        }
    }

    /**
     * The index of the first sample that starts at or after timeMs.
     */
    private static long sampleAt(Track track, long timeMs) {
        long[] durations = track.getSampleDurations();
        long time = timeMs * track.getTrackMetaData().getTimescale() / 1000;
        long t = 0;
        int i = 0;
        while (i < durations.length && t < time) {
            t += durations[i++];
        }
        return i;
    }

    /**
     * The start, in ms, of the last sync sample (numbered from 1) that starts at or before timeMs.
     */
    private static long syncTimeBefore(Track track, long timeMs) {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        long time = timeMs * timescale / 1000;
        long t = 0;
        long syncTime = 0;
        for (int i = 0; i < durations.length && t <= time; i++) {
            if (Arrays.binarySearch(track.getSyncSamples(), i + 1) >= 0) {
                syncTime = t;
            }
            t += durations[i];
        }
        return syncTime * 1000 / timescale;
    }
}
