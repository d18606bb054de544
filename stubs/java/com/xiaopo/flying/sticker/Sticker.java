// Stand-in for the sticker view library (Sticker): something a StickerView draws around its centre.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

public abstract class Sticker {
    public abstract void draw(Canvas canvas);
}
