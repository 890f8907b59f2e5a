package com.talteren.util;

import android.view.animation.Interpolator;

public class Tween {

	
	/** We use this to advance the tween. */
	private long startTime = System.currentTimeMillis();
	private long lastTime  = startTime;
	private float elapsed  = .0f;
	private float delta    = .0f;
	
	/** Live configuration interpolator and duration. */
	private Interpolator interpolator;
	/**
	 * Values of zero or less make getProgress return 1 and getProgressAt return 0.
	 */
	private int duration;
	
	/**
	 * Creates a tween.
	 * 
	 * @param duration
	 *            The tween duration in milliseconds.
	 * @param interpolator
	 *            The {@link Interpolator} to use.
	 */
	public Tween(int duration, Interpolator interpolator) {
		this.interpolator = interpolator;
		this.duration   = duration;
	}
	
	
	/** Returns the time span between the two last invocations of {@link #update()} in milliseconds. */
	public float getDelta() { return delta; }

	
	/** @return The tween duration in milliseconds. */
	public int getDuration() { return duration; }

	/** @return Total elapsed time. */
	public float getElapsed() { return elapsed; }
	
	
	/** Resets the tween. After this you need to invoke {@link #update()} manually to start it again. */
	public void reset () {
		// The tween starts no earlier than now, and elapsed time counts only from the next update
		// call.
		startTime 		     = System.currentTimeMillis();
		this.lastTime        = startTime;
		this.elapsed         = .0f;
		this.delta           = .0f;
	}
	
	/** Should be invoked every loop in order to fire the animation. */
	public void update () {
		advance();
	}

	
	/** Act as the engine for time driven things. */
	private void advance() {
		startTime = System.currentTimeMillis();
		// The first update after construction or reset measures from that moment, not from the
		// previous loop.
		delta     = startTime - lastTime;
		elapsed += delta;
		lastTime  = startTime;
	}

	
	/** @param duration The tween duration in milliseconds. */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	
	/** @param interpolator The {@link Interpolator} to use. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	
	/**
	 * @return Elapsed time relative to the duration, passed through the interpolator;
	 *         1 if the duration or the elapsed time is not positive.
	 */
	public float getProgress() {
		if ((duration <= 0) || (elapsed <= 0f)) {
			return 1f;
		}

		// The result is not clamped; after the duration has passed, p can go past 1 before
		// interpolation.
		float p = elapsed / duration;
		if (this.interpolator != null) {
			p = interpolator.getInterpolation(p);
		}
		return p;
	}
	
	/**
	 * @return Whether the total duration is reached.
	 */
	public boolean isFinished() {
		// False when elapsed equals duration exactly.
		return (elapsed > duration);
	}

	
	/**
	 * @param elapsedTime Time in milliseconds subtracted from the total elapsed time.
	 * @return The progress for the shifted elapsed time; 0 if no duration is set.
	 */
	public float getProgressAt(long elapsedTime) {
		if (duration <= 0) {
			return .0f;
		}

		// A larger elapsedTime shifts the result backwards, and p can drop below 0 or rise above
		// 1.
		float p = (elapsed - elapsedTime) / duration;

		if (interpolator != null) {
			p = interpolator.getInterpolation(p);
		}
		return p;
	}
}
