/*
 * Opens the tapped photo in any app that can view images, using an ACTION_VIEW intent whose URI is
 * the entry of the activity's photoUris at the clicked position.
 */
package com.selmemex.max.camera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ImageClickListener implements AdapterView.OnItemClickListener {
    final CameraActivity activity;

    ImageClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(activity.photoUris.get(position), "image/*");
        activity.startActivity(intent);
    }
}
