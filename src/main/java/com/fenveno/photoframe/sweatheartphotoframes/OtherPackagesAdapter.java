package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import model.PackageItem;

class OtherPackagesAdapter extends SpecialPackagesAdapter {

    OtherPackagesAdapter(ArrayList<PackageItem> items, Context context, int cardWidth) {
        super(items, context, cardWidth);
    }

    @Override
    View.OnClickListener clickListener() {
        return PackageSelectionActivity.otherPackagesClickListener;
    }
}
