// Stand-in for the Aviary photo editor activity, plain, not the real library.
// The editor program itself is not rebuilt: this activity shows nothing and copies the
// input picture unchanged to the output.
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by {@link AviaryIntent.Builder#build()}. Copies the picture in the intent data,
 * byte for byte, to the Uri in {@link AviaryIntent#EXTRA_OUTPUT}, then returns RESULT_OK with
 * the output Uri as data and "bitmap-changed" false. Any failure returns RESULT_CANCELED.
 */
public class StandInEditorActivity extends Activity {

    @Override
    @SuppressWarnings("deprecation") // getParcelableExtra(String, Class) needs API 33
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getData();
        Uri output = intent.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT);
        if (input == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            copy(input, output);
            setResult(RESULT_OK, new Intent().setData(output).putExtra("bitmap-changed", false));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void copy(Uri input, Uri output) throws IOException {
        InputStream in = openInput(input);
        if (in == null) {
            throw new IOException("Cannot open " + input);
        }
        try {
            OutputStream out = openOutput(output);
            if (out == null) {
                throw new IOException("Cannot open " + output);
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** A Uri without scheme is a bare file path; others go through the content resolver. */
    private InputStream openInput(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.isEmpty()) {
            return new FileInputStream(new File(uri.toString()));
        }
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        return getContentResolver().openOutputStream(uri);
    }
}
