package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.DialogInterface;

/**
 * Color pick callback: stores the color for new text and applies it to the selected sticker when
 * that sticker is text.
 */
class StickerColorListener implements c.d.a.a.a_2 {

    final FramesActivity framesActivity;

    StickerColorListener(FramesActivity activity) {
        this.framesActivity = activity;
    }

    @Override
    public void a(DialogInterface dialog, int selecetedColor, Integer[] allColors) {
        try {
            // The color is saved even when no text sticker is selected, so later text uses it.
            AppState.textColor = selecetedColor;
            if (framesActivity.stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.j) {
                FramesActivity.selectedTextSticker = (com.xiaopo.flying.sticker.j) framesActivity.stickerView.getCurrentSticker();
                FramesActivity.selectedTextSticker.a(selecetedColor);
                // A plain color replaces any texture, so the texture is cleared both in app state
                // and on the sticker.
                AppState.textTexture = null;
                FramesActivity.selectedTextSticker.a(AppState.textTexture);
                framesActivity.stickerView.d(FramesActivity.selectedTextSticker);
                framesActivity.stickerView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
