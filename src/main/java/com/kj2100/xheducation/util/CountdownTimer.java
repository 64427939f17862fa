/*
 * Calls a listener once per second through an RxJava interval Observable. start() subscribes the
 * prepared Consumer and keeps the Disposable, and stop() disposes it. Ticks come from
 * Observable.interval, so they arrive on RxJava's computation scheduler, not on the caller's
 * thread.
 */
package com.kj2100.xheducation.util;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @Description: 每秒触发一次的定时器
 */
public class CountdownTimer {

    /**
     * Initial delay and period are both one second, so the first tick arrives one second after
     * start(), with values 0, 1, 2 and so on.
     */
    private Observable<Long> timerObservable = Observable.interval(1L, 1L, TimeUnit.SECONDS);
    private Disposable disposable;
    private Consumer<Long> tickObserver;


    /**
     * 构造函数,创建每次触发时回调tickListener的观察者
     */
    public CountdownTimer(TickListener tickListener) {
        // A null tickListener is allowed: ticks still run but only reach the logging calls.
        tickObserver = new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                if (tickListener != null) {
                    tickListener.onTick();
                }
                Logger.log("RxTimer:tick---" + tick);
                Logger.log("OB:-" + timerObservable + "\nCON:-" + tickObserver + "\nDIS:-" + disposable);
            }
        };
    }

    /**
     * 开始订阅
     */
    public void start() {
        // The field holds only the Disposable from the latest start(), which is what stop()
        // disposes.
        disposable = timerObservable.subscribe(tickObserver);
    }

    /**
     * 停止订阅
     */
    public void stop() {
        // Calling stop() before start() does nothing, because the Disposable is still null.
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * 定时回调接口
     */
    public interface TickListener {
        void onTick();
    }

}
