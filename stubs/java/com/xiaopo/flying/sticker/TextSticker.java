// Stand-in for the sticker view library (text sticker): draws its text in its colour, or with its texture when set.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextSticker(Context context) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
    }

    public TextSticker setText(String value) {
        text = value;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTexture(Bitmap texture) {
        paint.setShader(texture == null ? null : new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return this;
    }

    /**
     * Draws a single line centred on the origin, while the real sticker lays its text out in a
     * StaticLayout within its drawable bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, 0, -(paint.ascent() + paint.descent()) / 2, paint);
    }
}
