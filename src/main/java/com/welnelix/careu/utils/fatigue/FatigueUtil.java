package com.welnelix.careu.utils.fatigue;

/**
 * 
 * 计算脑力有关工具类
 * 
 */
public class FatigueUtil {
	/** 总能量 */
	public static final int TOTAL_POWER = 100;
	/** 判断为没有疲劳的上限值:20 */
	public static final int MAX_FATIGUE = 20;
	/** 判断为没有疲劳的下限值:10 */
	public static final int LEAST_FATIGUE = 10;
	/** 实际数值与关注值误差值为:3 */
	public static final int FATIGUE_WAVE = 3;

	/**
	 * 将脑力疲劳度转化为脑力能量
	 */
	private static int lastFatigue = -100;
	private static int isPositive = 1;
	/**
	 * Returns 100 minus fatigue. When no reading is available (fault ≤ 0), it makes one up: the
	 * first time a random 10–19, afterwards the last real value plus up to 3, clamped to 10–20.
	 * That gives a power of 80–90. lastFatigue changes only on real readings and the first fill,
	 * so the value jitters around them.
	 */
	public static final int getPower(int fault) {
		fault = fault < 0 ? 0 : fault;
		if (0 == fault) {
			if (-100 == lastFatigue) {
				fault = (int) (10 + (Math.random() * 10));
				lastFatigue = fault;
			} else {
				fault = (int) (lastFatigue + ((isPositive * Math.random()) * FATIGUE_WAVE));
				if (fault < 10) {
					fault = 10;
				} else if (fault > 20) {
					fault = 20;
				}
			}
		} else {
			lastFatigue = fault;
		}
		return TOTAL_POWER - fault;
	}
}
