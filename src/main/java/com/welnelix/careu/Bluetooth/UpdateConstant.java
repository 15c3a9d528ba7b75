/*
 * Collects as static fields the values a firmware-upgrade exchange works with: parser states,
 * frame-type codes, error codes, receive results, fixed command strings and upgrade states. The
 * class has no methods and keeps no other state.
 */
package com.welnelix.careu.Bluetooth;

/**
 * 用于固件升级
 */
public class UpdateConstant {
	/** 可靠传输数据解析 **/
	public static final int EGSParserSEEK = 0;// 寻找信头
	public static final int EGSParserSYNC = 1;// 找到信头，寻找帧类型
	public static final int EGSParserSTART = 2;// 找到帧类型，寻找帧长度
	public static final int EGSParserORDERTYPE = 3;// 找到帧长度，寻找命令类型
	public static final int EGSParserCHKSUM = 4;// 找到命令类型，寻找校验位

	/** 帧类型 **/
	public static final int EGSDataSTOP = 0x41;// 停止发送
	public static final int EGSDataTRANSFER = 0x22;// 数据传送
	public static final int EGSDataUPDATE = 0x50;// 更新重置
	public static final int EGSDataSEARCH = 0x51;// 搜索设备
	public static final int EGSDataSYNC = 0xAA;// 与上帧一致
	public static final int EGSDataFAULT = 0xE0;// 与上帧一致
	/** 错误编码 **/
	public static final int ERROR_ONE = 1;// 升级文件struct_len有问题
	public static final int ERROR_TWO = 2;// 升级文件md5值有问题
	public static final int ERROR_THREE = 3;// 升级文件head_md5值有问题
	public static final int ERROR_FOUR = 4;// 升级文件包头cmd不是OTA_CMD_START
	public static final int ERROR_FIVE = 5;// 还未收到结束包，不该收到开始包
	public static final int ERROR_SIX = 6;// 从新开始升级，给手机的应答
	public static final int ERROR_SEVEN = 7;// 包中数据长度与有效数据长度不一致
	public static final int ERROR_EIGHT = 8;// 数据包对

	/** 升级接收数据情况 **/
	public static final int RECEIVE_FAULT = 0;
	public static final int RECEIVE_SUCCEED = 2;
	public static final int RECEIVE_SIX_LENGTH = 6;
	public static final int RECEIVE_TWO_LENGTH = 2;

	/** 更新**/
	public static String SEARCH = "AAAA0851020001AB";
	public static String UPDATE_HEAD = "AAAA3E22";
	public static final String START_ORDER = "AAAA0840020001BC";
	public static final String END_ORDER = "AAAA0841020001BB";

	/**
	 * 升级状态
	 */
	public static final int UPDATE_INIT = 0x00;
	public static final int UPDATE_SEND_INFO = 0x01;
	public static final int UPDATE_RECEIVE = 0x02;
	public static final int UPDATE_RECEIVE_ERROR = 0x03;
	public static final int UPDATE_RECEIVE_OVER = 0x04;
	}
