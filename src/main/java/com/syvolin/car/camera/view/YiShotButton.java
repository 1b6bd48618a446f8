/*
 * Round record button that, once recording starts, fills a ring clockwise from the top over
 * drawTime seconds, and while saving shows a full ring with a centred label. updateYiShotStatus
 * drives it: entering the recording state starts a worker thread that raises sweepAngle every 17
 * ms and posts redraws, while onDraw on the UI thread paints from status, sweepAngle and the
 * flags. When the ring closes, the worker sets isFinished, and the next onDraw calls
 * onRecordFinished and returns the button to normal. Leaving the recording state sets isInterrupt,
 * which ends the worker at its next loop check.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 录制按钮，录制中绘制进度圆环，保存中显示文字和完整圆环
 */
public class YiShotButton extends Button {
	
	// 普通  录制中	 正在保存
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_YISHOTING = 1;
	public static final int STATUS_YISHOTED_WATING = 2;
	/**
	 * Only updateYiShotStatus changes this, and it stores nothing but the three constants; onDraw
	 * picks what to paint from it.
	 */
	private int status = STATUS_NORMAL;

	private Paint paint;
	// 绘制的区域
	private RectF rect;
	// 绘制画笔的颜色
	private int drawColor = Color.BLACK;;
	// 扇形的整个弧度
	private float sweepAngle = 0;
	// 文本的paint
	private TextPaint textPaint;
	// 文本绘制基线
	private float textOffsetY;
	// 画笔的宽度
	private float strokeWith;
	// 是否绘制弧度
	private boolean enableDrawArc = false;
	// 打断标志
	private boolean isInterrupt;
	// 完成标志
    private boolean isFinished = false;
    //录制时长
    private int drawTime = 10;
    // 当前的绘制线程
    private volatile StartShotThread shotThread;
    
	/**
	 * 事件侦听
	 */
	private ShotListener shotListener;
	
	
	

    public YiShotButton(Context context) {
        super(context);
        initView(context, null);
    }

    public YiShotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YiShotButton(Context context, AttributeSet attrs, int defStyle) {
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
    
    private void initView(Context context, AttributeSet attrs) {

    	if (attrs != null) {
    		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YiShotButton);
    		drawColor = ta.getColor(R.styleable.YiShotButton_shot_drawcolor, Color.BLACK);
    		drawTime = ta.getInt(R.styleable.YiShotButton_shot_time, 10);
    		ta.recycle();
    	}
    	// 画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.STROKE);
        
        // 绘制的区域
        rect = new RectF(0, 0, 0, 0);
        
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(drawColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 设置文字的尺寸
        textPaint.setTextSize(ScreenUtil.dip2px(11.33f));
    }
    
    /**
     * 显示第一次的时候初始化各个参数
     */
    private boolean isFirst = true;

    /* (non-Javadoc)
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // initSize needs the laid-out width and height, so it runs on the first draw; the ring
        // rectangle keeps that first size afterwards.
        if (isFirst) {
        	isFirst = false;
        	// 第一次显示的时候初始化一些参数
        	initSize();
        }
        switch (status) {
		case STATUS_NORMAL:
			break;
			
		case STATUS_YISHOTING:
			// Start angle -90 is 12 o'clock and a positive sweep runs clockwise, so sweepAngle 90
			// fills the top-right quarter.
			if (enableDrawArc) {
	        	canvas.drawArc(rect, -90, sweepAngle, false, paint);
	        }
			
			// The flag is cleared before the callback so no later draw reports the same finish
			// again; the switch to normal then re-enables the button.
			if (isFinished) {
				isFinished = false;
	        	// 回调结束
				if (shotListener != null) {
					shotListener.onRecordFinished();
				}
				updateYiShotStatus(YiShotButton.STATUS_NORMAL);
	        }
			break;
			
		// While saving, the ring is drawn whole (360) rather than from sweepAngle.
		case STATUS_YISHOTED_WATING:
			// 画文字
	        canvas.drawText(getResources().getString(R.string.preview_saving), getWidth() / 2,
	                getHeight() / 2 - textOffsetY, textPaint);
	        
	        // 画个圆
	        canvas.drawArc(rect, -90, 360, false, paint);
			break;

		default:
			break;
		}
        
    }
    
    /**
     * ascent is negative and descent positive, so textOffsetY is the glyph middle relative to the
     * baseline; ascent -12 and descent 3 give -4.5, and drawing at height/2 + 4.5 centres the
     * text. The rect is inset by half the stroke because a stroke straddles its path: a 10 px
     * stroke gives a rect from 5 to width-5, keeping the ring inside the view.
     */
    private void initSize() {
        // 计算文本绘制基线的偏移
    	textOffsetY = (textPaint.descent() + textPaint.ascent()) / 2;
    	
        strokeWith = ScreenUtil.dip2px(3.33f);
        paint.setStrokeWidth(strokeWith);
        // 设置绘制区域，内缩半个画笔宽度
        rect.set(strokeWith / 2, strokeWith / 2, getWidth() - strokeWith / 2, getHeight()
                - strokeWith / 2);
        
    }

    /**
     * 开始录制动画
     */
    public void startShot() {
    	// The arc shows only while status is STATUS_YISHOTING, which updateYiShotStatus sets
    	// before calling this.
    	enableDrawArc = true;
     	// 重置动画状态
        isInterrupt = false;
        // 重置结束状态
        isFinished = false;
        // 设置不可响应事件
        setEnabled(false);
        // Each call starts a new worker thread, which runs until isInterrupt becomes true or a
        // newer worker replaces it.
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
            // 重置角度
            sweepAngle = 0;
            // 一个周期圆环增加角度
            float add = 360f / (drawTime * 1000f/17);
            // add spreads 360 degrees over drawTime*1000/17 ticks of 17 ms; for 10 s that is about
            // 588 ticks of about 0.61 degrees. sweepAngle is reset here on the worker, so each
            // start begins from an empty ring.
            while (!isInterrupt && shotThread == this) {
            	sweepAngle += add;
                // The last step overshoots and is clamped to exactly 360, which is what lets the
                // equality test below end the loop.
                if (sweepAngle > 360) {
                	sweepAngle = 360;
                }
                // 重绘
                postInvalidate();
                // 休眠
                synchronized (this) {
                    try {
                        // A timed 17 ms pause on the worker's own monitor that nothing notifies;
                        // an interrupt only prints the trace and the loop goes on.
                        this.wait(17);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 如果角度不是360即循环继续
                if (sweepAngle != 360) {
                    continue;
                }
                // 结束循环
                // 不绘制弧度
                enableDrawArc = false;
                // 设置完成
                isFinished = true;
                isInterrupt = true;
                // 重绘
                postInvalidate();
                break;
            }
        }
    }

    public void updateYiShotStatus(int status) {
    	// Repeating the current status does nothing, so a second recording request does not
    	// restart the ring.
    	if (this.status == status) {
    		return;
    	}
    	
    	if (status == STATUS_YISHOTING) {
    		 // 开始录制
    		this.status = status;
            startShot();
        } else if (status == STATUS_NORMAL) {
        	// 恢复普通状态
        	this.status = status;
        	L.d("YishotButton status_normal updateYiShotStatus");
        	isInterrupt = true;
        	// 设置可响应事件
        	setEnabled(true);
            invalidate();
        } else if (status == STATUS_YISHOTED_WATING) {
        	// 正在保存
        	this.status = status;
        	// onRecordFinished fires only from a draw in the recording state, so once the button
        	// moves to saving it is not called for the current ring.
        	isInterrupt = true;
        	// 设置不可响应事件
        	setEnabled(false);
            invalidate();
        }
    }
    
    /**
     * 录制结束的侦听
     */
    public interface ShotListener {

        // 录制结束
        void onRecordFinished();
    }

	
	
}
