/*
 * A ringing alarm screen whose turn-off action asks for a barcode scan through the
 * "com.google.zxing.client.android.SCAN" intent. turnOff stops the count-down timer and starts the
 * scan. onActivityResult dismisses the alarm only when the scanned text equals the alarm's stored
 * barcode; otherwise it shows a toast and restarts the timer. isScanning is set during the scan,
 * so onUserLeaveHint skips the base class's leave handling while the scanner is in front.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RingBarcodeActivity extends RingRingActivity {
    public static final Companion Companion = new Companion();
    public boolean isScanning;
    /**
     * Maps view ids to views; findView creates it on first use.
     */
    private HashMap viewCache;

    /**
     * Each id is looked up once and then served from the cache. A null lookup is stored too, but
     * since get then returns null, that id is looked up again next time.
     */
    @Override
    public final View findView(int i) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view2 = (View) this.viewCache.get(Integer.valueOf(i));
        if (view2 == null) {
            view = this.findViewById(i);

            this.viewCache.put(Integer.valueOf(i), view);
        } else {
            view = view2;
        }
        return view;
    }

    @Override
    protected final @NotNull String getTurnOffLabel() {
        return "Scan barcode";
    }

    @Override
    protected final void turnOff() {
        this.countDownTimer.cancel();
        // The snooze count resets as soon as turning off starts, before the scan result is known.
        this.alarm.resetSnoozeCount();
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "SCAN_MODE");
        intent.putExtra("SCAN_FORMATS", "CODE_39,CODE_93,CODE_128,DATA_MATRIX,ITF,CODABAR,EAN_13,EAN_8,UPC_A,QR_CODE");
        this.isScanning = true;
        // Request code 23 ties the scanner's answer to the check in onActivityResult.
        this.startActivityForResult(intent, 23);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 must match the request code used in turnOff.
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                // data can be null even on RESULT_OK, so both extras fall back to null.
                String barcode = data != null ? data.getStringExtra("SCAN_RESULT") : null;
                String result_format = data != null ? data.getStringExtra("SCAN_RESULT_FORMAT") : null;
                if (barcode != null) {
                    if (result_format != null) {
                        Log.d("barcode scan", barcode + "," + result_format);
                    }
                    // The expected barcode is the one stored in the alarm. Only an exact match
                    // dismisses the alarm.
                    if (barcode.equals(this.alarm.getBarcode())) {
                        this.isScanning = false;
                        this.dismissAlarm(false);
                        this.finishAll();
                        return;
                    }
                    // A wrong scan shows the expected barcode and falls through to restart the
                    // timer below.
                    Toast.makeText(this.getApplicationContext(), "Invalid barcode! Barcode should be: " + this.alarm.getBarcode(), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this.getApplicationContext(), "Barcode not read", Toast.LENGTH_SHORT).show();
            }
            // Not turned off: leaving the screen and the auto-stop work again until the next scan.
            this.isScanning = false;
            this.countDownTimer.start();
        }
    }

    @Override
    protected final void onUserLeaveHint() {
        // Starting the scanner sends this activity to the background and fires this hint. Skipping
        // super while scanning keeps the base class's leave handling from running.
        if (!this.isScanning) {
            super.onUserLeaveHint();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
