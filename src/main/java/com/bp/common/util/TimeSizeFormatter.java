/*
 * Turns millisecond durations into Chinese day, hour, minute and second text, and byte counts into
 * one-decimal KB or MB values. Each public method delegates to a private helper chosen by the
 * input range or the unit.
 */
package com.bp.common.util;

import java.math.BigDecimal;

public final class TimeSizeFormatter {
	private static String formatDuration(long duration) {

		StringBuilder builder = new StringBuilder();

		// Negative durations also land here and give negative seconds.
		if (duration < 60 * 1000) {
			int s = (int) (duration / 1000);
			builder.append(s);
			builder.append("秒");
		} else if (duration < 3600 * 1000) {
			int m = (int) (duration / (60 * 1000));
			int s = (int) ((duration - m * 60 * 1000) / 1000);
			builder.append(m);
			builder.append("分钟");
			builder.append(s);
			builder.append("秒");
		} else if (duration < 24 * 3600 * 1000) {
			int h = (int) (duration / (3600 * 1000));
			int m = (int) ((duration - h * 3600 * 1000) / (60 * 1000));
			if (m > 0) {
				builder.append(h);
				builder.append("小时");
				builder.append(m);
				builder.append("分钟");
			} else {
				builder.append(h);
				builder.append("小时");
			}
		} else {
			int d = (int) (duration / (24 * 3600 * 1000));
			// The 24L keeps the day product in long arithmetic before the subtraction.
			duration -= d * 24L * 3600 * 1000;
			int h = (int) (duration / (3600 * 1000));
			int m = (int) ((duration - h * 3600 * 1000) / (60 * 1000));
			// Zero hour or minute parts are left out; exactly two days prints only "2天".
			if (h > 0 && m > 0) {
				builder.append(d);
				builder.append("天");
				builder.append(h);
				builder.append("小时");
				builder.append(m);
				builder.append("分钟");
			} else if (h <= 0 && m > 0) {
				builder.append(d);
				builder.append("天");
				builder.append(m);
				builder.append("分钟");
			} else if (m <= 0 && h > 0) {
				builder.append(d);
				builder.append("天");
				builder.append(h);
				builder.append("小时");
			} else {
				builder.append(d);
				builder.append("天");
			}
		}
		return builder.toString();
	}

	private static double toKilobytes(long size) {
		double result = 0;
		// 102 is about 0.1 KB; at or below it, any non-zero size is reported as the floor value
		// 0.1.
		if(size > 102) {
			// Dividing by a power of two always yields a terminating decimal, so the exact divide
			// cannot throw; 1536 bytes gives 1.5.
			result = new BigDecimal(size).divide(new BigDecimal(1024)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		} else {
			if(size != 0) {
				result = 0.1;
			} else {
				result = 0;
			}
		}
		return result;
	}

	private static double toMegabytes(long size) {
		
		double result = 0;
		// 104857 bytes is about 0.1 MB, which mirrors the KB threshold.
		if(size > 104857) {
			result = new BigDecimal(size).divide(new BigDecimal(1048576)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		} else {
			if(size != 0) {
				result = 0.1;
			} else {
				result = 0;
			}
		}
		return result;
	}
	
	public static double formatSize(long size, SizeUnit sizeUnit) {
		double result = 0;
		switch (sizeUnit) {
		case KB:
			result = toKilobytes(size);
			break;
		case MB:
			result = toMegabytes(size);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	public static String formatTime(long time) {
		return formatDuration(time);
	}
	
	public enum SizeUnit {
		KB, MB
	}
}
