/*
 * Shows the stored PAN both as text and as a CODE_128 barcode image. The action bar's up button
 * uses an exit drawable. The store-locator button opens BrowserActivity at STORE_FINDER_URL with a
 * fixed title.
 */
package main.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import main.R;
import main.Settings;

public class BarcodeActivity extends BaseActivity {
    public static String STORE_FINDER_URL = "https://consumer.paypoint.com/";
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        makeBarcode();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.barcode_exit);
        getSupportActionBar().setTitle(R.string.barcode_title);
        LinearLayout ll_btn_store_locator = (LinearLayout) findViewById(R.id.ll_btn_store_locator);
        ll_btn_store_locator.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDialog();
            }
        });
    }


    /**
     * Starts BrowserActivity rather than showing a dialog, passing the title and URL as extras.
     */
    void showDialog() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("title", "Store finder");
        intent.putExtra("url", STORE_FINDER_URL);
        startActivity(intent);
    }

    /**
     * Encodes the PAN into an 800 by 400 bit matrix, which BarcodeEncoder turns into a bitmap.
     */
    void makeBarcode() {
        ImageView imgBarcode = (ImageView) findViewById(R.id.img_barcode);
        String contentsToEncode = Settings.getPAN();
        TextView txtPan = ((TextView) findViewById(R.id.txt_pan));
        // The text is set before encoding, so the PAN still shows if encoding throws.
        txtPan.setText(contentsToEncode);
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = writer.encode(contentsToEncode, BarcodeFormat.CODE_128, 800, 400);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imgBarcode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // On a WriterException only the stack trace is printed, and the image view gets no
            // barcode.
            e.printStackTrace();
        }
    }
}
