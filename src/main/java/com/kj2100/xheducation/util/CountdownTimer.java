package com.kj2100.xheducation.util;

import a.a.h_2;

import java.util.concurrent.TimeUnit;

/**
 * @Description: 每秒触发一次的定时器
 */
public class CountdownTimer {

    private h_2<Long> timerObservable = h_2.a(1L, 1L, TimeUnit.SECONDS);
    private a.a.b.b_2 disposable;
    private a.a.d.g<Long> tickObserver;


    /**
     * 构造函数,创建每次触发时回调tickListener的观察者
     */
    public CountdownTimer(TickListener tickListener) {
        tickObserver = new a.a.d.g<Long>() {
            @Override
            public void accept(Long aLong) {
                if (tickListener != null) {
                    tickListener.onTick2();
                }
                Logger.log("RxTimer:aLong---" + aLong);
                Logger.log("OB:-" + timerObservable + "\nCON:-" + tickObserver + "\nDIS:-" + disposable);
            }
        };
    }

    /**
     * 开始订阅
     */
    public void start() {
        disposable = timerObservable.a(tickObserver);
    }

    /**
     * 停止订阅
     */
    public void stop() {
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * 定时回调接口
     */
    public interface TickListener {
        void onTick2();
    }

}
