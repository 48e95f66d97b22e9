package com.selmemex.max.camera;

import android.view.View;
import android.widget.AdapterView;

import com.selmemex.max.R;
import com.selmemex.max.helper.DialogUtils;

class ImageLongClickListener implements AdapterView.OnItemLongClickListener {
    final CameraActivity activity;

    ImageLongClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Deletion happens only if the confirm dialog is accepted. Returning true consumes the long
        // press, so no item click or context menu follows it.
        DialogUtils.showConfirm(activity, activity.getString(R.string.Delete), activity.getString(R.string.this_item_will_be_deleted), new ImageDeleteListener(this, position), null);
        return true;
    }
}
