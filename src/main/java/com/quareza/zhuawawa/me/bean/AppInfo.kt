package com.quareza.zhuawawa.me.bean

/**
 * 描述:APP公共相关信息
 */
class AppInfo(var appImage:String,//app  icon
              var appName:String,//app名字
              var appVersion:String,//版本号
              var wxPublicNo:String,//微信公众号
              var wxQRCode:String//微信公众号二维码地址
) {
}
