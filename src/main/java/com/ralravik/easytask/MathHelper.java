/*
 * Small numeric and layout helpers, plus plain value holders for a size, 2D and 3D integer
 * coordinates and a gravity enum. Each helper computes its result from its arguments alone,
 * without using the static fields.
 */
package com.ralravik.easytask;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Random;

public class MathHelper {
	
	/**
	 * Returns the first positive id with no matching view in the activity's current hierarchy. For
	 * example, if ids 1 and 2 exist it returns 3.
	 */
	public static int generateId(Activity act) { int r = 0; while (act.findViewById(++r) != null); return r; }
	
	/**
	 * Returns a value from 0 to maxNumber-1 and throws when maxNumber is 0 or negative.
	 */
	public static int random(int maxNumber) { return new java.util.Random().nextInt(maxNumber); }
	
	/**
	 * Divides as floats and truncates, so 1 of 3 gives 33.
	 */
	public static int getPercentOf(int currentPercent, int outOfPercent) { return (int) (((float) currentPercent / outOfPercent) * 100); }
	
	private static final int LEADING_MARGIN = 28;
	private static int sLeadingMarging = -1;
	
	private static float sDensity = Float.MAX_VALUE;
	private static float sDensity4Fonts = Float.MAX_VALUE;
	
	public static int convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // dp = px * 160 / densityDpi, truncated, so 300 px at 480 dpi gives 100.
	    float dp = px / (metrics.densityDpi / 160f);
	    return (int) dp;
	}
	
	public static class Size{
		public int width = 0;
		public int height = 0;
		public Size(){}
		public Size(int width,int height){
			this.width = width;
			this.height = height;
		}
	}
	
	public static class Axis{
		public int xx = 0;
		public int yy = 0;
		public Axis(){}
		public Axis(int xx,int yy){
			this.xx = xx;
			this.yy = yy;
		}
	}
	
	public static class Axis3D{
		public int xx = 0;
		public int yy = 0;
		public int zz = 0;
		public Axis3D(){}
		public Axis3D(int xx,int yy,int zz){
			this.xx = xx;
			this.yy = yy;
			this.zz = zz;
		}
	}
	
	public enum Gravity{TOP(1),SIMI_TOP(11),RIGHT(4),LEFT(5),CENTER(2),BOTTOM(3),SEMI_BOTTOM(33);
		/**
		 * The id passed by each constant is discarded.
		 */
		Gravity(int id){}
	}
	
}
