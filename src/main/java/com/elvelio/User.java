package com.elvelio;

import android.content.Context;

import com.elvelio.util.GNWUtil;

import java.util.List;

/**
 * Holds the current user's profile, device identifiers, balance and last location; logged-in state
 * is derived from uid.
 */
public class User {
	//用户基本信息
	private int uid;
	private String phone;
	private String phoneModel;
	private String simSerialNumber;
	private String subscriberId;
	private String deviceId;
	private String phoneCode;
	private DeliveryAddr addr;//当前收货地址
	private List<DeliveryAddr> addrs;//多个地址放在这里
	private int phoneCodeType;//1：SIM卡序列号，2：卡IMSI号，3：设备号，4：什么都没有
	/**
	 * Values are the codes stored in phoneCodeType and must stay 1 to 4 as documented there.
	 */
	public final int PHONE_CODE_TYPE_SRN=1;			//使用SIM卡序列号
	public final int PHONE_CODE_TYPE_SUBID=2;
	public final int PHONE_CODE_TYPE_DEVID=3;
	public final int PHONE_CODE_TYPE_NO=4;
	/**
	 * Stored in fen, e.g. 1250 means 12.50 yuan.
	 */
	private int money;//余额，分
	private int appVer;
	private String appVerName;
	/**
	 * Both stay 0 until a location result is set.
	 */
	private double lastLat=0,lastLng=0;//定位的结果
	/**返回用户id，32位数字
	 * @return the uid
	 */
	public int getUid() {
		return uid;
	}
	/**用户id赋值
	 * @param uid the uid to set
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	/**返回当前用户是否已经登录
	 * @return
	 */
	public boolean isLogin(){
		// Only uids of 1 or more count as logged in; the default 0 and the -1 set by logout do
		// not.
		return uid>=1?true:false;
	}
	
	
	/**返回手机唯一ID，依次取SIM卡序列号、卡IMSI号、设备号，并记录终端信息类型
	 * @return the phoneCode
	 */
	public String getPhoneCode() {
		// Has a side effect: sets phoneCodeType every call. An empty string is treated like null.
		// If all three are empty, phoneCode is left as it was, so a value from setPhoneCode or an
		// earlier call is returned.
		if(simSerialNumber!=null&&!simSerialNumber.equals("")){
			this.phoneCodeType=PHONE_CODE_TYPE_SRN;
			phoneCode=simSerialNumber;
		}else if(subscriberId!=null&&!subscriberId.equals("")){//SIM卡序列号为空，则其次赋值为卡IMSI号
			this.phoneCodeType=PHONE_CODE_TYPE_SUBID;
			phoneCode=subscriberId;
		}else if(deviceId!=null&&!deviceId.equals("")){//卡IMSI号也为空，则赋值为设备号
			this.phoneCodeType=PHONE_CODE_TYPE_DEVID;
			phoneCode=deviceId;
		}else{//都为空，则标识为无
			this.phoneCodeType=PHONE_CODE_TYPE_NO;
		}
		return phoneCode;
	}
	/**设置手机唯一ID
	 * @param phoneCode the phoneCode to set
	 */
	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}
	/**返回手机型号
	 * @return the phoneModel
	 */
	public String getPhoneModel() {
		return phoneModel;
	}
	/**设置手机型号
	 * @param phoneModel the phoneModel to set
	 */
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	/**返回用户余额，单位为分
	 * @return the money
	 */
	public int getMoney() {
		return money;
	}
	/**设置用户余额
	 * @param money the money to set
	 */
	public void setMoney(int money) {
		this.money = money;
	}
	/**返回app版本号
	 * @return the appVer
	 */
	public int getAppVer() {
		return appVer;
	}
	/**设置app版本号
	 * @param appVer the appVer to set
	 */
	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}
	/**返回手机号
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**设置手机号
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**返回SIM卡序列号
	 * @return the simSerialNumber
	 */
	public String getSimSerialNumber() {
		return simSerialNumber;
	}
	/**设置SIM卡序列号
	 * @param simSerialNumber the simSerialNumber to set
	 */
	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}
	/**返回手机唯一ID subscriberId，对于GSM网络来说即是IMSI号
	 * @return the subscriberId
	 */
	public String getSubscriberId() {
		return subscriberId;
	}
	/**设置手机唯一ID subscriberId，对于GSM网络来说即是IMSI号
	 * @param subscriberId the subscriberId to set
	 */
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
	/**返回终端信息类型，1:SIM卡序列号，2：卡IMSI号，3:设备号，4：什么都没有
	 * @return the phoneCodeType
	 */
	public int getPhoneCodeType() {
		return phoneCodeType;
	}
	/**设置终端信息类型，1:SIM卡序列号，2：卡IMSI号，3:设备号，4：什么都没有
	 * @param phoneCodeType the phoneCodeType to set
	 */
	public void setPhoneCodeType(int phoneCodeType) {
		this.phoneCodeType = phoneCodeType;
	}
	/**返回设备号，一般是IMEI号， 为deviceId，对于CDMA网络来说即是MEID/ESN
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}
	/**设置设备号，一般是IMEI号， 为deviceId，对于CDMA网络来说即是MEID/ESN
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**返回当前收货地址
	 * @return the addr
	 */
	public DeliveryAddr getAddr() {
		return addr;
	}
	/**记录当前收货地址
	 * @param addr the addr to set
	 */
	public void setAddr(DeliveryAddr addr) {
		this.addr = addr;
	}
	/**返回多个地址的集合
	 * @return the addrs
	 */
	public List<DeliveryAddr> getAddrs() {
		return addrs;
	}
	/**记录多个地址的集合
	 * @param addrs the addrs to set
	 */
	public void setAddrs(List<DeliveryAddr> addrs) {
		this.addrs = addrs;
	}
	/**
	 * 返回手机定位的纬度
	 * @return
	 */
	public double getLastLat() {
		return lastLat;
	}
	/**
	 *记录手机定位的纬度
	 * @param lastLat
	 */
	public void setLastLat(double lastLat) {
		this.lastLat = lastLat;
	}
	/**返回手机定位的经度
	 * @return
	 */
	public double getLastLng() {
		return lastLng;
	}
	
	/**记录手机定位的经度
	 * @param lastLng
	 */
	public void setLastLng(double lastLng) {
		this.lastLng = lastLng;
	}
	/**
	 * @return the appVerName
	 * 返回版本名
	 */
	public String getAppVerName() {
		return appVerName;
	}
	/**
	 * @param appVerName the appVerName to set
	 */
	public void setAppVerName(String appVerName) {
		this.appVerName = appVerName;
	}
	/**
	 * uid becomes -1 so isLogin returns false. addrs is cleared in place, so any caller holding
	 * that list also sees it empty; phone becomes "" rather than null.
	 */
	public void logout(Context ctx){
		uid=-1;
		addr=null;
		money=0;
		phone="";
		if(addrs!=null)
		{
			addrs.clear();
		}		
		GNWUtil.unbundleUserId(ctx);
		GNWUtil.unbundlePhone(ctx);
	}
	
}
