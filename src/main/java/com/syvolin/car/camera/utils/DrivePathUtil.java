/*
 * Turns a recorded drive, a list of DriveSpeedInfo GPS samples, into a trajectory image.
 * convertSpeedInfoToPoints maps each sample through the map projection to a screen point,
 * filterInvalidPoint drops typed samples with non-positive coordinates, and generateOverlayBitmap
 * draws the points as a smoothed path with start and end flags. The point list and speed list are
 * matched by index, so both must come from the same filtered sample list. generateOverlayBitmap
 * also rewrites the caller's Point objects when it shrinks them into the frame.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.Projection;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.DriveSpeedInfo;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;

public class DrivePathUtil {
    public static final int MAP_FLAG_SPEEDUP = 0;
    public static final int MAP_FLAG_SPEEDSTOP = 1;
    public static final int MAP_FLAG_INTERVAL = 2;
    public static final int MAP_FLAG_OFFSET = 3;
    public static final int MAP_FLAG_WARNING = 4;

    /**
     * Number of points per chunk when generateOverlayBitmap redraws the path piece by piece.
     */
    public static final int TIME_UNIT = 300;

    // Map绘制轨迹的默认线段颜色
    public static final  int MAP_LINE_DEFAULT_COLOR = 0xff4d6cef;

    public static final  int MAP_LINE_COLOR_SPEED_20 = 0xffda244f;

    public static final int MAP_LINE_COLOR_SPEED_40 = 0xffffb943;

    public static final int MAP_LINE_COLOR_SPEED_80 = 0xff3cc584;


    /**
     * Produces one screen point per sample, in the same order, which keeps indexes aligned with
     * the speed list.
     */
    public static ArrayList<Point> convertSpeedInfoToPoints(Projection projection,
        ArrayList<DriveSpeedInfo> driveSpeedInfoList) {
        ArrayList<Point> result = new ArrayList<Point>();

        for (DriveSpeedInfo speedInfo : driveSpeedInfoList) {
            Point point = projection.toScreenLocation(
                GPSUtils.fromGpsToAmap(speedInfo.latitude, speedInfo.longitude));
            result.add(point);
        }

        return result;
    }

    public static void moveToCenter(Point point, int mapWidth, int mapHeight, float zoom) {

    }

    /**
     * Walks backwards so that removing an element does not shift the ones still to visit. Only
     * samples with a non-null type are dropped; untyped samples stay even at zero coordinates.
     */
    public static void filterInvalidPoint (ArrayList<DriveSpeedInfo> speedInfos) {
        for (int i = speedInfos.size() - 1; i >= 0; i --) {
            DriveSpeedInfo driveSpeedInfo = speedInfos.get(i);
            if (driveSpeedInfo.type != null &&
                    (driveSpeedInfo.latitude <= 0 || driveSpeedInfo.longitude <= 0)) {
                speedInfos.remove(i);
            }
        }
    }

    /**
     * 核心逻辑，图片生成逻辑
     * @param context 上下文
     * @param pathPointList 轨迹点
     * @param driveSpeedInfoList 速度轨迹信息，这里相当于就是和轨迹一一对应的
     * @param bmpWidth 每张图片的宽度
     * @param bmpHeight 每张图片的高度
     * @param bgColor 生成Bitmap的背景色
     * @return 图片
     */
    public static Bitmap generateOverlayBitmap(
            Context context,
            ArrayList<Point> pathPointList,
            ArrayList<DriveSpeedInfo> driveSpeedInfoList,
            int bmpWidth, int bmpHeight, int bgColor
    ) {
        // Fewer than two points cannot form a path, so null is returned, as it is when allocation
        // fails below.
        if (context == null || pathPointList == null || pathPointList.size() < 2) {
            L.e("generateOverlayBitmap context = " + context + ","
                    + (pathPointList == null ? "null" : pathPointList.size()));
            return null;
        }

        int size = pathPointList.size();

        Bitmap backgroundBitmap = null;
        try {
            // Catches Throwable so that an out-of-memory error on a large bitmap yields null
            // instead of a crash.
            backgroundBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {}

        if (backgroundBitmap == null) {
            return null;
        }

        // Points must lie inside a 48-pixel inset, and a single point outside it is enough to
        // trigger the shrink.
        int offsetSize = 48;
        Rect rect = new Rect(offsetSize, offsetSize,
                bmpWidth  - offsetSize , bmpHeight - offsetSize);

        boolean shouldMove = false;
        for (int i = 0; i < pathPointList.size(); i ++) {
            Point point = pathPointList.get(i);
            if (!rect.contains(point.x, point.y)) {
                shouldMove = true;
                break;
            }
        }

        // 有点超出边界时，把所有点向中心收缩一半
        if (shouldMove) {
            int offsetX = bmpWidth / 2;
            int offsetY = bmpHeight / 2;
            for (int i = 0; i < size; i ++) {
                Point point = pathPointList.get(i);
                // Moves each point halfway toward the bitmap centre, halving the path's extent.
                // E.g. with width 1000, x = 1100 becomes (1100 + 500) / 2 = 800. This changes the
                // Point objects the caller passed in, and a path far outside may still overflow
                // after one halving.
                point.x = (point.x + offsetX) / 2;
                point.y = (point.y + offsetY) / 2;
            }
        }
        Canvas canvas = new Canvas(backgroundBitmap);

        // A bgColor of -1 skips the fill and leaves the ARGB bitmap transparent.
        if (bgColor != -1) {
            canvas.drawColor(bgColor);
        }

        Paint mLinePaint = new Paint();

        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(ScreenUtil.dip2px(3.3f));

        Path mTrajectoryPath = new Path();
        float offset = 5f;
        float startX = pathPointList.get(0).x;
        float startY = pathPointList.get(0).y;
        mTrajectoryPath.moveTo(startX, startY);

        // Smooths the line. Points within 5 pixels of the last kept point on both axes are
        // skipped. Each kept point adds a quadratic curve that uses the previous kept point as
        // control and ends at the midpoint between the two. The last point is excluded here and
        // joined by the final curve.
        for (int i = 1; i < size - 1; i ++) {
            float x = pathPointList.get(i).x;
            float y = pathPointList.get(i).y;
            float dx = Math.abs(x - startX);
            float dy = Math.abs(y - startY);
            if(dx >= offset || dy >= offset) {
                mTrajectoryPath.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                startX = x;
                startY = y;
            }

        }
        mTrajectoryPath.quadTo(startX, startY, pathPointList.get(size - 1).x, pathPointList.get(size - 1).y);
        mLinePaint.setColor(MAP_LINE_DEFAULT_COLOR);
        canvas.drawPath(mTrajectoryPath, mLinePaint);

        // Redraws the path in chunks of TIME_UNIT points. E.g. 650 points give part = 2 and chunks
        // 0-299, 300-599 and 600-649. A final chunk under 30 points, or an empty one when size is
        // a multiple of 300, stops the loop. The speed list is read at every point index of each
        // chunk, so it must be at least as long as the point list.
        if (driveSpeedInfoList != null && driveSpeedInfoList.size() > 2) {
            int part = size / TIME_UNIT;
            for (int i = 0; i <= part; i ++) {

                mTrajectoryPath.reset();
                int begin = i * TIME_UNIT;
                int end = begin + (i < part ? TIME_UNIT : (size % TIME_UNIT));
                if (end - begin < 30) {
                    break;
                }
                float speed = driveSpeedInfoList.get(begin).speed;

                startX = pathPointList.get(begin).x;
                startY = pathPointList.get(begin).y;
                mTrajectoryPath.moveTo(startX, startY);
                begin ++;
                for (; begin < end; begin ++) {
                    float nextSpeed = driveSpeedInfoList.get(begin).speed;

                    float x = pathPointList.get(begin).x;
                    float y = pathPointList.get(begin).y;
                    float dx = Math.abs(x - startX);
                    float dy = Math.abs(y - startY);
                    if(dx >= offset || dy >= offset) {
                        mTrajectoryPath.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                        startX = x;
                        startY = y;
                    }
                }
                canvas.drawPath(mTrajectoryPath, mLinePaint);
            }
        }


        // The start flag is drawn with its bottom centre on the first point, clamped so it never
        // starts left of or above the bitmap. Its decoded bitmap is recycled right after drawing,
        // since the canvas already holds the pixels.
        Bitmap mMarkerStartBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_flag_start);

        int markerWidth = mMarkerStartBitmap.getWidth();
        int markerHeight = mMarkerStartBitmap.getHeight();

        canvas.drawBitmap(mMarkerStartBitmap, Math.max(0, (pathPointList.get(0).x - markerWidth / 2)),
                Math.max(0, pathPointList.get(0).y - markerHeight), mLinePaint);
        mMarkerStartBitmap.recycle();

        Bitmap mMarkerEndBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_flag_end);
        // The end flag is placed using the start flag's measured width and height.
        canvas.drawBitmap(mMarkerEndBitmap, Math.max(0, (pathPointList.get(size - 1).x - markerWidth / 2)),
                Math.max(0, pathPointList.get(size - 1).y - markerHeight), mLinePaint);
        mMarkerEndBitmap.recycle();


        // The returned bitmap is not recycled here; the caller owns it.
        return backgroundBitmap;
    }

}
