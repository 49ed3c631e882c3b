/*
 * Shows the barcodes stored in BarcodeDatabase in a list and remembers the tapped one in
 * selectedBarcode, which releaseResources then writes into the alarm if it is not empty. Tapping
 * the add wrapper starts an external scanner activity with request code 23, and its answer comes
 * back through onActivityResult. A new code is put into the list adapter and is stored in the
 * database only when the adapter accepts it. If the scanner cannot be started, showInstallPrompt
 * opens a dialog whose extra button is a GooglePlayClickListener. onCreateView must run first,
 * because the list click and the scan result both use the adapter it creates.
 */
package pl.valmetro.dreamtelligence.turnoff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.data.local.BarcodeDatabase;
import pl.valmetro.dreamtelligence.views.SimpleDialog;

/**
 * Lets the user pick a stored barcode. The choice is saved in the AlarmSettings barcode field.
 */
public final class BarcodeFragment extends TurnOffFragment {

    /**
     * Assigned in onCreateView and null before that, so onActivityResult and the item click depend
     * on the view having been built.
     */
    BarcodeListAdapter barcodesListAdapter;
    /**
     * The empty string means nothing has been chosen, and both places that write the alarm skip
     * that case.
     */
    private String selectedBarcode = "";

    private HashMap viewCache;

    public BarcodeFragment() {
    }

    /**
     * These static helpers let the anonymous item-click listener in onCreateView reach the adapter
     * and set the selection.
     */
    public static final BarcodeListAdapter getBarcodesListAdapter(BarcodeFragment fragment) {
        return fragment.barcodesListAdapter;
    }

    public static final void setSelectedBarcode(BarcodeFragment fragment, String barcode) {
        fragment.selectedBarcode = barcode;
    }

    // Proponuje instalację skanera kodów z Google Play.
    public static final void showInstallPrompt(BarcodeFragment fragment) {
        Context context = fragment.getTurnOffActivity();
        // The OK button is relabelled with the "no" string, and the extra button added after
        // show() opens the store. That listener dismisses the dialog only when the store page
        // opens.
        SimpleDialog simpleDialog = new SimpleDialog(context, fragment.getString(R.string.barcode_redir_info));
        simpleDialog.setOkText(fragment.getString(R.string.no));
        simpleDialog.setCancelable(false);
        simpleDialog.show();
        View.OnClickListener onClickListener = new GooglePlayClickListener(fragment, simpleDialog);
        simpleDialog.setAdditionalButton(fragment.getString(R.string.yes_to_google_play), onClickListener);
    }

    @Override
    protected final void releaseResources() {
        // With no selection, the barcode already stored on the alarm stays as it was.
        if (!this.selectedBarcode.isEmpty())
            this.getTurnOffActivity().getAlarm().setBarcode(this.selectedBarcode);
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 23 matches the request code used to start the scan.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK && intent != null) {
            // The scanner returns the code and its format as these two extras, and the result is
            // used only when both are present.
            String result = intent.getStringExtra("SCAN_RESULT");
            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
            if (result != null && format != null) {
                Log.d("barcode scan", result + "," + format);
                if (!this.selectedBarcode.isEmpty())
                    this.getTurnOffActivity().getAlarm().setBarcode(this.selectedBarcode);
                // The database write depends on addBarcode returning true, so the list and the
                // stored set get the new code together.
                if (this.barcodesListAdapter.addBarcode(result)) {
                    BarcodeDatabase.getInstance(this.getContext()).addBarcode(result);
                }
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View rootView = inflater.inflate(R.layout.barcodes_lay, container, false);
        BarcodeDatabase barcodesDBHelper = BarcodeDatabase.getInstance(this.getTurnOffActivity());
        ArrayList<String> barcodes = barcodesDBHelper.getBarcodes();
        Context context = this.getTurnOffActivity();
        AlarmSettings alarmSettings = this.getTurnOffActivity().getAlarm();
        this.barcodesListAdapter = new BarcodeListAdapter(context, barcodes, alarmSettings);
        ListView listView = (ListView) rootView.findViewById(R.id.CBList);
        listView.setAdapter(this.barcodesListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the adapter's own barcode list, which is the list loaded
                // from the database in this method.
                String barcode = BarcodeFragment.getBarcodesListAdapter(BarcodeFragment.this).getBarcodes().get(position);
                BarcodeFragment.setSelectedBarcode(BarcodeFragment.this, barcode);
            }
        });
        // The empty view is shown in place of the list while the database has no barcodes.
        listView.setEmptyView(rootView.findViewById(R.id.emptyEvListTV));
        ((LinearLayout) rootView.findViewById(R.id.addBCWrapper)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                try {
                    // This is an implicit intent to an external scanner app, and SCAN_FORMATS
                    // limits which symbologies it will accept.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "SCAN_MODE");
                    intent.putExtra("SCAN_FORMATS",
                            "CODE_39,CODE_93,CODE_128,DATA_MATRIX,ITF,CODABAR,EAN_13,EAN_8,UPC_A,QR_CODE");
                    BarcodeFragment.this.startActivityForResult(intent, 23);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    BarcodeFragment.showInstallPrompt(BarcodeFragment.this);
                }
            }
        });
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

}
