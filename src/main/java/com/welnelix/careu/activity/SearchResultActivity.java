/*
 * Shows the Bluetooth devices held by the BluetoothInfo singleton after a scan and lets the user
 * pick one. onCreate reads that device list once and shows either the list layout or the empty
 * layout. Tapping a row stores the chosen device back into the singleton, sends a broadcast with
 * the action "device_selected" and moves on to BindDeviceActivity. The restart button reopens
 * SearchingDeviceActivity, and the close icon just finishes.
 */
package com.welnelix.careu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnelix.careu.Bluetooth.BluetoothInfo;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BluetoothListAdapter;

import java.util.ArrayList;

public class SearchResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private ImageView closeImage;
    private View haveDevice;
    private View noDevice;
    private Button reStartButton;
    private  BluetoothListAdapter bluetoothListAdapter;
    /**
     * Action string of the broadcast sent when a row is picked; receivers must register for this
     * exact value to hear about the selection.
     */
    private static final String DEVICE_SELSETED = "device_selected";

    /**
     * The initial empty list is replaced in onCreate by the list the singleton returns, so the
     * adapter and onItemClick index that same list object.
     */
    private ArrayList<BluetoothDevice> mLeDevices =new ArrayList<BluetoothDevice>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because Android refuses to request a
        // window feature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.search_result_activity);

        closeImage = (ImageView) findViewById(R.id.search_result_close);
        closeImage.setOnClickListener(this);
        haveDevice = (View) findViewById(R.id.have_device_layout);
        noDevice = (View) findViewById(R.id.no_device_layout);

        reStartButton = (Button) findViewById(R.id.restart);
        reStartButton.setOnClickListener(this);

        mLeDevices = BluetoothInfo.getInstance().getDevices();

        // The list view is looked up and wired only when devices exist, so listView and
        // bluetoothListAdapter stay null while the empty layout is shown.
        if(mLeDevices.size()>0){
            haveDevice.setVisibility(View.VISIBLE);
            noDevice.setVisibility(View.GONE);
            listView = (ListView) findViewById(R.id.bluetooth_list);

            bluetoothListAdapter = new BluetoothListAdapter(this, mLeDevices);
            listView.setAdapter(bluetoothListAdapter);
            listView.setOnItemClickListener(this);

        }else{
            haveDevice.setVisibility(View.GONE);
            noDevice.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_result_close: {
                finish();
                break;
            }
            case R.id.restart: {
                // Finishing after the start replaces this screen with the search screen instead of
                // stacking a new one on top of it.
                Intent reStartIntent = new Intent();
                reStartIntent.setClass(this, SearchingDeviceActivity.class);
                startActivity(reStartIntent);
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes mLeDevices, the same list handed to the adapter, so it picks the
        // device behind the tapped row.
        BluetoothInfo.getInstance().setDevice(mLeDevices.get(position));

        Intent intent = new Intent();
        intent.setAction(DEVICE_SELSETED);
        sendBroadcast(intent);

        Intent reStartIntent = new Intent();
        reStartIntent.setClass(this, BindDeviceActivity.class);
        startActivity(reStartIntent);
        // Finishing removes the result screen from the back stack, so going back from the bind
        // screen does not return here.
        finish();

    }

}
