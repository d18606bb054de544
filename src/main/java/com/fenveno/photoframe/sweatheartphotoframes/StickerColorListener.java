/*
 * Applies a colour picked in the colour picker dialog. The colour is always saved to
 * AppState.textColor. If the sticker view's current sticker is a text sticker, it also takes the
 * colour, loses its texture, and is replaced and redrawn. Errors are printed only.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.xiaopo.flying.sticker.TextSticker;

class StickerColorListener implements ColorPickerClickListener {

    final FramesActivity framesActivity;

    StickerColorListener(FramesActivity activity) {
        this.framesActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        try {
            AppState.textColor = selectedColor;
            if (framesActivity.stickerView.getCurrentSticker() instanceof TextSticker) {
                FramesActivity.selectedTextSticker = (TextSticker) framesActivity.stickerView.getCurrentSticker();
                FramesActivity.selectedTextSticker.setTextColor(selectedColor);
                // Clearing the shared texture keeps AppState and the sticker in step with the
                // plain colour.
                AppState.textTexture = null;
                FramesActivity.selectedTextSticker.setTexture(AppState.textTexture);
                framesActivity.stickerView.replace(FramesActivity.selectedTextSticker);
                framesActivity.stickerView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
