package com.syvevex.tbbrowser.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class NumberUtil {

	private static Random random = new Random();

	/**
	 * 返回字符串，保留两位小数，不足补零，向上取整
	 * 
	 * @param num
	 * @return
	 */
	public static String fomatNumUP(double num) {
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.UP);
		return df.format(num);
	}

	/**
	 * 返回字符串，保留两位小数，不足补零，向下取整
	 * 
	 * @return
	 */
	public static String fomatNumDOWN(double num) {

		return fomatNum(num, false, RoundingMode.DOWN);
	}

	public static String fomatNumDOWN(String num) {

		boolean b = isDouble(num);
		if (!b)
			return "0.00";

		return fomatNumDOWN(Double.parseDouble(num));
	}

	@SuppressLint("NewApi")
	public static String fomatNum(Object num, boolean group, RoundingMode r) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		nf.setRoundingMode(r);
		nf.setGroupingUsed(group);
		return nf.format(num);
	}

	/**
	 * 提供精确的大数加法运算。
	 * 
	 * @param value1
	 *            被加数
	 * @param value2
	 *            加数
	 * @return 两个参数概述的和
	 */
	public static double add(String value1, String value2) {
		BigDecimal v1 = new BigDecimal(value1);
		BigDecimal v2 = new BigDecimal(value2);
		BigDecimal add = v1.add(v2);
		return add.doubleValue();
	}

	/**
	 * 提供精确的大数减法运算。
	 * 
	 * @param value1
	 *            被减数
	 * @param value2
	 *            减数
	 * @return 两个参数概述的差
	 */
	public static double sub(String value1, String value2) {
		BigDecimal v1 = new BigDecimal(value1);
		BigDecimal v2 = new BigDecimal(value2);
		BigDecimal sub = v1.subtract(v2);
		return sub.doubleValue();
	}

	/**
	 * 提供精确的大数乘法运算。
	 * 
	 * @param value1
	 *            被乘数
	 * @param value2
	 *            乘数
	 * @return 两个参数的积
	 */
	public static double multiply(String value1, String value2) {
		BigDecimal v1 = new BigDecimal(value1);
		BigDecimal v2 = new BigDecimal(value2);
		BigDecimal sub = v1.multiply(v2);
		return sub.doubleValue();
	}

	/**
	 * 提供（相对）精确的除法运算。
	 * 
	 * @param value1
	 *            被除数
	 * @param value2
	 *            除数
	 * @return 两个参数的商
	 */
	public static double divide(String value1, String value2) {
		BigDecimal v1 = new BigDecimal(value1);
		BigDecimal v2 = new BigDecimal(value2);
		BigDecimal sub = v1.divide(v2, MathContext.DECIMAL128);
		return sub.doubleValue();
	}

	/**
	 * 判断字符串能否转为double类型
	 * 
	 * @param value
	 * @return 能 true || 否 false
	 */
	public static boolean isDouble(String value) {
		try {
			Double.parseDouble(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断字符串能否转换为int
	 * 
	 * @param value
	 * @return 能则true || 否则false
	 */
	public static boolean isInt(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获得一个随机数
	 * 
	 * @param value
	 * @return
	 */
	public static int getRandomInt(int value) {
		return random.nextInt(value);
	}

	public static void main(String[] args) {
		int a = 98;
		System.out.println(a);
	}

}
