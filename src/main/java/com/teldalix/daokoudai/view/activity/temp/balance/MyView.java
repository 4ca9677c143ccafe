/*
 * Draws a square line chart of seven values over dashed grid lines, with date labels for the last
 * seven days along the bottom and value labels down the left. setaxisData copies the values,
 * derives the step between grid rows from their range, builds the row labels and invalidates the
 * view. onDraw records the current size, and drawChart divides the area into seven rows and seven
 * columns. The first value is placed on row 1 and every other value by its difference from the
 * first, measured in steps. Until setaxisData is called all values are zero, so every point sits
 * on row 1.
 */
package com.teldalix.daokoudai.view.activity.temp.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import com.teldalix.daokoudai.R;

//扩展View控件，实现自定义画图工作

public class MyView extends View {
	/**
	 * The paints are created once in the constructor and set up again on every draw.
	 */
	private Paint basePaint, textPaint, linePaint, pointPaint, ringPaint;
	// 控件的宽度和高度
	private int width, height;

	// 用来存储日期的数组
	private String[] averageDate = new String[7];

	// 每一个单位长度代表的上涨值
	private float stepValue;

	// 第一个点的Y轴位置
	private float firstPointY;

	// 底部Y轴的位置
	private float bottomY;

	// 在Y轴网格上的值
	private float average[] = new float[7];

	// 存储的单个基金净值
	float singleFund[] = new float[7];

	// 存储圆点坐标的X轴，用于画交点和相互间的连线
	private float[] pointX = new float[7];

	private float[] pointY = new float[7];// 存储圆点坐标的Y轴，用于画交点和相互间的连线

	/**
	 * fund must hold at least seven values; only the first seven are copied and any more are
	 * ignored. The row labels start from the first value, not from the minimum.
	 */
	public void setaxisData(float fund[]) {

		for (int i = 0; i < singleFund.length; i++) {
			singleFund[i] = fund[i];
		}
		// genStepValue runs as an argument before initAxisData does, so stepValue is already set
		// when the label series is built.
		initAxisData(average, singleFund[0], genStepValue(singleFund));
		invalidate();
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar ca = Calendar.getInstance();// 获取当前日期
		for (int i = 0; i < averageDate.length; i++) {
			// The labels are fixed once at construction and cover day-6 to day. On the 20th they
			// run from "MM.14" to "MM.20". Calendar.MONTH is zero-based, hence the +1.
			Calendar c = (Calendar) ca.clone();
			c.add(Calendar.DATE, i - 6);
			averageDate[i] = (formatMonth(c.get(Calendar.MONTH) + 1) + "." + formatDay(c.get(Calendar.DATE)));
		}

		// 分别为画网格，文字，直线，圆心和圆环所用的笔刷
		basePaint = new Paint();
		textPaint = new Paint();
		linePaint = new Paint();
		pointPaint = new Paint();
		ringPaint = new Paint();
	}

	// 生成以valueStep为间隔的等差序列
	private void initAxisData(float[] baseArray, float initValue,
			float valueStep) {
		// For example, an initValue of 1.26 and a step of 0.468 give 1.26, 1.728, 2.196 and so on,
		// up to 4.068 at index 6.
		baseArray[0] = initValue;
		for (int i = 1; i < baseArray.length; i++) {
			baseArray[i] = i * valueStep + initValue;
		}
	}

	private String formatMonth(int month) {
		String changeMonth;
		// Pads single digits to two characters, so 3 becomes "03"; formatDay does the same for
		// days.
		if (month < 10) {
			changeMonth = "0" + month;
		} else {
			changeMonth = month + "";
		}
		return changeMonth;
	}

	private String formatDay(int day) {
		String changeDay;
		if (day < 10) {
			changeDay = "0" + day;
		} else {
			changeDay = day + "";
		}
		return changeDay;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		Canvas canvasView = canvas;
		Paint p = basePaint;
		drawChart(canvasView, p);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 宽高都按宽度的测量规格计算
		int measuredWidth = resolveSize(widthMeasureSpec);
		int measuredHeight = resolveSize(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		// 指定控件大小
	}

	private float genStepValue(float[] xAxisData) {

		double max = xAxisData[0];
		double min = xAxisData[0];

		for (int i = 1; i < xAxisData.length; i++) {
			if (xAxisData[i] > max) {
				max = xAxisData[i];
			}
			if (xAxisData[i] < min) {
				min = xAxisData[i];
			}
		}

		// Divides the range by five, which is seven labels minus two, so the maximum lands exactly
		// five steps above the minimum. With the default data the range is 3.6 − 1.26 = 2.34,
		// which gives a step of 0.468. When all values are equal the step is zero, and drawChart
		// guards against that.
		stepValue = (float) (max - min) / (average.length - 2);
		return stepValue;
	}

	private int resolveSize(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// EXACTLY uses the given size. AT_MOST adds the horizontal padding and then caps the
		// result at the given size. UNSPECIFIED returns the size plus the padding.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = specSize + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private void drawChart(Canvas canvasView, Paint p) {
		p.setColor(Color.GRAY);
		// 防止锯齿
		p.setAntiAlias(true);

		p.setStrokeWidth(1);// 画笔线的宽度

		Path path = new Path();

		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(2);
		textPaint.setTextSize(18);
		// 日期和净值所用的笔刷

		linePaint.setColor(getResources().getColor(R.color.chart_line));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3);

		pointPaint.setColor(getResources().getColor(R.color.chart_line));
		pointPaint.setAntiAlias(true);
		pointPaint.setStrokeWidth(3);

		// 画点的笔刷

		ringPaint.setColor(getResources().getColor(R.color.chart_line));
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(3);
		ringPaint.setStyle(Paint.Style.STROKE);

		// widthReference is the height of one grid row and interval the width of one column. The
		// chart reserves 70 px of the height and 30 px on each side, and splits what is left into
		// seven. On a 700 px square, each row is 90 px and each column about 91.4 px.
		float widthReference = (height - 50 - 20) / 7.0F, interval = (width - 30 - 30) / 7.0F;

		for (int i = 0; i < averageDate.length; i++) {
			String Date = averageDate[i];
			// Column i is centred half an interval into its cell, starting 30 px from the left.
			// Its date label is shifted 20 px left and drawn one row below the bottom axis.
			float spaceX = 30 + interval * (i + 0.5f);
			canvasView.drawText(Date, spaceX - 20, height - 70 + widthReference,
					textPaint);

			pointX[i] = spaceX;

			p.setStyle(Paint.Style.STROKE);
			// Each vertical grid line starts half a column width below the bottom axis and runs up
			// to the top edge.
			path.moveTo(spaceX, height - 70 + interval / 2);
			path.lineTo(spaceX, 0);
			p.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
			canvasView.drawPath(path, p);
		}

		bottomY = height - 70;// 坐标轴底部的Y轴坐标

		firstPointY = bottomY - widthReference;// 第一个点的Y坐标

		// Row i lies i row heights above bottomY. Row 0 is the bottom axis and gets no label, and
		// row i carries average[i − 1]. That puts the first value's label on row 1, where its
		// point is drawn.
		for (int i = 0; i < average.length; i++) {
			if (!(i == 0)) {
				String Average = average[i - 1] + "";
				// The label is cut to four characters rather than rounded, so 1.728 shows as
				// "1.72".
				if (Average.length() > 4) {
					Average = Average.substring(0, 4);
				}
				canvasView.drawText(Average, 30 - widthReference
						/ 2, height - 70 - widthReference * i - 5,
						textPaint);
			}
			// 当不为第一次画文本时，为其赋值文字
			p.setStyle(Paint.Style.STROKE);
			path.moveTo(30 - interval / 2, height - 70 - widthReference * i);
			path.lineTo(width - 30 + interval / 2, height - 70
					- widthReference * i);
			p.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
			canvasView.drawPath(path, p);

		}
		// The first point gets an outer ring as well as a dot, and so does the last point drawn in
		// the loop below.
		canvasView.drawCircle(pointX[0], firstPointY, 10, ringPaint);
		canvasView.drawCircle(pointX[0], firstPointY, 5, pointPaint);
		// pointY[0] is set before the loop because the first drawLine reads it.
		pointY[0] = bottomY - widthReference;

		// Each point rises one row for the base, plus one row per stepValue above the first value.
		// With the default data, 3.6 is (3.6 − 1.26) / 0.468 = 5 steps up, so it sits on row 6,
		// the row labelled average[5]. Values below the first value fall under row 1. The
		// stepValue == 0 check keeps equal values on row 1 instead of dividing by zero.
		for (int j = 1; j < singleFund.length; j++) {
			// 绘其余各点及连线

			pointY[j] = bottomY
					- (1 + (stepValue == 0 ? 0 : (singleFund[j] - singleFund[0]) / stepValue))
					* widthReference;

			canvasView.drawCircle(pointX[j], pointY[j], 5, pointPaint);
			if (j == singleFund.length - 1) {
				canvasView.drawCircle(pointX[j], pointY[j], 10, ringPaint);
			}
			// Joins each point to the one before it, so the two arrays must already hold index j −
			// 1.
			canvasView.drawLine(pointX[j - 1], pointY[j - 1], pointX[j],
					pointY[j], linePaint);
		}
	}
}
