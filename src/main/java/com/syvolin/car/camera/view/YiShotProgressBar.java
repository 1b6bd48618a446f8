/*
 * Countdown bar that shrinks from full width to zero over drawTime seconds, with the remaining
 * whole seconds written just left of its moving end. startShot makes the view visible and starts a
 * worker thread that raises progress every 17 ms and posts redraws, while onDraw reads progress on
 * the UI thread. When progress reaches 1 the worker sets isFinished, and the next onDraw resets
 * the flags, hides the view and calls onFinished. isOver both blanks the drawing and ends the
 * worker loop.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 录制倒计时进度条，进度条末端显示剩余秒数
 */
public class YiShotProgressBar extends View {
	private Paint paint;
	// 绘制画笔的颜色
	private int drawColor = Color.BLACK;;
	// 扇形的整个弧度
	private float sweepAngle = 0;
	/**
	 * Fraction of the countdown used, from 0 to 1; written by the worker and read by onDraw.
	 */
	private volatile float progress = 0;
	// 文本的paint
	private Paint textPaint;
	// 是否绘制进度
	private volatile boolean enableDraw = false;
	// 完成标志
    private volatile boolean isFinished = false;
  	//录制时长
    private int drawTime = 10;
    //文字的尺寸
    private int textSize = 16;
    //文字和进度条末端之间的距离(dp)
    private int textSpace = 3;
    //文字和进度条末端之间的距离(px)
    private int defaultTextSpace;
    
    private volatile boolean isOver = false;
    // 当前的绘制线程
    private volatile StartShotThread shotThread;
    
	/**
	 * 事件侦听
	 */
	private ShotListener shotListener;
	
    public YiShotProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    public YiShotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YiShotProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * 设置操作监听
     * 
     * @param shotListener
     */
    public void setShotListener(ShotListener shotListener) {
    	this.shotListener = shotListener;
    }
    

	/**
	 * 设置是否停止绘制
	 * 
	 * @param over
	 */
	public void setIsOver(boolean over) {
		isOver = over;
		postInvalidate();
	}

    private void initView(Context context, AttributeSet attrs) {
    	if (attrs != null) {
    		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YiShotProgressBar);
    		// Text size and spacing are read as plain integers in dp and converted to pixels
    		// below.
    		drawColor = ta.getColor(R.styleable.YiShotProgressBar_shot_progressbar_drawcolor, getResources().getColor(R.color.yiclicp_progressbar_color));
    		drawTime = ta.getInt(R.styleable.YiShotProgressBar_shot_progressbar_time, 10);
    		textSize = ta.getInt(R.styleable.YiShotProgressBar_shot_progressbar_text_size, 16);
    		textSpace = ta.getInt(R.styleable.YiShotProgressBar_shot_progressbar_text_space, 3);
    		ta.recycle();
    	}
    	// 画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.FILL);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
  
        // 设置文字的尺寸
        textPaint.setTextSize(ScreenUtil.dip2px(textSize));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        
        defaultTextSpace = ScreenUtil.dip2px(textSpace);
    }
    
    /**
     * 是否第一次绘制
     */
    private boolean isFirst = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enableDraw && !isOver) {
        	if (isFirst) {
            	isFirst = false;
            }
			
			// The bar covers width*(1-progress); a 1000 px view at progress 0.25 shows 750 px.
			canvas.drawRect(0, 0, getMeasuredWidth() * (1 - progress), getMeasuredHeight(), paint);
			//精确到1秒钟，
			int time = (int) ((1 - progress) * drawTime) + 1;
			// time rounds the remaining seconds up: with drawTime 10, progress 0 gives 11, capped
			// to 10; 0.05 gives 10; 0.95 gives 1. The label counts from 10 down to 1 and never
			// shows 0.
			String timeText = (time < drawTime ? time : drawTime) + getContext().getString(R.string.second);
			// With left alignment, x = bar end - text width - gap puts the text's right edge
			// defaultTextSpace px inside the bar's end; y centres the glyphs by subtracting the
			// middle of ascent and descent from half the height.
			float w = textPaint.measureText(timeText);//文本测量长度
			canvas.drawText(timeText, getMeasuredWidth() * (1 - progress) - w - defaultTextSpace, 
					(getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2), textPaint);
        }
        // Checked outside the drawing branch because the worker sets isOver together with
        // isFinished, which would skip that branch.
        if (isFinished) {
        	isOver = false;
        	isFinished = false;
        	setVisibility(View.GONE);
        	// 回调结束
			if (shotListener != null) {
				shotListener.onFinished();
			}
        }
    }

    /**
     * 显示并开始进度动画
     */
    public void startShot() {
    	enableDraw = true;
     	setVisibility(View.VISIBLE);
        // Each call starts a new worker; an older one sees shotThread changed and leaves its loop.
        shotThread = new StartShotThread();
        shotThread.start();
    }
    
    /**
     * 绘制动画执行
     * 
     */
    private class StartShotThread extends Thread {
        @Override
        public void run() {
            super.run();
            // 重置状态
            sweepAngle = 0;
            progress = 0;
            isFinished = false;
            isOver = false;
            // 一个周期增加的进度
            float add = 17f / (drawTime * 1000f);
            // setIsOver(true), onDetachedFromWindow and a newer worker also end this loop.
            while (!isOver && shotThread == this) {
            	// add is 17 ms over the total in ms; for 10 s that is 0.0017 per tick, about 589
            	// ticks. The last step overshoots and is clamped to exactly 1 so the equality test
            	// below ends the loop.
            	progress += add;
                if (progress > 1) {
                	progress = 1;
                }
                // 重绘
                postInvalidate();
                // 休眠
                synchronized (this) {
                    try {
                        // Timed 17 ms pause on the worker's own monitor; nothing notifies it, and
                        // an interrupt only prints the trace.
                        this.wait(17);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 如果进度未满即循环继续
                if (1 != progress) {
                    continue;
                }
                // 结束循环
                // 不再绘制进度
                enableDraw = false;
                // 设置完成
                isFinished = true;
                isOver = true;
                // 重绘
                postInvalidate();
                break;
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
    	isOver = false;
    	if (paint == null || textPaint == null) {
    		// Detaching drops both paints; with null attrs, initView rebuilds them from the
    		// colour, text size and spacing already held in the fields.
    		initView(getContext(), null);
    	}
    	super.onAttachedToWindow();

    }
    
    @Override
	protected void onDetachedFromWindow() {
    	isOver = true;
		super.onDetachedFromWindow();
		
		// onDraw is not called while detached, and onAttachedToWindow rebuilds these before the
		// next draw.
		textPaint = null;
        paint = null;
	}

	/**
     * 进度结束的侦听
     */
    public interface ShotListener {

        // 进度结束
        void onFinished();
    }

	
	
}
