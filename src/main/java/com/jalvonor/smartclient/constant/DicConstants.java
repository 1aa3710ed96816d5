/*
 * Turns a server error response into a readable message in Chinese or English. getValue reads the
 * numeric "err" code and the "desc" string from a JSON object, and uses the text before the first
 * underscore in desc to choose between two code tables: a public table and a WS table. It then
 * looks the code up in that table. Both tables are loaded into one shared static map by the init
 * methods, which fill it only while it is empty. The init methods pick the language from the
 * context's locale. getValue clears the map before every lookup, so each call rebuilds the table
 * for its own family and the current language.
 */
package com.jalvonor.smartclient.constant;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class is never instantiated and every member is static. The annotation silences the lint
 * hint that would otherwise suggest a SparseArray for this Integer-keyed map.
 */
@SuppressLint("UseSparseArrays")
public class  DicConstants{
    /**
     * Shared table from numeric error code to message text. It holds at most one family, public or
     * WS, in one language at a time, because each init method fills it only when it is empty.
     */
    private static Map<Integer,String> dir=new HashMap<Integer,String>();
    /**
     * Holds the family argument passed to whichever init method last filled the map: getValue
     * passes 0 for the public tables and 1 for the WS tables.
     */
    private static int typeInterface=0;

    /**
     * typeInterface==0, 为公共接口返回 ，==1为 WS接口返回
     */
    public static void initPublic(Context context, int typeInterface) {
        // Emptiness is the only "already loaded" test. A second call with a different language or
        // family leaves the existing entries untouched until the map is cleared.
        if(dir.size()==0) {
            // Without a context the locale cannot be read, so the map stays empty and any later
            // lookup finds nothing.
            if(context==null){
                return;
            }
            DicConstants.typeInterface = typeInterface;
            // Any locale whose language code ends in "zh" gets the Chinese text; every other
            // language falls back to English.
            if(isZh(context)){
                initDicZh();
            }else{
                initDicEn();
            }
        }
    }

    public static void initWS(Context context,  int typeInterface) {
        // Uses the same load-once guard as initPublic but fills the WS table, whose numbers mean
        // different things. For example, code 2 is a missing action here but a timeout in the
        // public table.
        if(dir.size()==0){
            if(context==null){
                return;
            }
            DicConstants.typeInterface= typeInterface;
            if(isZh(context)){
                initWsZh();
            }else{
                initWsEh();
            }
        }
    }
    /**
     * Decides the language from the locale in the context's resource configuration. A locale such
     * as zh-CN reports the language "zh", which passes the suffix test below.
     */
    private static boolean isZh(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * WS table in Chinese. Keys run from 0 to 40 with no entry for 11, so looking up 11 returns
     * null.
     */
    private static void initWsZh(){
        dir.put(0, "正常, 无错误");
        dir.put(1, "失败");
        dir.put(2, "找不到action");
        dir.put(3, "格式错误");
        dir.put(4, "缺少必要的参数");
        dir.put(5, "系统异常");
        dir.put(6, "未鉴权");
        dir.put(7, "用户名已存在");
        dir.put(8, "用户名或密码错误");
        dir.put(9, "无权限");
        dir.put(10, "找不到");
        dir.put(12, "并发修改");
        dir.put(13, "采集器序列号重复注册");
        dir.put(14, "重复的名称");
        dir.put(15, "超时");
        dir.put(16, "无法验证的签名");
        dir.put(17, "无采集器");
        dir.put(18, "无逆变器");
        dir.put(19, "不支持");
        dir.put(20, "无设备");
        dir.put(21, "无电站");
        dir.put(22, "请求已接收");
        dir.put(23, "未确认");
        dir.put(24, "已确认");
        dir.put(25, "E币不足");
        dir.put(26, "无记录");
        dir.put(27, "账号被冻结");
        dir.put(28, "找不到定义的角色");
        dir.put(29, "重复的操作");
        dir.put(30, "电站下还有未删除的设备");
        dir.put(31, "设备已离线");
        dir.put(32, "设备状态错误");
        dir.put(33, "采集器已经被其它用户添加");
        dir.put(34, "找不到指定用户");
        dir.put(35, "无效的PN号");
        dir.put(36, "摄像头PN已存在");
        dir.put(37, "摄像头PN,SN对应信息未添加");
        dir.put(38, "摄像头信息重复添加");
        dir.put(39, "超出电站数量限制");
        dir.put(40, "超出数采器数量限制");

    }

    /**
     * English counterpart of initWsZh with exactly the same keys, so switching language never
     * changes which codes resolve.
     */
    private static void initWsEh(){
        dir.put(0, "normal");
        dir.put(1, "failed");
        dir.put(2, "can not find action");
        dir.put(3, "wrong format");
        dir.put(4, "Lack of necessary parameters");
        dir.put(5, "System is abnormal");
        dir.put(6, "Unauthorized");
        dir.put(7, "Username already exists");
        dir.put(8, "wrong user name or password");
        dir.put(9, "No permission");
        dir.put(10, "Can not find");
        dir.put(12, "Concurrent changes");
        dir.put(13, "Collector serial number repeated registration");
        dir.put(14, "Duplicate name");
        dir.put(15, "time out");
        dir.put(16, "Unverifiable signatures");
        dir.put(17, "No collector");
        dir.put(18, "No inverter");
        dir.put(19, "not support");
        dir.put(20, "No equipment");
        dir.put(21, "No power station");
        dir.put(22, "Request has been received");
        dir.put(23, "unconfirmed");
        dir.put(24, "confirmed");
        dir.put(25, "E lack of money");
        dir.put(26, "no record");
        dir.put(27, "Account is frozen");
        dir.put(28, "Can not find the defined role");
        dir.put(29, "Repeat operation");
        dir.put(30, "There are still undeclared equipment under the power station");
        dir.put(31, "Device is offline");
        dir.put(32, "The device status is wrong");
        dir.put(33, "Collector has been added by other users");
        dir.put(34, "Can not find the specified user");
        dir.put(35, "Invalid PN number");
        dir.put(36, "Camera PN already exists");
        dir.put(37, "Camera PN, SN Corresponding information is not added");
        dir.put(38, "Camera information is added repeatedly");
        dir.put(39, "Exceeding the number of power stations");
        dir.put(40, "Exceeds the number of diggers limit");

    }


    /**
     * Public table in Chinese. Keys come in blocks starting at 0, 256, 512, 768, 1024 and 1792,
     * with gaps inside and between them. A code such as 8 or 300 therefore has no message.
     */
    private static void initDicZh(){
        dir.put(0, "正常, 无错误");
        dir.put(1, "失败");
        dir.put(2, "超时");
        dir.put(3, "系统异常");
        dir.put(4, "无法验证的签名");
        dir.put(5, "盐值错误, 未按规则使用");
        dir.put(6, "参数格式错误");
        dir.put(7, "缺少必要的参数");
        // There is no entry for 8, so a public response with err 8 resolves to null.
        dir.put(9, "不支持的操作");
        dir.put(10, "未通过认证");
        dir.put(11, "无权限的操作");
        dir.put(12, "无记录");
        dir.put(13, "超出限制");
        dir.put(14, "重复的操作");
        dir.put(15, "没有找到厂家key");
        dir.put(16, "密码校验失败");
        dir.put(17, "密码格式错误");
        dir.put(18, "手机号已绑定");
        dir.put(19, "电话号码格式错误");
        dir.put(20, "邮箱格式错误");
        dir.put(21, "用户名格式错误");
        dir.put(22, "公司名称格式错误");
        dir.put(23, "厂家编码无效");
        dir.put(24, "用户名重复");

        // Codes from 256 upward sit in a separate numeric range from the low codes above, so the
        // two ranges never collide.
        dir.put(256, "找不到要调用的API");
        dir.put(257, "找不到数采器");
        dir.put(258, "找不到设备");
        dir.put(259, "无效的数采器编号");
        dir.put(260, "找不到电站");
        dir.put(261, "找不到用户");
        dir.put(262, "设备已离线");
        dir.put(263, "数采器已离线");

        dir.put(264, "找不到设备告警");
        dir.put(265, "找不到环境检测仪");

        dir.put(271, "无任何修改操作");
        dir.put(272, "重复绑定");
        dir.put(273, "不支持添加其他厂家的数采器");

        dir.put(288, "找不到摄像头");

        dir.put(352, "找不到固件");
        dir.put(353, "找不到协议");

        dir.put(368, "找不到角色");
        dir.put(369, "找不到用户分组");
        dir.put(370, "找不到电站分组");

        dir.put(371, "找不到GPRS流量充值套餐");
        dir.put(372, "找不到GPRS流量充值订单");

        dir.put(384, "找不到短信验证码");
        dir.put(385, "找不到device_token");
        dir.put(386, "找不到设备配置信息");
        dir.put(387, "找不到数采器类型");

        dir.put(512, "短信验证码不匹配");
        dir.put(513, "短信验证码超时");
        dir.put(514, "电话号码未绑定");
        dir.put(515, "电话号码不匹配");
        dir.put(516, "名称不能同名");
        dir.put(517, "用户或电站下还存在数采器");
        dir.put(518, "用户还存在下属用户");
        dir.put(519, "用户已存在");
        dir.put(520, "数采器编号已被注册");
        dir.put(521, "数采器不属于该用户");
        dir.put(522, "数采器已存在");
        dir.put(523, "不是浏览者账号");
        dir.put(524, "短信验证码发送时间太短，请稍后再试");

        dir.put(768, "协议中没有可选字段");

        dir.put(1024, "只支持电站业主");
        dir.put(1025, "只支持经销商");
        dir.put(1026, "只支持设备厂家");
        dir.put(1027, "上级用户需要是经销商或设备厂家");
        dir.put(1028, "不支持的充值方式");
        dir.put(1029, "重复的数采器编号");
        dir.put(1030, "无效的GPRS卡");
        dir.put(1031, "用户不是管理员创建");
        dir.put(1032, "只支持厂家账号和经销商");

        dir.put(1792, "数采器必须都属于该分销商");

    }

    /**
     * English counterpart of initDicZh with the same set of keys.
     */
    private static void initDicEn(){
        dir.put(0, "normal");
        dir.put(1, "failed");
        dir.put(2, "time out");
        dir.put(3, "System error");
        dir.put(4, "Unverifiable signatures");
        dir.put(5, "Salt error, not according to the rules");
        dir.put(6, "Parameter format error");
        dir.put(7, "Lack of necessary parameters");
        dir.put(9, "Unsupported operation");
        dir.put(10, "Failed to pass the certification");
        dir.put(11, "Unauthorized operation");
        dir.put(12, "no record");
        dir.put(13, "Exceeded quotas or operations too frequently");
        dir.put(14, "Repeat operation");
        dir.put(15, "Did not find the manufacturer key");
        dir.put(16, "Password verification failed");
        dir.put(17, "Wrong password format");
        dir.put(18, "Phone number is bound");
        dir.put(19, "The phone number is malformed");
        dir.put(20, "E-mail format error");
        dir.put(21, "Username format error");
        dir.put(22, "Incorrect company name");
        dir.put(23, "Factory code is invalid");
        dir.put(24, "User name repeated");

        dir.put(256, "Can not find the API to call");
        dir.put(257, "Can not find the digger");
        dir.put(258, "Can not find the device");
        dir.put(259, "Invalid digger number");
        dir.put(260, "Can not find the power station");
        dir.put(261, "Can not find the user");
        dir.put(262, "Device is offline");
        dir.put(263, "Digitizer is offline");

        dir.put(264, "Can not find device alarm");
        dir.put(265, "Can not find the environment detector");

        dir.put(271, "Without any modification");
        dir.put(272, "Repeat binding");
        dir.put(273, "Does not support adding diggers for other manufacturers");

        dir.put(288, "Can not find the camera");

        dir.put(352, "Can not find the firmware");
        dir.put(353, "Can not find the agreement");

        dir.put(368, "Can not find the character");
        dir.put(369, "Can not find user group");
        dir.put(370, "Can not find the power plant grouping");

        dir.put(371, "Can not find GPRS traffic refill package");
        dir.put(372, "Can not find GPRS flow recharge orders");

        dir.put(384, "SMS verification code can not be found");
        dir.put(385, "Can not find device_token");
        dir.put(386, "Can not find device configuration information");
        dir.put(387, "No digger type found");

        dir.put(512, "SMS verification code does not match");
        dir.put(513, "SMS verification code timeout");
        dir.put(514, "Phone number is not bound");
        dir.put(515, "Phone number does not match");
        dir.put(516, "Name can not be the same name");
        dir.put(517, "User or power plant there are still digger");
        dir.put(518, "Users also exist subordinate users");
        dir.put(519, "User already exists");
        dir.put(520, "Digitizer number has been registered");
        dir.put(521, "Digitizer does not belong to the user");
        dir.put(522, "Digitizer already exists");
        dir.put(523, "Not a visitor's account");
        dir.put(524, "SMS verification code sent too short, please try again later");

        dir.put(768, "There is no optional field in the protocol");
        dir.put(1024, "Only support power plant owners");
        dir.put(1025, "Only support dealers");
        dir.put(1026, "Only support equipment manufacturers");
        dir.put(1027, "Parent users need to be distributors or equipment manufacturers");
        dir.put(1028, "Does not support the recharge method");
        dir.put(1029, "Digit number repeated");
        dir.put(1030, "Invalid GPRS card");

        dir.put(1031, "The user is not created by the administrator");
        dir.put(1032, "Only support manufacturers account and dealer");

        dir.put(1792, "Digitizers must belong to the distributor");
    }


    /**
     * Returns "" when the context or JSON object is null, or when the desc prefix names no known
     * family. Otherwise it returns the table entry for the code, which is null when the code has
     * no entry. For example, {"err":257,"desc":"err_x"} on an English device selects the public
     * table and returns "Can not find the digger".
     */
    public static String getValue(Context context, JSONObject obj) {
        String result = "";
        if(context==null||obj==null){
            return result;
        }
        // Clearing first makes the size()==0 guard in both init methods pass, so the table is
        // rebuilt for this response's family and the current language. Without it, a WS table left
        // by an earlier call would answer a public code with the wrong text.
        dir.clear();
        // optInt yields 0 when "err" is missing or not numeric, and 0 maps to the "normal" entry
        // in every table.
        int errCode = obj.optInt("err");
        // optString yields "" when "desc" is missing. That gives an empty prefix, so the method
        // takes the early return below.
        String desc = obj.optString("desc");
        // the prefix before "_" selects the error dictionary; a desc without "_" has none
        String type = desc.substring(0, Math.max(desc.indexOf("_"), 0));
        // The comparison ignores case, so "ERR_x" and "Ws_x" also select a table. For
        // "ws_timeout", "_" is at index 2, giving the prefix "ws" and the WS table. For "timeout",
        // indexOf gives -1, Math.max clamps it to 0 and the prefix is "", which matches neither
        // branch.
        if (type.toLowerCase().equals("err")) {
            initPublic(context,0);
        } else if (type.toLowerCase().equals("ws")) {
            initWS(context,1);
        } else {
            // The map was cleared above and nothing refilled it, so it stays empty after this
            // return.
            return result;
        }
        try {
            // HashMap.get returns null for an absent key, and that null replaces the initial ""
            // result.
            result = dir.get(errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers should expect three outcomes: a message, "" for rejected input or an unknown
        // family, or null for an unlisted code.
        return result;
    }
}
