/*
 * Plays a video stream through MediaPlayer onto a SurfaceView for VideoAct. It updates a SeekBar's
 * buffered progress and sends PROGRESS_CHANGED to the caller's Handler when playback starts or
 * resumes. The surface drives the flow: surfaceCreated attaches the display and then either
 * resumes a paused player or calls VideoAct.initData. playUrl prepares the stream asynchronously
 * and starts a 10-second timer that swaps in a slow-network message. onPrepared cancels that
 * timer, hides the dialog and starts playback at seekToPosition. isPause is shared between pause
 * and surfaceCreated, so a paused player resumes when its surface returns.
 */
package com.kj2100.xheducation.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.kj2100.xheducation.activity.VideoAct;
import com.kj2100.xheducation.utils.SystemInfo;

public class Mp4Player implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, MediaPlayer.OnErrorListener {
    public static final int PROGRESS_CHANGED = 0;
    public static final int HIDE_CONTROLER = 1;
    public MediaPlayer mediaPlayer; // 媒体播放器
    private int videoWidth; // 视频的宽度
    private int videoHeight; // 视频的高度
    private VideoAct videoAct; // 播放界面
    private SurfaceHolder surfaceHolder; // SurfaceHolder
    private Handler handleProgress;
    private SeekBar mSeekBar;
    /**
     * Starts false, so the first surfaceCreated calls initData; pause sets it, and playUrl and
     * play clear it.
     */
    private boolean isPause;
    public int seekToPosition = 0;
    /**
     * Created anew by each non-null playUrl call and cancelled in onPrepared.
     */
    private CountDownTimer countDownTimer;

    public Mp4Player(VideoAct videoAct, Handler handler, SurfaceView sfv,
                     SeekBar seekBar) {
        this.handleProgress = handler;
        this.mSeekBar = seekBar;
        this.videoAct = videoAct;
        surfaceHolder = sfv.getHolder();
        surfaceHolder.addCallback(this);
        // Requests a push-buffer surface so MediaPlayer can draw decoded frames into it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mediaPlayer = new MediaPlayer(); // 创建媒体播放器
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    public void play() {
        mediaPlayer.start();
        handleProgress.sendEmptyMessage(PROGRESS_CHANGED);
        isPause = false;
    }

    public void playUrl(String videoUrl) {

        try {
            Log.i("fy", String.valueOf(videoUrl));
            if (videoUrl == null) {
                videoAct.showLoadFailDialog("无此视频");
            } else {
                isPause = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoUrl);
                mediaPlayer.prepareAsync(); // 准备开始播放
                videoAct.setProgressDialogText("正在缓冲请稍候");
                // The timer created next has both interval and total at 10000 ms, so it fires
                // onFinish once after 10 s. If onPrepared arrives first, it cancels the timer and
                // the slow-network text never appears.
                videoAct.setProgressDialogLoaction(Gravity.TOP);
                // 开始倒计时
                countDownTimer = new CountDownTimer(10000, 10000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // 10秒后仍未准备完成，视为网络不好
                        videoAct.setProgressDialogText("网络不好，加载时间过长，可以下载后再播放或者选择播放音频！");
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Set even when the player was not playing, so the next surfaceCreated resumes through
        // play() instead of reloading through initData.
        isPause = true;
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DisplayMetrics dm = new DisplayMetrics();
        videoAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // A surface as tall as the display counts as full screen, and the loading dialog is
        // centred; any shorter surface puts it at the top. For example, on a 1920-pixel-tall
        // display a 1920-pixel surface centres it and a 600-pixel surface does not.
        if (height == screenHeight) {
            videoAct.setProgressDialogLoaction(Gravity.CENTER);
        } else {
            videoAct.setProgressDialogLoaction(Gravity.TOP);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display is attached here because the surface exists only from this callback on.
            mediaPlayer.setDisplay(surfaceHolder);
            if (isPause) {
                play();
            } else {
                videoAct.initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        countDownTimer.cancel();
        videoAct.removeProgressDialog();
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // Playback starts only when both dimensions are known and nonzero. Otherwise the player
        // stays prepared without starting, and no progress message is sent.
        if (videoHeight != 0 && videoWidth != 0) {
            mp.start();
            mediaPlayer.seekTo(seekToPosition);
            handleProgress.sendEmptyMessage(PROGRESS_CHANGED);
        }
        Log.i("fy", "onPrepared");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
        // completion listener if one is set.
        SystemInfo.toast("播放错误：" + what + "-----" + extra);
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
        }
        return false;
    }

}
