/*
 * Turns one JSON record of a person's registration data into lists of title/value maps, each entry
 * being a HashMap whose "item_title" key holds a label and whose "item_value" key holds the text
 * of one JSON field. listItem builds a short summary, and detail builds a longer list in which
 * three colored heading entries with empty values split the fields into sections. Both methods
 * read fields with JSONObject.get inside a try block with an empty catch. A missing key or a null
 * record therefore ends the build silently and returns whatever was added so far. Some values
 * carry HTML tags inside the string itself: bold for a few fields, and red when the aae121 text
 * contains "已封锁".
 */
package com.braviria.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no fields, so an instance keeps no state between calls, and either method can be called in
 * any order or repeatedly on the same object.
 */
public class GrqyItem {


    /**
     * 个人登记基本信息，每项为 item_title / item_value 一组；
     * 医保卡状态含“已封锁”时以红色显示。
     * */

    public ArrayList<HashMap<String, String>> listItem(JSONObject jsonItem){
        // Created before the try, so the returned list is never null; if jsonItem is null the
        // first get throws NullPointerException, the catch swallows it, and an empty list comes
        // back.
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        try {
            // Each entry needs its own map, because the list keeps a reference to every map and
            // later put calls on a shared map would overwrite earlier titles and values.
            HashMap<String, String> map = new HashMap<String, String>();
            // String.valueOf is applied to what JSONObject.get returns, so a JSON null
            // (JSONObject.NULL) shows as the text "null" and a number shows as its decimal text,
            // while an absent key throws JSONException instead.
            map.put("item_title", "个人编号："); map.put("item_value",String.valueOf(jsonItem.get("aac001")));listItem.add(map);
            HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "姓名："); map1.put("item_value",String.valueOf(jsonItem.get("aac003")));listItem.add(map1);
            HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "身份证号吗："); map2.put("item_value",String.valueOf(jsonItem.get("aac002")));listItem.add(map2);
            // If the record lacks "akc021", get throws here and the method returns only the first
            // three entries: the person number, the name and the ID number.
            HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "人员类别："); map3.put("item_value",String.valueOf(jsonItem.get("akc021")));listItem.add(map3);
            HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "参保时间："); map4.put("item_value",String.valueOf(jsonItem.get("aae041")));listItem.add(map4);
            // String concatenation converts the value the same way String.valueOf would, so a
            // count of 12 becomes "<b>12</b>"; the bold markup is stored in the value, not in the
            // title.
            HashMap<String, String> map5 = new HashMap<String, String>();map5.put("item_title", "缴费月数："); map5.put("item_value","<b>"+jsonItem.get("ckc251")+"</b>");listItem.add(map5);
            HashMap<String, String> map6 = new HashMap<String, String>();map6.put("item_title", "参保单位："); map6.put("item_value",String.valueOf(jsonItem.get("aab004")));listItem.add(map6);
            HashMap<String, String> map7 = new HashMap<String, String>();map7.put("item_title", "参保险种："); map7.put("item_value",String.valueOf(jsonItem.get("aae140")));listItem.add(map7);
            HashMap<String, String> map8 = new HashMap<String, String>();map8.put("item_title", "账户余额:");map8.put("item_value", "<b>"+jsonItem.get("akc087")+"</b>");listItem.add(map8);
            // bz holds the status text only for the test below; both branches read aae121 again,
            // which yields the same text.
            HashMap<String, String> map9 = new HashMap<String, String>();map9.put("item_title", "医保卡状态："); String bz = String.valueOf(jsonItem.get("aae121"));
            // Example: "卡已封锁" contains "已封锁", so the value becomes "<font
            // color='red'>卡已封锁</font>"; an empty string or any other status such as "正常" takes the
            // else branch and is wrapped in <b> tags. The entry is added after either branch,
            // making it the tenth and last one.
            if (!"".equals(bz) && bz.indexOf("已封锁") != -1){ map9.put("item_value","<font color='red'>"+jsonItem.get("aae121")+"</font>");}
            else { map9.put("item_value","<b>"+jsonItem.get("aae121")+"</b>");}listItem.add(map9);
        } catch (Exception e) { }
        // Ten entries when every key is present, fewer when a get threw part way.
        return listItem;
    }
    /**
     * 个人登记详细信息，分为基本信息、参保信息、医保卡状态三段，
     * 每段以一个带颜色的标题项开头。
     */
    public ArrayList<HashMap<String, String>> detail(JSONObject jsonItem){
        // Same rule as listItem: the list exists before the try, so a null record or a missing key
        // yields an empty or truncated list rather than an exception.
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        try {
            // Heading entries put their HTML-styled label in item_title and an empty string in
            // item_value. A section is just the run of entries between one heading and the next,
            // so a new field must be added after the right heading to land in that section.
            HashMap<String, String> map0 = new HashMap<String, String>();map0.put("item_title", "<b><font color='#31C7FF'>基本信息>></font></b>"); map0.put("item_value","");listItem.add(map0);//基本信息↓
                HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "个人编号："); map.put("item_value",String.valueOf(jsonItem.get("aac001")));listItem.add(map);
                HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "姓名："); map1.put("item_value",String.valueOf(jsonItem.get("aac003")));listItem.add(map1);
                HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "身份证号："); map2.put("item_value",String.valueOf(jsonItem.get("aac002")));listItem.add(map2);
                HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "性别："); map3.put("item_value",String.valueOf(jsonItem.get("aac004")));listItem.add(map3);
                HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "出生日期："); map4.put("item_value",String.valueOf(jsonItem.get("aac006")));listItem.add(map4);
                HashMap<String, String> map5 = new HashMap<String, String>();map5.put("item_title", "参加工作时间："); map5.put("item_value",String.valueOf(jsonItem.get("aac007")));listItem.add(map5);
                HashMap<String, String> map6 = new HashMap<String, String>();map6.put("item_title", "单位编号："); map6.put("item_value",String.valueOf(jsonItem.get("aab001")));listItem.add(map6);
                HashMap<String, String> map7 = new HashMap<String, String>();map7.put("item_title", "单位名称："); map7.put("item_value",String.valueOf(jsonItem.get("aab004")));listItem.add(map7);
                HashMap<String, String> map8 = new HashMap<String, String>();map8.put("item_title", "行政职务："); map8.put("item_value",String.valueOf(jsonItem.get("aac020")));listItem.add(map8);
                // map22 sits between map8 and map9 because list order comes only from the order of
                // add calls, not from the variable numbers.
                HashMap<String, String> map22 = new HashMap<String, String>();map22.put("item_title", "公务员标识："); map22.put("item_value",String.valueOf(jsonItem.get("ckc015")));listItem.add(map22);
                HashMap<String, String> map9 = new HashMap<String, String>();map9.put("item_title", "通讯地址："); map9.put("item_value",String.valueOf(jsonItem.get("aae006")));listItem.add(map9);
                HashMap<String, String> map10 = new HashMap<String, String>();map10.put("item_title", "邮政编码："); map10.put("item_value",String.valueOf(jsonItem.get("aae007")));listItem.add(map10);
                HashMap<String, String> map11 = new HashMap<String, String>();map11.put("item_title", "联系电话："); map11.put("item_value",String.valueOf(jsonItem.get("aae005")));listItem.add(map11);
                HashMap<String, String> map12 = new HashMap<String, String>();map12.put("item_title", "特殊人员标志："); map12.put("item_value",String.valueOf(jsonItem.get("ckc304")));listItem.add(map12);
                HashMap<String, String> map13 = new HashMap<String, String>();map13.put("item_title", "参保状态："); map13.put("item_value",String.valueOf(jsonItem.get("aac031")));listItem.add(map13);
                HashMap<String, String> map14 = new HashMap<String, String>();map14.put("item_title", "医保就诊卡号："); map14.put("item_value",String.valueOf(jsonItem.get("akc020")));listItem.add(map14);
                HashMap<String, String> map15 = new HashMap<String, String>();map15.put("item_title", "医疗人员类别："); map15.put("item_value",String.valueOf(jsonItem.get("akc021")));listItem.add(map15);
                HashMap<String, String> map16 = new HashMap<String, String>();map16.put("item_title", "保健对象标识："); map16.put("item_value",String.valueOf(jsonItem.get("ckc250")));listItem.add(map16);
                // This field and two later ones, zkc002 and zkc004, are bolded; the other basic
                // fields are stored as plain text.
                HashMap<String, String> map17 = new HashMap<String, String>();map17.put("item_title", "缴费月数："); map17.put("item_value","<b>"+jsonItem.get("ckc251")+"</b>");listItem.add(map17);
                HashMap<String, String> map29 = new HashMap<String, String>();map29.put("item_title", "医疗视同缴费年限："); map29.put("item_value","<b>"+jsonItem.get("zkc002")+"</b>");listItem.add(map29);
                HashMap<String, String> map30 = new HashMap<String, String>();map30.put("item_title", "医疗定点机构："); map30.put("item_value",String.valueOf(jsonItem.get("zkc003")));listItem.add(map30);
                HashMap<String, String> map31 = new HashMap<String, String>();map31.put("item_title", "转外标志："); map31.put("item_value","<b>"+jsonItem.get("zkc004")+"</b>");listItem.add(map31);
                HashMap<String, String> map32 = new HashMap<String, String>();map32.put("item_title", "解除关系不足5年标志："); map32.put("item_value",String.valueOf(jsonItem.get("zkc100")));listItem.add(map32);
                HashMap<String, String> map33 = new HashMap<String, String>();map33.put("item_title", "家庭编号："); map33.put("item_value",String.valueOf(jsonItem.get("cjt001")));listItem.add(map33);
                HashMap<String, String> map34 = new HashMap<String, String>();map34.put("item_title", "银行账号："); map34.put("item_value",String.valueOf(jsonItem.get("aae008")));listItem.add(map34);
                HashMap<String, String> map35 = new HashMap<String, String>();map35.put("item_title", "签订协议日期："); map35.put("item_value",String.valueOf(jsonItem.get("qdxtrq")));listItem.add(map35);
                HashMap<String, String> map36 = new HashMap<String, String>();map36.put("item_title", "城镇居民待遇增长点(待遇报销)："); map36.put("item_value",String.valueOf(jsonItem.get("ckc257")));listItem.add(map36);
                HashMap<String, String> map37 = new HashMap<String, String>();map37.put("item_title", "新生儿出生医院："); map37.put("item_value",String.valueOf(jsonItem.get("akb020")));listItem.add(map37);
                HashMap<String, String> map38 = new HashMap<String, String>();map38.put("item_title", "家庭免费健康体检次数："); map38.put("item_value",String.valueOf(jsonItem.get("cjt020")));listItem.add(map38);
                HashMap<String, String> map39 = new HashMap<String, String>();map39.put("item_title", "家庭享受住院统筹待遇次数："); map39.put("item_value",String.valueOf(jsonItem.get("cjt021")));listItem.add(map39);
                HashMap<String, String> map40 = new HashMap<String, String>();map40.put("item_title", "城镇200907生效待遇增长点(待遇报销)："); map40.put("item_value",String.valueOf(jsonItem.get("cjt026")));listItem.add(map40);
                HashMap<String, String> map41 = new HashMap<String, String>();map41.put("item_title", "照片编号："); map41.put("item_value",String.valueOf(jsonItem.get("aae013")));listItem.add(map41);//参保信息↓
            // Second heading; with every key present it is entry 34 of 45, following the first
            // heading and its 32 fields.
            HashMap<String, String> map18 = new HashMap<String, String>();map18.put("item_title", "<b><font color='#31C7FF'>参保信息>></font></b>"); map18.put("item_value","");listItem.add(map18);
                // aab004 is read a second time here, so the unit name appears with the same text
                // in both the basic section and this one.
                HashMap<String, String> map19 = new HashMap<String, String>();map19.put("item_title", "单位名称："); map19.put("item_value",String.valueOf(jsonItem.get("aab004")));listItem.add(map19);
                HashMap<String, String> map20 = new HashMap<String, String>();map20.put("item_title", "参保险种："); map20.put("item_value",String.valueOf(jsonItem.get("aae140")));listItem.add(map20);
                HashMap<String, String> map21 = new HashMap<String, String>();map21.put("item_title", "开始年月："); map21.put("item_value",String.valueOf(jsonItem.get("aae041")));listItem.add(map21);
                HashMap<String, String> map24 = new HashMap<String, String>();map24.put("item_title", "终止年月："); map24.put("item_value",String.valueOf(jsonItem.get("aae042")));listItem.add(map24);
                HashMap<String, String> map25 = new HashMap<String, String>();map25.put("item_title", "经办时间："); map25.put("item_value",String.valueOf(jsonItem.get("aae036")));listItem.add(map25);
            // Third heading. A JSONException on any earlier key stops the build before this point,
            // so a truncated list lacks this whole section.
            HashMap<String, String> map26 = new HashMap<String, String>();map26.put("item_title", "<b><font color='#31C7FF'>医保卡状态>></font></b>"); map26.put("item_value","");listItem.add(map26);
                HashMap<String, String> map27 = new HashMap<String, String>();map27.put("item_title", "封锁类别："); map27.put("item_value",String.valueOf(jsonItem.get("akc160")));listItem.add(map27);
                HashMap<String, String> map28 = new HashMap<String, String>();map28.put("item_title", "封锁开始时间："); map28.put("item_value",String.valueOf(jsonItem.get("aae030")));listItem.add(map28);
                // Same "已封锁" test as in listItem, but a status without it is stored plain, with no
                // <b> wrapper; for example "正常" shows unstyled here yet bold in the summary list.
                HashMap<String, String> map42 = new HashMap<String, String>();map42.put("item_title", "封锁标志："); String bz = String.valueOf(jsonItem.get("aae121"));if (!"".equals(bz) && bz.indexOf("已封锁") != -1){ map42.put("item_value", "<font color='red'>"+jsonItem.get("aae121")+"</font>");}else{map42.put("item_value", String.valueOf(jsonItem.get("aae121")));}listItem.add(map42);
                HashMap<String, String> map43 = new HashMap<String, String>();map43.put("item_title", "封锁结束时间："); map43.put("item_value",String.valueOf(jsonItem.get("aae031")));listItem.add(map43);
                HashMap<String, String> map44 = new HashMap<String, String>();map44.put("item_title", "封锁险种："); map44.put("item_value",String.valueOf(jsonItem.get("ybkaae140")));listItem.add(map44);
        } catch (Exception e) { }
        // 45 entries when all keys are present: three headings plus 32, 5 and 5 fields.
        return listItem;
    }
}
