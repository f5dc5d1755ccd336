/*
 * Draws a drag-to-unlock widget on a see-through SurfaceView: a lock in the middle that, when
 * pressed, grows a ring holding four icons the lock can be dragged onto. The UI thread queues only
 * touch-down and touch-up events in a SafeQueue and stores move positions in volatile fields. Each
 * drawFrame call drains that queue into a three-state machine (idle, dragging, chosen), then
 * paints the current state. Landing on a new icon calls the LockCallback's onFinish, and a
 * finished choice reports its index through onResult. Separate synchronized flag methods decide
 * isVerified.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnora.voiceprintlock.R;

public class LockView extends SurfaceView implements SurfaceHolder.Callback, Verifiable {

    // 当前限定圆的半径
    private float currentRadius;
    /**
     * 状态值state，0为正常状态，此时限定圆逐渐缩小直至不显示
     * 1为正在拖动锁，此时限定圆存在
     * 2为拖动到某个图标后松手，此时选中的图标高亮
     */
    private int state;
    // 是否增长
    private boolean growing;
    // 是否缩小
    private boolean shrinking;
    // 解锁标志位，等于3时验证通过
    private int unlockFlags = 2;
    public int frameInterval = 33;
    /**
     * Counts frames since the last setState; it times the flow animation in state 0 and the brief
     * highlight in state 2.
     */
    private long frameCount;

    /**
     * 确保线程安全的队列
     */
    private SafeQueue eventQueue;

    /**
     * Points at the most recently constructed view.
     */
    public static LockView instance = null;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, which is why addFlags checks it
     * before waking the thread.
     */
    public DrawThread renderThread;

    // 创建一个holder，用来控制surfaceView
    private SurfaceHolder holder;

    /**
     * Icons sit this fraction of the ring radius from the centre, and the dragged lock is held to
     * the same distance, so pushing the lock to the edge puts it on the icon ring.
     */
    private static final float ITEM_POSITION_FACTOR = 0.79F;

    /**
     * Written by ACTION_MOVE on the UI thread and read in drawFrame on another thread, hence
     * volatile.
     */
    private volatile float touchX;
    private volatile float touchY;


    private Bitmap lockBitmap;//锁的位图
    private Bitmap lockTouchedBitmap;//拖动锁的位图
    private float lockRadius;
    private Bitmap circleBitmap;//背景圆的位图
    private float circleRadius;
    private Bitmap focusBitmap;//手指点处的聚焦图标的位图
    private float focusRadius;

    // 存放选择的图标
    private Bitmap selectedBitmap;
    private float selectedRadius;


    // 拖动锁下方的动画位图
    private Bitmap[] flowBitmaps;
    private float flowWidth;

    // 四个可以去的地方
    private PointF[] itemCenters;
    private RectF[] itemBounds;
    private Bitmap[] itemBitmaps;
    private Bitmap[] selectedItemBitmaps;
    private float itemRadius;

    // 目的地编号
    private int selectedIndex;
    /**
     * 圆的中心点坐标
     */
    private int centerX;
    private int centerY;
    private int width;
    private int height;
    /**
     * 拖动锁（用来点击的锁）的坐标
     */
    private float pointerX;
    private float pointerY;
    /**
     * 限定圆背景边界
     */
    private RectF circleBounds;
    /**
     * 拖动锁的边界
     */
    private RectF lockBounds;

    /**
     * A quarter of circleRadius, so the ring fully grows or shrinks in four frames.
     */
    private float shrinkStep;
    /**
     * Must be set through setListener before a drag reaches an icon, because drawFrame calls it
     * without a null check.
     */
    private LockCallback listener;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        // 创建一个holder，用来控制surfaceView
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
        // With the RGBA_8888 format, placing the surface on top lets pixels cleared with
        // PorterDuff CLEAR show what lies behind.
        setZOrderOnTop(true);
        setState(0); // 0是初始状态
        eventQueue = new SafeQueue();

        circleBounds = new RectF();
        lockBounds = new RectF();

        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_circle);// 设置CircleBitmap
        // Integer division happens before the float conversion, so a 401-pixel-wide bitmap gives a
        // radius of 200.0.
        circleRadius = circleBitmap.getWidth() / 2;// 设置CircleRadius
        shrinkStep = circleRadius / 4.0F;// 每帧半径变化的步长
        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_lock);// 设置未拖动锁位图（未滑动解锁状态）
        lockTouchedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_lock_touched);// 拖动锁的位图（滑动解锁状态）
        lockRadius = lockBitmap.getWidth() / 2;// 拖动锁的半径
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_focus);//设置手指聚焦的图标
        focusRadius = focusBitmap.getWidth() / 2;// 手指聚焦图标的半径


        // 四个可以去的地方
        itemCenters = new PointF[4];
        itemBounds = new RectF[4];
        itemBitmaps = new Bitmap[4];
        selectedItemBitmaps = new Bitmap[4];
        itemBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_call);// 图标1电话
        itemBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_sms);// 图标2短信
        itemBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_camera);// 图标3相机
        itemBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_home);// 图标4主页
        selectedItemBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_call_selected);// 电话位图
        selectedItemBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_sms_selected);// 短信位图
        selectedItemBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_camera_selected);// 相机位图
        selectedItemBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_item_home_selected);// 主页位图
        // The first icon's width sets the radius used for all four icons.
        itemRadius = itemBitmaps[0].getWidth() / 2;// 目的地图标的半径

        for (int i = 0; i < itemBounds.length; i++) {
            itemBounds[i] = new RectF();
        }
        for (int i = 0; i < itemCenters.length; i++) {
            itemCenters[i] = new PointF();
        }

        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_selected);
        selectedRadius = selectedBitmap.getWidth() / 2;
        flowBitmaps = new Bitmap[4];
        flowBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_flow0);
        flowBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_flow1);
        flowBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_flow2);
        flowBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.vs_verification_flow3);
        // Used to centre the flow animation horizontally below the lock.
        flowWidth = flowBitmaps[0].getWidth();
    }

    // 按当前限定圆的半径缩放并绘制四个图标
    private void drawItems(Canvas canvas) {
        // Icon size and offset scale with the growing ring. With circleRadius 200, currentRadius
        // 100 and itemRadius 40, each icon gets radius 20 and sits 79 from the centre: index 0
        // left, 1 right, 2 above, 3 below.
        float scaledRadius = itemRadius * currentRadius / circleRadius;
        float itemX = centerX - currentRadius * ITEM_POSITION_FACTOR;
        float itemY = centerY;
        itemBounds[0].set(itemX - scaledRadius, itemY - scaledRadius, itemX + scaledRadius, itemY + scaledRadius);
        canvas.drawBitmap(itemBitmaps[0], null, itemBounds[0], null);
        itemX = centerX + currentRadius * ITEM_POSITION_FACTOR;
        itemY = centerY;
        itemBounds[1].set(itemX - scaledRadius, itemY - scaledRadius, itemX + scaledRadius, itemY + scaledRadius);
        canvas.drawBitmap(itemBitmaps[1], null, itemBounds[1], null);
        itemX = centerX;
        itemY = centerY - currentRadius * ITEM_POSITION_FACTOR;
        itemBounds[2].set(itemX - scaledRadius, itemY - scaledRadius, itemX + scaledRadius, itemY + scaledRadius);
        canvas.drawBitmap(itemBitmaps[2], null, itemBounds[2], null);
        itemX = centerX;
        itemY = centerY + currentRadius * ITEM_POSITION_FACTOR;
        itemBounds[3].set(itemX - scaledRadius, itemY - scaledRadius, itemX + scaledRadius, scaledRadius + itemY);
        canvas.drawBitmap(itemBitmaps[3], null, itemBounds[3], null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A thread is created only when none exists; reset runs before start so the first frame
        // begins in state 0.
        if (renderThread == null) {
            renderThread = new DrawThread(holder, this);
            reset();
            renderThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Join is retried until the thread has really ended, swallowing interrupts, so no frame is
        // drawn onto the destroyed surface.
        renderThread.stopDrawing();
        while (true) {
            try {
                renderThread.join();
                break;
            } catch (InterruptedException e) {
            }
        }
        // Cleared so the next surfaceCreated builds a fresh thread.
        renderThread = null;
    }

    /**
     * 初始化状态，0是起始状态
     */
    public final void reset() {
        shrinking = false;
        growing = false;
        currentRadius = 0.0F;
        selectedIndex = -1;
        // The lock returns to the centre computed by the last onLayout.
        pointerX = centerX;
        pointerY = centerY;
        setState(0);
    }

    /**
     * 设置状态并将帧计数归零
     *
     * @param state 0为初始状态，1为正在拖动锁，2为拖动到某个图标后松手
     */
    private void setState(int state) {
        this.state = state;
        // Zeroing frameCount restarts the per-state timing: the flow cycle in state 0 and the
        // three-frame highlight in state 2.
        frameCount = 0;
    }

    /**
     * 添加解锁标志位
     *
     * @param flag 传进来的标志位
     */
    public final synchronized void addFlags(int flag) {
        // Flags start at 2, so addFlags(1) gives 2|1 = 3 and isVerified turns true; adding a bit
        // already set changes nothing.
        unlockFlags = unlockFlags | flag;
        if (renderThread != null) {
            renderThread.wakeUp();
        }
    }

    /**
     * 向线程安全的队列中压入按下和抬起的触摸信息，移动时只记录坐标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Down (id 0) and up (id 1) are queued so none is lost between frames, while moves only
        // overwrite the latest position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventQueue.push(new TouchPoint(0, x, y));
                break;
            case MotionEvent.ACTION_UP:
                eventQueue.push(new TouchPoint(1, x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                touchY = y;
                break;
            default:
        }
        try {
            // Every touch event blocks the calling thread for about 16 ms before returning.
            Thread.sleep(16);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returning true keeps the rest of the gesture (moves and up) coming to this view.
        return true;
    }

    // 布局变化时计算圆心和四个图标的位置
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
        centerX = width / 2;
        // The circle centre sits half the view's width above its bottom edge, in the view's own
        // coordinates. For example, height 1000 and width 600 give centerY 700.
        centerY = height - width / 2;//使限定圆贴近视图底部
        // The lock is recentred whenever layout changes.
        pointerX = centerX;
        pointerY = centerY;
        // 四个图标的中心
        itemCenters[0].set(centerX - ITEM_POSITION_FACTOR * circleRadius, centerY);//电话
        itemCenters[1].set(centerX + ITEM_POSITION_FACTOR * circleRadius, centerY);//短信
        itemCenters[2].set(centerX, centerY - ITEM_POSITION_FACTOR * circleRadius);//相机
        itemCenters[3].set(centerX, centerY + ITEM_POSITION_FACTOR * circleRadius);//主页
    }

    public final void drawFrame(Canvas canvas) {
        // The counter is incremented before drawing, so the first frame after setState sees
        // frameCount 1.
        frameCount++;
        if (canvas != null) {
            while (true) {
                // All queued events are handled before drawing; a null pop means the queue is
                // empty and the current state is painted.
                TouchPoint touched = (TouchPoint) eventQueue.pop();
                if (touched == null) {
                    if (state == 0) {// 如果是初始状态
                        if (shrinking) {// 松手时未拖到图标才会缩小
                            // With circleRadius 200 and a step of 50, the radius goes 150, 100,
                            // 50, 0, and the ring vanishes on that last frame.
                            currentRadius -= shrinkStep;
                            if (currentRadius <= 0.0F) {// 缩小结束
                                currentRadius = 0.0F;
                                shrinking = false;
                            }
                        }

                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (shrinking) {
                            circleBounds.set(centerX - currentRadius,
                                    centerY - currentRadius,
                                    centerX + currentRadius,
                                    centerY + currentRadius);
                            // 画出现在的动态圈圈
                            canvas.drawBitmap(circleBitmap, null, circleBounds, null);
                            drawItems(canvas);//在限定圆背景上方绘制4个物品图标
                        }

                        lockBounds.set(pointerX - lockRadius, pointerY - lockRadius,
                                pointerX + lockRadius, pointerY + lockRadius);
                        canvas.drawBitmap(lockBitmap, null, lockBounds, null);
                        // 每5帧切换一张动画位图
                        canvas.drawBitmap(flowBitmaps[(int) (frameCount / 5L % 4L)],
                                centerX - flowWidth / 2.0F,
                                centerY + lockBounds.height() / 2.0F, null);
                        return;
                    }
                    if (state == 1) {
                        if (growing) {
                            // The ring grows by the same step as shrinking and is clamped to
                            // circleRadius.
                            currentRadius += shrinkStep;
                            if (currentRadius >= circleRadius) {
                                currentRadius = circleRadius;
                                growing = false;
                            }
                        }

                        pointerX = touchX;
                        pointerY = touchY;
                        // A finger beyond the ring is pulled back onto it. With circleRadius 200,
                        // max is 158, and a touch 300 away is placed 158 from the centre along the
                        // angle GeometryUtils.angle returns.
                        double distance = GeometryUtils.distance(centerX, centerY, pointerX, pointerY);
                        float max = circleRadius * ITEM_POSITION_FACTOR;
                        // 将锁限制在圆内
                        if (distance > max) {
                            double angle = GeometryUtils.angle(centerX, centerY, pointerX, pointerY);
                            pointerX = centerX + (float) Math.cos(angle) * max;
                            pointerY = max * (float) Math.sin(angle) + centerY;
                        }

                        int which;
                        // The first icon whose centre lies within lockRadius of the lock wins; if
                        // none does, which ends at 4 and becomes -1.
                        for (which = 0; which < itemCenters.length; ++which) {
                            if (GeometryUtils.distance(itemCenters[which].x, itemCenters[which].y, pointerX, pointerY) < lockRadius) {
                                break;
                            }
                        }
                        if (which >= itemCenters.length) {
                            which = -1;
                        }

                        if (which >= 0) {
                            // onFinish fires only when the lock moves onto a different icon, not
                            // on every frame spent over it.
                            if (selectedIndex != which) {
                                listener.onFinish();
                            }

                            selectedIndex = which;
                            // The lock snaps to the icon centre.
                            pointerX = itemCenters[selectedIndex].x;
                            pointerY = itemCenters[selectedIndex].y;
                        } else {
                            selectedIndex = -1;
                        }


                        //清除所有图像
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // While dragging, the ring is drawn at the animated currentRadius.
                        circleBounds.set(centerX - currentRadius, centerY - currentRadius, centerX + currentRadius, centerY + currentRadius);
                        canvas.drawBitmap(circleBitmap, null, circleBounds, null);
                        //画出图标
                        drawItems(canvas);
                        //画出聚焦框
                        if (selectedIndex >= 0) {
                            canvas.drawBitmap(focusBitmap, pointerX - focusRadius, pointerY - focusRadius, null);
                        }
                        //画出锁
                        lockBounds.set(pointerX - lockRadius, pointerY - lockRadius, pointerX + lockRadius, pointerY + lockRadius);
                        canvas.drawBitmap(lockTouchedBitmap, null, lockBounds, null);
                        return;
                    }
                    if (state == 2) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // The chosen state always draws the ring at full size, whatever
                        // currentRadius is.
                        circleBounds.set(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
                        // 画出中间的圆
                        canvas.drawBitmap(circleBitmap, null, circleBounds, null);

                        for (int i = 0; i < itemCenters.length; i++) {
                            if (i != selectedIndex) {
                                canvas.drawBitmap(itemBitmaps[i], itemCenters[i].x - itemRadius, itemCenters[i].y - itemRadius, null);
                            }
                        }

                        canvas.drawBitmap(selectedItemBitmaps[selectedIndex], itemCenters[selectedIndex].x - itemRadius, itemCenters[selectedIndex].y - itemRadius, null);
                        // setState(2) zeroed the counter, so the selection overlay shows on frames
                        // 1 and 2, and the result is reported on frame 3.
                        if (frameCount < 3L) {// 选中后的前几帧标示出选择的目的地
                            canvas.drawBitmap(selectedBitmap, itemCenters[selectedIndex].x - selectedRadius, itemCenters[selectedIndex].y - selectedRadius, null);
                            return;
                        }
                        // The state returns to 0 before the listener is called, so the next frame
                        // draws the idle lock.
                        setState(0);//回到初始状态并通知选择结果
                        pointerX = centerX;
                        pointerY = centerY;
                        listener.onResult(selectedIndex);
                        return;
                    }
                    return;
                }

                if (touched.id == 0) {// 手指按下
                    // lockBounds holds the lock rectangle from the last painted frame, so the
                    // press must land where the lock was last drawn.
                    if (state == 0 && lockBounds.contains(touched.x, touched.y)) {// 在初始状态下按到了锁
                        setState(1);// 设已经处于可以拖动的状态
                        growing = true;// 限定圆的半径在增长
                        // The touch position is seeded from the down event so the first dragging
                        // frame does not use a stale move position.
                        touchX = touched.x;// 记录手指点下的的横坐标
                        touchY = touched.y;// 记录手指点下的的纵坐标
                    }
                } else if (touched.id == 1 && state == 1) {// 拖动中抬起手指
                    // Releasing off every icon starts the shrink animation with the lock back at
                    // the centre; releases in any other state are ignored.
                    if (selectedIndex == -1) {// 用户抬起手指时未拖动到指定地点
                        setState(0);
                        shrinking = true;
                        pointerX = centerX;
                        pointerY = centerY;
                    } else {// 用户抬起手指时拖动到了指定地点
                        setState(2);
                    }
                }
            }
        }
    }

    public final void setListener(LockCallback listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized boolean isVerified() {
        // Verified only when both low bits are set, which is 3.
        return unlockFlags == 3;
    }

    public final synchronized void removeFlags(int flag) {
        // Clears bits, for example 3 & ~1 = 2, which makes isVerified false again.
        unlockFlags = unlockFlags & ~flag;
    }
}
