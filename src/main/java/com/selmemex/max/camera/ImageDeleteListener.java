/*
 * Deletes one photo after the confirm dialog's positive button is pressed. It reads the file path
 * behind the photo's content URI from the _data column, deletes the matching rows from the
 * external MediaStore images table, then removes the URI at the same position and refreshes the
 * adapter so the grid drops the item.
 */
package com.selmemex.max.camera;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

class ImageDeleteListener implements DialogInterface.OnClickListener {
    final ImageLongClickListener owner;
    private final int position;

    ImageDeleteListener(ImageLongClickListener listener, int position) {
    	this.owner = listener;
    	this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        Uri uri = this.owner.activity.photoUris.get( this.position);
        String[] projection = new String[]{"_data"};
        Cursor cursor = this.owner.activity.getContentResolver().query(uri, projection, null, null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException when the provider's result has no
        // _data column.
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        String[] selectionArgs = new String[]{path};
        this.owner.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data LIKE ?", selectionArgs);
        this.owner.activity.photoUris.remove(this.position);
        this.owner.activity.photoAdapter.notifyDataSetChanged();
    }
}
