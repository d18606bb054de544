// Stand-in for the sticker view library (StickerView): holds stickers and draws them over its children.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public void replace(Sticker sticker) {
        int index = stickers.indexOf(currentSticker);
        if (index >= 0) {
            stickers.set(index, sticker);
            currentSticker = sticker;
            invalidate();
        }
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Draws every sticker at the view centre, while the real library draws each one through its
     * own matrix, which the user can move.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            sticker.draw(canvas);
            canvas.restore();
        }
    }
}
