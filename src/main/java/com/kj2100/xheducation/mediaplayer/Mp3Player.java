/*
 * Wraps an Android MediaPlayer that streams audio for an AudioAct screen. It feeds buffering
 * progress into a SeekBar and signals the caller's Handler once playback starts. playUrl resets
 * the player and prepares it asynchronously; onPrepared then starts playback, seeks to
 * seekToPosition and sends PROGRESS_CHANGED so the Handler can begin updating progress. isPause
 * records whether play, pause, stop or preparation last left the player paused, and getIsPuse
 * exposes it. destroy releases the player and nulls it, so it must be the last call.
 */
package com.kj2100.xheducation.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import com.kj2100.xheducation.activity.AudioAct;

public class Mp3Player implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final int PROGRESS_CHANGED = 0;
    public MediaPlayer mediaPlayer; // 媒体播放器
    private SeekBar mSeekBar;
    private Context context;
    private Handler handler;
    private boolean isPause = true;
    /**
     * Resume offset in milliseconds, applied in onPrepared; leaving it at 0 starts from the
     * beginning.
     */
    public int seekToPosition = 0;

    /**
     * The context must be an AudioAct, since playUrl and onPrepared cast it to call its dialog
     * methods.
     */
    public Mp3Player(Context context, Handler handler, SeekBar seekBar) {
        mSeekBar = seekBar;
        this.context = context;
        this.handler = handler;

        mediaPlayer = new MediaPlayer(); // 创建媒体播放器
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Only valid once the player is prepared; it resumes after pause without preparing again.
     */
    public void play() {
        mediaPlayer.start();
        isPause = false;
    }

    public void playUrl(String videoUrl) {
        if (videoUrl == null) {
            ((AudioAct) context).showLoadFailDialog("无此视频!");
            return;
        }
        try {
            // reset returns the player to the idle state, so a new data source can be set even if
            // one was loaded before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync(); // 准备开始播放
            ((AudioAct) context).setProgressDialogText("正在缓冲请稍后");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        mediaPlayer.pause();
        isPause = true;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mSeekBar.setProgress(0);
            isPause = true;
        }
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ((AudioAct) context).removeProgressDialog();
        mp.start();
        mediaPlayer.seekTo(seekToPosition);
        handler.sendEmptyMessage(PROGRESS_CHANGED);
        isPause = false;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                break;

            default:
                break;
        }
        return false;
    }

    public boolean getIsPuse() {
        return isPause;
    }
}
