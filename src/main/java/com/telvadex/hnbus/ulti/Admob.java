/*
 * Runs a ten-second countdown that ticks once a second and sets a flag when it ends; callers poll
 * isTimeIsUp. Building the object starts the timer at once, and restart starts a fresh ten-second
 * count with the flag cleared.
 */
package com.telvadex.hnbus.ulti;

import android.os.CountDownTimer;

public class Admob{
	private long startTime = 10 * 1000; // 10s
	private long interval = 1000; // 1s (1 giây)
	private boolean timeIsUp = false;
	/**
	 * Built in a field initializer, so startTime and interval must stay declared above it, or the
	 * timer would get zero values.
	 */
	public CountDownTimer countDownTimer = new MyCountDownTimer(startTime,
			interval);	
	public Admob()
	{
		countDownTimer.start();
	}
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			timeIsUp = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	public void update(){
	}
	
	public boolean isTimeIsUp() {
		return timeIsUp;
	}
	public void setTimeIsUp(boolean timeIsUp) {
		this.timeIsUp = timeIsUp;
	}
	
	public void restart()
	{
		// The countdown still running would otherwise finish early and set the flag
		countDownTimer.cancel();
		timeIsUp = false;
		startTime = 10 * 1000; // 10s
		interval = 1000; // 1s (1 giây)
		countDownTimer = new MyCountDownTimer(startTime,
				interval);
		countDownTimer.start();
	}
	public long getStartTime() {
		return startTime;
	}


}
