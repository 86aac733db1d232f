package com.syretra.homesmart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syretra.homesmart.R;
import com.syretra.homesmart.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a serial or licence number for the screen that started it. The camera is not driven
 * here: the code is typed in, or decoded with ZXing from a picture of the label chosen with the
 * system picker. A code is returned with result code 2 and the extras "SCAN_RESULT" (the text)
 * and "SCAN_RESULT_FORMAT" (the ZXing format name, or "MANUAL" for typed text). Back returns
 * RESULT_CANCELED.
 */
public class BarcodeScannerActivity extends AppCompatActivity {

    private static final String TAG = "BarcodeScannerActivity";
    /**
     * The result code every caller checks for.
     */
    private static final int RESULT_SCANNED = 2;
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Pictures are scaled down by powers of two until their longer side is at most this many
     * pixels, which keeps the decoding memory small.
     */
    private static final int MAX_IMAGE_SIDE = 1600;

    private EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        codeText = new EditText(this);
        codeText.setSingleLine(true);
        codeText.setHint(R.string.scan_manual_hint);
        layout.addView(codeText);

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                if (code.isEmpty()) {
                    codeText.setError(getString(R.string.scan_manual_hint));
                } else {
                    returnResult(code, "MANUAL");
                }
            }
        });
        layout.addView(okButton);

        Button pictureButton = new Button(this);
        pictureButton.setText(R.string.scan_pick_image);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });
        layout.addView(pictureButton);

        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Result result = decode(data.getData());
            if (result == null) {
                Toast.makeText(this, R.string.scan_no_code_found, Toast.LENGTH_LONG).show();
            } else {
                returnResult(result.getText(), result.getBarcodeFormat().toString());
            }
        }
    }

    /**
     * Decodes the first barcode found in the picture, or returns null when the picture cannot be
     * read or holds no barcode.
     */
    private Result decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (IOException | ReaderException e) {
            Logger.d(TAG, "No barcode read " + e.toString());
            return null;
        }
    }

    private void returnResult(String code, String format) {
        Intent data = new Intent();
        data.putExtra("SCAN_RESULT", code);
        data.putExtra("SCAN_RESULT_FORMAT", format);
        setResult(RESULT_SCANNED, data);
        finish();
    }
}
