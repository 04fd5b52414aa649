/*
 * Static Bluetooth helpers report whether an adapter exists and is switched on, and whether the
 * device declares the BLE feature. They fetch the adapter through BluetoothManager on API 18 and
 * above, or the default adapter otherwise. They can also ask the user to enable Bluetooth through
 * the system dialog, whose result returns to the activity's onActivityResult with the given
 * request code.
 */
package com.norrerix.uqbike.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 蓝牙相关的工具类
 * 
 */
public class BleUtils {
	/**
	 * 判断蓝牙是否打开
	 * **/
	public static boolean isBleOpened(){
		BluetoothAdapter mBluetoothAdapter = null;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth, which yields false here
		// instead of a NullPointerException.
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}
	
	/** 
     * 检查设备是否支持BLE4.0 
     * @return true 支持 false 不支持 
     */  
    public static boolean checkIfSupportBle(Context context) {  
    	return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }  
    
    /** 
     * 获得蓝牙适配器 
     * @return 蓝牙适配器 
     */  
    @SuppressLint("NewApi")
	public static BluetoothAdapter getAdapter(Context context) {  
        // BluetoothManager only exists from JELLY_BEAN_MR2 (API 18), which is why the lint check
        // is suppressed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  
        	BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);  
        	return manager.getAdapter();  
        } else {  
        	return BluetoothAdapter.getDefaultAdapter();  
        }  
    }  
    
    /** 
     * 启动蓝牙 
     */  
	public static void enableBluetooth(Activity activity, int requestCode) {
		// The enable request is sent when the adapter is null or disabled; nothing happens if
		// Bluetooth is already on.
		if (getAdapter(activity) == null || !getAdapter(activity).isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, requestCode);
		}
	}
}
