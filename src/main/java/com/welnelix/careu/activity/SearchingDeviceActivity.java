package com.welnelix.careu.activity;

/**
 * 搜索耳机界面：BluetoothSettingActivity 已经做了搜索、列出和连接设备的一切，
 * 这里只是首页和搜索结果页使用的另一个名字。
 */
public class SearchingDeviceActivity extends BluetoothSettingActivity {
}
