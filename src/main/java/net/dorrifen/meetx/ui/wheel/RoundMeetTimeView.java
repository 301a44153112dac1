/*
 * Draws a 24-hour wheel that the user turns to pick a meeting hour. Each hour segment is coloured
 * by its MeetTimeScale weight over the user's own zone plus the saved locations, and inner rings
 * mark where a location's day starts. The wheel is painted once into an offscreen bitmap whenever
 * the size or locations change. onDraw only rotates that bitmap by angle. Drags change angle
 * directly; on release or tap, a Timer drives UpdateAngleHandler on the view's thread, which steps
 * angle until an hour sits under the top pointer, while setAngle reports hour changes through a
 * static handler.
 */
package net.dorrifen.meetx.ui.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.dorrifen.meetx.LocationInfo;
import net.dorrifen.meetx.MeetxAppTypeSelector;
import net.dorrifen.meetx.R;
import net.dorrifen.meetx.SelectedLocationsList;
import net.dorrifen.meetx.ui.MeetTimeScale;

import org.holoeverywhere.app.Activity;

public class RoundMeetTimeView extends View {
    /**
     * Passed to SelectedLocationsList, so it must be set before init runs.
     */
    private boolean proFlag;

    /**
     * Clockwise rotation of the wheel in degrees; setAngle keeps it in [0, 360), while the
     * constructor takes the XML value as given.
     */
    private float angle;
    private Point center;
    private Paint paint;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint centerTextPaint;
    private Paint bitmapPaint;
    private RectF mainCircleBounds;
    private RectF innerCircleBounds;
    /**
     * One colour per hour 0..23, indexed by hour, rebuilt by initColors for the selected date.
     */
    private int[] arcColors;

    /**
     * Pre-rendered wheel; drawn again only by drawInitial, then rotated in onDraw.
     */
    private Bitmap mainBitmap;
    private Canvas bitmapCanvas;
    private Bitmap centerTextBitmap;
    private Canvas centerTextBitmapCanvas;

    private float width, height;

    /**
     * Angle a tap asked for, already in [0, 360); the snap handler uses it instead of the current
     * angle only while targetAngleIsSet is true.
     */
    private float targetAngle = 0;
    private boolean targetAngleIsSet = false;

    private Date selectedDate = null;

    /**
     * Stays at index 0 of locationsList each time the list is rebuilt, so it is weighed and gets
     * the first matching day ring.
     */
    private LocationInfo myLocInfo;
    private ArrayList<LocationInfo> locationsList;
    /**
     * Hours of the selected date, one entry per location per match, so two locations sharing an
     * hour give two rings.
     */
    private ArrayList<Integer> dayStartList;
    private OnHourSelectListener onHourSelectListener = null;
    /**
     * Starts at -1 so the first setAngle always counts as a change.
     */
    private int lastSelectedHour = -1;
    /**
     * First hour with the highest weight; ties keep the earliest hour because initColors only
     * replaces on a strictly larger weight.
     */
    private int maxWeightHour = 0;

    /**
     * True from the first scroll event until startUpdateTimer; while true the snap handler does
     * nothing.
     */
    private boolean mIsScrolling = false;
    private long prevMinute = 0;

    GestureDetector gestureDetector;

    /**
     * Static, so every instance of this view shares it and the listener given most recently to any
     * of them.
     */
    private static HourSelectHandler onHourSelectHandler = new HourSelectHandler();

    public RoundMeetTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity whose application is a MeetxAppTypeSelector, or these
        // casts throw.
        MeetxAppTypeSelector app =
                (MeetxAppTypeSelector) ((Activity) context).getApplication();
        proFlag = app.isFullVersion();

        final String MY_TIME = context.getResources().getString(R.string.my_time);
        myLocInfo = new LocationInfo(MY_TIME, TimeZone.getDefault().getID(),
                "My region", "My time");

        // Runs after proFlag and myLocInfo are set, since init reads both.
        init();

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RoundMeetTimeView,
                0, 0);
        angle = a.getFloat(R.styleable.RoundMeetTimeView_angle, 0);
        a.recycle();

        gestureDetector = new GestureDetector(getContext(), new mListener());
    }

    private void init() {
        if (selectedDate == null) {
            selectedDate = new Date();
        }

        locationsList = new SelectedLocationsList(getContext(), proFlag).getLocations();
        locationsList.add(0, myLocInfo);

        initColors();
        initDayStarts();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFAA1111);
        paint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF999999);
        // Text sizes here are in raw pixels, not scaled for screen density.
        textPaint.setTextSize(24);
        textPaint.setTextAlign(Paint.Align.CENTER);

        centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerTextPaint.setColor(0xFFFFFFFF);
        centerTextPaint.setTextSize(48);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "champagne.ttf");
        centerTextPaint.setTypeface(tf);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Weighs each whole hour of the selected date over all locations and turns the weight into
     * that hour's segment colour.
     */
    private void initColors() {
        int maxWeight = -1;
        arcColors = new int[24];
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(selectedDate);
        dateCal.set(Calendar.MINUTE, 0);
        dateCal.set(Calendar.SECOND, 0);
        for (int i = 0; i < 24; ++i) {
            dateCal.set(Calendar.HOUR_OF_DAY, i);
            int weight = MeetTimeScale.getWeight(dateCal.getTime(), locationsList);
            if (weight > maxWeight) {
                maxWeight = weight;
                maxWeightHour = i;
            }
            arcColors[i] = MeetTimeScale.getWeightColor(getContext(), weight);
        }
    }

    // Collects the hours at which some location's local time is 8 o'clock
    private void initDayStarts() {
        dayStartList = new ArrayList<Integer>();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(selectedDate);
        dateCal.set(Calendar.MINUTE, 0);
        dateCal.set(Calendar.SECOND, 0);
        // Each hour is turned into a Date on the selected day and checked against every location's
        // local clock.
        for (int i = 0; i < 24; ++i) {
            dateCal.set(Calendar.HOUR_OF_DAY, i);
            for (LocationInfo locInfo : locationsList) {
                if (locInfo.getLocalHourForDate(dateCal.getTime()) == 8) {
                    dayStartList.add(i);
                }
            }
        }
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Wraps the value into [0, 360), for example -15 becomes 345 and 375 becomes 15. The hour is
     * then sent as the message code only when it differs from the last one and a listener exists.
     * postInvalidate lets the snap handler and gestures redraw without caring about the thread.
     */
    public void setAngle(float pAngle) {
        angle = pAngle;
        while (angle >= 360.) {
            angle -= 360.;
        }
        while (angle < 0.) {
            angle += 360.;
        }
        int hour = getSelectedHour();
        if (hour != lastSelectedHour) {
            if (onHourSelectListener != null) {
                onHourSelectHandler.sendEmptyMessage(hour);
            }
            lastSelectedHour = hour;
        }
        postInvalidate();
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        updateLocationsView();
    }

    /**
     * Reloads the saved locations, recomputes colours and day rings, repaints the bitmap, then
     * turns to the best hour; drawInitial draws into bitmapCanvas and bounds that onSizeChanged
     * creates.
     */
    public void updateLocationsView() {
        locationsList = new SelectedLocationsList(getContext(), proFlag).getLocations();
        locationsList.add(0, myLocInfo);

        initColors();
        initDayStarts();
        drawInitial();

        selectBestHour();
        postInvalidate();
    }

    /**
     * Hour h sits 15*h degrees clockwise from the top, so a wheel turned by angle shows hour (24 -
     * angle/15) mod 24 at the pointer. For example, angle 345 gives round(23) = 23 and hour 1,
     * while 352.6 rounds to 24, giving 0 and then hour 0.
     */
    public int getSelectedHour() {
        int rotNum = Math.round(angle/15)%24;
        int result = (24 - rotNum) % 24;
        return result;
    }

    public void setSelectedHour(int hour) {
        // Inverse of getSelectedHour: hour 3 gives 315, and hour 0 gives 360, which setAngle wraps
        // to 0.
        setAngle(360 - 15 * hour);
    }

    /**
     * For a date in today's calendar day the wheel shows the current hour; for any other date it
     * shows the hour with the highest weight.
     */
    public void selectBestHour() {
        Calendar cal = Calendar.getInstance();
        if (selectedDate != null) {
            cal.setTime(selectedDate);
        }
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH))
        {
            setSelectedHour(today.get(Calendar.HOUR_OF_DAY));
        }
        else {
            setSelectedHour(maxWeightHour);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float xpad = getPaddingLeft() + getPaddingRight();
        float ypad = getPaddingTop() + getPaddingBottom();

        width = w - xpad;
        height = h - ypad;

        // The smaller side is the wheel's diameter, so the wheel stays round and centred in either
        // orientation.
        float rad = (width > height ? height : width);

        center = new Point((int) (getPaddingLeft() + width / 2), (int) (getPaddingTop() + height / 2));
        mainCircleBounds = new RectF(center.x - rad / 2 + 20,
                                 center.y - rad / 2 + 20,
                                 center.x + rad / 2 - 20,
                                 center.y + rad / 2 - 20);
        // The hour ring is 10% of the main circle's diameter thick, for example 40 px on a 440 px
        // view with a 400 px circle.
        float innerPad = (rad - 20*2)*0.1f;
        innerCircleBounds = new RectF(mainCircleBounds.left + innerPad,
                                      mainCircleBounds.top + innerPad,
                                      mainCircleBounds.right - innerPad,
                                      mainCircleBounds.bottom - innerPad);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // Both bitmaps span the whole view, padding included, so drawing them at 0,0 lines up with
        // center.
        mainBitmap = Bitmap.createBitmap(w, h, conf);
        bitmapCanvas = new Canvas(mainBitmap);

        centerTextBitmap = Bitmap.createBitmap(w, h, conf);
        centerTextBitmapCanvas = new Canvas(centerTextBitmap);

        drawInitial();
    }

    /**
     * Draws all 24 pie wedges, then clears the inner disc to transparent so only the outer ring
     * stays. Day rings go in after that clearing, each one smaller than the last.
     */
    private void drawInitial() {
        for (int i = 0; i < 24; i++) {
            drawHourArc(bitmapCanvas, mainCircleBounds, i);
        }

        bitmapCanvas.drawArc(innerCircleBounds, 0, 360, true, bgPaint);

        int i = 0;
        // Order matters: each ring clears everything inside itself, so the next, smaller ring must
        // be drawn after the previous clearing or it would be erased.
        for (Integer startHour : dayStartList) {
            drawDayArc(bitmapCanvas, startHour, i++);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The pointer is drawn on the unrotated canvas, so it stays at the top while the bitmap
        // turns beneath it.
        drawTopTriangle(canvas);

        canvas.save();
        canvas.rotate(angle, center.x, center.y);
        canvas.drawBitmap(mainBitmap, 0, 0, bitmapPaint);
        canvas.restore();
    }

    private void drawTopTriangle(Canvas canvas) {
        // half of the pointer's edge angle in radians (6.5 degrees)
        double triEdgeHalf = 0.11344640137963143;

        // The base corners lie 20 px above the circle in the margin, and the tip c touches the top
        // of the ring, so the triangle points down at the selected hour.
        int radius = (int) (center.x - mainCircleBounds.left);

        Point a = new Point((int) (center.x - radius * 0.8 * Math.sin(triEdgeHalf)),
                (int) (center.y - radius * Math.cos(triEdgeHalf) - 20));
        Point b = new Point((int) (center.x + radius * 0.8 * Math.sin(triEdgeHalf)), a.y);
        Point c = new Point(center.x, center.y - radius);

        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.lineTo(a.x, a.y);
        path.close();

        // The pointer takes the colour of the hour under it.
        int color = arcColors[getSelectedHour()];
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void drawDayArc(Canvas canvas, int startHour, int arcInd) {
        final int dayArcWidth = 10;
        // Ring arcInd is inset 5 + 10*arcInd px inside the inner circle; rings that no longer fit
        // give an empty rect and are skipped.
        RectF dayArc = new RectF(innerCircleBounds.left + arcInd*dayArcWidth + 5,
                innerCircleBounds.top + arcInd*dayArcWidth + 5,
                innerCircleBounds.right - arcInd*dayArcWidth - 5,
                innerCircleBounds.bottom - arcInd*dayArcWidth - 5);
        if (!dayArc.isEmpty()) {
            // The wedge starts at the left edge of startHour (hour 0 spans 262.5 to 277.5 on
            // Android's clockwise scale, where 270 is the top) and sweeps 135 degrees, which is
            // nine hours.
            float pieStartAngle = 270 - 7.5f + startHour*15;
            float pieAngle = 135;
            paint.setColor(getContext().getResources().getColor(R.color.bgcolor_morning));
            canvas.drawArc(dayArc, pieStartAngle, pieAngle, true, paint);
            // Clearing a disc 8 px inside leaves an 8 px band with a 2 px gap before the next
            // ring.
            dayArc.left += 8; dayArc.top += 8;
            dayArc.right -= 8; dayArc.bottom -= 8;
            canvas.drawArc(dayArc, 0, 360, true, bgPaint);
        }
    }

    private void drawHourArc(Canvas canvas, RectF bounds, int hour) {
        int radius = (int) (center.x - bounds.left);

        canvas.save();
        // Rotating by 15*hour - 7.5 and drawing a 13-degree wedge from 271 centres hour 0 at the
        // top with a 1-degree gap on each side, for example 263.5 to 276.5.
        canvas.rotate(15.f * hour - 15.f / 2, center.x, center.y);

        paint.setColor(arcColors[hour]);
        canvas.drawArc(bounds, 271f, 13, true, paint);
        // The number is drawn just above the ring at the top and turns with the canvas, so it
        // lands over its own segment.
        canvas.drawText(String.valueOf(hour), center.x, bounds.top - 2, textPaint);

        canvas.restore();
    }

    /**
     * Wraps the target into [0, 360) and marks it so the snap handler heads there instead of the
     * nearest hour.
     */
    private void setTargetAngle(float pTargetAngle) {
        while (pTargetAngle >= 360.) {
            pTargetAngle -= 360.;
        }
        while (pTargetAngle < 0.) {
            pTargetAngle += 360.;
        }
        targetAngle = pTargetAngle;
        targetAngleIsSet = true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // On release after a drag, any tap target is dropped, so the wheel settles on the hour
        // nearest its current angle.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mIsScrolling) {
                targetAngleIsSet = false;
                startUpdateTimer();
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void startUpdateTimer() {
        // Clearing the flag here is what lets the snap handler start moving the wheel.
        mIsScrolling = false;
        // Only one snap may run, so the previous task and timer are stopped first; a cancelled
        // java.util.Timer cannot be scheduled again, which is why a new one is made each time.
        if (magnetTimer != null) {
            updateTask.cancel();
            magnetTimer.cancel();
            magnetTimer.purge();
        }
        magnetTimer = new Timer();
        updateTask = new UpdateTask();
        // Fires at once and then every 5 ms; the task only posts a message, so the angle changes
        // on the handler's thread.
        magnetTimer.schedule(updateTask, 0, 5);
    }

    private Timer magnetTimer;
    private UpdateTask updateTask;

    @Override
    protected void onDetachedFromWindow() {
        // A snap still running, or waiting on a drag, ends with the view.
        if (magnetTimer != null) {
            magnetTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    class UpdateTask extends TimerTask {
        public void run() {
            updateAngleHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created in the constructor, so it uses the looper of the thread that builds the view.
     */
    final Handler updateAngleHandler = new UpdateAngleHandler(this);

    public interface OnHourSelectListener {
        void onHourSelected(int hour);
    }

    public static class UpdateAngleHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep a detached view alive; messages for a
         * collected view are ignored.
         */
        private final WeakReference<RoundMeetTimeView> mWheel;

        public UpdateAngleHandler(RoundMeetTimeView wheel) {
            mWheel = new WeakReference<RoundMeetTimeView>(wheel);
        }

        public void handleMessage(Message msg) {
            RoundMeetTimeView wheel = mWheel.get();
            if (wheel != null) {
                if (!wheel.mIsScrolling) {
                    double angleDst;
                    if (wheel.targetAngleIsSet) {
                        // Heads for the multiple of 15 nearest the tap target or the current
                        // angle.
                        angleDst = Math.round(wheel.targetAngle / 15.0) * 15;
                    } else {
                        angleDst = Math.round(wheel.angle / 15.0) * 15;
                    }
                    angleDst -= wheel.angle;
                    // Wraps the distance into [-180, 180] so the wheel takes the short way round;
                    // at angle 350 with target 0 the raw -350 becomes +10.
                    if (angleDst > 180) {
                        angleDst -= 360;
                    }
                    if (angleDst < -180) {
                        angleDst += 360;
                    }
                    if (Math.abs(angleDst) > 0.00001) {
                        double dAngle = angleDst;
                        // Each message moves at most 2.5 degrees, so at 5 ms per message the wheel
                        // turns up to 500 degrees a second. For example, from 352 the wheel goes
                        // to 345 in steps of -2.5, -2.5 and -2, and the next message sees zero and
                        // stops.
                        if (Math.abs(dAngle) > 2.5) {
                            dAngle = (angleDst > 0 ? 2.5 : -2.5);
                        }
                        wheel.setAngle((float) (wheel.angle + dAngle));
                    } else {
                        // The snap is done: the task and its timer's thread end here; the next
                        // startUpdateTimer makes a new timer.
                        wheel.updateTask.cancel();
                        wheel.magnetTimer.cancel();
                        wheel.targetAngleIsSet = false;
                    }
                }
            }
        }
    }

    class mListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsScrolling = true;

            // The previous point is rebuilt from the current one and the scroll distance, and both
            // are made relative to the centre.
            float bx = e2.getX();
            float by = e2.getY();
            float ax = bx - distanceX;
            float ay = by - distanceY;

            ax -= center.x;
            ay -= center.y;
            bx -= center.x;
            by -= center.y;
            double al = Math.sqrt(ax*ax+ay*ay);
            double bl = Math.sqrt(bx*bx+by*by);
            double al_bl = ax*bx+ay*by;
            // A point at the centre has no direction, so the event is consumed without turning.
            if ((al < 0.00001) || (bl < 0.00001)) {
                return true;
            }
            // The cosine is clamped just inside [-1, 1] so rounding cannot make acos return NaN.
            double cosA = al_bl/(al*bl);
            if (cosA > 0.99999) cosA = 0.99999;
            if (cosA < -0.99999) cosA = -0.99999;
            // The cross product gives the turn's sign: positive makes the step negative, and the
            // step is then halved, so a 10-degree sweep moves the wheel 5 degrees.
            double a_b = ax*by-bx*ay;
            double angle = Math.acos(cosA)*180/Math.PI;
            if (a_b > 0) {
                angle=-angle;
            }
            angle /= 2;

            setAngle((float) (RoundMeetTimeView.this.angle + angle));

            return true;
        }

        /**
         * Returns the hour segment under a point, or -1 if the point lies outside the outer circle
         * or inside the inner one.
         */
        private int getHourForPoint(float pointX, float pointY) {
            int radius = (int) (center.x - mainCircleBounds.left);
            int innerRadius = (int) (center.x - innerCircleBounds.left);
            // vector from the center to the tapped point
            double ax = pointX - center.x;
            double ay = pointY - center.y;
            // reference vector from the center straight up
            double bx = 0;
            double by = 0 - center.y;

            double al = Math.sqrt(ax*ax+ay*ay);
            double bl = Math.sqrt(bx*bx+by*by);
            double al_bl = ax*bx+ay*by;
            int tapRet = -1;
            // Only the ring itself between the two radii responds to taps.
            if (al > radius || al < innerRadius) {
                return tapRet;
            }
            double cosA = al_bl/(al*bl);
            if (cosA > 0.99999) cosA = 0.99999;
            if (cosA < -0.99999) cosA = -0.99999;
            double a_b = ax*by-bx*ay;
            double lAngle = Math.acos(cosA)*180/Math.PI;
            // Points right of the centre keep a positive angle, so lAngle measures clockwise from
            // the top.
            if (a_b > 0) {
                lAngle = -lAngle;
            }
            float angle = RoundMeetTimeView.this.angle;
            // Adding 7.5 turns hour 0's span of -7.5..7.5 into 0..15, and subtracting the wheel's
            // rotation gives the position on the unrotated wheel. For example, at angle 315 a tap
            // at the top gives -307.5, which wraps to 52.5 and hour 3.
            lAngle += 7.5;
            lAngle -= angle;
            while (lAngle >= 360.) {
                lAngle -= 360.;
            }
            while (lAngle < 0.) {
                lAngle += 360.;
            }
            tapRet = (int) Math.floor(lAngle / 15);

            return tapRet;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int targetHour = getHourForPoint(e.getX(), e.getY());
            if (targetHour != -1) {
                // 360 - 15*hour is the angle that brings the tapped hour under the pointer, the
                // same rule setSelectedHour uses.
                setTargetAngle(360 - 15 * targetHour);
                startUpdateTimer();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int targetHour = getHourForPoint(e.getX(), e.getY());
            // Handled the same way as a single tap, so a quick second tap still turns the wheel.
            if (targetHour != -1) {
                setTargetAngle(360 - 15 * targetHour);
                startUpdateTimer();
            }
            return super.onDoubleTap(e);
        }
    }

    public void setOnHourSelectListener(OnHourSelectListener listener) {
        onHourSelectListener = listener;
        // The listener goes to the shared static handler, which receives the hour messages from
        // setAngle.
        onHourSelectHandler.setOnHourSelectListener(listener);
    }
}
