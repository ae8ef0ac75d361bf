/*
 * Turns a JSON string into the matching response or bean object, with one static method per target
 * type, and each method makes a single JsonUtil call that names the class to build. Every method
 * returns one object through JsonUtil.getObject except getPictureBean. The methods keep no state
 * and can be called in any order.
 */
package com.dalritra.android.me.bean;

import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.util.JsonUtil;

import java.util.List;

public class JsonParser {

	//协同车待办
	public static ZhiTongCheDaiBanResponse getZhiTongCheDaiBanResponse(String messageObject){
		return JsonUtil.getObject(messageObject, ZhiTongCheDaiBanResponse.class);
	}
	
    //用户
    public static UserBean getUserBean(String messageObject) {
    	return JsonUtil.getObject(messageObject,UserBean.class);
    }
    
    //头像
    public static List<PictureBean> getPictureBean(String messageObject) {
    	// Returns a List built by JsonUtil.getArray, where every other method here returns a
    	// single object.
    	return JsonUtil.getArray(messageObject, PictureBean.class);
    }

	//协同车已办
	public static ZhiTongCheYiBanResponse getZhiTongCheYiBanResponse(String messageObject){
		return JsonUtil.getObject(messageObject,ZhiTongCheYiBanResponse.class);
	}

	//协同车待阅
	public static ZhiTongCheDaiYueResponse getZhiTongCheDaiYueResponse(String messageObject){
		return JsonUtil.getObject(messageObject,ZhiTongCheDaiYueResponse.class);
	}
	
	//运营发布
	public static YunYingFaBuResponse getYunYingFaBuResponse(String messageObject){
		return JsonUtil.getObject(messageObject,YunYingFaBuResponse.class);
	}
	//更改密码
	public static ChangePasswordBean getChangePasswordBean(String messageObject){
		return JsonUtil.getObject(messageObject,ChangePasswordBean.class);
	}
	//获取版本信息
	public static VersionBean getVersionBeans(String messageObject){
		return JsonUtil.getObject(messageObject,VersionBean.class);
	}
}
