// Stand-in for the handwriting panel of the native handwriting engine (com.application.PenReaderInApp),
// which cannot be had here. The panel opens, draws the strokes written on it and hands every touch
// to the engine's host (IPenreaderInput); no recognition takes place.
package com.application.PenReaderInApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.input.PenNative.IPenreaderInput;

import java.util.ArrayList;
import java.util.List;

public class PenReaderView extends FrameLayout {

    private final IPenreaderInput input;
    private final String languageCode;
    private final List<Path> strokes = new ArrayList<Path>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path currentStroke;
    private EditText externalEditText;

    public PenReaderView(Context context, IPenreaderInput input, View keyboardView, boolean showKeyboardButton,
            String languageCode, boolean showArrows, int spaceIcon, int hideIcon) {
        super(context);
        this.input = input;
        this.languageCode = languageCode;
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setExternalEditText(EditText editText) {
        this.externalEditText = editText;
    }

    public EditText getExternalEditText() {
        return externalEditText;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /** Removes all strokes written so far. */
    public void clearView() {
        strokes.clear();
        currentStroke = null;
        invalidate();
    }

    /** The strokes written on the panel since it was last cleared. */
    public List<Path> getStrokes() {
        return new ArrayList<Path>(strokes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Path();
                currentStroke.moveTo(event.getX(), event.getY());
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentStroke.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    currentStroke.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    currentStroke.lineTo(event.getX(), event.getY());
                }
                currentStroke = null;
                break;
            default:
                break;
        }
        if (input != null) {
            input.dispatchTouchEvent(event);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }
}
