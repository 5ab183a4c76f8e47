// Stand-in for RxGalleryFinal's picker screen: hands on to the system image picker (ACTION_GET_CONTENT, image/*),
// turns the picked URIs into local file paths (content is copied into the cache dir) and posts one
// ImageRadioResultEvent or ImageMultipleResultEvent to the waiting subscriber, then finishes.
package cn.finalteam.rxgalleryfinal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's own gallery screen, this activity shows no grid of images and hands
 * straight on to the system's ACTION_GET_CONTENT picker.
 */
public class PickerActivity extends Activity {

    public static final String EXTRA_MULTIPLE = "multiple";
    public static final String EXTRA_MAX_SIZE = "maxSize";
    private static final int REQUEST_PICK = 1;
    private static final String TAG = "PickerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the system picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getBooleanExtra(EXTRA_MULTIPLE, false)) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no image picker", e);
            RxBus.clear();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        boolean multiple = getIntent().getBooleanExtra(EXTRA_MULTIPLE, false);
        int maxSize = multiple ? getIntent().getIntExtra(EXTRA_MAX_SIZE, Integer.MAX_VALUE) : 1;

        List<MediaBean> picked = new ArrayList<MediaBean>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // The system picker sets no count limit, so URIs past maxSize are dropped here,
            // whereas the library stops selection in its own grid at the limit.
            for (int i = 0; i < uris.size() && picked.size() < maxSize; i++) {
                String path = toPath(uris.get(i), i);
                if (path != null) {
                    MediaBean bean = new MediaBean();
                    bean.setOriginalPath(path);
                    picked.add(bean);
                }
            }
        }

        if (picked.isEmpty()) {
            RxBus.clear();
        } else if (multiple) {
            RxBus.post(new ImageMultipleResultEvent(picked));
        } else {
            RxBus.post(new ImageRadioResultEvent(picked.get(0)));
        }
        finish();
    }

    /** A file URI's path, or a copy of a content URI's data in the cache dir; null when neither works. */
    private String toPath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String ext = null;
        try {
            String type = getContentResolver().getType(uri);
            ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        } catch (RuntimeException e) {
            ext = null; // no type known: the copy is named .jpg
        }
        // The picked content is copied into the cache dir, so paths point to these copies, not to
        // the MediaStore file path the library reports.
        File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + "." + (ext != null ? ext : "jpg"));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "cannot copy " + uri, e);
            out.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
