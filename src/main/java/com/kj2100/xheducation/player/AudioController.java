/*
 * Wraps a MediaPlayer for streamed audio. load resets the player and starts async preparation
 * behind a loading dialog. onPrepared then starts playback from position and sends message 0 to
 * the handler. Buffering progress feeds the seek bar's secondary progress, and the paused flag
 * follows play, pause and preparation. The context must be an AudioAct, because load casts it for
 * its dialogs.
 */
package com.kj2100.xheducation.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import com.kj2100.xheducation.activity.AudioAct;
import com.kj2100.xheducation.util.LoadingDialogHelper;

public class AudioController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    private Context context;
    /**
     * 是否暂停标记
     */
    private boolean paused = true;

    private Handler mHandler;

    public MediaPlayer mediaPlayer;

    private SeekBar seekBar;

    /**
     * Offset in milliseconds that onPrepared seeks to, so a reload resumes where playback left
     * off.
     */
    public int position = 0;

    /**
     * AudioController的构造器,初始化相关信息
     */
    public AudioController(Context context, Handler mHandler, SeekBar seekBar) {
        this.seekBar = seekBar;
        this.context = context;
        this.mHandler = mHandler;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * 开始播放
     */
    public void play() {
        mediaPlayer.start();
        paused = false;
    }


    /**
     * 加载指定URL的音频
     *
     * @param path
     */
    public void load(String path) {
        // A null path shows a notice and leaves the player and its current source untouched.
        if (path == null) {
            LoadingDialogHelper.showNotCancelableLoading((AudioAct) context, "无此视频!");
            return;
        }
        try {
            // reset returns a used player to its idle state, which setDataSource requires.
            mediaPlayer.reset();//把各项参数恢复到初始状态
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();  //进行缓冲
            LoadingDialogHelper.showLoadingWithMessage((AudioAct) context, "正在缓冲请稍后");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停音频
     */
    public void pause() {
        mediaPlayer.pause();
        paused = true;
    }

    /**
     * 释放音频资源
     */
    public void release() {
        if (mediaPlayer != null) {
            // Nulled after release, so play, pause and load must not be called afterwards.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 准备完成后直接开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        LoadingDialogHelper.dismissLoading();

        mp.start();
        mediaPlayer.seekTo(position);
        mHandler.sendEmptyMessage(0);
        paused = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100, so it lines up with the bar only when the bar's max is 100.
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * 获取是否处于暂停状态
     */
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
