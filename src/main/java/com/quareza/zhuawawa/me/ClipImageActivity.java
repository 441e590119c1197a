/*
 * Lets the user crop an image passed as the intent data and returns the crop as a JPEG file Uri.
 * The "type" extra picks one of two ClipViewLayout views. onResume shows that view, hides the
 * other and loads the image into it, and the OK button crops from the same view. The caller
 * receives the saved file's Uri with RESULT_OK, while cancel closes the screen with no result set.
 */
package com.quareza.zhuawawa.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.widget.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import android.support.v7.app.AppCompatActivity;

import common.StatusBarUtil;

public class ClipImageActivity extends AppCompatActivity implements
        View.OnClickListener {
    private ClipViewLayout clipLayout1;
    private ClipViewLayout clipLayout2;
    private TextView cancelButton, okButton;
    /**
     * 1, which is also the default when the extra is absent, uses clipLayout1; every other value
     * uses clipLayout2, for both display and cropping.
     */
    private int cropType;

    private void saveCroppedBitmap() {
        Bitmap zoomedCropBitmap;
        if (cropType == 1) {
            zoomedCropBitmap = clipLayout1.clipBitmap();
        } else {
            zoomedCropBitmap = clipLayout2.clipBitmap();
        }
        // If the view returns no bitmap, the screen stays open and no result is sent.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // The timestamp in the name keeps each crop in its own file in the app cache directory,
        // for example cropped_<millis>.jpg.
        final File file = new File(this.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        Uri mSaveUri = Uri.fromFile(file);
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    // Writes JPEG at quality 90. The finally block closes the stream whether
                    // opening or writing succeeded or not.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 并且通知给调用者
            Intent intent = new Intent();
            intent.setData(mSaveUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and the header back ID both just finish, which leaves the result as
            // RESULT_CANCELED.
            case R.id.btn_cancel:
            case R.id.iv_mine_back:
                finish();
                break;
            case R.id.bt_ok:
                saveCroppedBitmap();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        StatusBarUtil.setStatusBarColor(ClipImageActivity.this, R.color.main_color);
        cropType = getIntent().getIntExtra("type", 1);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the image is loaded into the chosen view again each time the
        // screen comes back.
        if (cropType == 1) {
            clipLayout1.setVisibility(View.VISIBLE);
            clipLayout2.setVisibility(View.GONE);
            clipLayout1.setImageSrc(getIntent().getData());
        } else {
            clipLayout2.setVisibility(View.VISIBLE);
            clipLayout1.setVisibility(View.GONE);
            clipLayout2.setImageSrc(getIntent().getData());
        }
    }

    public void initViews() {
        clipLayout1 = findViewById(R.id.clipViewLayout1);
        clipLayout2 = findViewById(R.id.clipViewLayout2);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_mine_title);
        tvTitle.setText(getResources().getString(R.string.cut_head_icon));
    }
}
