/*
 * Chained setters return the same builder and collect the duration, the step and the callbacks.
 * start() then builds and starts a timer that forwards each tick and the finish to whichever
 * delegates are set. The defaults are a 0 ms duration and a 1000 ms step.
 */
package com.rentano.xiangxun.utils

import android.os.CountDownTimer

/**
 * Builder over android.os.CountDownTimer; each getCountDownTimer() call gives a new one. start()
 * returns the running timer so its owner can cancel it.
 */
class CountDownTimerUtils {
    private var millisInFuture = 0L
    private var interval = 1000L
    private var tickDelegate: TickDelegate? = null
    private var finishDelegate: FinishDelegate? = null

    fun setMillisInFuture(ms: Long) = apply { millisInFuture = ms }

    fun setCountDownInterval(ms: Long) = apply { interval = ms }

    fun setTickDelegate(d: TickDelegate) = apply { tickDelegate = d }

    fun setFinishDelegate(d: FinishDelegate) = apply { finishDelegate = d }

    fun start(): CountDownTimer {
        // The timer reads the builder's delegate fields at each call, so setting a delegate after
        // start still reaches the running timer.
        return object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) {
                tickDelegate?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                finishDelegate?.onFinish()
            }
        }.start()
    }

    interface TickDelegate {
        fun onTick(millisUntilFinished: Long)
    }

    interface FinishDelegate {
        fun onFinish()
    }

    companion object {
        @JvmStatic
        fun getCountDownTimer() = CountDownTimerUtils()
    }
}
