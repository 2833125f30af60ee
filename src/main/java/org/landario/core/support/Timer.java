/*
 * One scheduled callback: expiry and period times, a cancel flag, and a handler called with the
 * timer id and param.
 */
package org.landario.core.support;

import org.landario.core.support.function.JowFunction2;

class Timer implements Comparable<Timer> {
	long id;
	boolean canceled = false;
	long expiredTime;
	long periodTime;
	JowFunction2<Long, Param> timerProc = null;
	Param param = null;

	Timer(long id) {
		this.id = id;
	}

	void execute() {
		if (timerProc != null) {
			timerProc.apply(id, param);
		}
	}

	long getTimeLeft(long now) {
		// Clamped at zero once expired.
		return Math.max(0, expiredTime - now);
	}

	@Override
	public int compareTo(Timer o) {
		// Sorts timers with the earliest expiry first.
		return Long.compare(expiredTime, o.expiredTime);
	}
}
