/*
 * Drives a MediaPlayer that renders into a SurfaceView and shows a loading overlay while it
 * buffers. load resets the player, prepares it asynchronously and starts a ten-second timer that
 * swaps in a slow-network notice. onPrepared hides the overlay, cancels the timer and starts from
 * position. Once the surface exists, surfaceCreated attaches the display and either resumes
 * through play() after a pause or asks the activity to start the video.
 */
package com.kj2100.xheducation.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kj2100.xheducation.activity.VideoAct;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.wang.avi.AVLoadingIndicatorView;

public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;

    private Handler handler;

    private SeekBar seekBar;

    private SurfaceHolder surfaceHolder;

    /**
     * Set by pause and cleared by play and load; surfaceCreated reads it to choose between
     * resuming and a fresh start.
     */
    private boolean pauseRequested;

    /**
     * Millisecond offset applied with seekTo after preparation, so a new load resumes from it.
     */
    public int position = 0;

    private VideoAct activity;
    private RelativeLayout loadingLayout;
    private AVLoadingIndicatorView loadingView;
    private TextView loadingText;
    private CountDownTimer bufferingTimer;

    public VideoPlayer(VideoAct activity, Handler mHandler, SurfaceView surfaceView, SeekBar seekBar,
                       RelativeLayout loadingLayout,AVLoadingIndicatorView loadingView,TextView loadingText) {
        this.handler = mHandler;
        this.seekBar = seekBar;
        this.activity = activity;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.loadingView = loadingView;
        this.loadingText = loadingText;
        this.loadingLayout = loadingLayout;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    public void play() {
        mediaPlayer.start();
        handler.sendEmptyMessage(0);
        pauseRequested = false;
    }


    public void load(final String path) {
        try {
            // A null path only changes the overlay text; no timer starts and the player keeps its
            // previous source.
            if(path==null){
                loadingText.setText("无此视频");
                return;
            }
            pauseRequested = false;
            mediaPlayer.reset();//把各项参数恢复到初始状态
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();  //进行缓冲

            showLoading();
            // 缓冲超过10秒时提示网络不好
            bufferingTimer = new CountDownTimer(10000,10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    loadingText.setText("网络不好，加载时间过长\n下载后再播放或者选择播放音频！");
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        // The flag is set even when nothing was playing, so the next surfaceCreated resumes
        // through play().
        pauseRequested = true;
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled after release, so play, pause and load must not be called afterwards.
            mediaPlayer = null;
        }
        hideLoading();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display must be attached before frames can render; any exception here is only
            // logged.
            mediaPlayer.setDisplay(surfaceHolder);
            if (pauseRequested)
                play();
            else
                activity.playVideo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hideLoading();
        bufferingTimer.cancel();

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // A source that reports zero width or height is not started, though the overlay is already
        // hidden and the timer cancelled.
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        } else {
            mp.start();
            mediaPlayer.seekTo(position);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
        // Each buffering update shows or hides the overlay according to isPlaying; showLoading
        // also resets the text, which replaces any slow-network notice.
        if(mediaPlayer.isPlaying()){
            hideLoading();
        }else{
            showLoading();
        }
    }

    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        loadingView.hide();
    }

    private void showLoading(){
        loadingText.setText("视频正在缓冲...");
        loadingView.show();
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        hideLoading();
        // The codes are shown as "播放错误：" then what, five dashes and extra, so what 1 and extra 2
        // give "播放错误：1-----2"; returning false lets MediaPlayer go on to its completion listener,
        // if one is set.
        LoadingDialogHelper.showNotCancelableLoading(activity,"播放错误："+what+"-----"+extra);

        return false;
    }
}
